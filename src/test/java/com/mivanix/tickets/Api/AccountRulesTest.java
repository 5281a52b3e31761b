/*
 * Tests account flows against the local backend that AppTestBase starts: failed logins, favourites
 * and the payment page. tryLogIn drives Act_Login with fixed credentials and expects only a toast,
 * with the dialog closed and pref_info_login still empty. The first test points Aplication.bl at a
 * second HttpServer whose body it swaps between calls. The payment test swaps in
 * PostRecordingWebView to capture the WebView POST, then edits the stored app_setting to send
 * payment to an outside browser.
 */
package com.mivanix.tickets.Api;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.mivanix.tickets.Act.AccountTest;
import com.mivanix.tickets.Act.Act_FavTicket;
import com.mivanix.tickets.Act.Act_Login;
import com.mivanix.tickets.Act.Act_ShowTickets;
import com.mivanix.tickets.Act.Act_Webview;
import com.mivanix.tickets.Act.Aplication;
import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountRulesTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private String stored(String key) {
        return new Pref(app).GetValue(key, "");
    }

    /**
     * Waits on the toast text itself, so the checks after it run only once the request has
     * finished and failed.
     */
    private void tryLogIn(String expectedToast) throws Exception {
        Act_Login login = launch(Act_Login.class);
        ((EditText) login.findViewById(R.id.editText_activity_login_ic_username)).setText("ali");
        ((EditText) login.findViewById(R.id.editText_activity_login_password)).setText("ali123");
        login.findViewById(R.id.relativeLayout_activity_login).performClick();
        waitUntil(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
        // Relies on the click having shown a dialog, since getLatestDialog returns the last one
        // Robolectric saw; after a failure that dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals("", stored("pref_info_login"));
    }

    @Test
    public void loginAnswersOtherThanOneOrZeroAndNoServerAreReportedAndStoreNothing() throws Exception {
        // One-element array, so the handler lambda reads whichever body the test set last.
        String[] answer = {""};
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", x -> {
            byte[] b = answer[0].getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        other.start();
        try {
            // Repoints the app's base URL for this part only; the AppTestBase backend keeps
            // running until it is stopped further down.
            Aplication.bl = "http://127.0.0.1:" + other.getAddress().getPort() + "/";
            String serverError = app.getString(R.string.internet_error) + "\n" + app.getString(R.string.ErrorServer);
            // An error code other than 0 or 1 counts as a server failure, just like the non-JSON
            // page that follows.
            answer[0] = "{\"error\":2}";
            tryLogIn(serverError);
            // Cleared so that the next wait cannot pass on the previous, identical toast.
            ShadowToast.reset();
            answer[0] = "<html>maintenance</html>";
            tryLogIn(serverError);
        } finally {
            other.stop(0);
        }
        ShadowToast.reset();
        // Aplication.bl still points at the stopped HttpServer, and the AppTestBase backend is now
        // stopped too, so no connection can be made and the toast ends with ErrorConnection
        // instead.
        server.stop();
        tryLogIn(app.getString(R.string.internet_error) + "\n" + app.getString(R.string.ErrorConnection));
    }

    private static Act_ShowTickets openAd(Obj_Tickets ad) {
        return launch(Act_ShowTickets.class, new Intent(RuntimeEnvironment.getApplication(), Act_ShowTickets.class)
                .putExtra("ext_json_tickets", ad.GetJsonData()));
    }

    private List<Integer> favIds() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (Obj_Tickets t : Obj_Tickets.GetTickets(stored("pref_info_fav"))) ids.add(t.GetId());
        return ids;
    }

    @Test
    public void favouriteButtonAddsAndRemovesByIdAndTheListsDeleteRewritesIt() throws Exception {
        loadSite();
        List<Obj_Tickets> ads = AccountTest.listedAds();
        Obj_Tickets a = ads.get(0), b = ads.get(1);
        // Each tap on the favourite icon of an ad not yet stored appends that ad to pref_info_fav,
        // in tap order.
        openAd(a).findViewById(R.id.content_act_show_tickets_imgfav).performClick();
        openAd(b).findViewById(R.id.content_act_show_tickets_imgfav).performClick();
        assertEquals(Arrays.asList(a.GetId(), b.GetId()), favIds());

        // a fresh view of the same ad knows it by its ID and takes it off
        openAd(a).findViewById(R.id.content_act_show_tickets_imgfav).performClick();
        assertEquals(Collections.singletonList(b.GetId()), favIds());

        // Act_FavTicket lists what is stored; the delete button in its first row must both empty
        // the adapter and rewrite the stored list.
        RecyclerView list = launch(Act_FavTicket.class).findViewById(R.id.myticket_lstview);
        AccountTest.row(list, 0).findViewById(R.id.cell_adp_favticket_rldel).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(favIds().isEmpty());
    }

    /** Robolectric's WebView keeps no POST: this records it. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static, so the test can read what the last postUrl call received; the test sets url back
         * to null before any launch that must not post.
         */
        static String url;
        static byte[] body;

        @Implementation
        protected void postUrl(String u, byte[] postData) {
            url = u;
            body = postData;
        }
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void paymentLinkPostsInWithTheOrderInsideOrThroughTheBrowserForm() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        // Builds the value from the credentials kept in pref_info_login after logIn; the value is
        // URL-encoded JSON, hence the decode below.
        String value = LinkMaker.ValuePair_GetPayment("7", "zarinpal", new JSONObject(stored("pref_info_login")));
        Intent pay = new Intent(app, Act_Webview.class)
                .putExtra(Act_Webview.Ext_Url, LinkMaker.Link_GetPayment())
                .putExtra(Act_Webview.Ext_Valueparam, value);
        JSONObject in = new JSONObject(URLDecoder.decode(value, "UTF-8"));
        assertEquals("7 zarinpal ali ali123", in.getString("order_id") + " " + in.getString("gateway") + " "
                + in.getString("username") + " " + in.getString("password"));

        Act_Webview inside = launch(Act_Webview.class, pay);
        assertEquals(LinkMaker.Link_GetPayment(), PostRecordingWebView.url);
        // The POST body is the single form field in= followed by the value exactly as built, with
        // no further encoding.
        assertEquals("in=" + value, new String(PostRecordingWebView.body, StandardCharsets.UTF_8));
        assertEquals(View.GONE, inside.findViewById(R.id.bar_rl_share).getVisibility());

        // the settings ask for the outside browser: it gets a page whose form posts the same "in", decoded
        // once in the page since the browser encodes form fields itself
        JSONObject settings = new JSONObject(stored("pref_setting"));
        settings.getJSONObject("app_setting").put(app_setting.Browser_Pay, app_setting.Pay_Outside);
        new Pref(app).SetValue("pref_setting", settings.toString());
        PostRecordingWebView.url = null;
        Act_Webview outside = launch(Act_Webview.class, pay);
        // With Pay_Outside nothing is posted in the WebView; the activity finishes after handing a
        // data: URL to a browser.
        assertNull(PostRecordingWebView.url);
        assertTrue(outside.isFinishing());
        Intent browser = shadowOf(outside).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The page follows the data:text/html, prefix in URL-encoded form, so one decode yields
        // the HTML.
        String page = URLDecoder.decode(browser.getDataString().substring("data:text/html,".length()), "UTF-8");
        assertTrue(page, page.contains("action=\"" + TextUtils.htmlEncode(LinkMaker.Link_GetPayment()) + "\""));
        assertTrue(page, page.contains("name=\"in\" value=\"" + TextUtils.htmlEncode(value) + "\""));
        assertTrue(page, page.contains("decodeURIComponent(") && page.contains(".submit()"));

        // without the old stock browser the page goes to any browser that takes it, and with none a message shows
        shadowOf(app).checkActivities(true);
        launch(Act_Webview.class, pay);
        assertEquals(app.getString(R.string.alert_tickets_str_cancle_pay), ShadowToast.getTextOfLatestToast());
        ComponentName other = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter data = new IntentFilter(Intent.ACTION_VIEW);
        data.addCategory(Intent.CATEGORY_DEFAULT);
        data.addDataScheme("data");
        // Registers an activity that accepts VIEW on the data scheme, so the same page intent now
        // resolves to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, data);
        // The data string matches the first outside launch, so the page does not depend on which
        // browser takes it.
        assertEquals(browser.getDataString(), shadowOf(launch(Act_Webview.class, pay)).getNextStartedActivity().getDataString());
    }
}
