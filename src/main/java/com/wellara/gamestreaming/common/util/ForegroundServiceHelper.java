/*
 * Builds a Notification from the given title, text, icon and ticker and makes the service run in
 * the foreground under that id; stopping passes true, which also removes the notification.
 */
package com.wellara.gamestreaming.common.util;

import android.app.Notification;
import android.app.Service;

public class ForegroundServiceHelper {
    public static void startForegroundNotification(Service service, int id, String title, String content, String ticker, int smallIcon) {
        service.startForeground(id, new Notification.Builder(service).setContentTitle(title).setContentText(content).setSmallIcon(smallIcon).setTicker(ticker).build());
    }

    public static void stopForegroundNotification(Service service) {
        service.stopForeground(true);
    }
}
