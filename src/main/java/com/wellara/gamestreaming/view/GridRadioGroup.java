/*
 * Lays out radio buttons in a fixed number of equal columns, filling rows from left to right; each
 * cell's width is the screen width divided by the column count, not the view's own width.
 * onMeasure measures every child and takes its height from the row count, and onLayout centres
 * each child in its cell. Both methods need children with margin layout params and a non-zero
 * column count.
 */
package com.wellara.gamestreaming.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.wellara.gamestreaming.common.util.DimenUtils;

public class GridRadioGroup extends RadioGroup {
    private int columnCount;
    private int screenWidth;

    public GridRadioGroup(Context context, int columnCount) {
        super(context);
        this.columnCount = columnCount;
        this.screenWidth = DimenUtils.getScreenWidth(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {

        int width = resolveSize(0, widthMeasureSpec);

        int cCount = getChildCount();
        if (cCount == 0) {
            setMeasuredDimension(width, resolveSize(0, heightMeasureSpec));
            return;
        }
        // Ceiling division: 9 children in 4 columns give 3 rows.
        int rowCount = (cCount + columnCount - 1) / columnCount;
        int topMargin = 0;
        int bottomMargin = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

            bottomMargin = params.bottomMargin;
            topMargin = params.topMargin;
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, params.height));
        }

        // Row height uses the first child's measured height and the last child's margins, so all
        // children are expected to share one size.
        int height = topMargin + bottomMargin + getChildAt(0).getMeasuredHeight();
        height = resolveSize(rowCount * height, heightMeasureSpec);


        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        int eachWidth = 0;
        int cL = 0;
        int cT = 0;
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // A skipped child still keeps its index, so a GONE child leaves its cell empty.
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            eachWidth = screenWidth / columnCount;
            int cHeight = child.getMeasuredHeight();
            // Example: a screen width of 1080 with 4 columns gives 270-pixel cells, so a child 240
            // wide at index 5 goes to column 1 at left 270 + 15 = 285, in row 1.
            cL = (i % columnCount) * eachWidth + (eachWidth - child.getMeasuredWidth()) / 2;
            cT = i / columnCount * (params.topMargin + cHeight + params.bottomMargin);
            child.layout(cL, cT, cL + child.getMeasuredWidth(), cT + cHeight);
        }
    }
}
