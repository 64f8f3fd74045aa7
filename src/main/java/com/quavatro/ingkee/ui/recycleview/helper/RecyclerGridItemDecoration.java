/*
 * Spaces the cells of a grid RecyclerView by column and can also paint behind them. getItemOffsets
 * gives the outer columns edgeSpacing, gives inner sides half of spacing, and adds verticalSpacing
 * below each cell. onDraw paints the divider drawable behind each attached child, over a rectangle
 * widened by similar gaps. Both methods take the column as an index modulo spanCount, so spanCount
 * has to match the layout's span count.
 */
package com.quavatro.ingkee.ui.recycleview.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerGridItemDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int verticalSpacing;
    private int spacing;
    private Drawable divider;
    private int spanCount;


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (divider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Rect bounds = new Rect();
            // The column comes from the child's index among the currently attached views, not from
            // its adapter position, so it matches the grid column only when the first attached
            // child starts a row.
            int column = i % spanCount;
            View child = parent.getChildAt(i);
            bounds.left = child.getLeft() - (column == 0 ? edgeSpacing : spacing/2);
            bounds.right = child.getRight() + (column == spanCount - 1 ? edgeSpacing : spacing);
            // The first spanCount attached children are not extended above their top edge; later
            // children reach up by verticalSpacing into the gap below the row above them.
            if (i < spanCount) {
                bounds.top = child.getTop();
            } else {
                bounds.top = child.getTop() - verticalSpacing;
            }
            bounds.bottom = child.getBottom() + verticalSpacing;
            divider.setBounds(bounds);
            divider.draw(c);
        }

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        if (spanCount == 0) {
            return;
        }
        int itemPosition = parent.getChildAdapterPosition(view);
        // A zero spanCount gets no offsets. For example, with spanCount 3, position 5 lands in
        // column 2, the last one.
        int column = itemPosition % spanCount;

        // For example, with spanCount 3, edgeSpacing 16 and spacing 8, column 0 gets left 16 and
        // right 4, column 1 gets 4 and 4, and column 2 gets 4 and 16. With spanCount 1, the single
        // column is both first and last, so both of its sides get edgeSpacing.
        outRect.left = column == 0 ? edgeSpacing : spacing / 2;
        outRect.right = column == spanCount - 1 ? edgeSpacing : spacing / 2;
        // RecyclerView clears the rect before each call, so rows below the first also end up with
        // a top offset of 0.
        if (itemPosition < spanCount) {
            outRect.top = 0;//第一行top为0
        }
        outRect.bottom = verticalSpacing;

    }
}
