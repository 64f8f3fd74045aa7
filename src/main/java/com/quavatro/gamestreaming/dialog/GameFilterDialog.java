/*
 * Shows a bottom sheet that holds one RecentFilterItemView built from the constructor arguments,
 * and passes that view's selected string to a registered ConfirmListener when the confirm button
 * is tapped. The constructor sets the content layout before any findViewById call, then adds the
 * filter view and wires the button, so the dialog is ready as soon as it is constructed.
 */
package com.quavatro.gamestreaming.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.view.RecentFilterItemView;

import java.util.List;

public class GameFilterDialog extends BottomSheetDialog {

    private Context context;
    /**
     * Null until addConfirmClickListener is called; a confirm tap with no listener does nothing
     * and leaves the sheet open, since the click handler never dismisses.
     */
    private ConfirmListener confirmListener;
    private CoordinatorLayout coordinatorLayout;
    private RecentFilterItemView filterView;
    private Button confirmButton;

    public GameFilterDialog(Context context, int filterOrder, String filterName, List<String> viewSideFilterList, String sourceSide) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_bottom_sheet);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl_dialog_sheet);
        // The filter view is created in code, not found in the layout, so it only appears once
        // addFilterView puts it into the container.
        filterView = new RecentFilterItemView(this.context, filterOrder, filterName, viewSideFilterList, sourceSide);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        LinearLayout hzScrollLayout = (LinearLayout) findViewById(R.id.ll_bottom_sheet_container);
        addFilterView(hzScrollLayout, filterView);
        setupConfirmButton();
    }

    private void setupConfirmButton() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null)
                    confirmListener.onConfirm(getSelectedFilter());
            }
        });
    }

    public void addConfirmClickListener(ConfirmListener listener) {
        // Replaces any earlier listener; only one is kept.
        confirmListener = listener;
    }

    private void addFilterView(LinearLayout hzScrollLayout, RecentFilterItemView filterView) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Full width and content height, pinned to the top of the container.
        params.gravity = Gravity.TOP;

        hzScrollLayout.addView(filterView, params);
    }

    public String getSelectedFilter() {
        return filterView.getSelectString();
    }

    public interface ConfirmListener {
        void onConfirm(String selectString);
    }
}
