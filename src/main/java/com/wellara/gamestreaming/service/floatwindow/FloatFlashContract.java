/*
 * Declares the two-way contract for the floating chat flash: a presenter interface that starts,
 * pauses, stops and supplies messages, and a view interface the presenter drives to show, remove
 * or clear messages, apply settings and toggle the private switch and mute state.
 */
package com.wellara.gamestreaming.service.floatwindow;

import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.event.socket.CountHolder;
import com.wellara.gamestreaming.socketio.message.SocketMessage;

import java.util.List;
import java.util.Queue;

public class FloatFlashContract {

    public interface Presenter {

        void startFlash();

        void setPaused(boolean isPause);

        /**
         * 彻底停止
         */
        void stopFlash();


        /**
         * Showing flag, kept apart from the pause state that setPaused sets.
         */
        void setFlashing(boolean showing);


        /**
         * View-->Presenter
         * 为流程View提供消息
         */
        Queue<SocketMessage> getPendingMessages();

        SocketMessage getMessageAt(int index);

        List<SocketMessage> getMessages(int count);

    }

    /**
     * Presenter-->View
     * 展示部分
     */
    public interface View2 extends BaseView<Presenter> {

        void clearAll();

        void applySettings(CountHolder viewQuantityHolder);

        void showMessage(SocketMessage socketMessage);

        void updatePrivateSwitch(boolean enable);

        void setMuted(boolean mute);

        void removeMessageAt(int index);
    }


}
