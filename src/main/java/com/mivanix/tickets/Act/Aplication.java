/*
 * Configures process-wide services for the app. Crash reporting starts in attachBaseContext,
 * before onCreate runs; onCreate then starts push notifications with identifiers read from
 * manifest meta-data and initializes the theme manager. Opened notifications go to an inner
 * handler: when the payload's action matches Action_Link, it starts the web view activity with the
 * payload's value as its URL. The handler builds its intent from the context field set in
 * onCreate, so it relies on onCreate having run first.
 */
package com.mivanix.tickets.Act;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.onesignal.OneSignal;
import com.rey.material.app.ThemeManager;
import com.squareup.leakcanary.RefWatcher;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;
import org.json.JSONObject;

@ReportsCrashes(
        formUri = "http://reports.example/acra/acra.php",
        reportType = HttpSender.Type.JSON,
        sendReportsAtShutdown = false
)
public class Aplication extends Application {
    private RefWatcher refWatcher;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called here rather than in onCreate so that crashes raised while onCreate runs are
        // reported too.
        ACRA.init(this);
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast throws ClassCastException if the application context is not an instance of this
        // class.
        Aplication application = (Aplication) context.getApplicationContext();
        return application.refWatcher;
    }

    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // When a key is absent, getMetaData returns null and String.valueOf turns it into the text
        // "null", which is what the push library then receives.
        OneSignal.init(this, String.valueOf(getMetaData("onsignal_project_number")), String.valueOf(getMetaData("onsignal_app_id")), new CustomNotificationOpenedHandler());
        OneSignal.enableNotificationsWhenActive(true);
        ThemeManager.init(this, 2, 0, null);
    }

    private class CustomNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Opens the link carried in the notification's additional data when its action is {@link #Action_Link}.
         */
        @Override
        public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
            try {
                if (additionalData != null) {
                    // getString and getLong throw JSONException when a key is missing, so all five
                    // keys must be present; otherwise the catch below swallows the error and
                    // nothing opens.
                    String value = additionalData.getString("value");
                    String act = additionalData.getString("action");
                    String title = additionalData.getString("title");
                    String alert = additionalData.getString("alert");
                    long l_time = additionalData.getLong("time");
                    if (act.trim().equals(Action_Link)) {
                        Intent it = new Intent(context, Act_Webview.class);
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from an activity; setFlags first replaces any
                        // flags, then addFlags ORs NEW_TASK in.
                        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra(Act_Webview.Ext_Url, value);
                        startActivity(it);
                    }
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    /**
     * Returns the raw meta-data value, or null when the package lookup fails, the app has no
     * meta-data bundle, or the key is not present.
     */
    private Object getMetaData(String Name) {
        try {
            ApplicationInfo app = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            if (bundle != null) return bundle.get(Name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compared against the trimmed action string, so " 1 " also matches.
     */
    public static String Action_Link = "1";

    public static String bl = "http://site.example/";

}
