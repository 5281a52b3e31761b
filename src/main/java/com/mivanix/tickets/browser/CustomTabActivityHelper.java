package com.mivanix.tickets.browser;

import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;

/**
 * Opens a link in a Custom Tab of the browser that supports them, or through the caller's
 * fallback when none does.
 */
public class CustomTabActivityHelper implements ServiceConnectionCallback {

    private CustomTabsClient mClient;

    /**
     * Launches customTabsIntent for uri in the default browser when it supports Custom Tabs;
     * otherwise calls fallback.openUri, if a fallback is given.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        String packageName = CustomTabsClient.getPackageName(activity, null);

        if (packageName == null) {
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    @Override
    public void onServiceConnected(CustomTabsClient client) {
        mClient = client;
    }

    @Override
    public void onServiceDisconnected() {
        mClient = null;
    }

    /**
     * Opens the Uri when no browser on the device supports Custom Tabs.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }
}
