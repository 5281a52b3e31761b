/*
 * Checks that the main-screen tab fragments come back when their activity is recreated, and that
 * the app's dialog fragments do not. The framework builds an activity by class alone, so the
 * static tab factory is how a test picks which fragment the Main test activity puts into its
 * frame. listener builds do-nothing callback implementations through a dynamic proxy, so each
 * fragment and dialog can be constructed without real handlers. Both tests recreate through a
 * Robolectric ActivityController and then wait on the main looper, because fragment transactions
 * commit asynchronously.
 */
package com.mivanix.tickets.Frg;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.mivanix.tickets.Act.Act_Main;
import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The framework makes an activity again (a configuration change, a process restore) with its fragments and dialogs. */
public class RestoreTest extends AppTestBase {
    /**
     * Set before each buildActivity. The recreated Main calls it again from onCreate, so each call
     * must return a new fragment.
     */
    static Callable<Fragment> tab;

    /** As Act_Main: each time it is made, it puts a new tab fragment into its frame (Chenge_Fragment). */
    public static class Main extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // super.onCreate restores the fragments saved before recreate. The support library
            // does this through the fragment class's public no-argument constructor, so a tab
            // class without one makes recreate throw here.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.act_main);
            try {
                // The "tab" tag is how both tests find the fragment. Replace swaps out the copy
                // restored in super.onCreate for a new one.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_content_flayout, tab.call(), "tab").commit();
            } catch (Exception e) {
                // Callable.call throws a checked exception that onCreate cannot declare, so it is
                // rethrown as an error that fails the test.
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T listener(Class<T> type) {
        // Every call returns null. That suits void methods, but a listener method returning a
        // primitive would throw NullPointerException when called.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> null);
    }

    @Test
    public void mainTabsAreMadeAgainWithTheirActivity() throws Exception {
        loadSite();
        new Pref(RuntimeEnvironment.getApplication()).SetValue("pref_state_selected", "اصفهان");
        Act_Main.OnIFace ondo = listener(Act_Main.OnIFace.class);
        // Each factory builds a fresh fragment per call; the call again below serves only to learn
        // the expected class.
        for (Callable<Fragment> each : Arrays.<Callable<Fragment>>asList(() -> new Frg_Main_Cats(ondo, "1"), () -> new Frg_Main_Pfile1(ondo))) {
            tab = each;
            ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
            main.recreate();
            waitUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag("tab").isResumed());
            assertEquals(each.call().getClass(), main.get().getSupportFragmentManager().findFragmentByTag("tab").getClass());
        }
    }

    /**
     * Each dialog is shown on a plain AppCompatActivity under the tag "dialog"; after recreate the
     * fragment manager must no longer hold anything under that tag.
     */
    @Test
    public void dialogsCloseWhenTheirActivityIsMadeAgain() throws Exception {
        List<String> values = Arrays.asList("سفید", "مشکی");
        List<DialogFragment> dialogs = Arrays.asList(
                new MyDialogAlert("حذف", "آگهی حذف شود؟", "بله", "خیر", listener(MyDialogAlert.ondo.class)),
                new MyDialogCall(listener(MyDialogCall.OnClick.class), "09121234567"),
                new MyDialogPay(listener(MyDialogPay.OnClick.class), new Obj_Tickets()),
                new Dlg_Fragment_ChackBox("رنگ", "تایید", "انصراف", values, listener(Dlg_Fragment_ChackBox.ondo.class), "سفید"),
                new Dlg_Fragment_RadioButton("رنگ", "تایید", "انصراف", values, listener(Dlg_Fragment_RadioButton.ondo.class), "سفید"));
        for (DialogFragment dialog : dialogs) {
            // A new host for each dialog keeps one dialog's leftovers from affecting the next.
            ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
            dialog.show(host.get().getSupportFragmentManager(), "dialog");
            waitUntil(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
            host.recreate();
            FragmentManager fm = host.get().getSupportFragmentManager();
            waitUntil(() -> true);
            // The dialog's class name is the failure message, so the failing dialog is named.
            assertNull(dialog.getClass().getSimpleName(), fm.findFragmentByTag("dialog"));
        }
    }
}
