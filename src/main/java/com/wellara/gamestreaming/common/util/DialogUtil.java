/*
 * Builds and shows the app's dialogs from a title, a content text, button texts and a listener.
 * Every method returns without effect when context is null, and catches and prints any exception
 * from show(), so a failed show leaves no dialog and the caller is not told. The shared
 * blockBackKeyListener is attached only by the one-button dialog. The two showAlertDialog
 * overloads differ only in whether a touch outside cancels the dialog.
 */
package com.wellara.gamestreaming.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.wellara.gamestreaming.core.webkit.InKeJsAlertDialog;
import com.wellara.gamestreaming.core.webkit.InKeJsConfirmDialog;
import com.quavatro.gamestreaming.dialog.InkeAlertDialog;
import com.quavatro.ingkee.ui.dialog.InkeDialogOneButton;
import com.quavatro.ingkee.ui.dialog.InkeDialogTwoButton;

public class DialogUtil {

    /**
     * 屏蔽返回按钮
     */
    public static DialogInterface.OnKeyListener blockBackKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Back events with repeat count 0, which covers both the press and the release of a
            // single tap, are consumed by returning true; repeats from holding the key and all
            // other keys return false and get default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    public static void showOneButtonDialog(Context context, String title, String content, String confirm,
                                           InkeDialogOneButton.OnConfirmListener listener) {
        if (null == context) return;
        InkeDialogOneButton typeBtnDialog = new InkeDialogOneButton(context);
        typeBtnDialog.setTitleText(title);
        typeBtnDialog.setContentText(content);
        typeBtnDialog.setConfirmText(confirm);
        // Together with the key listener below, neither an outside touch nor a single back press
        // closes this dialog.
        typeBtnDialog.setCanceledOnTouchOutside(false);
        typeBtnDialog.setOnConfirmListener(listener);
        typeBtnDialog.setOnKeyListener(blockBackKeyListener);

        try {
            typeBtnDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTwoButtonDialog(Context context, String title, String content,
                                           String cancel, String confirm, InkeDialogTwoButton.OnButtonClickListener listener) {
        if (context == null) {
            return;
        }

        // Unlike the one-button dialog, this sets no outside-touch or key behaviour, so the
        // dialog's own defaults apply.
        InkeDialogTwoButton typeBtnDialog = new InkeDialogTwoButton(context);
        typeBtnDialog.setTitleText(title);
        typeBtnDialog.setContentText(content);
        typeBtnDialog.setCancelText(cancel);
        typeBtnDialog.setConfirmText(confirm);
        typeBtnDialog.setOnBtnClickListener(listener);
        try {
            typeBtnDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示自定义按钮个数及文案的弹出框
     *
     * @param cancelNeeded true 需要取消 false 不需要取消
     * @param cancel       取消按钮文案
     * @param confirm      确定键文案
     * @param listener     监听器
     */
    public static void showAlertDialog(Context context, String title, String content, boolean cancelNeeded, String cancel,
                                       String confirm, InkeAlertDialog.ButtonClickListener listener) {
        if (context == null)
            return;

        InkeAlertDialog typeBtnDialog = new InkeAlertDialog(context);
        typeBtnDialog.setTitle(title);
        typeBtnDialog.setContent(content);
        // The cancel text is shown on the left button and the confirm text on the right.
        typeBtnDialog.setLeftText(cancel);
        typeBtnDialog.setRightText(confirm);
        typeBtnDialog.setOnBtnClickListener(listener);
        typeBtnDialog.setCloseVisible(false);
        // cancelNeeded controls only outside-touch cancelling; both button texts are set whatever
        // its value.
        typeBtnDialog.setCanceledOnTouchOutside(cancelNeeded);

        try {
            typeBtnDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示自定义按钮个数及文案的弹出框
     *
     * @param cancel   取消按钮文案
     * @param confirm  确定键文案
     * @param listener 监听器
     */
    public static void showAlertDialog(Context context, String title, String content, String cancel,
                                       String confirm, InkeAlertDialog.ButtonClickListener listener) {
        // Defaults cancelNeeded to true, so a touch outside cancels this dialog.
        showAlertDialog(context, title, content, true, cancel, confirm, listener);
    }

    /**
     * 显示js发起的confirm弹窗
     */
    public static void showJsConfirmDialog(Context context, String title, String message, InKeJsConfirmDialog.ButtonListener b) {
        if (context == null)
            return;

        InKeJsConfirmDialog dialog = new InKeJsConfirmDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.setmOnClickListener(b);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示js发起的alert弹窗
     */
    public static void showJsAlertDialog(Context context, String message, InkeDialogOneButton.OnConfirmListener b) {
        if (context == null)
            return;

        // No title is set here; the listener has the same confirm type as the one-button dialog.
        InKeJsAlertDialog dialog = new InKeJsAlertDialog(context);
        dialog.setContentText(message);
        dialog.setOnConfirmListener(b);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
