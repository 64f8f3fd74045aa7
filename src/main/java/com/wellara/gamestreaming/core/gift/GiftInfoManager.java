/*
 * Keeps the gift catalogue in memory and refreshes it from the network. fetchGiftInfo decides
 * whether to send a request, applying a ten-minute throttle only while a list is held.
 * requestGiftInfo subscribes to LiveNetManager's gift list and, on the main thread, stores the
 * default selection, rebuilds the list and the id map, notifies the weakly held listener and
 * queues a disk cache write. The singleton's public fields are shared state that other code reads
 * directly.
 */
package com.wellara.gamestreaming.core.gift;

import android.util.SparseArray;

import com.wellara.gamestreaming.common.task.BaseTask;
import com.wellara.gamestreaming.common.task.TaskExecutor;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.CacheUtils;
import com.wellara.gamestreaming.common.util.FileUtils;
import com.wellara.gamestreaming.entity.gift.GiftListModel;
import com.wellara.gamestreaming.entity.gift.GiftModel;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class GiftInfoManager {

    private static GiftInfoManager instance = null;
    /**
     * Static and per process; -1 means no request has been made since start.
     */
    private static long lastRequestTime = -1;
    /**
     * Held weakly so a registered screen can still be collected; notification is skipped once it
     * is gone.
     */
    private WeakReference<GiftInfoListener> listener;

    public ArrayList<GiftModel> gifts;
    /**
     * Rebuilt from gifts on every successful response and keyed by gift id.
     */
    public SparseArray<GiftModel> giftMap = null;
    public int defaultSelectId = 0;


    private GiftInfoManager() {
    }

    public static GiftInfoManager getInstance() {
        if (instance == null) {
            instance = new GiftInfoManager();
        }
        return instance;
    }

    /**
     * byForce always requests. Otherwise a null or empty list requests at once, and a held list
     * requests only after 600000 ms (10 * 60 * 1000). Example: last request at 1,000,000 ms and a
     * call at 1,300,000 ms give a 300,000 ms gap, so the call is skipped; a call at 1,700,000 ms
     * goes out.
     */
    public void fetchGiftInfo(boolean byForce) {
        GameLogger.debug("GiftInfoManager", "getGiftInfo:byForce:" + byForce);
        final long curMillis = System.currentTimeMillis();
        if (byForce) {
            requestGiftInfo(curMillis);
        } else {
            if (!FileUtils.isEmpty(gifts)) {
                GameLogger.debug("GiftInfoManager", "getGiftInfo:请求礼物信息:curTime:" + curMillis + "lastRequestTime:" + lastRequestTime);
                if (lastRequestTime != -1 && (curMillis - lastRequestTime < 10 * 60 * 1000L)) {
                    GameLogger.debug("GiftInfoManager", "getGiftInfo:请求礼物信息:时间太频繁");
                } else {
                    requestGiftInfo(curMillis);
                }
            } else {
                requestGiftInfo(curMillis);
            }
        }
    }

    private void requestGiftInfo(long requestTime) {
        // Stamped when the request starts, not when it succeeds, so an unanswered request still
        // opens the throttle window.
        lastRequestTime = requestTime;
        LiveNetManager.getInstance().fetchGiftList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GenericResponser<GiftListModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(GenericResponser<GiftListModel> response) {
                        onGiftListResponse(response);
                    }

                    public void onGiftListResponse(GenericResponser<GiftListModel> response) {
                        // A null, invalid or data-less response leaves the previous list and map
                        // untouched.
                        if (response != null && response.isValid() && response.getData() != null) {
                            GiftListModel giftListModel = response.getData();
                            // Must be set before setGifts, because setGifts writes defaultSelectId
                            // to preferences.
                            GiftInfoManager.this.defaultSelectId = giftListModel.dft_select;
                            GiftInfoManager.this.setGifts(giftListModel.gifts);
                            GiftInfoManager.this.notifyGiftInfoGotten(giftListModel.gifts);
                            GiftInfoManager.this.cacheToDisk(giftListModel);
                        }
                    }
                });
    }

    private void cacheToDisk(final GiftListModel giftListModel) {
        GameLogger.debug("GiftInfoManager", "cacheToDisk:curMillis:start:" + System.currentTimeMillis());
        // The write runs on the executor; the start and end logs around it time only the submit,
        // not the write itself.
        TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public void doWork() {
                CacheUtils.writeModel(CacheUtils.getCacheDir(), giftListModel);
            }
        });
        GameLogger.debug("GiftInfoManager", "cacheToDisk:curMillis:end:" + System.currentTimeMillis());
    }

    /**
     * Replaces both the list and the map. A null list leaves an empty map and skips saving the
     * default selection. For duplicate ids, SparseArray.put keeps the later gift.
     */
    private void setGifts(ArrayList<GiftModel> gifts) {
        this.gifts = gifts;
        this.giftMap = new SparseArray<>();
        if (gifts == null) {
            return;
        }
        AppPreferences.getInstance().putInt("default_select_gift_id_pull", defaultSelectId);
        for (GiftModel gift : gifts) {
            this.giftMap.put(gift.id, gift);
        }
        GameLogger.debug("GiftInfoManager", "gifts" + gifts.toString());
    }


    public void setGiftInfoListener(GiftInfoListener giftInfoListener) {
        listener = new WeakReference<>(giftInfoListener);
    }

    private void notifyGiftInfoGotten(ArrayList<GiftModel> gifts) {
        GameLogger.debug("GiftInfoManager", "onGiftInfoGotten");
        if (listener != null && listener.get() != null) {
            listener.get().onGiftInfo(gifts);
        }
    }

    public interface GiftInfoListener {
        void onGiftInfo(ArrayList<GiftModel> gifts);
    }
}
