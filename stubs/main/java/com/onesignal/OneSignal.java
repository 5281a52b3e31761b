// Stand-in for com.onesignal.OneSignal (2.x API), which is not served: it keeps the handler given to init and passes opened notifications delivered through notificationOpened to it.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    static NotificationOpenedHandler notificationOpenedHandler;
    static boolean notificationsWhenActive;

    public static void init(Context context, String googleProjectNumber, String oneSignalAppId, NotificationOpenedHandler notificationOpenedHandler) {
        OneSignal.notificationOpenedHandler = notificationOpenedHandler;
    }

    public static void enableNotificationsWhenActive(boolean enable) {
        notificationsWhenActive = enable;
    }

    /**
     * Delivers an opened notification to the handler kept by init; nothing happens before init.
     */
    public static void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
        if (notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(message, additionalData, isActive);
        }
    }
}
