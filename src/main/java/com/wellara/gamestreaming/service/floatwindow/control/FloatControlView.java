/*
 * Builds the floating control window from one inflated layout, routes taps either to the presenter
 * or to local toggles, and shows what the presenter pushes back through the View2 callbacks. The
 * display switches between four modes, 0 to 3, by changing the visibility of a simple message row
 * and an extended message list and the alpha of the container background. The chat list is backed
 * by messageList, which the adapter reads and refreshMessageList refills from the presenter. Work
 * from the timer thread and list refreshes reaches the views only through posts to a static
 * main-thread handler.
 */
package com.wellara.gamestreaming.service.floatwindow.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.adapter.DanmakuAdapter;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.event.socket.CountHolder;
import com.wellara.gamestreaming.service.ScreenLiveService;
import com.wellara.gamestreaming.service.floatwindow.FloatControlPresenter;
import com.wellara.gamestreaming.service.floatwindow.FloatFlashContract;
import com.wellara.gamestreaming.service.floatwindow.FloatNormalViewAnimationUtils;
import com.wellara.gamestreaming.service.floatwindow.FloatTouchViewManager;
import com.wellara.gamestreaming.service.floatwindow.UserManageDialog;
import com.wellara.gamestreaming.socketio.message.SocketMessage;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Floating control window driven by a presenter through FloatFlashContract. Building it starts a
 * once-per-second live timer on its own thread; the timer stops on detach and starts again on attach.
 */
public class FloatControlView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, FloatFlashContract.View2 {
    /**
     * Static and bound to the main looper, so every instance posts to the UI thread through it.
     * handleMessage adds nothing; the code here only uses post.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private final ScreenLiveService service;
    RelativeLayout containLayout;
    LinearLayout normalLayout;
    LinearLayout messageSimpleLayout;
    LinearLayout messageExtendsLayout;
    SimpleDraweeView headView;
    SimpleDraweeView messageIconView;
    ImageView stopSwitch;
    ImageView shareSwitch;
    ImageView privateSwitch;
    TextView danmakuContent;
    ListView danmakuList;
    ImageView downButton;
    TextView audienceNum;
    TextView liveTimer;
    TextView showMessageButton;
    RelativeLayout controlLayout;
    LinearLayout messageLayout;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatFlashContract.Presenter presenter;
    /**
     * Holds the current mode for setDisplayMode, from 0 to 3. The constructor overwrites this
     * default with its mode argument, and FloatWindowManager passes 0.
     */
    private int displayMode = 2;
    private boolean screenFrozen = false;
    /**
     * Starts true; toggleExpand flips it after each switch between modes 3 and 2.
     */
    private boolean listExpanded = true;
    /**
     * False means the list holds presenter.getMessages(1) and the button shows the gift-only
     * label; true means getMessages(10) and the show-all label.
     */
    private boolean msgShowAll = false;
    private boolean keepPublic = false;
    private FloatNormalViewAnimationUtils animationUtils;
    private DanmakuAdapter danmakuAdapter;
    private UserInfoManager userCore = UserInfoManager.getInstance();
    private GameLogManager logger = GameLogManager.getInstance();
    /**
     * The adapter is given this same list object, so refilling it and then calling
     * notifyDataSetChanged is enough for the list view to show the new rows.
     */
    private final List<SocketMessage> messageList = new ArrayList<>();
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Static and shared by all instances, and every use locks on it because SimpleDateFormat is
     * not thread-safe. It is set to UTC in initViews so that an elapsed time formats as a
     * duration: 3,725,000 ms gives "01:02:05". Because HH is hour of day, the hours wrap after 24.
     */
    static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Set when the view is built and never reset, so a reattached view keeps counting from
     * construction.
     */
    protected long startTime = System.currentTimeMillis();
    /**
     * Runs on the scheduler thread. Catching everything matters because scheduleWithFixedDelay
     * stops all later runs of a task once it throws.
     */
    Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            try {
                long now = System.currentTimeMillis();
                String text;
                synchronized (timeFormat) {
                    text = timeFormat.format(new Date(now - startTime));
                }
                showLiveTime(text);
            } catch (Exception e) {
                GameLogger.error("FloatControlView", e.toString());
            }
        }
    };


    /**
     * Keeps the service both as the view context and as the owner of the layout and presenter;
     * clearAll later casts getContext() back to ScreenLiveService.
     */
    public FloatControlView(ScreenLiveService service, int mode, WindowManager.LayoutParams params) {
        super(service);
        this.service = service;
        if (windowManager == null) {
            windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        }
        this.displayMode = mode;
        this.layoutParams = params;
        // Must exist before initViews, which registers the three switches with it for the open
        // animation.
        animationUtils = new FloatNormalViewAnimationUtils(this.service);
        // The presenter is built with this view; setPresenter can replace it later.
        presenter = new FloatControlPresenter(this, service);
        initViews();
        setClickListeners();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout, so the findViewById calls below search that tree.
        LayoutInflater.from(service).inflate(R.layout.low_layout_float_expand, this);
        containLayout = findViewById(R.id.float_contain_layout);
        normalLayout = findViewById(R.id.float_normal_layout);
        messageSimpleLayout = findViewById(R.id.float_message_simple_layout);
        messageExtendsLayout = findViewById(R.id.float_message_extends_layout);

        controlLayout = findViewById(R.id.rl_control);
        messageLayout = findViewById(R.id.ll_message);

        headView = findViewById(R.id.iv_float_head);
        messageIconView = findViewById(R.id.iv_message_float_icon);

        // The portrait is applied to both the icon and the head view only when a user model exists
        // and its portrait is non-empty; otherwise both keep what the layout gives them.
        if (userCore.getUserModel() != null) {
            if (!TextUtils.isEmpty(userCore.getUserModel().portrait)) {
                messageIconView.setImageURI(ImageUrlHelper.resolveImageUrl(userCore.getUserModel().portrait));
                headView.setImageURI(ImageUrlHelper.resolveImageUrl(userCore.getUserModel().portrait));
            }
        }

        stopSwitch = findViewById(R.id.iv_stop_switch);
        shareSwitch = findViewById(R.id.iv_share_switch);
        audienceNum = findViewById(R.id.tv_audience_num);
        liveTimer = findViewById(R.id.tv_live_timer);
        danmakuContent = findViewById(R.id.tv_danmaku_content);
        danmakuList = findViewById(R.id.lv_danmaku_list);
        downButton = findViewById(R.id.iv_down_btn);
        showMessageButton = findViewById(R.id.tv_show_msg);
        privateSwitch = findViewById(R.id.iv_private_switch);
        // The private switch gets its click listener here; the other switches get theirs in
        // setClickListeners.
        privateSwitch.setOnClickListener(this);
        animationUtils.addView(privateSwitch);
        shareSwitch = findViewById(R.id.iv_share_switch);
        animationUtils.addView(shareSwitch);
        stopSwitch = findViewById(R.id.iv_stop_switch);
        animationUtils.addView(stopSwitch);

        // Starts with the message bubble shown and the control panel hidden; clicking the icon and
        // the head swaps them.
        messageLayout.setVisibility(VISIBLE);
        controlLayout.setVisibility(GONE);

        danmakuAdapter = new DanmakuAdapter(service, messageList);
        danmakuList.setAdapter(danmakuAdapter);
        danmakuList.setOnItemClickListener(this);

        setClickListeners();

        // Every new instance sets the zone again on the shared formatter, under the same lock the
        // timer uses.
        synchronized (timeFormat) {
            FloatControlView.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // The first run is immediate, then each run starts one second after the previous one ends.
        scheduler.scheduleWithFixedDelay(this.timeTask, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void setClickListeners() {
        stopSwitch.setOnClickListener(this);
        downButton.setOnClickListener(this);
        showMessageButton.setOnClickListener(this);
        shareSwitch.setOnClickListener(this);
        initDrag();
    }

    /**
     * Each listener captures the layoutParams held at this moment; a later
     * setWindowsFloatingLayoutParams does not register them again.
     */
    private void initDrag() {
        // 设置监听，实现悬浮窗拖拽
        FloatTouchViewManager.getInstance(service).addFloatingWindowTouchListener(this, messageIconView, layoutParams, this);
        FloatTouchViewManager.getInstance(service).addFloatingWindowTouchListener(this, downButton, layoutParams, this);
        FloatTouchViewManager.getInstance(service).addFloatingWindowTouchListener(this, messageIconView, layoutParams, this);
        FloatTouchViewManager.getInstance(service).addFloatingWindowTouchListener(this, headView, layoutParams, this);
        FloatTouchViewManager.getInstance(service).addFloatingWindowTouchListener(this, controlLayout, layoutParams, this);
        FloatTouchViewManager.getInstance(service).addFloatingWindowTouchListener(this, messageLayout, layoutParams, this);
    }

    /**
     * The share and private cases pass the state last stored by setMuted and updatePrivateSwitch, both
     * false until the presenter sets them.
     */
    @Override
    public void onClick(View view) {
        // iv_float_head goes back to the message bubble; iv_message_float_icon opens the control
        // panel and starts the switch animation. Unmatched ids fall through to the default case
        // and do nothing.
        switch (view.getId()) {
            case R.id.tv_show_msg:
                toggleMessageMode();
                break;
            case R.id.iv_down_btn:
                toggleExpand();
                break;
            case R.id.iv_stop_switch:
                presenter.startFlash();
                break;
            case R.id.iv_float_head:
                messageLayout.setVisibility(VISIBLE);
                controlLayout.setVisibility(GONE);
                break;
            case R.id.iv_message_float_icon:
                messageLayout.setVisibility(GONE);
                controlLayout.setVisibility(VISIBLE);
                animationUtils.animate(true);
                break;
            case R.id.iv_share_switch:
                presenter.setFlashing(screenFrozen); // 默认false
                break;
            case R.id.iv_private_switch:
                presenter.setPaused(keepPublic); // 默认false
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemid) {
        // position indexes messageList directly, which works because it is the same list the
        // adapter shows.
        SocketMessage model = messageList.get(position);
        if (model != null) {
            showUserManageDialog(model.user);
        }
    }

    private void showUserManageDialog(UserModel user) {
        UserManageDialog dialog = new UserManageDialog(service, user);
        if (dialog != null && dialog.getWindow() != null) {

            // A service has no activity window token, so the dialog window is made an overlay
            // (system alert below API 26) before show.
            dialog.getWindow().setType(android.os.Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }

    }


    /**
     * Flips the mode, relabels the button, refills the list, and then takes the preview text from
     * presenter.getMessageAt with the same argument used for the list, 10 or 1. A null message or
     * user clears the preview. The click log sends "1" when showing gift only and "2" when showing
     * all.
     */
    private void toggleMessageMode() {
        msgShowAll = !msgShowAll;
        showMessageButton.setText(!msgShowAll ? getResources().getString(R.string.float_windows_gift_only)
                : getResources().getString(R.string.float_windows_message_showall));
        refreshMessageList(msgShowAll);
        SocketMessage message = msgShowAll ? presenter.getMessageAt(10) : presenter.getMessageAt(1);

        if (message != null && message.user != null) {
            showLastMessage(message.user.nick, message.content, danmakuContent);   // danmakuContent传进来是个textview
        } else {
            danmakuContent.setText("");
        }
        logger.sendClickLog2("1252", !msgShowAll ? "1" : "2");
    }

    /**
     * Trace: listExpanded starts true, so the first tap switches to mode 3, sets the flag to
     * false, shows the up arrow and logs "1". The next tap goes back to mode 2, sets it true,
     * shows the down arrow and logs "2".
     */
    private void toggleExpand() {
        if (listExpanded) {
            setDisplayMode(3);
        } else {
            setDisplayMode(2);
        }
        listExpanded = !listExpanded;
        if (listExpanded) {
            downButton.setImageResource(R.drawable.floating_down_arrow_btn_normal);
        } else {
            downButton.setImageResource(R.drawable.floating_up_arrow_btn_normal);
        }
        logger.sendClickLog2("1251", listExpanded ? "2" : "1");
    }

    /**
     * Each case first hides the sections of the current mode, then shows the target mode and
     * records it. For example, going from 3 to 2 hides the extended list and shows the simple row
     * again. An unknown mode changes nothing, and displayMode keeps its value.
     */
    protected synchronized void setDisplayMode(int mode) {
        switch (mode) {
            case 0:
                showIconOnlyUI(true);
                displayMode = mode;
                break;
            case 1:
                if (displayMode == 0) {
                    showToolkitUI(true);
                } else if (displayMode == 2) {
                    showSimpleMsgUI(false);
                    showToolkitUI(true);
                } else if (displayMode == 3) {
                    showSimpleMsgUI(false);
                    showListMsgUI(false);
                    showToolkitUI(true);
                }
                showToolkitUI(true);
                displayMode = mode;
                break;
            case 2:
                if (displayMode == 0) {
                    showSimpleMsgUI(true);
                } else if (displayMode == 1) {
                    showToolkitUI(false);
                    showSimpleMsgUI(true);
                } else if (displayMode == 3) {
                    showListMsgUI(false);
                }
                showSimpleMsgUI(true);
                displayMode = mode;
                break;
            case 3:
                if (displayMode == 0) {
                    showListMsgUI(true);
                } else if (displayMode == 1) {
                    showToolkitUI(false);
                    showSimpleMsgUI(true);
                    showListMsgUI(true);
                } else if (displayMode == 2) {
                    showListMsgUI(true);
                }
                showListMsgUI(true);
                displayMode = mode;
                break;
            default:
                break;
        }
    }

    /**
     * Icon-only hides both message sections and sets the container background alpha to 0; the
     * other modes use 100 out of 255. Only true is accepted, and false throws
     * IllegalArgumentException.
     */
    private void showIconOnlyUI(boolean isShow) {
        GameLogger.debug("FloatControlView", String.format("showIconOnlyUI isShow:%b", isShow));
        if (normalLayout != null && messageSimpleLayout != null && messageExtendsLayout != null) {
            if (isShow) {
                messageSimpleLayout.setVisibility(GONE);
                messageExtendsLayout.setVisibility(GONE);
                containLayout.getBackground().setAlpha(0);
            } else {
                throw new IllegalArgumentException("FloatControlLayout showIconOnlyUI no support isShow is false");
            }
        } else {
            throw new IllegalStateException("showIconOnlyUI some layout == null");
        }
    }

    /**
     * Called with false it changes nothing; only the null check still applies.
     */
    private void showToolkitUI(boolean isShow) {
        GameLogger.debug("FloatControlView", String.format("showToolkitUI isShow:%b", isShow));
        if (this.normalLayout != null && this.messageSimpleLayout != null && this.messageExtendsLayout != null) {
            if (isShow) {
                containLayout.getBackground().setAlpha(100);
                messageSimpleLayout.setVisibility(GONE);
                messageExtendsLayout.setVisibility(GONE);
            }
        } else {
            throw new IllegalStateException("showToolkitUI some layout == null");
        }
    }

    private void showSimpleMsgUI(boolean isShow) {
        GameLogger.debug("FloatControlView", String.format("showSimpleMsgUI isShow:%b", isShow));
        if (this.normalLayout != null && this.messageSimpleLayout != null && this.messageExtendsLayout != null) {
            if (isShow) {
                containLayout.getBackground().setAlpha(100);
                messageSimpleLayout.setVisibility(VISIBLE);
                messageExtendsLayout.setVisibility(GONE);
                downButton.setImageResource(R.drawable.floating_down_arrow_btn_normal);
            } else {
                messageSimpleLayout.setVisibility(GONE);
            }
        } else {
            throw new IllegalStateException("showSimpleMsgUI some layout == null");
        }
    }

    /**
     * The list mode shows the simple row as well as the extended list, so the one-line preview
     * stays above the list.
     */
    private void showListMsgUI(boolean isShow) {
        GameLogger.debug("FloatControlView", String.format("showListMsgUI isShow:%b", isShow));
        if (this.normalLayout != null && this.messageSimpleLayout != null && this.messageExtendsLayout != null) {
            if (isShow) {
                containLayout.getBackground().setAlpha(100);
                messageSimpleLayout.setVisibility(VISIBLE);
                messageExtendsLayout.setVisibility(VISIBLE);
                downButton.setImageResource(R.drawable.floating_up_arrow_btn_normal);
            } else {
                messageExtendsLayout.setVisibility(GONE);
            }
        } else {
            throw new IllegalStateException("shwoListMsgUI some layout == null");
        }
    }

    /**
     * Only replaces the field; the drag listeners keep the params they were given in initDrag.
     */
    public void setWindowsFloatingLayoutParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * Appends one suffix character after the count and colours just the count. For "128" the span
     * covers indices 0 to 3, leaving the suffix in the default colour.
     */
    private void setAudienceNum(String count, TextView textView) {
        if (textView == null) {
            return;
        }
        // 在'观众Num' 后面加上“人”字
        textView.setText(String.format("%s\u4eba", count));

        // 根据额外文字重新设置值
        SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText().toString());
        spannable.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.inke_color_408)),
                0,
                count.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * The nick is cut to 7 characters, and the span covers it plus the ": " separator.
     * "StreamerFan" becomes "Streame", giving "Streame: hi" with indices 0 to 9 coloured. A null
     * view or an empty nick or content leaves the previous text in place.
     */
    private void showLastMessage(String nick, String content, TextView textView) {
        if (textView != null && !TextUtils.isEmpty(nick) && !TextUtils.isEmpty(content)) {
            GameLogger.debug("FloatControlView", String.format("refreshMessageOnTextView nick:%s,content:%s", nick,
                    content));
            if (nick.length() > 7) {
                nick = nick.substring(0, 7);
            }
            textView.setText(String.format("%s: %s", nick, content));
            SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText()
                    .toString());
            spannable.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.inke_color_408)),
                    0,
                    nick.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            return;
        } else {
            return;
        }
    }

    /**
     * Synchronized so two refills cannot interleave their clear and addAll on the shared list. The
     * view then jumps to the last row.
     */
    private synchronized void refreshMessageList(boolean msgShowAll) {
        messageList.clear();
        if (msgShowAll) {
            messageList.addAll(presenter.getMessages(10));
        } else {
            messageList.addAll(presenter.getMessages(1));
        }
        scrollMessageList(false);
    }

    /**
     * The adapter notify and the selection are posted to the main thread, because
     * refreshMessageList can be reached from presenter callbacks. false selects the last row, and
     * true selects the first.
     */
    private void scrollMessageList(boolean scrollTop) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                danmakuAdapter.notifyDataSetChanged();
                if (scrollTop) {
                    danmakuList.setSelection(0);
                } else {
                    danmakuList.setSelection(danmakuList.getCount() - 1);
                }
            }
        });
    }

    @Override
    public void updatePrivateSwitch(boolean enabled) {
        privateSwitch.setImageDrawable(service.getDrawable(enabled ? R.drawable.floating_keep_public : R.drawable
                .floating_keep_private));
        keepPublic = enabled;
    }

    @Override
    public void clearAll() {
        ((ScreenLiveService) getContext()).requestStop(0);
    }

    @Override
    public void setMuted(boolean muted) {
        screenFrozen = muted;
    }

    @Override
    public void removeMessageAt(int position) {
    }

    @Override
    public void showMessage(SocketMessage msg) {
        // Messages without content or a user nick are dropped. With show-all off, every message
        // updates the preview; with show-all on, only type 10 does. The list is always refilled
        // from the presenter, not from msg, so a message only appears in the list once the
        // presenter holds it.
        if (msg == null || msg.content == null || msg.user == null || TextUtils.isEmpty(msg.user.nick)) {
            return;
        }
        String content = msg.content;
        String nick = msg.user.nick;
        if (msgShowAll && msg.type == 10 || !msgShowAll) {
            showLastMessage(nick, content, danmakuContent);
        }
        refreshMessageList(msgShowAll);
    }

    @Override
    public void applySettings(CountHolder holder) {
        // The count goes through string concatenation, so holder must not be null.
        setAudienceNum("" + holder.count, audienceNum);
    }

    @Override
    public void setPresenter(FloatFlashContract.Presenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException("FloatControlContract is null");
        }
        this.presenter = presenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new executor is made only after a detach has shut the old one down, because a
        // shut-down executor cannot take tasks again. On the first attach the constructor's
        // scheduler is still running and is kept.
        if (scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleWithFixedDelay(this.timeTask, 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // shutdownNow interrupts the timer thread, but a text update it has already posted can
        // still run after detach.
        scheduler.shutdownNow();
        super.onDetachedFromWindow();
    }


    /**
     * Called from the timer thread, so the text is handed to the main handler; views must only be
     * changed on the UI thread.
     */
    private void showLiveTime(String timeStr) {
        String str = timeStr;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                liveTimer.setText(str);
            }
        });

    }
}
