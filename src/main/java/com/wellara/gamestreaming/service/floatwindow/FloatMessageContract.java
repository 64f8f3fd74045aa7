/*
 * Declares package-private view and presenter contracts for a message panel. The view shows plain,
 * detailed, stateful, warning, error and status text. The presenter side, a BaseView of that view,
 * takes manager and follow callbacks for checks, switches and updates.
 */
package com.wellara.gamestreaming.service.floatwindow;

import com.wellara.gamestreaming.base.BaseView;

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

        void onManagerChecked(boolean flag, String from);

        void onManagerSwitched(boolean z, String text);

        void onFollowChecked(boolean z, String text);

        void onFollowSwitched(boolean z, String text);

        void onFollowUpdated(boolean z, String text);

        void onManagerUpdated(boolean z, String text);

    }
}
