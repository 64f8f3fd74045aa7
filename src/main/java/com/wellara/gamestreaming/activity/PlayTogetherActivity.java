/*
 * Runs a square, dialog-like panel for setting up and running a motor team: the team title, a
 * price stepper over a price list, an open/close toggle, a row of player avatars and empty seats,
 * and a kick-off action for a chosen player. Presenter callbacks such as onMotorInfoLoaded,
 * onUsersLoaded, onMotorClosed and stopStream write model data into the views and into shared
 * state (motorInfo, priceIndex, motorOpen, hasPlayers). Clicks read that state back, check the
 * title and price, and forward requests to the presenter. Holding a price button starts a
 * background scheduler that posts messages to a main-thread Handler, so every price step runs on
 * the UI thread.
 */
package com.wellara.gamestreaming.activity;

import android.app.Activity;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.common.util.DialogUtil;
import com.wellara.gamestreaming.motor.MotorContract;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.core.webkit.InKeWebActivity;
import com.wellara.gamestreaming.entity.motor.MotorInfoModel;
import com.wellara.gamestreaming.entity.motor.MotorMenuExtra;
import com.wellara.gamestreaming.entity.motor.MotorMenuModel;
import com.wellara.gamestreaming.entity.motor.MotorUserModel;
import com.wellara.gamestreaming.entity.webkit.WebKitParam;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.presenter.motor.MotorPresenter;
import com.wellara.gamestreaming.view.playtogether.TogetherBottomView;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.ui.dialog.InkeDialogTwoButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as both the screen and the MotorContract.Presenter callback target, and holds a
 * MotorContract.View2 that it calls back into.
 */
public class PlayTogetherActivity extends Activity implements View.OnClickListener, MotorContract.Presenter {
    private View playTogetherLayout;
    private EditText titleEdit;
    private ImageView titleEditButton;
    private TextView helpText;

    private LinearLayout mainControl;
    private ImageView setPriceButton;
    private ImageView enableButton;
    private TextView enableText;

    private LinearLayout kickOffControl;
    private Button kickOffButton;
    private Button kickOffCancelButton;
    /**
     * The player whose avatar was last tapped. It is read by the kick-off button and cleared by
     * showMainControl.
     */
    private UserModel selectedUser;

    private HorizontalScrollView playersScroll;
    private LinearLayout playersLayout;

    private View transparentView;

    private LinearLayout priceLayout;
    private ImageView subtractionButton;
    private ImageView additionButton;
    private TextView priceText;
    private Button savePriceButton;
    private Button cancelPriceButton;

    private Button titleOkButton;
    private Button titleCancelButton;

    private TogetherBottomView bottomView;

    /**
     * Created in initViews with this activity as both constructor arguments; setPresenter can
     * replace it later.
     */
    private MotorContract.View2 presenter;
    /**
     * The last model accepted by onMotorInfoLoaded, which only stores data whose motor_info and
     * base_info are both non-null.
     */
    private MotorInfoModel motorInfo;

    /**
     * Every entry has refresh() called in onPause.
     */
    private List<Refreshable> lifecycleListeners;

    /**
     * Decides what the enable button does: true means a press closes the team (showMenu), false
     * means it opens one (showAlert).
     */
    private boolean motorOpen = false;
    /**
     * True only until the first onResume has run its one-time presenter calls.
     */
    private Boolean firstResume = true;
    /**
     * Set by onUsersLoaded. When true, closing the team needs a confirmation dialog first.
     */
    private boolean hasPlayers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play_together_layout);

        // The window becomes a square whose side is the shorter screen edge, e.g. 1080x1920 gives
        // 1080x1080 in either orientation.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int rotate = defaultDisplay.getRotation();
        int width = point.x > point.y ? point.y : point.x;

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = width;
        attributes.height = width;

        getWindow().setAttributes(attributes);
        Log.i("gao++++", "rotation:" + rotate);

        // At ROTATION_90 or ROTATION_270 the square is pinned to the right edge; otherwise it sits
        // at the bottom.
        if (rotate != Surface.ROTATION_0 && rotate != Surface.ROTATION_180) {
            getWindow().setGravity(Gravity.RIGHT);
        } else {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        // Created before initViews so that onPause can always iterate over it.
        lifecycleListeners = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        presenter = new MotorPresenter(this, this);

        playTogetherLayout = findViewById(R.id.ll_play_together);
        titleEdit = (EditText) findViewById(R.id.et_play_together_title);
        titleEditButton = (ImageView) findViewById(R.id.iv_play_together_title_edit);
        helpText = (TextView) findViewById(R.id.tv_play_together_help);

        helpText.setOnClickListener(this);

        titleEditButton.setOnClickListener(this);

        transparentView = findViewById(R.id.transparentLayout);
        transparentView.setOnClickListener(this);

        mainControl = (LinearLayout) findViewById(R.id.ll_main_control);
        setPriceButton = (ImageView) findViewById(R.id.iv_set_play_price);
        enableButton = (ImageView) findViewById(R.id.iv_play_together_enable);
        enableText = (TextView) findViewById(R.id.tv_play_together_enable);

        setPriceButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);

        kickOffControl = (LinearLayout) findViewById(R.id.ll_kick_off_control);
        kickOffButton = (Button) findViewById(R.id.btn_kick_off);
        kickOffCancelButton = (Button) findViewById(R.id.btn_kick_off_cancel);
        kickOffButton.setOnClickListener(this);
        kickOffCancelButton.setOnClickListener(this);

        playersScroll = (HorizontalScrollView) findViewById(R.id.hs_together_players);
        playersLayout = (LinearLayout) findViewById(R.id.horizontal_layout);

        priceLayout = (LinearLayout) findViewById(R.id.ll_set_play_together_price);
        subtractionButton = (ImageView) findViewById(R.id.iv_subtraction_price);
        additionButton = (ImageView) findViewById(R.id.iv_addition_price);
        priceText = (TextView) findViewById(R.id.tv_play_together_price);
        savePriceButton = (Button) findViewById(R.id.btn_save_play_price);
        cancelPriceButton = (Button) findViewById(R.id.btn_set_price_cancel);

        titleOkButton = (Button) findViewById(R.id.btn_title_edit_ok);
        titleCancelButton = (Button) findViewById(R.id.btn_title_edit_cancel);

        // priceTouchListener returns true for every event, so taps on these two buttons are
        // stepped in its ACTION_UP branch and held presses are stepped by the long-press
        // scheduler.
        subtractionButton.setLongClickable(true);
        additionButton.setLongClickable(true);
        subtractionButton.setOnTouchListener(priceTouchListener);
        additionButton.setOnTouchListener(priceTouchListener);

        cancelPriceButton.setOnClickListener(this);
        subtractionButton.setOnClickListener(this);
        additionButton.setOnClickListener(this);

        savePriceButton.setOnClickListener(this);
        titleCancelButton.setOnClickListener(this);
        titleOkButton.setOnClickListener(this);

        bottomView = (TogetherBottomView) findViewById(R.id.togetherBottomView);
        // The bottom view gets the same presenter instance, so later setPresenter calls do not
        // reach it.
        bottomView.setPresenter(presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering further events to the presenter once the activity is
        // gone.
        EventBus.getDefault().unregister(presenter);
        Log.i("gao++", "PlayTogetherActivity:onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each registered Refreshable is refreshed whenever the activity leaves the foreground.
        for (Refreshable refreshable : lifecycleListeners) {
            refreshable.refresh();
        }
        Log.i("gao++", "PlayTogetherActivity:onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume only, runs close, showMessage with the current uid, and
        // dismissDialog in that order, then clears the flag so later resumes skip this step.
        if (firstResume) {
            presenter.close();
            presenter.showMessage("" + UserInfoManager.getInstance().getUid());
            presenter.dismissDialog();
            firstResume = false;
        }
        // On later resumes, re-applies the cached model so the buttons, price and seats are
        // rebuilt from it.
        if (motorInfo != null) {
            onMotorInfoLoaded(motorInfo);
        }
    }

    @Override
    public void setPresenter(MotorContract.View2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Leaves kick-off mode. Clearing selectedUser means a kick-off needs a fresh avatar tap.
     */
    private void showMainControl() {
        mainControl.setVisibility(View.VISIBLE);
        kickOffControl.setVisibility(View.GONE);
        selectedUser = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the transparent layer closes the whole activity.
            case R.id.transparentLayout:
                finish();
                break;

            // Swaps the main panel for the price stepper panel. Both occupy the same place, so
            // only one is visible.
            case R.id.iv_set_play_price:
                playTogetherLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
                break;

            // Discards stepper changes by restoring the saved price text and its index, then
            // resetting both stepper icons to their normal state.
            case R.id.btn_set_price_cancel:
                priceLayout.setVisibility(View.GONE);
                playTogetherLayout.setVisibility(View.VISIBLE);
                if (motorInfo != null && motorInfo.motor_info != null && motorInfo.motor_info.base_info != null) {
                    priceText.setText(motorInfo.motor_info.base_info.price);
                    priceIndex = getCurrentPriceIndex(motorInfo.motor_info.base_info.price);
                    subtractionButton.setImageResource(R.drawable.btn_subtraction);
                    additionButton.setImageResource(R.drawable.btn_addition);
                }
                break;

            // Unlocks the title field and puts the cursor at the end of the existing text.
            case R.id.iv_play_together_title_edit:
                titleEdit.setEnabled(true);
                titleEdit.setSelection(titleEdit.getText().length());
                titleEditButton.setVisibility(View.GONE);
                helpText.setVisibility(View.GONE);
                titleOkButton.setVisibility(View.VISIBLE);
                titleCancelButton.setVisibility(View.VISIBLE);
                break;

            // If the team is open, pressing closes it, and a confirmation dialog appears first
            // only while players are seated. If it is closed, the title and price must both be
            // non-empty before showAlert is called.
            case R.id.iv_play_together_enable:
                if (motorOpen) {
                    if(hasPlayers) {
                        DialogUtil.showTwoButtonDialog(this, "是否关闭车队？", "关闭后车上用户将下车", "取消", "确定", new InkeDialogTwoButton.OnButtonClickListener() {
                            @Override
                            public void onCancel(InkeDialogTwoButton dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(InkeDialogTwoButton dialog) {
                                dialog.dismiss();
                                presenter.showMenu();
                            }
                        });
                    } else {
                        presenter.showMenu();
                    }
                } else {
                    String title = titleEdit.getText().toString().trim();
                    String price = priceText.getText().toString().trim();

                    if (TextUtils.isEmpty(title)) {
                        ToastUtils.showDelayed("请填写车队标题");
                    } else if(TextUtils.isEmpty(price)){
                        ToastUtils.showDelayed("请填写上车价格");
                    }else {
                        presenter.showAlert(title, price);
                    }
                }
                break;

            case R.id.btn_kick_off_cancel:
                showMainControl();
                break;

            // Needs motorInfo with base_info and a non-null selectedUser. selectedUser is only set
            // by tapping another player's avatar, which is also the only thing that shows this
            // button.
            case R.id.btn_kick_off:
                presenter.showShareContent(LiveNetManager.getInstance().liveModel.id, UserInfoManager.getInstance().getUid() + "",
                        motorInfo.motor_info.base_info.motor_id, selectedUser.id + "");
                showMainControl();
                break;

            // The panels swap back even when saveTitleAndPrice rejects an empty title or price and
            // only shows a toast.
            case R.id.btn_save_play_price:
                saveTitleAndPrice();
                priceLayout.setVisibility(View.GONE);
                playTogetherLayout.setVisibility(View.VISIBLE);
                break;

            // Without a saved base_info the field stays in editing mode, because there is no title
            // to revert to.
            case R.id.btn_title_edit_cancel:
                if (motorInfo == null || motorInfo.motor_info == null || motorInfo.motor_info.base_info == null) {
                    break;
                }
                setTitleEditing(false);
                titleEdit.setText(motorInfo.motor_info.base_info.title);
                break;

            // Editing mode ends whether or not validation passed in saveTitleAndPrice.
            case R.id.btn_title_edit_ok:
                saveTitleAndPrice();
                setTitleEditing(false);
                break;

            case R.id.iv_subtraction_price:
                adjustPrice(false, false);
                break;

            case R.id.iv_addition_price:
                adjustPrice(true, false);
                break;

            // A help page opens only when the loaded model carries a non-empty help_url.
            case R.id.tv_play_together_help:
                if (motorInfo != null && motorInfo.motor_info.base_info != null && !TextUtils.isEmpty(motorInfo.motor_info.base_info.help_url)) {
                    String url = motorInfo.motor_info.base_info.help_url;
                    InKeWebActivity.start(this, new WebKitParam(url, true));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Applies the same title-then-price checks as the open action, but sends showConfirm instead
     * of showAlert. The title check comes first, so it is the only toast shown when both fields
     * are empty.
     */
    private void saveTitleAndPrice() {
        String title = titleEdit.getText().toString().trim();
        String price = priceText.getText().toString().trim();

        if (title.isEmpty()) {
            ToastUtils.showDelayed("请填写车队标题");
        } else if(price.isEmpty()){
            ToastUtils.showDelayed("请填写上车价格");
        }else{
            presenter.showConfirm(title, price);
        }
    }

    /**
     * Position within base_info.price_list of the price currently shown in priceText.
     */
    private int priceIndex = 0;

    /**
     * Moves priceIndex one step and clamps it to the list bounds, switching the plus or minus icon
     * to its limit image at either end. For example, with three prices and index 2, an addition
     * goes to 3, is clamped back to 2, and shows the max icon.
     */
    private void adjustPrice(boolean isAddition, boolean needChangeBg) {
        // With no model or no price list there is nothing to step through, so the price is
        // blanked.
        if (motorInfo == null || motorInfo.motor_info.base_info.price_list == null) {
            priceText.setText("");
            return;
        }

        if (isAddition) {
            priceIndex++;
        } else {
            priceIndex--;
        }


        // With an empty list the upper bound is -1, so the index clamps to -1 and the get below
        // throws and is caught.
        if (priceIndex > (motorInfo.motor_info.base_info.price_list.size() - 1)) {//最大价位
            priceIndex = motorInfo.motor_info.base_info.price_list.size() - 1;
            additionButton.setImageResource(R.drawable.ig_motorcade_btn_plus_max);
        } else if (priceIndex < 0) {//最小价位
            priceIndex = 0;
            subtractionButton.setImageResource(R.drawable.ig_motorcade_btn_minus_min);
        } else {//普通价位
            subtractionButton.setImageResource(R.drawable.btn_subtraction);
            additionButton.setImageResource(R.drawable.btn_addition);
        }

        // A failed lookup, such as index -1 on an empty list, leaves the price blank instead of
        // crashing.
        try {
            priceText.setText(motorInfo.motor_info.base_info.price_list.get(priceIndex));
        } catch (IndexOutOfBoundsException e) {
            priceText.setText("");
        }
    }

    /**
     * Returns the position of the given price string in price_list, or 0 when the price is not an
     * integer or is not in the list. For example, "20" in ["10","20","50"] gives 1, and "abc"
     * gives 0 without searching.
     */
    private int getCurrentPriceIndex(String current) {
        int index = 0;

        // This parse only acts as a gate, and its result is discarded.
        try {
            Integer.parseInt(current);
        } catch (Exception e) {
            GameLogger.errorThrowable("PlayTogetherActivity", "getCurrentPirceIndex", e.getCause());
            GameLogger.debug("PlayTogetherActivity",
                    String.format("getCurrentPirceIndex currentPrice:%s,priceIndex:%d", current, index));
            return index;
        }

        if (motorInfo != null && motorInfo.motor_info.base_info.price_list != null) {
            for (int i = 0; i < motorInfo.motor_info.base_info.price_list.size(); i++) {
                // The match is by exact string equality, so "020" would not match "20".
                if (motorInfo.motor_info.base_info.price_list.get(i).equals(current)) {
                    GameLogger.debug("PlayTogetherActivity",
                            String.format("getCurrentPirceIndex currentPrice:%s,priceIndex:%d", current, i));
                    return i;
                }
            }
        }
        GameLogger.debug("PlayTogetherActivity",
                String.format("getCurrentPirceIndex currentPrice:%s,priceIndex:%d", current, index));
        return index;
    }

    /**
     * Switches between editing mode (OK and cancel shown, field enabled) and view mode (edit icon
     * and help link shown, field disabled).
     */
    private void setTitleEditing(boolean editing) {
        titleEditButton.setVisibility(editing ? View.GONE : View.VISIBLE);
        helpText.setVisibility(editing ? View.GONE : View.VISIBLE);
        titleOkButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        titleCancelButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        titleEdit.setEnabled(editing);
    }

    /**
     * Timestamps of the current press on a price button, used to tell a tap from a hold.
     */
    long touchDownTime = 0;
    long touchUpTime = 0;

    View.OnTouchListener priceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int viewId = v.getId();
            // On press, repeating steps are scheduled and the press time is recorded.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startLongPress(v);
                touchDownTime = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                stopLongPress();
                touchUpTime = System.currentTimeMillis();
                // A release within one second counts as a single step. Longer holds were already
                // stepped by the scheduler, whose first tick comes at 1000 ms. For example, a 1700
                // ms hold gives ticks at 1000 and 1500 and no extra step on release.
                if (touchUpTime - touchDownTime < 1000) {
                    adjustPrice(viewId == R.id.iv_addition_price, false);
                }
                touchUpTime = 0;
                touchDownTime = 0;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                stopLongPress();
            }
            return true;
        }
    };

    private ScheduledExecutorService longPressExecutor;
    /**
     * Bound to the main looper so adjustPrice, which changes views, runs on the UI thread. Each
     * message's what field carries the id of the button being held.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case R.id.iv_addition_price:
                    adjustPrice(true, true);
                    break;
                case R.id.iv_subtraction_price:
                    adjustPrice(false, true);
                    break;
            }
        }
    };

    /**
     * Any earlier scheduler is shut down first, so only one repeats at a time. Steps start after
     * 1000 ms and then repeat every 500 ms.
     */
    private void startLongPress(View view) {
        final int viewId = view.getId();
        stopLongPress();
        longPressExecutor = Executors.newSingleThreadScheduledExecutor();
        longPressExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                GameLogger.debug("PlayTogetherActivity", "onPriceAddOrSubOnLongPressed");
                Message arg = new Message();
                arg.what = viewId;
                handler.sendMessage(arg);
            }
        }, 1000, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * The integer value of the loaded price, or -1 when it does not parse. A price of -1 shows as
     * an empty price field.
     */
    private int parsedPrice = 0;

    private void stopLongPress() {
        if (longPressExecutor != null) {
            // shutdownNow stops future ticks. The field is reset so the next press creates a new
            // scheduler.
            longPressExecutor.shutdownNow();
            longPressExecutor = null;
        }
    }

    @Override
    public void onMotorInfoLoaded(MotorInfoModel data) {
        GameLogger.debug("PlayTogetherActivity", "onLoadLeftBarData");
        // Incomplete data is ignored, and the previous model and UI stay in place.
        if (data == null || data.motor_info == null || data.motor_info.base_info == null) {
            return;
        }
        motorInfo = data;

        try {
            parsedPrice = Integer.parseInt(motorInfo.motor_info.base_info.price);
        } catch (Exception e) {
            parsedPrice = -1;
        }

        int bgId;
        int txtId;

        // State "open" shows the disable button and text and enables the bottom controls. Any
        // other state shows the enable variant and disables them.
        if (data.motor_info.base_info.state.equals("open")) {
            bgId = R.drawable.tc_btn_kaiche_disable;
            txtId = R.string.motor_disable;
            motorOpen = true;
            setBottomEnabled(true);
        } else {
            bgId = R.drawable.tc_btn_kaiche_enable;
            txtId = R.string.motor_enable;
            motorOpen = false;
            setBottomEnabled(false);

        }

        enableButton.setBackgroundResource(bgId);
        enableText.setText(txtId);

        titleEdit.setText(data.motor_info.base_info.title);
        // A non-numeric price is shown as empty rather than as raw text.
        if (parsedPrice == -1) {
            priceText.setText("");
        } else {
            priceText.setText(data.motor_info.base_info.price);
        }
        // Keeps the stepper position in step with the displayed price, so the next plus or minus
        // moves from it.
        priceIndex = getCurrentPriceIndex(data.motor_info.base_info.price);
        bottomView.addMenus(data.motor_info.menu_list);
        // Redraws the seat row from the model alone. onUsersLoaded later redraws it with the real
        // player list.
        refreshSeats(data);
    }

    @Override
    public void onUserMenuSelected(MotorUserModel userModel, MotorMenuModel menuModel) {
        GameLogger.debug("PlayTogetherActivity", "onListByMenuModel");
        bottomView.setUserInfo(userModel, menuModel);
    }

    /**
     * Clears the row, then adds one avatar per user followed by empty seats up to limit_seats.
     */
    @Override
    public void onUsersLoaded(List<UserModel> users) {
        if (playersLayout != null) {
            playersLayout.removeAllViews();
        }
        UserModel user;
        for (int i = 0; i < users.size(); i++) {
            user = users.get(i);
            addPlayerView(user);
        }

        // With no model, the null passes to parseInt, which throws; the catch below leaves the
        // limit at 0.
        String limit_seats = motorInfo == null ? null : motorInfo.motor_info.base_info.limit_seats;
        int limitSeats = 0;

        try {
            limitSeats = Integer.parseInt(limit_seats);
        } catch (Exception e) {

        }
        // For example, a limit of 4 with 3 users leaves 1 empty seat and keeps adding enabled.
        // With 4 or more users there are no empty seats and adding is disabled.
        int emptySeats = limitSeats - users.size();
        if (emptySeats <= 0) {
            setBottomAddable(false);
            emptySeats = 0;
        } else {
            setBottomAddable(true);
        }

        for (int i = 0; i < emptySeats; i++) {
            addEmptySeatView();
        }

        hasPlayers = (users.size() > 0);

    }

    /**
     * Clears the row. A closed team shows limit_seats empty seats; an open team shows the current
     * user first and then limit_seats minus one empty seats, e.g. the user plus 3 for a limit of
     * 4. An unparseable limit counts as 0.
     */
    private synchronized void refreshSeats(MotorInfoModel data) {
        if (playersLayout != null) {
            playersLayout.removeAllViews();
        }
        if(data != null) {
            String limit_seats = data.motor_info.base_info.limit_seats;
            int limitSeats = 0;

            try {
                limitSeats = Integer.parseInt(limit_seats);
            } catch (Exception e) {

            }

            if(!motorOpen) {//车队未开启
                for (int i = 0; i < limitSeats; i++) {
                    addEmptySeatView();
                }
            } else {//车队开启就显示自己
                addPlayerView(UserInfoManager.getInstance().getUserModel());
                int emptySeats = limitSeats - 1;
                for (int i = 0; i < emptySeats; i++) {
                    addEmptySeatView();
                }
            }
        }
    }

    @Override
    public void onMenusLoaded(List<MotorMenuExtra> minuExtras) {
        bottomView.setExtras(minuExtras);
    }

    /**
     * Makes the same presenter call as the first onResume, passing the current uid as a string.
     */
    @Override
    public void loadMotorInfo() {
        presenter.showMessage("" + UserInfoManager.getInstance().getUid());
    }

    /**
     * Returns to the main panel without clearing selectedUser, unlike showMainControl.
     */
    @Override
    public void refreshMotorData() {
        kickOffControl.setVisibility(View.GONE);
        mainControl.setVisibility(View.VISIBLE);
        presenter.dismissDialog();
    }

    @Override
    public void startStream() {
        bottomView.showRightList();
    }

    /**
     * Puts the UI into the same open state as the "open" branch of onMotorInfoLoaded.
     */
    @Override
    public void stopStream() {
        GameLogger.debug("PlayTogetherActivity", "onTurnOnMotor");
        enableButton.setBackgroundResource(R.drawable.tc_btn_kaiche_disable);
        enableText.setText(getResources().getString(R.string.motor_disable));
        setBottomEnabled(true);
        motorOpen = true;
    }

    /**
     * Puts the UI into the same closed state as the non-open branch of onMotorInfoLoaded.
     */
    @Override
    public void onMotorClosed() {
        GameLogger.debug("PlayTogetherActivity", "onTurnOffMotor");
        enableButton.setBackgroundResource(R.drawable.tc_btn_kaiche_enable);
        enableText.setText(getResources().getString(R.string.motor_enable));
        setBottomEnabled(false);
        motorOpen = false;
    }

    public void setBottomEnabled(Boolean enabled) {
        bottomView.setOpenFunction(enabled);
    }

    public void setBottomAddable(Boolean enabled) {
        bottomView.setButtonsEnabled(enabled);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onPlayerStateChanged(String userId, int onStage) {
        bottomView.setMenuCount(userId, onStage);
    }

    /**
     * The avatar's tag holds its UserModel so the click handler can recover the player. The
     * current user's own avatar gets no click listener and so can never be chosen for kick-off.
     */
    private void addPlayerView(final UserModel user) {
        // Inflated with a null parent, so the layout params come from playersLayout when the view
        // is added.
        View item = LayoutInflater.from(this).inflate(R.layout.play_together_horizontal_item, null);
        SimpleDraweeView portrait = (SimpleDraweeView) item.findViewById(R.id.iv_horizontal_item);
        portrait.setImageURI(ImageUrlHelper.resolveImageUrl(user.portrait));

        TextView name = (TextView) item.findViewById(R.id.iv_horizontal_item_name);
        name.setText(user.nick);
        item.setTag(user);
        playersLayout.addView(item);

        if (user.id == UserInfoManager.getInstance().getUid()) {
            return;
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedUser = (UserModel) view.getTag();

                if (selectedUser != null) {
                    mainControl.setVisibility(View.GONE);
                    kickOffControl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A placeholder seat uses the same item layout. The name is set INVISIBLE rather than GONE so
     * it still takes space and the seat lines up with player items.
     */
    private void addEmptySeatView() {
        View item = LayoutInflater.from(this).inflate(R.layout.play_together_horizontal_item, null);
        SimpleDraweeView portrait = (SimpleDraweeView) item.findViewById(R.id.iv_horizontal_item);
        TextView name = (TextView) item.findViewById(R.id.iv_horizontal_item_name);
        name.setVisibility(View.INVISIBLE);

        // Builds a res-scheme URI from the drawable's resource id so SimpleDraweeView can load the
        // local placeholder image the same way it loads remote portraits.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.tc_head_no))
                .build();

        portrait.setImageURI(uri);

        playersLayout.addView(item);
    }
}
