package com.wellara.gamestreaming.core.log;

import android.text.TextUtils;
import android.util.Log;

import com.wellara.gamestreaming.common.util.MemoryUtils;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.event.share.ShareChannel;
import com.wellara.gamestreaming.event.share.ShareRequest;
import com.wellara.gamestreaming.event.share.ShareTarget;
import com.wellara.gamestreaming.entity.log.LivePublishStatusModel;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.track.Trackers;
import com.quavatro.ingkee.track.codegen.TrackGameStreamPush;

/**
 * Game日志管理类<br/>
 * <p>游戏相关打点统一接口</p>
 */
public class GameLogManager {

    private String lastStartTime = "0";
    private static volatile GameLogManager instance;
    private LogConfigManager configManager;
    private String shareId = "";
    private String shareContent = "";

    private GameLogManager() {
        configManager = LogConfigManager.getInstance();
    }

    /**
     * 获取单例实例
     *
     * @return 单例
     */
    public static GameLogManager getInstance() {
        if (instance == null) {
            synchronized (GameLogManager.class) {
                if (instance == null) {
                    instance = new GameLogManager();
                }
            }
        }
        return instance;
    }

    public void sendClickLog2(String content, String index) {
        String user = configManager.buildLogBody(content, index);
        GameLogger.debug("IKGameLogManager", "sendClickLog()=" + user);
        configManager.sendLog("01521100", user);
    }

    public void sendShareStart(String content, String share_src, String share_content, String index) {
        this.shareId = index;
        String user = content + '\u0002' + share_src + '\u0002' + share_content + '\u0002' + index;
        configManager.sendLog("01522110", user);
    }

    public void sendShareResult(String content, String share_src, String share_content) {
        if (!TextUtils.isEmpty(share_src) && share_src.equals("0")) {
            this.lastStartTime = "" + this.shareId;
        } else {
            this.lastStartTime = "0";
        }
        String user = content + '\u0002' + share_src + '\u0002' + share_content + '\u0002' + this.shareId;
        configManager.sendLog("01522120", user);
    }

    public void sendShareDuration(String content, String share_content, String share_link) {
        String result = "";
        try {
            long startimestamp = Long.parseLong(this.lastStartTime);
            long timestamp = System.currentTimeMillis();
            result = String.valueOf(timestamp - startimestamp);
        } catch (Exception e) {
            Log.e("IKGameLogManager", e.toString());
        }
        String user = content + '\u0002' + result + '\u0002' + share_content + '\u0002' + share_link + '\u0002' + shareId;
        configManager.sendLog("01522130", user);
        this.lastStartTime = "0";
        this.shareId = "";
    }

    public void sendShareDetail(String content, String share_src, String share_channel, String share_mai, String share_scene, String share_content) {
        this.shareContent = share_content;
        String user = content + '\u0002' + share_src + '\u0002' + share_channel + '\u0002' + share_mai + '\u0002' + share_scene + '\u0002' + share_content;
        configManager.sendLog("01522210", user);
    }

    public void sendShareExtra(String content, String share_contetn, String share_channel, String share_result, String share_reason) {
        String user = content + '\u0002' + share_contetn + '\u0002' + share_channel + '\u0002' + share_result + '\u0002' + share_reason + '\u0002' + this.shareContent;
        this.shareContent = "";
        configManager.sendLog("01525520", user);
    }

    /**
     * 分享取消
     */
    public void sendShareCancel(final ShareRequest shareRequest) {
        //没有直播，或者直播没有id，返回。
        if (LiveNetManager.getInstance().liveModel == null) return;
        if (TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)) return;
        //没有登录，返回。
        if (UserInfoManager.getInstance().getUid() == 0) return;

        switch (shareRequest.shareMedia) {
            case QQ: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "qq", "-1", "取消分享");
                break;
            }
            case WEIXIN: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weixin", "-1", "取消分享");
                break;
            }
            case WEIXIN_CIRCLE: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weixin_zone", "-1", "取消分享");
                break;
            }
            case QZONE: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "qq_zone", "-1", "取消分享");
                break;
            }
            case SINA: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weibo", "-1", "取消分享");
                break;
            }
        }
        this.shareContent = "";
    }

    /**
     * 分享成功
     */
    public void sendShareSuccess(final ShareChannel shareChannel) {
        //没有直播，或者直播没有id，返回。
        if (LiveNetManager.getInstance().liveModel == null) return;
        if (TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)) return;
        //没有登录，返回。
        if (UserInfoManager.getInstance().getUid() == 0) return;
        switch (shareChannel.shareMedia) {
            case QQ: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "qq", "1", "");
                break;
            }
            case WEIXIN: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weixin", "1", "");
                break;
            }
            case WEIXIN_CIRCLE: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weixin_zone", "1", "");
                break;
            }
            case QZONE: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "qq_zone", "1", "");
                break;
            }
            case SINA: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weibo", "1", "");
                break;
            }
        }
    }

    /**
     * 分享失败
     */
    public void sendShareFailure(final ShareTarget shareTarget) {
        //没有直播，或者直播没有id，返回。
        if (LiveNetManager.getInstance().liveModel == null) return;
        if (TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)) return;
        //没有登录，返回。
        if (UserInfoManager.getInstance().getUid() == 0) return;

        switch (shareTarget.shareMedia) {
            case QQ: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "qq", "0", "");
                break;
            }
            case WEIXIN: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weixin", "0", "");
                break;
            }
            case WEIXIN_CIRCLE: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weixin_zone", "0", "");
                break;
            }
            case QZONE: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "qq_zone", "0", "");
                break;
            }
            case SINA: {
                GameLogManager.getInstance().sendShareExtra(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weibo", "0", "");
                break;
            }
        }
    }

    public void sendEventLog(String content, String share_result) {
        String user = content + '\u0002' + share_result;
        configManager.sendLog("01523200", user);
    }

    public void sendStartupLog(String content) {
        String user = content + '\u0002';
        configManager.sendLog("00511100", user);
    }

    /**
     * 页面事件
     */
    public void sendPageLog(String content, String index) {
        String user = content + '\u0002' + index;
        configManager.sendLog("00512100", user);
    }

    public void sendGamePageView(String pageCode, String eventCode, String livePageGroup) {
        GameLogger.debug("IKGameLogManager", "sendGamePageViewLog:pageId:" + pageCode + "|eventId:" + eventCode);
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(pageCode)) {
            body.append(pageCode);
        }
        body.append('\u0002');

        if (!TextUtils.isEmpty(eventCode)) {
            body.append(eventCode);
        }
        body.append('\u0002');

        if (!TextUtils.isEmpty(livePageGroup)) {
            body.append(livePageGroup);
        }
        configManager.sendLog("01521200", body.toString());
        GameLogger.debug("IKGameLogManager", "sendGamePageViewLog" + body.toString());
    }

    public void sendStreamPushStatus(LivePublishStatusModel publishStatusModel) {
        TrackGameStreamPush pushInfo = new TrackGameStreamPush();
        pushInfo.live_id = String.valueOf(publishStatusModel.getStreamid());
        pushInfo.timestamp = String.valueOf(System.currentTimeMillis());
        pushInfo.bitrate = String.valueOf(publishStatusModel.getBitrate());
        pushInfo.encoder = String.valueOf(publishStatusModel.getEncoder());
        pushInfo.connect = String.valueOf(publishStatusModel.getConnect());
        pushInfo.stream_type = publishStatusModel.getStream_type();
        pushInfo.server_ip = publishStatusModel.getServer_ip();
        pushInfo.domain = publishStatusModel.getDomain();
        pushInfo.fps = String.valueOf(publishStatusModel.getCapturefps());
        pushInfo.cpu = String.valueOf(MemoryUtils.getCpuUsage());
        pushInfo.memory = String.valueOf(MemoryUtils.getFreeMemory());
        Trackers.sendTrackData(pushInfo);
    }

    /**
     * 上报直播client异常
     */
    public void sendLiveException(String eventCode, String reasonCode, String resultCode) {
        GameLogger.debug("IKGameLogManager", String.format("sendGameLiveException reasonCode:%s,resultCode:%s", reasonCode, resultCode));
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(eventCode)) {
            body.append(eventCode);
        }
        body.append('\u0002');

        if (!TextUtils.isEmpty(reasonCode)) {
            body.append(reasonCode);
        }
        body.append('\u0002');

        if (!TextUtils.isEmpty(resultCode)) {
            body.append(resultCode);
        }
        configManager.sendLog("01522140", body.toString());
    }
}
