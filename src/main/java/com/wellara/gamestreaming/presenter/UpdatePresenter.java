package com.wellara.gamestreaming.presenter;

import android.content.Context;

import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.AppUtils;
import com.wellara.gamestreaming.common.util.Network;
import com.wellara.gamestreaming.model.update.UpdateChecker;
import com.wellara.gamestreaming.model.update.UpdateChecker.UpdatePromptListener;
import com.wellara.gamestreaming.model.update.UpdateListener;
import com.wellara.gamestreaming.model.update.UpdateModel;
import com.quavatro.gamestreaming.update.UpdateCallback;

public class UpdatePresenter {

    private UpdateListener updateRepository = new UpdateChecker();
    private UpdateCallback view ;

    public UpdatePresenter(UpdateCallback updateCallback) {
        this.view = updateCallback;
    }

    /**
     * Passes the checker's prompt to the view unchanged.
     */
    UpdatePromptListener updateCallback = new UpdatePromptListener() {
        @Override
        public void showPrompt(Context ctx, UpdateModel model, String dir, int screenHeight) {
            view.showUpdate(ctx,model,dir,screenHeight);
        }
    };

    /**
     * Checks only when the network is available and the current version name has no true flag
     * stored in preferences. The flag defaults to false, so a version with no stored entry is
     * checked.
     */
    public void checkUpdate(Context ctx) {
        if (!Network.isNetworkAvailable(ctx))
            return;

        String versionName = AppUtils.getVersionName(ctx);
        boolean isCheckVersionNameEnabled = AppPreferences.getInstance().getBoolean2(versionName, false);
        if (isCheckVersionNameEnabled)
            return;

        updateRepository.check(ctx, updateCallback);
    }
}
