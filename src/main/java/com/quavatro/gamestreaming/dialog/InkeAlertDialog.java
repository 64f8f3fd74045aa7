/*
 * Builds a two-button alert with a title, a scrollable message and a close icon on top of
 * CommonDialog, and routes every click through its own onClick. Callers fill in the texts with the
 * setters and register a ButtonClickListener. The left and right buttons only notify that listener
 * and leave dismissing to it, while the close icon dismisses the dialog directly.
 */
package com.quavatro.gamestreaming.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.quavatro.ingkee.ui.dialog.CommonDialog;

public class InkeAlertDialog extends CommonDialog {

    protected TextView titleView;
    protected  ImageView closeView;
    protected TextView contentView;
    protected  Button leftButton;
    protected  Button rightButton;

    protected ButtonClickListener listener;

    public InkeAlertDialog(Context context) {
        super(context, R.style.InkeAlertDialog);

        setContentView(R.layout.dialog_alert);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        closeView = (ImageView) findViewById(R.id.iv_dialog_close);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        leftButton = (Button) findViewById(R.id.btn_dialog_left);
        rightButton = (Button) findViewById(R.id.btn_dialog_right);

        // Lets long message text scroll inside the view instead of being cut off.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setTitle(String title){
        // An empty or null title hides the title view; a later non-empty title sets the text, but
        // this method never makes the view visible again.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else{
            titleView.setVisibility(View.GONE);
        }
    }

    public void setContent(String content){
        contentView.setText(content);
    }

    public void setLeftText(String left){
        leftButton.setText(left);
    }

    public void setRightText(String right){
        rightButton.setText(right);
    }

    public void setOnBtnClickListener(ButtonClickListener listener){
        this.listener = listener;
    }

    public void setCloseVisible(boolean visible){
        if(visible){
            closeView.setVisibility(View.VISIBLE);
        }else{
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The four views registered in the constructor share this handler; the message view's id
        // has no case, so clicks on it do nothing.
        int id = v.getId();
        switch (id){
            case R.id.btn_dialog_left:
                // Without a listener the side buttons have no effect and the dialog stays open.
                if(listener != null){
                    listener.onLeftClick(this);
                }
                break;

            case R.id.btn_dialog_right:
                if(listener != null){
                    listener.onRightClick(this);
                }
                break;

            case R.id.iv_dialog_close:
                dismiss();
                break;
        }
    }

    public interface ButtonClickListener {

        void onLeftClick(InkeAlertDialog dialog);

        void onRightClick(InkeAlertDialog dialog);
    }

}
