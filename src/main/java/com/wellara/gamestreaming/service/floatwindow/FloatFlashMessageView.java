/*
 * Floating-window view that shows chat lines from the presenter's pending queue in three text
 * slots, each faded by one shared FadeAnimationController. setPresenter must be called before
 * refreshMessages, which reads the queue through the presenter. refreshMessages copies the queue
 * into a scratch list, writes the queue's last element into the first slot and earlier ones into
 * the following slots, then clears the list. The queue only shrinks when the controller reports a
 * finished fade and onFadeEvent polls its head. release stops all fades and drops the presenter.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.common.util.DisplayUtils;
import com.wellara.gamestreaming.socketio.message.SocketMessage;
import com.quavatro.ingkee.common.log.GameLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class FloatFlashMessageView extends LinearLayout implements BaseView<FloatFlashContract.Presenter>, FadeAnimationController.FadeListener {
    /**
     * debug tag
     */
    public static final String TAG = "FloatFlashMessageView";
    /**
     * 等待显示的消息列表
     */
    private Queue<SocketMessage> pendingMessages = null;
    /**
     * 已经显示的消息列表
     */
    private List<SocketMessage> displayedMessages = new ArrayList<>();
    /**
     * 关系presenter
     */
    private FloatFlashContract.Presenter presenter;

    /**
     * 消息文字View
     */
    private TextView[] flashTextViews;
    /**
     * 文字渐隐动画控制器
     */
    private FadeAnimationController textAnimator;

    private Context context;

    public FloatFlashMessageView(Context context) {
        super(context);
        this.context = context;
        initViews();

        // Runs after every global layout pass and records in DisplayUtils whether this view's top
        // edge sits at screen y == 0.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                getLocationOnScreen(location);
                DisplayUtils.setLayoutInScreen(location[1] == 0);
            }
        });
    }

    @Override
    public void setPresenter(FloatFlashContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initViews() {
        //添加滚动文字View
        inflate(context, R.layout.float_flash_message_layout, this);
        // Three slots; refreshMessages writes the i-th message from the end of the queue into slot
        // i.
        flashTextViews = new TextView[3];

        flashTextViews[0] = (TextView) findViewById(R.id.flash_text_0);
        flashTextViews[1] = (TextView) findViewById(R.id.flash_text_1);
        flashTextViews[2] = (TextView) findViewById(R.id.flash_text_2);

        textAnimator = new FadeAnimationController();
        textAnimator.setListener(this);

        // Each slot starts fading at construction, with its index passed as the fade id.
        for (int i = 0; i < flashTextViews.length; i++) {
            textAnimator.startFade(flashTextViews[i], i);
        }
    }

    /**
     * 轮流展示三条消息
     */
    public void refreshMessages() {
        //从Presenter获取消息
        pendingMessages = presenter.getPendingMessages();

        // With a null or empty queue nothing is bound, so the slots keep the text they showed
        // last.
        if (pendingMessages == null || pendingMessages.size() == 0) {
            return;
        }

        //将消息添加到显示列表
        for (SocketMessage pendingMessage : pendingMessages) {
            displayedMessages.add(pendingMessage);
        }

        // displayedMessages is only a scratch copy and is cleared after binding. The queue itself
        // is shortened in onFadeEvent, not here.
        int displayedSize = displayedMessages.size();
        //根据消息填充文字
        for (int i = 0; i < displayedSize; i++) {
            // Reverse order: for a queue [a, b, c], slot 0 gets c, slot 1 gets b and slot 2 gets
            // a.
            SocketMessage socketMessage = displayedMessages.get(displayedSize - 1 - i);
            TextView textView = flashTextViews[i];

            bindMessage(textView, socketMessage);
        }

        //清除列表，等待入队
        displayedMessages.clear();


    }

    /**
     * 将SocketMessage构造成SpannableStringBuilder 设置TextView
     */
    private void bindMessage(TextView textView, SocketMessage socketMessage) {

        // Messages with no user or empty content are skipped, leaving that slot's earlier text in
        // place.
        if (socketMessage == null || socketMessage.user == null || TextUtils.isEmpty(socketMessage.content)) {
            return;
        }

        if (textView.getVisibility() != View.VISIBLE) {
            textView.setVisibility(View.VISIBLE);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        //帐号文字
        String nickname = socketMessage.user.nick;
        ForegroundColorSpan nicknameSpan = new ForegroundColorSpan(Color.parseColor("#ff9116"));
        builder.append(nickname + ": ");
        // The span covers the nickname and its colon: for nick "Ann" it spans 0..4 over "Ann:", so
        // the trailing space stays uncolored.
        builder.setSpan(nicknameSpan, 0, nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //聊天文字
        String msgText = socketMessage.content;

        //type为10的消息内容使用黄色
        if (socketMessage.type == 10) {
            ForegroundColorSpan msgSpan = new ForegroundColorSpan(Color.parseColor("#f8e81c"));
            builder.append(msgText);
            // Starts at nickname length + 2 to step over ": "; for nick "Ann" and content "hi" the
            // span is 5..7, exactly "hi".
            builder.setSpan(msgSpan, nickname.length() + 2, nickname.length() + msgText.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(msgText);
        }

        //显示文字
        textView.setText(builder);
    }

    public void release() {
        //清除动画
        for (TextView textView : flashTextViews) {
            textView.clearAnimation();
        }
        textAnimator.cancelAll();
        // With the presenter gone, refreshMessages must not be called after release, since it
        // reads the queue through the presenter.
        presenter = null;
    }

    @Override
    public void onFadeEvent(int id) {
        //渐隐完毕,移除队首消息
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            // One head message is removed for each finished fade, whichever slot faded, because id
            // is not read; the queue is the one the presenter last returned.
            SocketMessage poll = pendingMessages.poll();
            GameLogger.debug(TAG, "poll msg：" + poll.content);
        }
    }
}
