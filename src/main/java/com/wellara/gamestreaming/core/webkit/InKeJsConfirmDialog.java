/*
 * Two-button dialog for JavaScript confirm prompts that sends cancel clicks, confirm clicks and
 * dismissal to one ButtonListener, passing the dialog itself. The dismiss listener is registered
 * on the dialog in the constructor, so every close reports onDialogDismissed.
 */
package com.wellara.gamestreaming.core.webkit;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.wellara.gamestreaming.R;
import com.quavatro.ingkee.ui.dialog.InkeDialogTwoButton;

public class InKeJsConfirmDialog extends InkeDialogTwoButton implements DialogInterface.OnDismissListener {
    protected ButtonListener listener;

    public InKeJsConfirmDialog(Context context) {
        super(context);

        setOnDismissListener(this);
    }

    /**
     * Without a listener, button clicks and dismissal reach no one and the dialog only closes.
     */
    public void setmOnClickListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Fires on every dismissal, including the dismiss a button handler makes after its own
     * callback, so a listener can see onCancelClicked or onConfirmClicked followed by
     * onDialogDismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDialogDismissed(InKeJsConfirmDialog.this);
        }
    }

    /**
     * Overrides the parent's onClick without calling it; only btn_cancel and btn_confirm are
     * handled and other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onCancelClicked(InKeJsConfirmDialog.this);
                }
                break;

            case R.id.btn_confirm:
                if (listener != null) {
                    listener.onConfirmClicked(InKeJsConfirmDialog.this);
                }
                break;
        }
    }

    public interface ButtonListener {
        void onCancelClicked(InkeDialogTwoButton d);

        void onConfirmClicked(InkeDialogTwoButton d);

        void onDialogDismissed(InkeDialogTwoButton d);
    }
}
