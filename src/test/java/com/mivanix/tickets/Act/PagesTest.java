/*
 * Robolectric tests for the screens that show a page: Act_ShowContent rendering stored settings
 * HTML and embedded video, Act_Webview loading a link with a progress bar or handing Telegram
 * links to another app, and notification taps that open a link. Each test builds an intent by hand
 * or lets the app build one, launches the activity, then reads back the WebView's shadow: the last
 * HTML or URL it loaded and its clients. The site test server supplies settings and ad JSON where
 * a test calls loadSite.
 */
package com.mivanix.tickets.Act;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends AppTestBase {
    /**
     * Application context used to build intents, read strings and check starts made from outside
     * any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Data of the last loadDataWithBaseURL call on the WebView; throws if the view loaded nothing
     * that way.
     */
    private static String loadedHtml(View webView) {
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void contentPagesShowTheSettingsHtmlInTheAppsFontAndVideosFromAnAd() throws Exception {
        loadSite();
        // The about HTML comes from the settings JSON stored under pref_setting after loadSite; it
        // must be non-empty or the contains check would pass trivially.
        String about = new app_setting(new Pref(app).GetValue("pref_setting", "")).GetValue(app_setting.Str_About_Content, "");
        assertFalse(about.isEmpty());
        Act_ShowContent page = launch(Act_ShowContent.class, new Intent(app, Act_ShowContent.class)
                .putExtra(Act_ShowContent.Ext_Html, about)
                .putExtra(Act_ShowContent.Ext_Title, app.getString(R.string.frg_pfile_info)));
        assertShows(page, app.getString(R.string.frg_pfile_info));
        String html = loadedHtml(page.findViewById(R.id.act_show_content_webview));
        assertTrue(html, html.contains(about));
        // The page wraps the HTML with a font from the app's asset folder, named by
        // Pref.GetNameFontApp.
        assertTrue(html, html.contains("file:///android_asset/font/" + Pref.GetNameFontApp(app)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());

        // a video link in an ad's text opens as an embedded player, landscape and without the bar
        String ad = AccountTest.listedAds().get(0).GetJsonData();
        Act_ShowTickets view = launch(Act_ShowTickets.class, new Intent(app, Act_ShowTickets.class).putExtra("ext_json_tickets", ad));
        WebView text = view.findViewById(R.id.content_act_show_tickets_webview);
        // Calling the WebViewClient directly stands in for tapping a video link inside the ad
        // text.
        shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, "https://www.aparat.com/v/abc12");
        Intent open = nextStarted(view);
        assertEquals(Act_ShowContent.class.getName(), open.getComponent().getClassName());
        Act_ShowContent player = launch(Act_ShowContent.class, open);
        // The video player is forced to landscape and hides its toolbar, unlike the portrait
        // content page.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(View.GONE, player.findViewById(R.id.relativeLayout_activity_content_toolbar).getVisibility());
        String video = loadedHtml(player.findViewById(R.id.act_show_content_webview));
        assertTrue(video, video.contains("aparat.com/embed/abc12"));
    }

    @Test
    public void webPageLoadsTheLinkWithProgressAndHandsTelegramLinksOut() throws Exception {
        String link = server.url() + "?p=1";
        Act_Webview page = launch(Act_Webview.class, new Intent(app, Act_Webview.class).putExtra(Act_Webview.Ext_Url, link));
        WebView web = page.findViewById(R.id.actWebview);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // The title bar shows the loading message while the page loads.
        assertShows(page, app.getString(R.string.message_loading_webview));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bar_rl_share).getVisibility());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View bar = page.findViewById(R.id.progress_loader);
        // Below 100 percent both the progress bar and its overlay are visible; at 100 both are
        // hidden.
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.actWebview_rlpbar).getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.actWebview_rlpbar).getVisibility());

        String channel = "https://t.me/some_channel";
        // A t.me link is not loaded in the WebView but handed to ACTION_VIEW, and the page
        // finishes.
        Act_Webview tg = launch(Act_Webview.class, new Intent(app, Act_Webview.class).putExtra(Act_Webview.Ext_Url, channel));
        Intent out = shadowOf(tg).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse(channel), out.getData());
        assertTrue(tg.isFinishing());
    }

    /**
     * Builds a notification payload whose action and value fields decide what opening it does.
     */
    private static JSONObject notification(String action, String value) throws Exception {
        return new JSONObject().put("value", value).put("action", action).put("title", "t")
                .put("alert", "a").put("time", 1700000000L);
    }

    @Test
    public void notificationWithALinkActionOpensTheWebPage() throws Exception {
        String link = Parse.stringTransform(server.url()) + "/news";
        // Action "2" starts nothing.
        OneSignal.notificationOpened("خبر", notification("2", link), false);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The link action padded with spaces still matches, so surrounding spaces are ignored.
        OneSignal.notificationOpened("خبر", notification(" " + Aplication.Action_Link + " ", link), false);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Webview.class.getName(), open.getComponent().getClassName());
        assertEquals(link, open.getStringExtra(Act_Webview.Ext_Url));
        // Started from the application rather than an activity, the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Act_Webview page = launch(Act_Webview.class, open);
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.actWebview)).getLastLoadedUrl());
    }
}
