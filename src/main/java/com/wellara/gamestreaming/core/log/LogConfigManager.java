package com.wellara.gamestreaming.core.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.util.FileUtils;
import com.wellara.gamestreaming.common.util.Network;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.config.ConfigUrl;
import com.wellara.gamestreaming.entity.log.LogKeysModel;
import com.wellara.gamestreaming.entity.log.LogTypeModel;
import com.quavatro.ingkee.common.config.ServerConfig;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志配置管理类<br/>
 */
public class LogConfigManager {

    private final static String TAG = "c";

    private final String configPath = "config/logkeysconfig.json";
    private HashMap<String, LogKeysModel> logKeysMap = new HashMap<>();
    private HashMap<String, LogTypeModel> logTypesMap = new HashMap<>();

    // 本类使用的是单例模式
    private static volatile LogConfigManager instance;

    private LogConfigManager() {
        ArrayList<LogKeysModel> logKeys = this.loadLogKeys(configPath);
        if (logKeys == null || logKeys.size() < 1) return;

        for (LogKeysModel logKeysModel : logKeys) {
            if (logKeysModel == null || StringUtil.isBlank(logKeysModel.key)) continue;
            logKeysMap.put(logKeysModel.key, logKeysModel);

            if (logTypesMap.containsKey(logKeysModel.type) == false) {
                String url = getUrlForType(logKeysModel.type);
                GameLogger.debug(TAG, "type:" + logKeysModel.type + " url:" + url);
                if (StringUtil.isBlank(url)) {
                    GameLogger.error(TAG, "type:" + logKeysModel.type + " url is empty.");
                    continue;
                }

                LogTypeModel logType = new LogTypeModel(logKeysModel.type, logKeysModel.realtime, url);
                logTypesMap.put(logKeysModel.type, logType);
            }
        }
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static LogConfigManager getInstance() {
        if (instance == null) {
            synchronized (LogConfigManager.class) {
                if (instance == null) {
                    instance = new LogConfigManager();
                }
            }
        }
        return instance;
    }

    public void refreshLogUrls() {
        GameLogger.debug(TAG, "modifyLogUrl()");
        if (logTypesMap == null || logTypesMap.entrySet() == null) return;

        for (Map.Entry<String, LogTypeModel> entry : logTypesMap.entrySet()) {
            LogTypeModel logType = entry.getValue();
            if (logType == null) continue;
            String url = getUrlForType(entry.getKey());
            GameLogger.debug(TAG, "type:" + entry.getKey() + " url:" + url);
            if (StringUtil.isBlank(url)) {
                GameLogger.error(TAG, "type:" + entry.getKey() + " url is empty.");
                continue;
            }
            if (url.equals(logType.url)) {
                GameLogger.error(TAG, "type:" + entry.getKey() + " url is equals.");
                continue;
            }

            logType.url = url;
            logTypesMap.put(entry.getKey(), logType);
        }
    }

    /**
     * 注册或更新日志路由实体
     */
    public void registerLogType(LogTypeModel model) {
        // 如果路由未设置URL，则使用主URL
        if (StringUtil.isBlank(model.url)) {
            model.url = getUrlForType(model.type);
            logTypesMap.put(model.type, model);
        } else {
            // 如果路由设置URL，则在主URL与备用URL间切换
            model.url = getBackupUrlForType(model.type, model.url);
            logTypesMap.put(model.type, model);
        }
    }

    /**
     * 构造消息体
     */
    public String buildLogBody(String the_content, String extra) {
        StringBuilder user = new StringBuilder();
        if (!TextUtils.isEmpty(the_content)) {
            user.append(the_content);
        }
        user.append('\u0002');
        if (!TextUtils.isEmpty(extra)) {
            user.append(extra);
        }

        return user.toString();
    }

    /**
     * 从assets加载打点Key配置
     */
    public ArrayList<LogKeysModel> loadLogKeys(String filePath) {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        ArrayList<LogKeysModel> logKeys = null;

        try {
            in = InkeGameApplication.getInstance().getResources().getAssets().open(filePath);
            out = new ByteArrayOutputStream();
            {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
            }
            String json = new String(out.toByteArray(), "UTF-8");
            if (!StringUtils.isEmpty(json)) {
                Type listType = new TypeToken<ArrayList<LogKeysModel>>() {
                }.getType();
                Gson gson = new Gson();
                logKeys = gson.fromJson(json, listType);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return logKeys;
    }

    /**
     * 获取URL通过类型
     */
    private String getUrlForType(String type) {
        switch (type) {
            case "common":
                return FileUtils.appendUserId(ConfigUrl.LOG_BASIC_RT.getUrl());
            case "batch":
                return FileUtils.appendUserId(ConfigUrl.LOG_BASIC_NRT.getUrl());
            case "quality":
                return FileUtils.appendUserId(ConfigUrl.LOG_LIVE_QUALITY_RT.getUrl());
            case "click_pv":
                return FileUtils.appendUserId(ConfigUrl.LOG_CLICK_PV_NRT.getUrl());
            case "action":
                return FileUtils.appendUserId(ConfigUrl.LOG_USER_ACTION_NRT.getUrl());
            default:
                return "";
        }
    }

    /**
     * 获取备用URL
     *
     * @param type Key类型
     * @param url  Key对应的URL
     */
    private String getBackupUrlForType(String type, String url) {
        switch (type) {
            case "common":
                if (url.startsWith(ConfigUrl.LOG_BASIC_RT.getUrl())) {
                    // 使用备用URL
                    return FileUtils.appendUserId(ConfigUrl.LOG_BASIC_RT_BK.getUrl());
                } else {
                    // 使用主URL
                    return FileUtils.appendUserId(ConfigUrl.LOG_BASIC_RT.getUrl());
                }
            case "batch":
                if (url.startsWith(ConfigUrl.LOG_BASIC_NRT.getUrl())) {
                    // 使用备用URL
                    return FileUtils.appendUserId(ConfigUrl.LOG_BASIC_NRT_BK.getUrl());
                } else {
                    // 使用主URL
                    return FileUtils.appendUserId(ConfigUrl.LOG_BASIC_NRT.getUrl());
                }
            case "quality":
                if (url.startsWith(ConfigUrl.LOG_LIVE_QUALITY_RT.getUrl())) {
                    // 使用备用URL
                    return FileUtils.appendUserId(ConfigUrl.LOG_LIVE_QUALITY_RT_BK.getUrl());
                } else {
                    // 使用主URL
                    return FileUtils.appendUserId(ConfigUrl.LOG_LIVE_QUALITY_RT.getUrl());
                }
            case "click_pv":
                if (url.startsWith(ConfigUrl.LOG_CLICK_PV_NRT.getUrl())) {
                    // 使用备用URL
                    return FileUtils.appendUserId(ConfigUrl.LOG_CLICK_PV_NRT_BK.getUrl());
                } else {
                    // 使用主URL
                    return FileUtils.appendUserId(ConfigUrl.LOG_CLICK_PV_NRT.getUrl());
                }
            case "action":
                if (url.startsWith(ConfigUrl.LOG_USER_ACTION_NRT.getUrl())) {
                    // 使用备用URL
                    return FileUtils.appendUserId(ConfigUrl.LOG_USER_ACTION_NRT_BK.getUrl());
                } else {
                    // 使用主URL
                    return FileUtils.appendUserId(ConfigUrl.LOG_USER_ACTION_NRT.getUrl());
                }
            default:
                return "";
        }
    }

    public LogTypeModel getLogType(String type) {
        if (logTypesMap.containsKey(type)) {
            return logTypesMap.get(type);
        }
        return null;
    }

    /**
     * 发送日志<br/>
     * <p>程序中调用日志使用此方法</p>
     *
     * @param key  打点Key
     * @param body 打点内容
     */
    public void sendLog(String key, String body) {
        try {
            this.dispatchLog(key, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分发日志<br/>
     * <p>调用发送打点接口</p>
     *
     * @param key  打点Key
     * @param body 打点内容
     * @throws IKLogException
     */
    private void dispatchLog(String key, String body) throws IKLogException {
        // 没有网络不上传打点
        if (!Network.isNetworkAvailable(InkeGameApplication.getInstance())) return;
        // 非线上服务不上传打点
        if (!ServerConfig.isPublicServer) return;

        // 判断是否有效的Key
        if (!logKeysMap.containsKey(key)) {
            throw new IKLogException(key + " 埋点不存在;body:" + body);
        }

        // 获取Key对应实体
        LogKeysModel logKeysModel = logKeysMap.get(key);
        if (logKeysModel == null || StringUtils.isEmpty(logKeysModel.type)) {
            throw new IKLogException(key + " 埋点不存在;body:" + body);
        }

        // 判断是否已有注册路由
        if (!logTypesMap.containsKey(logKeysModel.type)) {
            throw new IKLogException(key + " 埋点不存在;body:" + body);
        }

        // 获取路由对应实体
        LogTypeModel logTypeModel = logTypesMap.get(logKeysModel.type);
        if (logTypeModel == null) {
            throw new IKLogException(key + " 埋点不存在;body:" + body);
        }

        // 判断路由是否为空
        if (StringUtils.isEmpty(logTypeModel.url)) {
            throw new IKLogException(key + " 埋点URL is empty;body:" + body);
        }

        if (logKeysModel.isRealtime()) {
            // 实时日志发送
            LogManagerProvider.getInstance().sendRealtime(logTypeModel.type, key, body);
        } else {
            // 批量日志发送
            LogManagerProvider.getInstance().sendBatch(logTypeModel.type, key, body);
        }
    }
}
