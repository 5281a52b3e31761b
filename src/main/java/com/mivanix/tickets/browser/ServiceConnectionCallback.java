package com.mivanix.tickets.browser;

import android.support.customtabs.CustomTabsClient;

/**
 * Receives connect and disconnect events for the CustomTabsClient custom tabs service.
 */
public interface ServiceConnectionCallback {
    /**
     * Called when the service is connected.
     * @param client a CustomTabsClient
     */
    void onServiceConnected(CustomTabsClient client);

    /**
     * Called when the service is disconnected.
     */

    void onServiceDisconnected();

}
