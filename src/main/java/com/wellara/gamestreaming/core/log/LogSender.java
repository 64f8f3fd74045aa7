package com.wellara.gamestreaming.core.log;

/**
 * 日志发送接口<br/>
 */
public interface LogSender {

    /**
     * 实时日志发送<br/>
     *
     * @param type 打点路由
     * @param key  打点key
     * @param body 打点内容
     * @throws IKLogException
     */
    void sendRealtime(String type, String key, String body) throws IKLogException;

    /**
     * 批量日志发送<br/>
     *
     * @param type 打点路由
     * @param key  打点key
     * @param body 打点内容
     * @throws IKLogException
     */
    void sendBatch(String type, String key, String body) throws IKLogException;

    /**
     * 强制发送<br/>
     */
    void flush();
}
