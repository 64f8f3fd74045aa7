/*
 * Centered dialog for acting on one user from the floating window: follow or unfollow, forbid
 * comments, and grant or revoke room manager. The field named presenter holds a
 * UserManagePresenter built in the constructor with this dialog, and setPresenter ignores its
 * argument. Taps pass the user id, and for follow and manager the stored flag, to that object. The
 * Checked, Switched and Updated callbacks store the new follow or manager flag. They recolor and
 * relabel the matching button only when the reported id equals this dialog's user id.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.ui.dialog.CommonDialog;

public class UserManageDialog extends CommonDialog implements View.OnClickListener, FloatMessageContract.MessageContractPresenter {
    protected TextView nicknameView;
    protected TextView followButton;
    protected TextView managerButton;
    protected TextView forbidCommentButton;

    private Context context;

    private UserModel user;
    /**
     * Empty until populateUser runs with a non-null user; each action in onClick is skipped while
     * it stays empty.
     */
    private String userId = "";

    /**
     * Last known follow and manager states; onClick sends them with the id, and the callbacks
     * overwrite them.
     */
    private boolean followed = false;
    private boolean managed = false;
    private boolean commentForbidden = false;

    private FloatMessageContract.MessageContractView presenter;

    // presenter在构造方法中创建
    @Override
    public void setPresenter(FloatMessageContract.MessageContractView presenter) {
    }

    public UserManageDialog(Context context, UserModel user) {
        super(context, R.style.user_manage_dialog);
        setContentView(R.layout.dialog_user_manage);
        this.context = context;
        this.user = user;
        // Created before populateUser, which calls into it.
        this.presenter = new UserManagePresenter(this);

        setCanceledOnTouchOutside(true);

        initViews();

        populateUser();


    }

    private void initViews() {
        // With no window, no sizes are set and no views are looked up, so the text view fields
        // stay null and no click listeners are bound.
        if (getWindow() == null) {
            return;
        }
        //设置窗口大小和位置
        getWindow().getAttributes().width = context.getResources().getDimensionPixelSize(R.dimen.dimens_dip_300);
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.CENTER;

        nicknameView = (TextView) findViewById(R.id.tv_manage_nickname);
        followButton = (TextView) findViewById(R.id.tv_manage_follow);
        managerButton = (TextView) findViewById(R.id.tv_manage_set_manager);
        forbidCommentButton = (TextView) findViewById(R.id.tv_manage_forbidden_comment);

        bindClickListeners();
    }


    private void bindClickListeners() {
        nicknameView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        managerButton.setOnClickListener(this);
        forbidCommentButton.setOnClickListener(this);
    }

    private void populateUser() {
        if (user != null) {
            // Kept as a string: id 42 becomes "42", the key compared against targetId in every
            // callback.
            this.userId = user.id + "";

            // The same id string goes to three calls on presenter as soon as the dialog is built,
            // before any tap.
            presenter.showError(""+user.id);
            presenter.showWarning(""+user.id);
            presenter.showText(""+user.id);

            // An empty or null nickname leaves the layout's own text.
            if (!TextUtils.isEmpty(user.nick)) {
                nicknameView.setText(user.nick);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_manage_follow:
                //发送关注
                if (!TextUtils.isEmpty(userId)) {
                    // Sends the stored follow flag with the id.
                    presenter.showStatus(followed, userId);
                }
                break;

            case R.id.tv_manage_forbidden_comment:
                //评论禁言
                if (!TextUtils.isEmpty(userId)) {
                    // Always passes true rather than a stored flag.
                    presenter.showTextWithState(true, userId);
                }
                break;
            // Besides the stored manager flag and the id, also sends the id of the live model
            // LiveNetManager holds at tap time.
            case R.id.tv_manage_set_manager:
                //设置房管
                if (!TextUtils.isEmpty(userId)) {
                    // Needs LiveNetManager's liveModel to be set when tapped.
                    presenter.showDetailedText(managed, userId, LiveNetManager.getInstance().liveModel.id);
                }
                break;


        }
    }

    @Override
    public void onManagerChecked(boolean selected, String targetId) {
        // The flag is stored even when ids differ, but the button repaints only on a match;
        // targetId "7" with userId "42" updates managed and leaves the button as it is.
        managed = selected;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(targetId) && userId.equals(targetId)) {
            updateButtonState(selected, managerButton);
        }

    }

    @Override
    public void onManagerSwitched(boolean unselected, String targetId) {
        // Switched callbacks carry the inverse: unselected == true means not managed, so managed
        // becomes false and the button is painted unselected.
        managed = !unselected;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(targetId) && userId.equals(targetId)) {
            updateButtonState(!unselected, managerButton);
        }
    }

    @Override
    public void onFollowChecked(boolean selected, String targetId) {
        followed = selected;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(targetId) && userId.equals(targetId)) {
            updateButtonState(selected, followButton);
        }
    }

    @Override
    public void onFollowSwitched(boolean unselected, String targetId) {
        // Same inversion as onManagerSwitched, applied to the follow flag and button.
        followed = !unselected;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(targetId) && userId.equals(targetId)) {
            updateButtonState(!unselected, followButton);
        }
    }

    @Override
    public void onFollowUpdated(boolean selected, String targetId) {
        followed = selected;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(targetId) && userId.equals(targetId)) {
            updateButtonState(selected, followButton);
        }
    }

    @Override
    public void onManagerUpdated(boolean selected, String targetId) {
        managed = selected;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(targetId) && userId.equals(targetId)) {
            updateButtonState(selected, managerButton);
        }
    }

    private void updateButtonState(boolean selected, TextView button) {
        if (button == null) {
            return;
        }

        if (selected) {
            // Selected buttons turn teal, rgb(0, 215, 200); all others are black.
            button.setTextColor(Color.rgb(0, 215, 200));
        } else {
            button.setTextColor(Color.BLACK);
        }

        // Labels are chosen by button id: follow and manager switch between an action label and
        // its undo label, while the forbid-comment label is the same in both states.
        switch (button.getId()) {
            case R.id.tv_manage_follow:
                //关注
                if (selected) {
                    button.setText(context.getString(R.string.game_follow_cancel));
                } else {
                    button.setText(context.getString(R.string.game_follow));
                }
                break;

            case R.id.tv_manage_forbidden_comment:
                //评论禁言
                button.setText(context.getString(R.string.game_forbidden_comment));
                break;
            case R.id.tv_manage_set_manager:
                //设置房管
                if (selected) {
                    button.setText(context.getString(R.string.game_set_manager_delete));
                } else {
                    button.setText(context.getString(R.string.game_set_manager));
                }
                break;
        }

    }
}
