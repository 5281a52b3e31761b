/*
 * Tests the three request classes AsyncDataNet, ACT_AsyncDataNet and AsyncDataNetPost: which
 * thread runs their callbacks, whether their executor finishes, and what Stop reports. Two further
 * cases cover offline start-up and settings that fail to parse. The called method records each
 * callback, with the thread it ran on, into calls, so a test can compare the exact sequence.
 * Waiting goes through AppTestBase.waitUntil, which idles the main looper, so callbacks posted to
 * it run during the wait.
 */
package com.mivanix.tickets.Api;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mivanix.tickets.Act.Act_Splash;
import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Object.Cp_Options;
import com.mivanix.tickets.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequestsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Callbacks as "name on main" or "name on worker", in the order they ran. */
    private final List<String> calls = new ArrayList<>();

    private void called(String name) {
        calls.add(name + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " on worker"));
    }

    private static void assertEnds(ExecutorService pool) throws Exception {
        // awaitTermination returns true only once the pool has been shut down and its tasks are
        // done, so false here means the request thread was left running.
        assertTrue("request thread still alive", pool.awaitTermination(5, TimeUnit.SECONDS));
    }

    private AsyncDataNetPost postSettings() {
        // Posts an empty body to the settings link; each of the four callbacks records a different
        // name, so calls shows which variant ran.
        AsyncDataNetPost send = new AsyncDataNetPost(app, LinkMaker.Link_GetSetting(), new ArrayList<>(), false);
        send.myonDone = new AsyncDataNetPost.onComplete() {
            public void onDone(String r, int token, Dialog_Async bar) { called("onDone3"); }
            public void onError(Exception e, int token, Dialog_Async bar) { called("onError3"); }
            public void onDone(String r, int token) { called("onDone"); }
            public void onError(Exception e, int token) { called("onError"); }
        };
        return send;
    }

    @Test
    public void eachRequestsThreadEndsOnceItsAnswerIsIn() throws Exception {
        AsyncDataNet get = new AsyncDataNet(app, LinkMaker.Link_GetSetting());
        get.myonDone = new AsyncDataNet.onComplete() {
            public void onDone(String r, int token) { called("get"); }
            public void onError(Exception e, int token) { called("get error"); }
        };
        get.execute();
        ACT_AsyncDataNet act = new ACT_AsyncDataNet(app, LinkMaker.Link_GetCats(), false);
        act.myonDone = new ACT_AsyncDataNet.onComplete() {
            public void onDone(String r, int token, Dialog_Async bar) { }
            public void onError(Exception e, int token, Dialog_Async bar) { }
            public void onDone(String r, int token) { called("act"); }
            public void onError(Exception e, int token) { called("act error"); }
        };
        act.execute();
        AsyncDataNetPost post = postSettings();
        post.execute();
        // The three requests run at once, so only the set of names is checked, not their order.
        waitUntil(() -> calls.size() == 3);
        assertTrue(calls.toString(), calls.contains("get on main") && calls.contains("act on main") && calls.contains("onDone on main"));
        assertEnds(get.executorService);
        assertEnds(act.executorService);
        assertEnds(post.executorService);
    }

    @Test
    public void aStoppedPostAnswersOnceOnTheMainThread() throws Exception {
        AsyncDataNetPost post = postSettings();
        // The stand-in answers while holding its own lock, so holding it keeps the request open.
        synchronized (server) {
            post.execute();
            long me = Thread.currentThread().getId();
            waitUntil(() -> {
                for (ThreadInfo t : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false))
                    if (t.getLockOwnerId() == me) return true;
                return false;
            });
            // Stop is called while the answer is still held, and the lock is released afterwards
            // so the handler can finish.
            post.Stop();
        }
        assertEnds(post.executorService);
        waitUntil(() -> !calls.isEmpty());
        // Idled once more after the first callback appears, so any second callback posted to the
        // main looper would also be recorded and fail the exact match.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onError3 on main]", calls.toString());

        // Stopped after its answer came in, before the main thread took it: the stop is told, not the answer.
        calls.clear();
        AsyncDataNetPost answered = postSettings();
        answered.execute();
        assertEnds(answered.executorService);
        // Its thread has ended, so the answer is in, but the main looper has not yet been idled to
        // deliver it.
        answered.Stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onError3 on main]", calls.toString());
    }

    @Test
    public void aWifiOnlyDeviceOfflineGetsTheConnectionErrorAtStart() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network at all and a disconnected Wi-Fi network, as on an offline device that
        // has Wi-Fi only.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Act_Splash splash = launch(Act_Splash.class);
        String error = app.getString(R.string.ErrorConnection);
        waitUntil(() -> texts(splash.getWindow().getDecorView()).contains(error));
    }

    @Test
    public void settingsThatDoNotParseGiveTheDefaults() {
        // An empty string is not valid JSON; each getter then falls back to an empty value instead
        // of throwing.
        Cp_Options options = new Cp_Options("");
        assertEquals("", options.GetValue(Cp_Options.Curr_Symbol));
        assertEquals("", options.Get_Price_Per_Cat(11));
        assertEquals(0, options.Get_Single_Price().length());
    }
}
