/*
 * Keeps a cached key model fetched from the server and refreshes it once a minute on the main
 * thread. getSecretDataObservable decides whether to reuse the cache or start a new fetch.
 * requestSecretData stores a usable model and initialises the helper from it, which sets
 * secretEnabled. toSecretUrl triggers a refresh check, then runs the URL through the helper. All
 * state lives in one lazily created singleton.
 */
package com.wellara.gamestreaming.common.secret;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.secret.request.SecretRequest;
import com.wellara.gamestreaming.entity.secret.SecretDataModel;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

public class SecretManager {

    private final static String TAG = "a";
    private Timer refreshTimer;
    private com.quavatro.ingkee.seven.SecretHelper encryptor;
    /**
     * Seconds since epoch of the last successful helper initialisation; it stays 0 until one
     * succeeds.
     */
    private long lastSuccessTime = 0;
    /**
     * Seconds since epoch when the last fetch was started, used for the five-second throttle.
     */
    private long lastFetchTime;
    private SecretDataModel secretModel;
    private boolean secretEnabled;
    /**
     * True from the start of a fetch until its response reaches the map step.
     */
    private boolean fetching = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static SecretManager instance = null;

    private SecretManager() {
        encryptor = new com.quavatro.ingkee.seven.SecretHelper();
        refreshTimer = new Timer();
        // Zero delay and a 60000 ms period, so the first refresh check is queued at construction
        // and then every minute.
        refreshTimer.schedule(refreshTask, 0, 1000 * 60);
    }

    private static class InstanceHolder {
        private final static SecretManager INSTANCE = new SecretManager();
    }

    public static SecretManager getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    private TimerTask refreshTask = new TimerTask() {

        @Override
        public void run() {
            // The timer thread only posts, so each periodic check runs on the main looper.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getSecretDataObservable().subscribe();
                }
            });
        }
    };

    public Observable<SecretDataModel> getSecretDataObservable() {
        // fromCallable reads secretModel only at subscription, so the result carries whatever
        // model is cached then, possibly null.
        Observable<SecretDataModel> observable = Observable.fromCallable((Callable<SecretDataModel>) new Callable() {
            @Override
            public Object call() throws Exception {
                return getSecretModel();
            }

            public SecretDataModel getSecretModel() throws Exception {

                return secretModel;
            }
        });

        long timeMillis = System.currentTimeMillis();
        timeMillis /= 1000;

        // Throttle on fetch starts: with lastFetchTime 1000, a call at second 1004 returns the
        // cache, and one at 1006 goes on to the checks below.
        if (timeMillis - lastFetchTime <= 5) {
            return observable;
        }

        if (secretModel != null && secretModel.expiry > 0) {
            if (fetching) {
                return observable;
            }
            // Refresh 10 seconds before expiry. With expiry 300 and lastSuccessTime 1000, second
            // 1290 gives 290 ≤ 290 and keeps the cache, while 1291 fetches. If no init has
            // succeeded, lastSuccessTime is 0 and a fetch follows.
            if (timeMillis - lastSuccessTime <= secretModel.expiry - 10) {
                return observable;
            }
            return requestSecretData();
        } else {
            // With no model, or a non-positive expiry, every call past the throttle fetches.
            return requestSecretData();
        }
    }


    public String toSecretUrl(String url) {
        GameLogger.verbose(TAG, "Url：" + url);
        // Starts a refresh check without waiting for it, so the transform below uses the current
        // helper state.
        getSecretDataObservable().subscribe();


        String secretUrl = "";

        long starttime = System.currentTimeMillis();

        GameLogger.verbose(TAG, "starttime:" + starttime);
        if (encryptor != null) {
            if (secretEnabled) {
                secretUrl = encryptor.encrypt(url);
            } else {
                secretUrl = encryptor.decrypt(url);
            }
        }

        GameLogger.verbose(TAG, "endtime:" + System.currentTimeMillis());
        GameLogger.verbose(TAG, "endtime2:" + (System.currentTimeMillis() - starttime));

        // An empty or null helper result, or a null helper, returns the input URL unchanged.
        if (TextUtils.isEmpty(secretUrl)) {
            return url;
        } else {
            GameLogger.verbose(TAG, "secretUrl：" + secretUrl);
            return secretUrl;
        }
    }


    public Observable<SecretDataModel> requestSecretData() {
        // Both fields are set when the observable is built, before any response arrives.
        fetching = true;
        lastFetchTime = System.currentTimeMillis() / 1000;

        return SecretRequest.requestSecret().map(new Func1<GenericResponser<SecretDataModel>, SecretDataModel>() {
            @Override
            public SecretDataModel call(GenericResponser<SecretDataModel> response) {
                fetching = false;

                if (response.isValid()) {
                    SecretDataModel model = response.getData();
                    // A model without runCode is discarded; the previous model is kept and
                    // returned.
                    if (model != null && !TextUtils.isEmpty(model.runCode)) {
                        secretModel = model;
                        GameLogger.verbose(TAG, "time:" + (long) secretModel.serverTime);
                        // only log whether the codes are present, not their values
                        GameLogger.verbose(TAG, "start:" + (secretModel.startCode != null));
                        GameLogger.verbose(TAG, "runCode:" + (secretModel.runCode != null));
                        GameLogger.verbose(TAG, "Context():" + InkeGameApplication.getInstance().getApplicationContext());

                        // Init is attempted only when serverTime is non-zero and both codes are
                        // present; otherwise secretEnabled keeps its old value.
                        if (secretModel.serverTime != 0 && secretModel.startCode != null && secretModel.runCode != null) {
                            secretEnabled = encryptor.initSecret(InkeGameApplication.getInstance().getApplicationContext(),
                                    (long) secretModel.serverTime, secretModel.startCode, secretModel.runCode);
                            if (secretEnabled) {
                                // Updated only on success, so the expiry check measures from the
                                // last working init.
                                lastSuccessTime = System.currentTimeMillis() / 1000;
                            }
                        }
                    }
                }
                return secretModel;
            }
        });
    }


}
