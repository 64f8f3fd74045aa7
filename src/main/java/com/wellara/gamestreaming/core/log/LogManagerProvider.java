/*
 * Returns the shared log sender, first making sure its periodic upload timer is running.
 */
package com.wellara.gamestreaming.core.log;

public class LogManagerProvider {
    public static LogSender getInstance() {
        LogSender sender = LogManagerImpl.getInstance();
        sender.flush();
        return sender;
    }
}
