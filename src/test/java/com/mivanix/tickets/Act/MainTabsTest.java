/*
 * Robolectric tests that host each of Act_Main's tab fragments (tickets, categories, plain search,
 * category search, profile) in a plain AppCompatActivity inflated with act_main, then drive them
 * with taps, drags and typed text and check the rows they list and the intents they start. host
 * builds the screen and stores its controller in main, which every later lookup reads, so host or
 * ticketsOf must run first in each test. idle drains the main looper after each step, rows and
 * titles read the lists, and posted adds ads through the app's own API before a fragment loads.
 * The listener ondo is shared by the category and profile fragments and records their callbacks in
 * parents and refs. Swapping Aplication.bl points later requests at an address that refuses or
 * never answers, to reach the error paths.
 */
package com.mivanix.tickets.Act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Frg.Frg_Main_Cats;
import com.mivanix.tickets.Frg.Frg_Main_Find;
import com.mivanix.tickets.Frg.Frg_Main_Find2;
import com.mivanix.tickets.Frg.Frg_Main_Pfile1;
import com.mivanix.tickets.Frg.Frg_Main_Tickets;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Act_Main's tabs. Act_Main runs the licence check (ObjCollection) when it shows them, so the tests
 * begin behind it: each tab's fragment goes into act_main's frame as Act_Main.Chenge_Fragment puts it.
 */
public class MainTabsTest extends AppTestBase {
    /**
     * Controller of the activity from the latest host call; each call replaces it, and the profile
     * test drives its lifecycle through pause().resume().
     */
    private ActivityController<AppCompatActivity> main;
    /**
     * Each parent id passed to SetIdParentCat, in call order; walking down vehicles then cars
     * yields [1, 11].
     */
    private final List<Integer> parents = new ArrayList<>();
    /**
     * Number of Ref calls so far; tests compare it before and after an action rather than against
     * zero.
     */
    private int refs;
    /**
     * One listener instance is shared by every Frg_Main_Cats and Frg_Main_Pfile1 the tests create,
     * so both counters collect across a whole test.
     */
    private final Act_Main.OnIFace ondo = new Act_Main.OnIFace() {
        public void Ref() { refs++; }
        public void SetIdParentCat(int parent) { parents.add(parent); }
    };

    /**
     * commitNow attaches the fragment synchronously, so its views can be looked up as soon as this
     * returns; idle then runs whatever the fragment posted while starting.
     */
    private AppCompatActivity host(Fragment frg, String tag) {
        main = Robolectric.buildActivity(AppCompatActivity.class).setup();
        main.get().setContentView(R.layout.act_main);
        main.get().getSupportFragmentManager().beginTransaction().replace(R.id.main_content_flayout, frg, tag).commitNow();
        idle();
        return main.get();
    }

    /**
     * Runs every task waiting on the main looper, so posted layout, adapter updates and callbacks
     * happen before the next lookup or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a string resource from the application, so label checks follow the resources in use
     * rather than hard-coded text.
     */
    private static String app(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /**
     * Down time and event time are both set to at, and meta state is 0; the event goes straight to
     * the view's dispatchTouchEvent with no activity-level routing.
     */
    private static void touch(View v, int action, float x, float y, long at) {
        v.dispatchTouchEvent(MotionEvent.obtain(at, at, action, x, y, 0));
    }

    /** The shown texts of each row of the whole list, first to last, scrolling each row into view. */
    private static List<String> rows(RecyclerView list) {
        List<String> all = new ArrayList<>();
        // RecyclerView lays out only rows near the viewport, so each position is scrolled to and
        // the looper drained before findViewByPosition can return its view.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            all.add(texts(list.getLayoutManager().findViewByPosition(i)));
        }
        return all;
    }

    /**
     * texts joins a row's texts with newlines, so the first piece is the row's first text, which
     * these lists use as the ad title.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> all = new ArrayList<>();
        for (String row : rows(list)) all.add(row.split("\n")[0]);
        return all;
    }

    /** A finger drag that ends at rest, so the list settles back to idle. */
    private static void drag(View v, float dy) {
        // The drag starts at the view's centre; a negative dy moves the finger up, which scrolls
        // the list toward its end.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x, y, t);
        // Ten moves, each a tenth of dy further and 100 ms apart; for dy = -100 the finger reaches
        // y - 10, y - 20, … y - 100 over 1000 ms.
        for (int i = 1; i <= 10; i++) touch(v, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, t + 100 * i);
        // The finger lifts 2000 ms after the last move at the same spot, so the measured speed is
        // near zero and no fling follows.
        touch(v, MotionEvent.ACTION_UP, x, y + dy, t + 3000);
        idle();
    }

    /**
     * Posts one ad in category cat with the given title and meta fields, and returns the post_id
     * the server sends back; a non-JSON answer or a missing post_id throws.
     */
    private String posted(int cat, String title, JSONObject meta) throws Exception {
        String answer = post(LinkMaker.Link_PostTickets2(),
                LinkMaker.ValuePair_PostTickets2("2", String.valueOf(cat), title, "", meta, 0, "", "", ""));
        return new JSONObject(answer).getString("post_id");
    }

    /**
     * Checks that the intent targets Act_ShowTickets and returns the ID field of the ad JSON it
     * carries in ext_json_tickets.
     */
    private static int id(Intent showTicket) throws Exception {
        assertEquals(Act_ShowTickets.class.getName(), showTicket.getComponent().getClassName());
        return new JSONObject(showTicket.getStringExtra("ext_json_tickets")).getInt("ID");
    }

    /**
     * Writes the province both to the stored preference and to the fragment's filter argument, so
     * the tickets tab and anything reading the preference agree.
     */
    private void ticketsOf(String province) {
        new Pref(RuntimeEnvironment.getApplication()).SetValue("pref_state_selected", province);
        Bundle b = new Bundle();
        b.putString(Frg_Main_Tickets.Ext_Filter, province);
        Frg_Main_Tickets frg = new Frg_Main_Tickets();
        frg.setArguments(b);
        host(frg, "Frg_Tickets");
    }

    @Test
    public void firstStartPicksAProvinceAndRestartsMain() throws Exception {
        loadSite();
        Act_Main first = launch(Act_Main.class);
        ShadowActivity.IntentForResult ask = shadowOf(first).getNextStartedActivityForResult();
        Act_Select_State states = launch(Act_Select_State.class, ask.intent);
        tap(states.findViewById(R.id.select_cat_lstview), "فارس");

        // receiveResult delivers the picker's result code and data to first as onActivityResult
        // would.
        shadowOf(first).receiveResult(ask.intent, shadowOf(states).getResultCode(), shadowOf(states).getResultIntent());
        assertEquals("فارس", new Pref(first).GetValue("pref_state_selected", ""));
        // After storing the choice, Act_Main starts a fresh Act_Main and finishes itself.
        assertEquals(Act_Main.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void ticketsTabListsTheProvincesAdsByDistrictAndOpensOne() throws Exception {
        loadSite();
        ticketsOf("تهران");
        TabLayout tabs = main.get().findViewById(R.id.tabLayout_fragment_main_ticket);
        RecyclerView list = main.get().findViewById(R.id.frg_tickets_lstview);
        // The tab strip lists an all tab first, then the province's districts, each followed by a
        // newline from texts.
        assertEquals("همه\nشمیران\nری\nاسلامشهر\n", texts(tabs));
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("میز تحریر چوبی", "آپارتمان ۸۵ متری", "پژو ۲۰۶ مدل ۹۵"), titles(list));
        // Row order follows titles above: the desk is plain, the flat is sold and the car is
        // featured; the joined texts are the failure message.
        String plain = rows(list).get(0), sold = rows(list).get(1), sticky = rows(list).get(2);
        assertTrue(sold + sticky + plain, sold.contains("فروخته شد") && !sold.contains("ویژه") && sticky.contains("ویژه")
                && !sticky.contains("فروخته شد") && !plain.contains("ویژه") && plain.contains("سال پیش"));

        // Index 0 is the all tab, so index 2 is the second district, ری, which holds only the
        // flat.
        tabs.getTabAt(2).select();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("آپارتمان ۸۵ متری"), titles(list));
        tabs.getTabAt(0).select();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        tap(list, "پژو ۲۰۶ مدل ۹۵");
        // Tapping a row opens Act_ShowTickets with that ad's JSON, whose ID for the car is 101.
        assertEquals(101, id(shadowOf(main.get()).getNextStartedActivity()));
    }

    /** Tehran's tickets tab showing its first full page, with 50 new ads in the district ری. */
    private RecyclerView fiftyAdsInRey() throws Exception {
        loadSite();
        // Fifty new ads, all in Tehran's ری district, fill the whole first page, since the list
        // stops at exactly 50 rows.
        for (int i = 1; i <= 50; i++)
            posted(11, "آگهی " + i, new JSONObject().put("cp_shahr", "تهران").put("cp_mantaghe", "ری"));
        ticketsOf("تهران");
        RecyclerView list = main.get().findViewById(R.id.frg_tickets_lstview);
        waitUntil(() -> list.getAdapter().getItemCount() == 50);
        return list;
    }

    @Test
    public void ticketsTabPagesAtTheEndAndRefreshesFromTheTop() throws Exception {
        RecyclerView list = fiftyAdsInRey();
        // Scrolling to the last loaded row first puts the list at its end, so the drag below asks
        // for the next page.
        list.scrollToPosition(49);
        idle();
        drag(list, -100);
        // The second page brings the three ads the site held before, 50 + 3 = 53, with the car
        // last.
        waitUntil(() -> list.getAdapter().getItemCount() == 53);
        assertEquals("پژو ۲۰۶ مدل ۹۵", titles(list).get(52));

        // A fresh ad posted after loading appears only once the list reloads from the top.
        posted(11, "تازه", new JSONObject().put("cp_shahr", "تهران"));
        list.scrollToPosition(0);
        idle();
        SwipeRefreshLayout pull = main.get().findViewById(R.id.frg_tickets_sw);
        // A 600 px downward drag with the list at its top starts SwipeRefreshLayout's refresh.
        drag(pull, 600);
        assertTrue(pull.isRefreshing());
        // The spinner's settle animation ends (Robolectric draws no animation frames); its end reports the refresh.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // The spinner is the layout's child that is not the list; its onAnimationEnd is what
        // reports the refresh to the fragment.
        animationEnd.invoke(pull.getChildAt(pull.getChildAt(0) == list ? 1 : 0));
        // The refresh drops the second page and reloads page one, so the count falls back to 50
        // with the fresh ad first.
        waitUntil(() -> list.getAdapter().getItemCount() == 50);
        list.scrollToPosition(0);
        idle();
        assertTrue(texts(list.getLayoutManager().findViewByPosition(0)).contains("تازه"));
    }

    /** An address where nothing answers: each request to it fails at once. */
    private static String deadSite() throws Exception {
        // The socket takes a free loopback port and try-with-resources closes it before return, so
        // nothing listens there and connections are refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    /**
     * shownBefore must be read before the action that should fail, or a toast shown first would go
     * unseen.
     */
    private static void waitForToast(int shownBefore) throws Exception {
        waitUntil(() -> ShadowToast.shownToastCount() > shownBefore);
    }

    @Test
    public void ticketsTabAsksAgainForAFailedPageAndShowsOnlyTheLastPickedDistrict() throws Exception {
        RecyclerView list = fiftyAdsInRey();
        int toasts = ShadowToast.shownToastCount();
        // With the base address dead, the next-page request fails and the fragment shows a toast.
        Aplication.bl = deadSite();
        list.scrollToPosition(49);
        idle();
        drag(list, -100);
        waitForToast(toasts);
        Aplication.bl = server.url();
        // The same drag again after restoring the server must ask for the failed page once more;
        // reaching 53 shows it was not skipped.
        drag(list, -100);
        waitUntil(() -> list.getAdapter().getItemCount() == 53);

        // Two districts picked one after the other, the list scrolled before either answers.
        TabLayout tabs = main.get().findViewById(R.id.tabLayout_fragment_main_ticket);
        // Two district tabs picked back to back, then a drag, each start requests that can answer
        // in any order.
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        drag(list, -100);
        waitUntil(() -> list.getAdapter().getItemCount() >= 50);
        // The extra half second and idle give any late answer from the first tab or a next page
        // time to land before counting.
        Thread.sleep(500);
        idle();
        // 50 is one page of the district picked last; an added page or the other tab's rows would
        // change the count or bring in the car.
        assertEquals(titles(list).toString(), 50, list.getAdapter().getItemCount());
        assertFalse(titles(list).contains("پژو ۲۰۶ مدل ۹۵"));
    }

    @Test
    public void tabsLeftBeforeTheirRequestFailsStillShowTheError() throws Exception {
        loadSite();
        new Pref(RuntimeEnvironment.getApplication()).SetValue("pref_state_selected", "تهران");
        Bundle b = new Bundle();
        b.putString(Frg_Main_Tickets.Ext_Filter, "تهران");
        Frg_Main_Tickets tickets = new Frg_Main_Tickets();
        tickets.setArguments(b);
        for (Fragment tab : Arrays.asList(tickets, new Frg_Main_Cats(ondo, "1"), new Frg_Main_Find(), new Frg_Main_Find2())) {
            // Reset at the start of each pass, since the previous pass left the base address on a
            // closed socket.
            Aplication.bl = server.url();
            AppCompatActivity screen = host(tab, "tab");
            if (tab instanceof Frg_Main_Find2) pickCategory(screen, "کالای دیجیتال", "لپ تاپ");
            // A site that takes the request and does not answer until it goes away.
            ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
            Aplication.bl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            int toasts = ShadowToast.shownToastCount();
            // Each fragment type is made to start its own request: a district tab, a category row,
            // or a search button.
            if (tab instanceof Frg_Main_Tickets) ((TabLayout) screen.findViewById(R.id.tabLayout_fragment_main_ticket)).getTabAt(1).select();
            if (tab instanceof Frg_Main_Cats) tap(screen.findViewById(R.id.frg_cat_lstview_cat), "خودرو");
            if (tab instanceof Frg_Main_Find) ((EditText) screen.findViewById(R.id.frg_find_edtfind)).setText("متری");
            if (tab instanceof Frg_Main_Find || tab instanceof Frg_Main_Find2) screen.findViewById(R.id.frg_find_btnfind).performClick();
            // Replacing the tab with a blank fragment takes it off screen while its request still
            // hangs.
            screen.getSupportFragmentManager().beginTransaction().replace(R.id.main_content_flayout, new Fragment()).commitNow();
            // Closing the socket fails the waiting request, and the test expects the toast even
            // though its tab is gone.
            silent.close();
            waitForToast(toasts);
        }
    }

    @Test
    public void categoriesTabWalksDownTheTreeAndListsEachLevelsAds() throws Exception {
        loadSite();
        new Pref(RuntimeEnvironment.getApplication()).SetValue("pref_state_selected", "اصفهان");
        // Passing "0" shows the top level of the category tree, which lists no ads of its own.
        host(new Frg_Main_Cats(ondo, "0"), "Frg_Cats");
        RecyclerView cats = main.get().findViewById(R.id.frg_cat_lstview_cat);
        RecyclerView ads = main.get().findViewById(R.id.frg_cat_lstview_ticket);
        // The list fills after a request, so the test waits for its last category row before
        // reading it.
        waitUntil(() -> rowShowing(cats, "سایر") != null);
        assertEquals("وسایل نقلیه\nاملاک\nکالای دیجیتال\nسایر\n", texts(cats));
        assertEquals(0, ads.getAdapter().getItemCount());

        tap(cats, "وسایل نقلیه");
        assertEquals("خودرو\nموتورسیکلت\n", texts(cats));
        assertEquals("وسایل نقلیه", ((TextView) main.get().findViewById(R.id.frg_cats_title)).getText().toString());
        // Tapping a category shows its children, sets the title, and lists the ads of that level.
        waitUntil(() -> ads.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("سمند مشکی", "موتور هوندا ۱۲۵"), titles(ads));

        tap(cats, "خودرو");
        // A category with no children empties the category list but still lists its ads.
        assertEquals(0, cats.getAdapter().getItemCount());
        waitUntil(() -> ads.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("سمند مشکی"), titles(ads));
        assertEquals(Arrays.asList(1, 11), parents);
        tap(ads, "سمند مشکی");
        assertEquals(109, id(shadowOf(main.get()).getNextStartedActivity()));
    }

    private void choose(View field, String... values) throws Exception {
        field.performClick();
        idle();
        // The dropdown opened by the field is taken to be the last fragment in the manager.
        List<Fragment> shown = main.get().getSupportFragmentManager().getFragments();
        View dlg = ((DialogFragment) shown.get(shown.size() - 1)).getView();
        // Every value is tapped in turn before the select button confirms the whole choice.
        for (String v : values) tap(dlg.findViewById(R.id.frg_dropdown_recy), v);
        dlg.findViewById(R.id.frg_dropdown_txt_select).performClick();
        idle();
    }

    private List<String> search(RecyclerView list) throws Exception {
        main.get().findViewById(R.id.frg_find_btnfind).performClick();
        // An empty result shows the alarm text instead of rows, so either ends the wait and the
        // returned list may be empty.
        waitUntil(() -> list.getAdapter().getItemCount() > 0
                || main.get().findViewById(R.id.frg_find_txtalarm).getVisibility() == View.VISIBLE);
        return titles(list);
    }

    @Test
    public void searchTabTurnsTheCategoryFormIntoTheFilter() throws Exception {
        loadSite();
        // The new ad fills every field of the car form, so each filter below can be checked
        // against it.
        String newest = posted(11, "دنا پلاس", new JSONObject().put("cp_shahr", "فارس").put("cp_price", "900000000").put("cp_brand", "ایران خودرو")
                .put("cp_year", "1400").put("cp_color", "مشکی").put("cp_extras", new JSONArray().put("سانروف")));
        AppCompatActivity screen = host(new Frg_Main_Find2(), "Frg_Find");
        // The search button stays hidden until a category, and so a form, is picked.
        assertEquals(View.GONE, screen.findViewById(R.id.frg_find_btnfind).getVisibility());
        pickCategory(screen, "وسایل نقلیه", "خودرو");

        ViewGroup form = screen.findViewById(R.id.frg_find_lnmain);
        RecyclerView list = screen.findViewById(R.id.frg_find_lstview);
        // Form 1's search fields, in order: price, province, city, brand, year, colour, extras.
        assertEquals(7, form.getChildCount());
        // The year range slider sits in the fifth field.
        View years = form.getChildAt(4).findViewById(R.id.seekbar);
        // Untouched, the year range still keeps out every ad without a year.
        assertEquals(Arrays.asList("دنا پلاس", "سمند مشکی", "موتور هوندا ۱۲۵", "پژو ۲۰۶ مدل ۹۵"), search(list));
        ((EditText) form.getChildAt(3).findViewById(R.id.edt)).setText("ا");
        assertEquals(Arrays.asList("دنا پلاس", "سمند مشکی", "موتور هوندا ۱۲۵"), search(list));
        // The colour filter leaves the two black ads.
        choose(form.getChildAt(5).findViewById(R.id.txt_value), "مشکی");
        assertEquals(Arrays.asList("دنا پلاس", "سمند مشکی"), search(list));
        // The track is inset 10 dp on each side; with density d and view width W, start = 10d and
        // width = W - 20d.
        float start = 10 * years.getResources().getDisplayMetrics().density, width = years.getWidth() - 2 * start;
        long t = SystemClock.uptimeMillis();
        // The left thumb is dragged from the track start to 23.5/34 of its width, which leaves
        // only the new ad.
        touch(years, MotionEvent.ACTION_DOWN, start, 5, t);
        touch(years, MotionEvent.ACTION_MOVE, start + width * 23.5f / 34, 5, t + 100);
        touch(years, MotionEvent.ACTION_UP, start + width * 23.5f / 34, 5, t + 200);
        assertEquals(Arrays.asList("دنا پلاس"), search(list));
        tap(list, "دنا پلاس");
        assertEquals(Integer.parseInt(newest), id(shadowOf(screen).getNextStartedActivity()));
        // The new ad lists only a sunroof as an extra, so asking for air conditioning finds
        // nothing and the alarm shows.
        choose(form.getChildAt(6).findViewById(R.id.txt_value), "کولر");
        assertEquals(Arrays.asList(), search(list));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frg_find_txtalarm).getVisibility());

        // A second category's form replaces the first one's fields in the filter.
        pickCategory(screen, "کالای دیجیتال", "لپ تاپ");
        // The laptop form has 5 fields and replaces the car form's 7 in the same container.
        assertEquals(5, form.getChildCount());
        ((EditText) form.getChildAt(3).findViewById(R.id.edt)).setText("لنوو");
        assertEquals(Arrays.asList("لپ تاپ لنوو ThinkPad"), search(list));
    }

    private static void pickCategory(AppCompatActivity screen, String... path) throws Exception {
        // Same request-and-result pattern as the province picker; each name taps one level deeper
        // in Act_Select_Cat.
        screen.findViewById(R.id.frg_find_btncat).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        Act_Select_Cat cats = launch(Act_Select_Cat.class, ask.intent);
        for (String name : path) tap(cats.findViewById(R.id.select_cat_lstview), name);
        shadowOf(screen).receiveResult(ask.intent, shadowOf(cats).getResultCode(), shadowOf(cats).getResultIntent());
    }

    @Test
    public void simpleSearchFindsTheText() throws Exception {
        AppCompatActivity screen = host(new Frg_Main_Find(), "Frg_Find");
        RecyclerView list = screen.findViewById(R.id.frg_find_lstview);
        ((EditText) screen.findViewById(R.id.frg_find_edtfind)).setText("متری");
        // Plain search needs no category; the typed text matches two flats.
        screen.findViewById(R.id.frg_find_btnfind).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("اجاره واحد ۶۰ متری", "آپارتمان ۸۵ متری"), titles(list));
        tap(list, "اجاره واحد");
        assertEquals(104, id(shadowOf(screen).getNextStartedActivity()));
    }

    @Test
    public void simpleSearchAgainPagesOnceItsFirstPageIsIn() throws Exception {
        for (int i = 1; i <= 35; i++)
            posted(32, "لپ تاپ " + i, new JSONObject());
        AppCompatActivity screen = host(new Frg_Main_Find(), "Frg_Find");
        RecyclerView list = screen.findViewById(R.id.frg_find_lstview);
        ((EditText) screen.findViewById(R.id.frg_find_edtfind)).setText("لپ تاپ");
        screen.findViewById(R.id.frg_find_btnfind).performClick();
        // The first page is 30 rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 30);
        // The same search again, the list flung and stopped before its first page arrives.
        screen.findViewById(R.id.frg_find_btnfind).performClick();
        list.smoothScrollBy(0, 100);
        list.stopScroll();
        waitUntil(() -> list.getAdapter().getItemCount() >= 30);
        list.scrollToPosition(29);
        idle();
        drag(list, -100);
        waitUntil(() -> list.getAdapter().getItemCount() >= 36);
        // 35 new ads plus the site's ThinkPad give 36 titles; equal set size and count show no row
        // appears twice.
        assertEquals(36, new HashSet<>(titles(list)).size());
        assertEquals(36, list.getAdapter().getItemCount());
    }

    /**
     * The row at position must already be laid out; returns null when the click started nothing.
     */
    private Intent open(RecyclerView rows, int position) {
        rows.getLayoutManager().findViewByPosition(position).performClick();
        idle();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void profileTabRowsOpenTheirScreens() throws Exception {
        loadSite();
        AppCompatActivity screen = host(new Frg_Main_Pfile1(ondo), "Frg_Pfile");
        RecyclerView rows = screen.findViewById(R.id.recyclerView_activity_account);
        // Logged out, the first row offers login and register; six rows in fixed order.
        assertEquals(app(R.string.login_register) + "\n" + app(R.string.my_ads) + "\n" + app(R.string.favorite) + "\n"
                + app(R.string.select_city) + "\n" + app(R.string.policy) + "\n" + app(R.string.about_us) + "\n", texts(rows));
        assertEquals(Act_Login.class.getName(), open(rows, 0).getComponent().getClassName());
        assertEquals(Act_FavTicket.class.getName(), open(rows, 2).getComponent().getClassName());
        Intent policy = open(rows, 4), about = open(rows, 5);
        assertTrue(policy.getStringExtra(Act_ShowContent.Ext_Html).startsWith("<h3>راهنمای ثبت آگهی</h3>"));
        assertTrue(about.getStringExtra(Act_ShowContent.Ext_Html).startsWith("<h3>درباره ما</h3>"));

        // The city row asks Act_Select_State for a result, handled as in the first-start test.
        rows.getLayoutManager().findViewByPosition(3).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        Act_Select_State states = launch(Act_Select_State.class, ask.intent);
        tap(states.findViewById(R.id.select_cat_lstview), "اصفهان");
        shadowOf(screen).receiveResult(ask.intent, shadowOf(states).getResultCode(), shadowOf(states).getResultIntent());
        int before = refs;
        // Resuming after a province change calls Ref exactly once.
        main.pause().resume();
        assertEquals("اصفهان", new Pref(screen).GetValue("pref_state_selected", ""));
        assertEquals(before + 1, refs);

        Act_Login login = launch(Act_Login.class);
        ((EditText) login.findViewById(R.id.editText_activity_login_ic_username)).setText("ali");
        ((EditText) login.findViewById(R.id.editText_activity_login_password)).setText("ali123");
        // The login button is the layout, not a Button; the activity finishes on success.
        login.findViewById(R.id.relativeLayout_activity_login).performClick();
        waitUntil(login::isFinishing);
        main.pause().resume();
        idle();
        // After resuming, the first row offers logout, and the my-ads row opens Act_MyTicket.
        assertTrue(texts(rows).startsWith(app(R.string.logout_register)));
        assertEquals(Act_MyTicket.class.getName(), open(rows, 1).getComponent().getClassName());
    }
}
