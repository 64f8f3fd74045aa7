package com.wellara.gamestreaming.service.floatwindow;

import com.wellara.gamestreaming.base.BaseView;

/**
 * Groups the float message view and presenter contracts. The nested interfaces are
 * package-private, so only this package can implement them.
 */
public class FloatMessageContract {


    interface MessageContractView {

        void showText(String text);

        void showDetailedText(boolean z, String from,String content);

        void showTextWithState(boolean z, String text);

        void showWarning(String text);

        void showError(String text);

        void showStatus(boolean z, String text);

    }

    interface MessageContractPresenter extends BaseView<MessageContractView> {

        void onStateChanged(boolean flag, String from);

        void onStateUpdated(boolean z, String text);

        void onModeUpdated(boolean z, String text);

        void onStatusUpdated(boolean z, String text);

        void onStatusChanged(boolean z, String text);

        void onModeChanged(boolean z, String text);

    }
}
