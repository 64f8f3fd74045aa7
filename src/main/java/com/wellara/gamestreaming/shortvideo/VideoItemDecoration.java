/*
 * Gives every grid item bottom spacing and gives a left gap only to odd layout positions, so in
 * the two-column grid the first column sits flush left and the gap separates the columns.
 */
package com.wellara.gamestreaming.shortvideo;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VideoItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public VideoItemDecoration(int space) {
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.bottom = spacing;
        if (parent.getChildLayoutPosition(view) % 2 == 0)
            outRect.left = 0;
    }
}
