/*
 * Shows a dialog with a title, a content text and one confirm button, built from the
 * dialog_tip_onebutton layout. The constructor inflates the layout and looks up the views, so the
 * text setters can be called straight after construction. A confirm click goes to the listener set
 * through setOnConfirmListener. With no listener set, the dialog dismisses itself.
 */
package com.quavatro.ingkee.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.ingkee.ui.R;

public class InkeDialogOneButton extends CommonDialog implements View.OnClickListener {

    final protected TextView titleView;
    final protected TextView contentView;
    final protected Button confirmButton;

    final protected View lineFirst;

    protected OnConfirmListener confirmListener;

    public InkeDialogOneButton(Context context) {
        super(context);
        this.setContentView(R.layout.dialog_tip_onebutton);
        // Both the back press and a touch outside the dialog cancel it.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        titleView = (TextView) this.findViewById(R.id.tv_title);
        contentView = (TextView) this.findViewById(R.id.txt_content);
        confirmButton = (Button) this.findViewById(R.id.btn_confirm);

        lineFirst = findViewById(R.id.line_first);

        confirmButton.setOnClickListener(this);

    }

    public void setOnConfirmListener(OnConfirmListener l) {
        confirmListener = l;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.btn_confirm) {
            // A listener takes over completely: the dialog is not dismissed here, so the listener
            // must call dismiss on the dialog it receives if the dialog should close.
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            } else {
                this.dismiss();
            }
        }
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

}
