/*
 * Shows a titled filter made of radio options arranged in a grid. initView inflates the title
 * layout into this vertical LinearLayout and appends a GridRadioGroup. The full constructor then
 * sets the title and adds one RadioButton per item, and getSelectString reads back the text of the
 * checked option. The grid's column count is fixed when initView runs, so only the full
 * constructor, which sets columns first, can give a count other than 4.
 */
package com.wellara.gamestreaming.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.DimenUtils;

import java.util.List;

public class RecentFilterItemView extends LinearLayout {
    /**
     * 过滤选项的标题
     */
    private TextView titleView = null;
    /**
     * 按网格排列RadioButton选项的RadioGroup
     */
    private GridRadioGroup filterGroup = null;
    /**
     * 一行格子的数目
     */
    private int columns = 4;
    private String defaultSelection;

    public RecentFilterItemView(Context context, int columns, String title, List<String> items, String defaultSelection) {
        super(context);
        // Must be assigned before initView, which hands the value to the GridRadioGroup.
        this.columns = columns;
        this.defaultSelection = defaultSelection;
        initView(context);

        setItems(title, items);

    }


    public RecentFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecentFilterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.game_filter_item, this);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        filterGroup = new GridRadioGroup(getContext(), columns);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 16dp gap below the grid.
        layoutParams.bottomMargin = DimenUtils.dip2px(InkeGameApplication.getInstance(), 16);
        addView(filterGroup, layoutParams);
    }

    private void setItems(String title, List<String> items) {
        if (title == null) {
            title = "";
        }
        this.setTitle(title);
        // The counter marks the final item so that addOption can leave out its divider.
        int i = 1;
        for (String item : items) {
            addOption(item, i == items.size());
            i++;
        }
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }


    public void addOption(String text, boolean last) {
        final RadioButton rb = new RadioButton(getContext());
        rb.setButtonDrawable(null);
        rb.setGravity(Gravity.CENTER);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rb.setTextColor(getResources().getColorStateList(R.color.filter_active_txt_color_selector));
        rb.setText(text);

        // Multi-column options get a selector background; in a single column, every option except
        // the last gets a 350dp by 0.5dp grey line as its bottom drawable, which serves as a
        // divider.
        if (columns > 1) {
            rb.setBackgroundResource(R.drawable.filter_active_btn_selector);
        } else {
            if (!last && columns == 1) {
                ColorDrawable colorDrawable = new ColorDrawable(0xffe4e4e4);
                colorDrawable.setBounds(0, 0, DimenUtils.dip2px(InkeGameApplication.getInstance(), 350), DimenUtils.dip2px(InkeGameApplication.getInstance(), 0.5f));
                rb.setCompoundDrawables(null, null, null, colorDrawable);
            }
        }

        // Each option is 32dp high, full width in a single column and 80dp wide otherwise, with
        // 5dp above and below; GridRadioGroup reads these margins, so rows are 32 + 5 + 5 = 42dp
        // apart.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(columns == 1 ? RadioGroup.LayoutParams.MATCH_PARENT : DimenUtils.dip2px(InkeGameApplication.getInstance(), 80), DimenUtils.dip2px(InkeGameApplication.getInstance(), 32));
        lp.setMargins(0, DimenUtils.dip2px(InkeGameApplication.getInstance(), 5), 0, DimenUtils.dip2px(InkeGameApplication.getInstance(), 5));
        filterGroup.addView(rb, lp);
    }

    public String getSelectString() {
        if (filterGroup != null) {
            // With nothing checked the id is -1, so findViewById returns null, indexOfChild gives
            // -1 and getChildAt(-1) returns null, and the method returns an empty string.
            int checkedRadioButtonId = filterGroup.getCheckedRadioButtonId();
            View selected = filterGroup.findViewById(checkedRadioButtonId);
            int index = filterGroup.indexOfChild(selected);
            RadioButton radioButton = (RadioButton) filterGroup.getChildAt(index);
            if (radioButton == null) {
                return "";
            }
            return radioButton.getText().toString();
        } else {
            return "";
        }
    }

}
