/*
 * Shows a short text that fades out over two seconds and then disappears. initViews builds one
 * alpha ObjectAnimator bound to the text view with this view as its listener. showText makes the
 * text visible, sets it and starts the animator, and onAnimationEnd sets the text GONE.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.gamestreaming.R;

public class FloatToastView extends LinearLayout implements Animator.AnimatorListener {

    private Context context;
    private TextView toastText;

    private ObjectAnimator fadeAnimator;//上方飘成文字动画

    public FloatToastView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    private void initViews() {
        //添加提示文字View
        inflate(context, R.layout.float_flash_toast, this);
        toastText = (TextView) findViewById(R.id.flash_toast_textview);

        this.fadeAnimator = new ObjectAnimator();
        fadeAnimator.setDuration(2000);
        // Six values give five even steps of 400 ms over 2000 ms: alpha holds at 1 for the first
        // 400 ms, then falls to 0.7, 0.5, 0.2 and 0.
        fadeAnimator.setFloatValues(1.0f, 1.0f, 0.7f, 0.5f, 0.2f, 0f);
        bindAnimator(toastText, fadeAnimator);
    }

    public void showText(String text) {
        if (toastText != null) {
            toastText.setVisibility(VISIBLE);
            toastText.setText(text);
            // Does nothing when the layout gave no text view, since toastText stays null then.
            fadeAnimator.start();
        }
    }

    private void bindAnimator(TextView target, ObjectAnimator animator) {
        animator.setPropertyName("alpha");
        animator.setTarget(target);
        animator.addListener(this);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than INVISIBLE, so the faded text stops taking up layout space.
        toastText.setVisibility(GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
