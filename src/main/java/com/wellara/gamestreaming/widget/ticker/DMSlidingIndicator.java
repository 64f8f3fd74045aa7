/*
 * Draws a horizontal row of dot views, one per page, and marks one of them selected. setCount
 * rebuilds the children from the styled drawable and spacing. setSelectedIndex needs setCount
 * first and flips each child's selected state.
 */
package com.wellara.gamestreaming.widget.ticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellara.gamestreaming.R;

/**
 * sliding indicator的实现
 */
public class DMSlidingIndicator extends LinearLayout {
  private View[] indicatorViews;
  private int count;
  private int selectedIndex;
  /**
   * Fallback used when the styled attribute at index 0 has no drawable.
   */
  private Drawable indicatorDrawable = new ColorDrawable();
  /**
   * Horizontal margin on each side of every dot, so two neighbours sit twice this apart.
   */
  private int spacing = 0;
  private int defaultSpacing = 0;
  private LayoutInflater inflater;

  public DMSlidingIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.indicator);
    final Drawable drawable = typedArray.getDrawable(0);
    if (drawable != null) {
      this.indicatorDrawable = drawable;
    }
    spacing = (int) typedArray.getDimension(1, 0.0F);
    defaultSpacing = context.getResources().getDimensionPixelSize(R.dimen.dimens_dip_5);
    // A missing or zero styled dimension falls back to the dimens_dip_5 resource.
    if (spacing == 0) {
      spacing = defaultSpacing;
    }
    inflater = LayoutInflater.from(context);
    typedArray.recycle();
    setOrientation(HORIZONTAL);
  }

  /**
   * Discards all previous children and rebuilds them; a count of 0 leaves the row empty.
   */
  public synchronized void setCount(int count) {
    this.count = count;
    removeAllViews();
    int width = indicatorDrawable.getIntrinsicWidth();
    int height = indicatorDrawable.getIntrinsicHeight();
    indicatorViews = new View[this.count];
    for (int i = 0; i < count; i++) {
      indicatorViews[i] = inflater.inflate(R.layout.layout_gallery_indicator, null);
      // newDrawable from the constant state gives each dot a separate Drawable instance rather
      // than one shared object.
      indicatorViews[i].setBackgroundDrawable(indicatorDrawable.getConstantState().newDrawable());
      LinearLayout.LayoutParams paddedLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      paddedLayoutParams.width = width;
      paddedLayoutParams.height = height;
      paddedLayoutParams.setMargins(spacing, 0, spacing, 0);
      paddedLayoutParams.gravity = Gravity.CENTER_VERTICAL;
      addView(indicatorViews[i], paddedLayoutParams);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final int count = getChildCount();
    int width = indicatorDrawable.getIntrinsicWidth();
    int height = indicatorDrawable.getIntrinsicHeight();
    // After the normal pass, each child is remeasured to exactly the drawable's intrinsic size,
    // whatever its inflated layout asked for.
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      child.measure(
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
      );
    }
  }

  public synchronized void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    // Only the dot at selectedIndex is selected; an index outside 0..count-1 leaves every dot
    // unselected.
    for (int i = count - 1; i >= 0; i--) {
      final boolean selected = this.selectedIndex == i;
      indicatorViews[i].setSelected(selected);
    }
  }
}
