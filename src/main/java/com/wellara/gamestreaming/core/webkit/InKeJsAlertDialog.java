/*
 * One-button dialog for JavaScript alerts that calls the inherited confirmListener whenever it is
 * dismissed, by its button or any other route, as long as a listener is set.
 */
package com.wellara.gamestreaming.core.webkit;

import android.content.Context;
import android.content.DialogInterface;

import com.quavatro.ingkee.ui.dialog.InkeDialogOneButton;

public class InKeJsAlertDialog extends InkeDialogOneButton implements DialogInterface.OnDismissListener {
    public InKeJsAlertDialog(Context context) {
        super(context);

        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!(dialog == null || confirmListener == null)) {
            confirmListener.onConfirm(InKeJsAlertDialog.this);
        }
    }
}
