/*
 * Fades a TextView's alpha to zero each time its text changes, using one of three preset animators
 * picked by index 0, 1 or 2. bindFade points the chosen animator at the view, detaches the text
 * watcher that animator left on its previous view, and attaches a new watcher that starts the
 * animator on each text change. Every animator reports its end to this controller, which forwards
 * event code 2 to the listener. cancelAll drops the listener before cancelling, so those end
 * callbacks reach no one.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FadeAnimationController implements Animator.AnimatorListener {
    private static final String TAG = "d";
    private ObjectAnimator b = new ObjectAnimator();
    private ObjectAnimator c;
    private ObjectAnimator d;
    private FadeListener listener;
    /**
     * One watcher per animator, keyed by the animator, so rebinding an animator can find and
     * detach the watcher left on its old view.
     */
    private final Map<ObjectAnimator, TextWatcher> watchers = new HashMap<>();

    interface FadeListener {
        void onFadeEvent(int i);
    }

    abstract class TextChangeWatcher implements TextWatcher {
        public TextChangeWatcher() {
        }

        abstract void onTextChange();

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
           onTextChange();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Keyframes are spread evenly over each run's progress. The 12000 ms animator holds full
     * opacity for its first quarter, then steps to 0.75, 0.5 and 0. The 9000 ms one holds for a
     * third, then steps to 0.5 and 0. The 6000 ms one holds for half, then drops to 0.
     */
    public FadeAnimationController() {
        this.b.setDuration(12000);
        this.b.setFloatValues(new float[]{1.0f, 1.0f, 0.75f, 0.5f, 0.0f});
        this.c = new ObjectAnimator();
        this.c.setDuration(9000);
        this.c.setFloatValues(new float[]{1.0f, 1.0f, 0.5f, 0.0f});
        this.d = new ObjectAnimator();
        this.d.setDuration(6000);
        this.d.setFloatValues(new float[]{1.0f, 1.0f, 0.0f});
    }

    public void setListener(FadeListener fadeListener) {
        this.listener = fadeListener;
    }

    public void startFade(TextView textView, int i) {
        switch (i) {
            case 0:
                bindFade(textView, this.b);
                return;
            case 1:
                bindFade(textView, this.c);
                return;
            case 2:
                bindFade(textView, this.d);
                return;
            default:
                return;
        }
    }

    // Starts the fade animation whenever the text of the view changes.
    private void bindFade(TextView textView, final ObjectAnimator objectAnimator) {
        Object oldTarget = objectAnimator.getTarget();
        // The old watcher must come off the old view first; otherwise text changes there would
        // keep starting this animator, which now fades the new view.
        TextWatcher oldWatcher = this.watchers.remove(objectAnimator);
        if (oldWatcher != null && oldTarget instanceof TextView) {
            ((TextView) oldTarget).removeTextChangedListener(oldWatcher);
        }
        objectAnimator.setPropertyName("alpha");
        objectAnimator.setTarget(textView);
        // Removing before adding keeps this controller registered only once when the same animator
        // is bound again, so each end yields one onFadeEvent.
        objectAnimator.removeListener(this);
        objectAnimator.addListener(this);
        TextWatcher watcher = new TextChangeWatcher() {
            @Override
            void onTextChange() {
                objectAnimator.start();
            }
        };
        textView.addTextChangedListener(watcher);
        this.watchers.put(objectAnimator, watcher);
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.listener != null) {
            this.listener.onFadeEvent(2);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * The listener is cleared first because cancel() on a running animator also calls
     * onAnimationEnd, which would otherwise send event 2. Text watchers stay attached, so a later
     * text change can still start a fade.
     */
    public void cancelAll() {
        this.listener = null;
        this.b.cancel();
        this.c.cancel();
        this.d.cancel();
    }
}
