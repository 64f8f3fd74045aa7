/*
 * Forwards every touch on a view to the manager's animateDrag, which moves dragTarget using drag
 * state kept for touchView.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    View dragTarget;
    View touchView;
    FloatTouchViewManager manager;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return manager.animateDrag(dragTarget, touchView, event);
    }
}
