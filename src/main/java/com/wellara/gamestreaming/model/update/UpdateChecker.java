/*
 * Checks the server for a newer app version and, when one qualifies, asks the supplied
 * UpdatePromptListener to show a prompt. check subscribes to UpdateInfoApi.fetchUpdateInfo with
 * delivery on the Android main thread. The checking flag skips a new request while one is pending.
 * A reply qualifies only if dm_error is 0 and the upgrade block exists. Its version must start
 * with "IG", and version, url, desc and md5 must all be non-blank. The parsed version must also be
 * strictly above the value from StringUtil.parseServiceInfoDigits.
 */
package com.wellara.gamestreaming.model.update;

import android.content.Context;

import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.model.update.manager.UpdateInfoApi;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Subscriber;

/**
 * App更新检查器
 */
public class UpdateChecker implements UpdateListener {
    private static final String TAG = "b";
    /**
     * onCompleted and onError clear this flag, so it is released even when handleResult returns
     * early.
     */
    private boolean checking = false;

    @Override
    public void check(final Context context, final UpdatePromptListener listener) {
        if (!checking) {
            UpdateInfoApi.fetchUpdateInfo().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    checking = false;
                }

                @Override
                public void onError(Throwable e) {
                    checking = false;
                }

                @Override
                public void onNext(Object result) {
                    handleResult((GenericResponser<UpdateModel>) result);
                }

                public void handleResult(GenericResponser<UpdateModel> result) {
                    if (result != null && result.getData() != null && listener != null) {
                        if(result.getData() instanceof UpdateModel) {
                            UpdateModel model = result.getData();
                            if (model == null || model.dm_error != 0 || model.upgrade == null) {
                                return;
                            }
                            if(!model.upgrade.version.startsWith("IG")) {
                                return;
                            }

                            if (StringUtil.isBlank(model.upgrade.version) || StringUtil.isBlank(model.upgrade.url)
                                    || StringUtil.isBlank(model.upgrade.desc) || StringUtil.isBlank(model.upgrade.md5)) {
                                return;
                            }
                            int version = StringUtil.parseDigits(model.upgrade.version);
                            int infoVersion = StringUtil.parseServiceInfoDigits();
                            // The version must be strictly newer. If both parse to 120, no prompt
                            // is shown. 121 against 120 prompts.
                            if(version <= infoVersion) {
                                return;
                            }
                            // desc is passed as the prompt title, and mode is passed through
                            // unchanged from the server.
                            listener.showPrompt(context, model, model.upgrade.desc, model.upgrade.mode);
                        }

                        checking = false;
                        return;
                    }
                }
            });
        }
        // Runs whether or not a request was started, and leaves the flag set until the pending
        // request completes or fails.
        checking = true;
    }

    public interface UpdatePromptListener {
        void showPrompt(Context context, UpdateModel updateModel, String title, int mode);
    }
}
