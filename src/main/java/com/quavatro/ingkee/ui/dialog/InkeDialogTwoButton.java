/*
 * Shows a dialog with a title, a content text, and cancel and confirm buttons, built from the
 * dialog layout. Both buttons report their clicks to this dialog's onClick, which forwards them to
 * the single OnButtonClickListener set with setOnBtnClickListener. Unlike the one-button dialog,
 * nothing in onClick dismisses the dialog on either button, so closing it is left to the listener.
 */
package com.quavatro.ingkee.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.ingkee.ui.R;

public class InkeDialogTwoButton extends CommonDialog {

    final protected TextView titleView;
    final protected TextView contentView;
    final protected Button cancelButton;
    final protected Button confirmButton;

    protected OnButtonClickListener buttonListener;

    public InkeDialogTwoButton(Context context) {
        super(context);

        this.setContentView(R.layout.dialog);

        titleView = (TextView) this.findViewById(R.id.tv_title);
        contentView = (TextView) this.findViewById(R.id.txt_content);
        cancelButton = (Button) this.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) this.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setOnBtnClickListener(OnButtonClickListener l) {
        buttonListener = l;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.btn_cancel) {
            // With no listener set, a click on either button does nothing at all.
            if (buttonListener != null) {
                buttonListener.onCancel(this);
            }
        } else if (viewId == R.id.btn_confirm) {
            if (buttonListener != null) {
                buttonListener.onConfirm(this);
            }
        }
    }

    public interface OnButtonClickListener {
        /**
         * Both callbacks receive this dialog, so the listener can dismiss it directly.
         */
        void onConfirm(InkeDialogTwoButton dialog);
        void onCancel(InkeDialogTwoButton dialog);
    }

}
