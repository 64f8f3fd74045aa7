/*
 * Shows a loading dialog from the dialog_loading layout. A caller can learn when it is dismissed
 * through the dialog's own listener interface rather than the platform one.
 */
package com.quavatro.ingkee.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.quavatro.ingkee.ui.R;

public class LoadingDialog extends CommonDialog {

    final private TextView subtitleView;
    private Handler handler = null;
    private CustomDismissListener dismissListener;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        subtitleView = (TextView) this.findViewById(R.id.subtitle);
        this.handler = new Handler();
    }

    @Override
    public void dismiss() {
        // The custom listener runs after the base dismiss on every call to dismiss, including a
        // call made when the dialog is already closed.
        super.dismiss();
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }


    public void setCustomDismissListener(CustomDismissListener l) {
        this.dismissListener = l;
    }

    public interface CustomDismissListener {
        public void onDismiss();
    }

}
