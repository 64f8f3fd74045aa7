/*
 * Builds the top strip of a floating overlay: a running clock, the latest chat message and a
 * collapsible list of recent messages taken from the presenter. A single-thread scheduler ticks
 * the clock each second and hands the text to a main-looper handler, and message reloads are
 * posted the same way before the adapter's list is touched. The arrow buttons toggle the list
 * panel and, through FloatWindowManager, hide or show the control view. The show-all switch
 * decides whether the presenter is asked for 10 messages or 1. Tapping a listed message opens a
 * user dialog as an overlay window.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.adapter.DanmakuAdapter;
import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.common.util.DimenUtils;
import com.wellara.gamestreaming.common.util.DisplayUtils;
import com.wellara.gamestreaming.service.ScreenLiveService;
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

public class FloatTopMessageView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, BaseView<FloatFlashContract.Presenter> {
    /**
     * Shared by every instance. It formats an elapsed number of milliseconds as a Date, so the
     * constructor pins its zone to UTC to keep the device's offset out of the shown duration.
     */
    static final DateFormat timeFormat = new SimpleDateFormat("");
    /**
     * Bound to the main looper so work from the scheduler thread can reach views; handleMessage
     * adds nothing, and only posted Runnables are used.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    protected LinearLayout danmakuListLayout;
    protected TextView danmakuText;
    protected View downButtonRoot;
    protected TextView showMsgText;
    protected View bottomBlank;
    /**
     * Backing list shared with danmakuAdapter. reloadMessages clears and refills it on the main
     * thread, and onItemClick indexes it directly by list position.
     */
    private final List<SocketMessage> danmakuMessages;
    /**
     * toggleExpanded reads this before flipping it: when true, the toggle shows the panel and sets
     * panelState to 4; when false, it hides the panel and sets 3.
     */
    private boolean isExpanded;
    private boolean showAll;
    /**
     * Only 3 and 4 are ever assigned; onBlankClick collapses only in state 4.
     */
    private int panelState;
    /**
     * Construction time; the clock shows the time elapsed since this moment.
     */
    private long startTime;
    private FloatFlashContract.Presenter presenter;
    private Context context;
    protected LinearLayout extendsSwitchLayout;
    protected TextView clockText;
    protected ImageView downButton;
    protected LinearLayout topLayout;
    protected ListView danmakuList;
    protected LinearLayout simpleTopLayout;
    protected TextView audienceNumText;

    /**
     * One worker thread that runs clockTask at a fixed one-second delay, starting at once.
     */
    private ScheduledExecutorService scheduler;
    private DanmakuAdapter danmakuAdapter;

    /**
     * Runs on the scheduler thread, so it only formats the text and leaves setting it to the
     * handler; e.g. 65,000 ms after startTime it formats the Date 65 s past the epoch in UTC.
     * Exceptions are caught and logged because a thrown exception would cancel every later run of
     * a fixed-delay schedule.
     */
    Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            try {
                long time2 = System.currentTimeMillis();
                long now = time2 - startTime;
                String nowText = timeFormat.format(new Date(now));
                setClockText(nowText);
            } catch (Exception e) {
                GameLogger.error("FloatTopMessageView", e.toString());
            }
        }
    };

    /**
     * Order matters: context is set before initViews inflates with it, and the clock is scheduled
     * only after initViews has found clockText.
     */
    public FloatTopMessageView(ScreenLiveService screenLiveService) {
        super(screenLiveService);
        panelState = 3;
        danmakuMessages = new ArrayList();
        isExpanded = true;
        showAll = false;
        scheduler = Executors.newScheduledThreadPool(1);
        startTime = System.currentTimeMillis();
        context = screenLiveService;
        initViews();
        scheduler.scheduleWithFixedDelay(clockTask, 0, 1000, TimeUnit.MILLISECONDS);

        // After each layout pass, tells DisplayUtils whether this view's top edge sits at screen y
        // 0.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                int[] pos = new int[2];
                getLocationOnScreen(pos);
                DisplayUtils.setLayoutInScreen(pos[1] == 0);
            }
        });
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void setPresenter(FloatFlashContract.Presenter presenter) {
        this.presenter = presenter;
        reloadMessages();
    }

    /**
     * Inflates the layout into this view, sizes the list panel, then binds the adapter to
     * danmakuMessages so later reloads only need notifyDataSetChanged.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_float_top_message, this);
        topLayout = (LinearLayout) findViewById(R.id.float_top_layout);
        simpleTopLayout = (LinearLayout) findViewById(R.id.float_message_simple_top_layout);
        danmakuText = (TextView) findViewById(R.id.tv_top_danmaku_content);
        audienceNumText = (TextView) findViewById(R.id.tv_top_audience_num);
        clockText = (TextView) findViewById(R.id.tv_top_clock);
        downButton = (ImageView) findViewById(R.id.iv_top_down_btn);
        downButtonRoot = findViewById(R.id.iv_top_down_btn_root);
        danmakuListLayout = (LinearLayout) findViewById(R.id.danmakulist_top_layout);
        danmakuList = (ListView) findViewById(R.id.lv_top_danmaku_list);
        extendsSwitchLayout = (LinearLayout) findViewById(R.id.float_top_message_extends_switch_layout);
        showMsgText = (TextView) findViewById(R.id.tv_top_show_msg);
        bottomBlank = findViewById(R.id.view_bottom_blank);
        updateLayoutHeight();

        danmakuAdapter = new DanmakuAdapter(context, danmakuMessages);
        danmakuList.setAdapter(danmakuAdapter);
        danmakuList.setOnItemClickListener(this);
        requestDisallowInterceptTouchEvent(true);
        bindClickListeners();
    }

    private void bindClickListeners() {
        downButton.setOnClickListener(this);
        downButtonRoot.setOnClickListener(this);
        showMsgText.setOnClickListener(this);
        bottomBlank.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The arrow image and its root container share one toggle, so either tap target works.
        switch (view.getId()) {
            case R.id.iv_top_down_btn:
            case R.id.iv_top_down_btn_root:
                toggleExpanded();
                break;
            case R.id.tv_top_show_msg:
                toggleShowAll();
                break;
            case R.id.view_bottom_blank:
                onBlankClick();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position comes straight from the list, which shows danmakuMessages through the
        // adapter; a null entry is ignored.
        final SocketMessage socketMessage = danmakuMessages.get(i);
        if (socketMessage == null) {
            return;
        }
        showUserManageDialog(socketMessage.user);
    }

    private void showUserManageDialog(UserModel user) {
        // The context is the service passed to the constructor, so the window type is set to an
        // overlay: TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ALERT below.
        final UserManageDialog dialog = new UserManageDialog(context, user);
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setType(android.os.Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }
    }

    /**
     * Applies the state that isExpanded names and only then flips it. E.g. with isExpanded true,
     * the arrow turns up, the three panels become visible, panelState becomes 4, the control
     * view's hidden flag is set to false, and isExpanded ends false.
     */
    private void toggleExpanded() {
        downButton.setImageResource(isExpanded ? R.drawable.floating_up_arrow_btn_normal : R.drawable.floating_down_arrow_btn_normal);
        extendsSwitchLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        danmakuListLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        bottomBlank.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        panelState = isExpanded ? 0x4 : 0x3;
        FloatWindowManager.getInstance().setControlViewHidden(isExpanded ^ true);
        isExpanded ^= true;
    }

    private void toggleShowAll() {
        // Flips first so the label, the reload and the text refresh all see the new value.
        showAll ^= true;
        showMsgText.setText(showAll ? R.string.float_windows_message_showall : R.string.float_windows_gift_only);
        reloadMessages();
        refreshMessageText();
    }

    private void onBlankClick() {
        // The blank area reacts only while toggleExpanded has the panel open (state 4).
        if (panelState == 0x4)
            this.collapse();
    }

    /**
     * Forces the collapsed look whatever the current state, hides the control view, and resets
     * both flags to their collapsed values.
     */
    public void collapse() {
        downButton.setImageResource(R.drawable.floating_down_arrow_btn_normal);
        extendsSwitchLayout.setVisibility(View.GONE);
        danmakuListLayout.setVisibility(View.GONE);
        bottomBlank.setVisibility(View.GONE);
        FloatWindowManager.getInstance().setControlViewHidden(true);
        isExpanded = false;
        panelState = 0x3;
    }

    /**
     * Colours the first text.length() characters of the shown string. The builder starts from
     * plain text, so any earlier spans on the view are dropped.
     */
    public synchronized void highlightText(final String text, final TextView textView) {
        if (textView == null) return;
        String show = String.format("", text);
        textView.setText(show);

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(textView.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.inke_color_408));
        spanBuilder.setSpan(foregroundColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanBuilder);
    }

    public synchronized void refreshMessageText() {
        // Passes 10 when showAll is on and 1 otherwise, the same counts reloadMessages asks for.
        final SocketMessage msg = presenter.getMessageAt(showAll ? 10 : 1);
        String name = "", content = "";
        if (msg != null) {
            if (msg.user != null) {
                name = msg.user.nick;
            } else {
                // A message without a user is marked type 1 in place on the presenter's object and
                // shown with an empty name.
                msg.type = 1;
                name = "";
            }
            content = msg.content;
        }
        GameLogger.debug("FloatTopMessageView", String.format("refreshMessageOnTextView nick:%s,content:%s", new Object[]{name, content}));
        if (msg != null) {
            String show = String.format("", name, content);
            danmakuText.setText(show);

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(danmakuText.getText().toString());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.inke_color_408));
            // The coloured span covers the name and the two characters after it, e.g. 5 characters
            // for a 3-letter nick.
            spanBuilder.setSpan(foregroundColorSpan, 0, name.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            danmakuText.setText(spanBuilder);
        } else {
            danmakuText.setText("");
        }
    }

    public synchronized void reloadMessages() {
        // Posted to the main thread because the adapter's list must only change there. The
        // synchronized lock covers only the posting, not the refill itself.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                danmakuMessages.clear();
                if (showAll) {
                    danmakuMessages.addAll(presenter.getMessages(10));
                } else {
                    danmakuMessages.addAll(presenter.getMessages(1));
                }
                refreshDanmakuList(false);
            }
        });
    }

    /**
     * When scrollToTop is false it selects the last row, e.g. index 9 when ten messages are
     * loaded, so the newest entry stays in view.
     */
    private void refreshDanmakuList(boolean scrollToTop) {
        danmakuAdapter.notifyDataSetChanged();
        if (scrollToTop) {
            danmakuList.setSelection(0);
        } else {
            danmakuList.setSelection(danmakuList.getCount() - 1);
        }
    }

    private void setClockText(final String text) {
        // Called from the scheduler thread; the post moves the TextView update to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                clockText.setText(text);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager drops the view once it leaves its window, so its clock stops with it.
        scheduler.shutdown();
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        updateLayoutHeight();
    }

    /**
     * Reads the current screen height, stores it back through DimenUtils, and gives the list panel
     * full width (-1 is MATCH_PARENT) and half that height; e.g. 1920 px gives a 960 px panel.
     */
    public void updateLayoutHeight() {
        int height = DimenUtils.getScreenHeight(context);
        DimenUtils.setScreenHeight(context, height);
        LayoutParams layoutParams = new LayoutParams(-1, height / 2);
        topLayout.updateViewLayout(danmakuListLayout, layoutParams);
    }
}
