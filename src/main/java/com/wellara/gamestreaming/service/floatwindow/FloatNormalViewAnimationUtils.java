/*
 * Fans a set of registered views out from a common origin along an arc and folds them back.
 * animate(true) cancels earlier animators, then gives each view one animator that moves it and
 * fades it in, with starts staggered by 200 ms. animate(false) reverses those animators and hides
 * each view when its reverse ends. After clearViews the list is null, and animate returns at once.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.wellara.gamestreaming.common.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatNormalViewAnimationUtils {
    List<ObjectAnimator> animators = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    private Context context;


    public FloatNormalViewAnimationUtils(Context context) {
        this.context = context;
    }

    public void addView(View view) {
        views.add(view);
    }

    public void clearViews() {
        if (views != null) {
            views.clear();
        }
        views = null;
    }

    public void animate(boolean open) {
        if (views == null || views.size() == 0) {
            return;
        }


        int len = 90;

        int paddingTop = 8;

        if (open) {
            for (ObjectAnimator objectAnimator : animators) {
                objectAnimator.cancel();
            }
            animators.clear();
            for (int i = 0; i < views.size(); i++) {
                views.get(i).setVisibility(View.VISIBLE);

                // Angles in radians spread over 0..2.3: with three views they are 0, about 0.77
                // and about 1.53, so view 0 ends 98 dp right and 8 dp down.
                double o = 2.3F / views.size() * i;
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", 0, DimenUtils.dpToPx(context, (float) Math.cos(o) * len + paddingTop));
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0, DimenUtils.dpToPx(context, (float) Math.sin(o) * len + paddingTop));
                PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
                ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(views.get(i), pvhX, pvhY, pvhA);

                animators.add(scaleAnim);
                scaleAnim.setDuration(200);
                scaleAnim.setInterpolator(new AccelerateInterpolator());

                // View i starts after 200*i ms, so with three views the last one begins at 400 ms
                // and finishes at 600 ms.
                scaleAnim.setStartDelay(200 * (i));
                scaleAnim.start();

            }
        } else {
            for (ObjectAnimator objectAnimator : animators) {
                final View target = (View) objectAnimator.getTarget();
                // The listener removes itself after hiding its target, so it does not fire again
                // on later runs of the same animator.
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.removeListener(this);
                        target.setVisibility(View.GONE);
                    }
                });
                objectAnimator.reverse();
            }
            // Views are hidden directly only when animate(true) has not yet built any animators,
            // since there is nothing to reverse.
            for (int i = 0; animators.isEmpty() && i < views.size(); i++) {
                views.get(i).setVisibility(View.GONE);
            }
        }
    }
}
