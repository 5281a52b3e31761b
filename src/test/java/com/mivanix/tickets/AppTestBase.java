package com.mivanix.tickets;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivanix.tickets.Act.Act_Login;
import com.mivanix.tickets.Act.Aplication;
import com.mivanix.tickets.Api.AsyncDataNetPost;
import com.mivanix.tickets.Api.Update;
import com.mivanix.tickets.Custom.Dialog_Async;

import org.apache.http.NameValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.StubBackend;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh stand-in backend on 127.0.0.1 with Aplication.bl pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubBackend server;

    @Before
    public void startServer() throws Exception {
        server = StubBackend.start(0);
        Aplication.bl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper and lets background work go on until the condition holds (20 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Settings, categories, provinces and cities loaded through the app's own Update. */
    protected static void loadSite() throws Exception {
        final boolean[] done = {false};
        Update u = new Update(RuntimeEnvironment.getApplication());
        u.setOndone(new Update.onDone() {
            public void complete(int token) { done[0] = true; }
            public void Error(Exception e) { throw new AssertionError(e); }
        });
        u.Check();
        waitUntil(() -> done[0]);
    }

    /** The server's answer to a POST sent through the app's own AsyncDataNetPost. */
    protected static String post(String link, ArrayList<NameValuePair> body) throws Exception {
        final String[] answer = {null};
        AsyncDataNetPost send = new AsyncDataNetPost(RuntimeEnvironment.getApplication(), link, body, false);
        send.myonDone = new AsyncDataNetPost.onComplete() {
            public void onDone(String r, int token, Dialog_Async bar) { }
            public void onError(Exception e, int token, Dialog_Async bar) { }
            public void onDone(String r, int token) { answer[0] = r; }
            public void onError(Exception e, int token) { throw new AssertionError(e); }
        };
        send.execute();
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Logs in through Act_Login as the user would. */
    protected static void logIn(String user, String pass) throws Exception {
        Act_Login login = launch(Act_Login.class);
        ((EditText) login.findViewById(R.id.editText_activity_login_ic_username)).setText(user);
        ((EditText) login.findViewById(R.id.editText_activity_login_password)).setText(pass);
        login.findViewById(R.id.relativeLayout_activity_login).performClick();
        waitUntil(login::isFinishing);
    }

    /** The next activity that a screen started, as an intent. */
    protected static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = {null};
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The shown row of the list whose texts hold text, or null. */
    protected static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /**
     * A finger tap on the row showing text, once the list shows it (scrolled into view). The clock
     * first passes the double-tap timeout, so that no two taps make a double tap.
     */
    protected static void tap(RecyclerView list, String text) throws Exception {
        final int[] next = {0};
        waitUntil(() -> {
            if (rowShowing(list, text) != null) return true;
            int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            if (n > 0) list.scrollToPosition(next[0]++ % n);
            return false;
        });
        View r = rowShowing(list, text);
        float x = r.getLeft() + r.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All visible text under a view, one line each. */
    protected static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    protected static void assertShows(Activity activity, String text) {
        String all = texts(activity.getWindow().getDecorView());
        assertTrue("'" + text + "' not shown in:\n" + all, all.contains(text));
    }
}
