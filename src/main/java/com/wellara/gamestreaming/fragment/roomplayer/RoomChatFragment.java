/*
 * Runs a live room's chat panel: a message list, a text input with a send button, and a gift
 * panel. A RoomChatPresenter is built with the fragment at construction and started in
 * onCreateView once views and listeners are ready. showMessages and refreshChat are the entry
 * points that put messages on screen. Sending hands the text to the presenter and also posts a
 * self-sent MessageEvent on EventBus, while UserAccountEvent from EventBus updates the gift
 * panel's balance.
 */
package com.wellara.gamestreaming.fragment.roomplayer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.adapter.RoomChatAdapter;
import com.wellara.gamestreaming.common.util.ErrorMessages;
import com.wellara.gamestreaming.core.gift.GiftInfoManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.gift.GiftModel;
import com.wellara.gamestreaming.model.event.MessageEvent;
import com.wellara.gamestreaming.event.room.UserAccountEvent;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.logic.message.DanmakuMessage;
import com.wellara.gamestreaming.presenter.room.RoomChatPresenter;
import com.wellara.gamestreaming.ui.gift.GiftPanel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomChatFragment extends Fragment implements View.OnClickListener{
    private ViewGroup rootView;
    private RecyclerView recyclerView;
    private EditText inputView;
    private TextView sendButton;
    private TextView giftButton;

    private TextView emojiButton;

    private RoomChatAdapter chatAdapter;


    /**
     * Replaced by the GiftInfoManager list in loadGifts; the empty list is only the default.
     */
    private List<GiftModel> giftList = new ArrayList<>();
    /**
     * Created in onActivityCreated, so a UserAccountEvent arriving earlier is dropped by the null
     * check.
     */
    private GiftPanel giftDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_room_chat, null);

        // Views and listeners are set before presenter.init() and start(), and EventBus
        // registration comes last, so handlers find the views bound.
        bindViews(root);
        setListeners();

        presenter.init();
        presenter.start();

        EventBus.getDefault().register(this);
        return root;
    }

    /**
     * Field initializers run at construction, before onCreateView, so presenter is set when the
     * lifecycle methods use it.
     */
    private RoomChatPresenter presenter = new RoomChatPresenter(this);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //礼物列表
        loadGifts();
    }



    private void loadGifts() {
        giftList = GiftInfoManager.getInstance().gifts;
        //创建礼物面板
        giftDialog = new GiftPanel(getActivity(), giftList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void bindViews(View root) {
        rootView = (ViewGroup) root.findViewById(R.id.id_root);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        emojiButton = (TextView)root.findViewById(R.id.emoji);
        giftButton = (TextView) root.findViewById(R.id.gift);
        inputView = (EditText) root.findViewById(R.id.input);
        sendButton = (TextView) root.findViewById(R.id.send);
    }
    //设置adapter
    public void showMessages(List<String > messages){
        // Builds a new layout manager and adapter over the given list on each call; refreshChat
        // uses chatAdapter, so this must have run first.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        chatAdapter = new RoomChatAdapter(getActivity(), messages);

        recyclerView.setAdapter(chatAdapter);
    }

    //dataset changed
    public void refreshChat() {
        chatAdapter.notifyDataSetChanged();
        // Scrolls to the last index only when there is at least one message; with 5 messages it
        // scrolls to position 4.
        if (chatAdapter.getMessageCount() > 0) {
            recyclerView.smoothScrollToPosition(chatAdapter.getMessageCount() - 1);
        }
    }

    public void setListeners() {
        sendButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.send:
                // Empty input is ignored. The sender name falls back to "用户" plus the uid when the
                // nick is empty, and stays empty when there is no user model; nick "Ann" with
                // input "hi" sends "Ann:hi".
                if (!inputView.getText().toString().equals("")) {
                    //发送消息
                    UserModel userModel = UserInfoManager.getInstance().getUserModel();
                    String username = "";
                    if (userModel != null) {
                        username = UserInfoManager.getInstance().getUserModel().nick;
                        if (TextUtils.isEmpty(username))
                            username = "用户" + UserInfoManager.getInstance().getUid();
                    }

                    presenter.sendMessage(username + ":" + inputView.getText().toString());


                    ToastUtils.show(inputView.getText().toString(), 0);
                    DanmakuMessage msg1 = new DanmakuMessage();
                    msg1.content = inputView.getText().toString();
                    MessageEvent messageEvent = new MessageEvent(msg1);
                    messageEvent.fromSelf = true;
                    EventBus.getDefault().post(messageEvent);
                    // Cleared last because every step above reads the current input text.
                    inputView.setText("");
                }
                break;


            case R.id.gift:
                // Shows the panel built in loadGifts, passing it the id_root view.
                giftDialog.show(rootView);
                ErrorMessages.show(getActivity());
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers UserAccountEvent to this method on the main thread because of its name;
     * the null check covers events that arrive before loadGifts creates the panel.
     */
    public void onEventMainThread(UserAccountEvent event) {
        if (giftDialog != null) {
            giftDialog.setUserAccount(event.userAccount);
        }
    }
}
