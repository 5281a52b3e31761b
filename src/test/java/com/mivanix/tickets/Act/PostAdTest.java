/*
 * Drives the ad-posting screens end to end under Robolectric against the local site. Each test
 * loads the site, logs in and fills a form screen launched with the extras the category picker
 * sends. It then taps send and checks the site's own record through the ad2app_my_ads endpoint.
 * The static helpers below are also used by PostRulesTest through a static import, so their
 * behaviour serves both suites. Pictures come in by answering the picker's intents with Uris whose
 * bitmap sizes are hinted to ShadowBitmapFactory, and payment is checked by posting the billing
 * parameter to the site and reading the page it returns.
 */
package com.mivanix.tickets.Act;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Object.Cp_Ad_Forms;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.database.SQLsource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.*;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PostAdTest extends AppTestBase {

    @Test
    public void postsAdWithCategoryFormFromMainAddButton() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        // As Act_Main's add button starts it once logged in (Act_Main's licence check ends the process).
        Act_Select_Cat cats = launch(Act_Select_Cat.class);
        RecyclerView list = cats.findViewById(R.id.select_cat_lstview);
        tap(list, "وسایل نقلیه");
        tap(list, "خودرو");
        Intent toForm = nextStarted(cats);
        Act_Send_Tikets send = launch(Act_Send_Tikets.class, toForm);
        rowsShown(send);
        assertShows(send, "خودرو");
        type(send, R.id.act_send_tickets_edt_title, "پراید");
        type(send, R.id.act_send_tickets_edt_des, "تمیز");
        type(row(send, "قیمت (تومان)"), "180000000");
        type(row(send, "تلفن تماس"), "09120000000");
        choose(send, "استان", "تهران");
        choose(send, "امکانات", "کولر", "کیسه هوا");
        // Index 2 of getCompoundDrawables is the right-hand drawable, so the price box must carry
        // an icon on that side.
        assertNotNull(row(send, "قیمت (تومان)").getCompoundDrawables()[2]);
        gallery(send, 1400, 1050);
        acceptRulesAndSend(send);

        waitUntil(send::isFinishing);
        // The form ends with result code 2, and handing that code back to the picker makes the
        // picker finish with Act_Main.Select_Cat, closing the chain back to the main screen.
        assertEquals(2, shadowOf(send).getResultCode());
        shadowOf(cats).receiveResult(toForm, 2, null);
        assertEquals(Act_Main.Select_Cat, shadowOf(cats).getResultCode());
        JSONObject ad = myAds(server.url(), 2).getJSONObject(0);
        // Packs title, category id and uploaded image count into one string, so "پراید 11 1" means
        // the single gallery picture reached the site under category 11; myAds is asked for user
        // 2, the id these tests pair with ali.
        assertEquals("پراید 11 1", ad.getString("post_title") + " " + ad.getInt("cat_id") + " " + ad.getJSONArray("new_images").length());
        // Every meta value is stored as a JSON array: boxes and single choices as one-element
        // arrays, checkboxes with each ticked value in order.
        assertEquals("[\"180000000\"][\"تهران\"][\"کولر\",\"کیسه هوا\"]", meta(ad, "cp_price", "cp_shahr", "cp_extras"));
        assertEquals("آگهی شما با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesFromCameraAndGalleryAreScaledShownRemovableAndLimited() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        Act_Send_Tikets send = form(11);
        assertShows(send, "افزودن تصویر (حداکثر 3 تصویر)");

        Intent capture = addPicture(send, R.id.dlg_lst_add_pic_txtcamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Devices refuse a file:// Uri here (targetSdk >= 24); the camera fills the file behind it.
        assertEquals("content://com.mivanix.tickets.fileprovider/Aftab/", output.toString().replaceAll("[^/]*$", ""));
        File shot = new File(app().getExternalFilesDir(null), "Aftab/" + output.getLastPathSegment());
        // The size hint is keyed by the file Uri the camera would write to, since the test expects
        // the screen to decode the shot from that file once the result arrives.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(shot), 900, 1200);
        shadowOf(send).receiveResult(capture, Activity.RESULT_OK, null);
        gallery(send, 1400, 1050);
        gallery(send, 300, 300);

        RecyclerView strip = send.findViewById(R.id.act_send_tickets_lstpic);
        // Each picture is scaled so its longer side is 700: 900x1200 becomes 525x700 (900*700/1200
        // = 525), 1400x1050 becomes 700x525, and the 300x300 picture is enlarged to 700x700.
        assertEquals("525x700 700x525 700x700", sizes(strip));
        // With three pictures, the add tap only shows a toast; the latest dialog staying the same
        // object shows the source chooser did not open again.
        Dialog last = ShadowDialog.getLatestDialog();
        send.findViewById(R.id.act_send_tickets_rlpic).performClick();
        assertEquals("بیش از 3 تصویر نمی‌توانید اضافه کنید.", ShadowToast.getTextOfLatestToast());
        assertSame(last, ShadowDialog.getLatestDialog());

        // Deleting the middle row, the 1400x1050 picture, leaves the camera shot and the square
        // picture in their order.
        child(strip, 1).findViewById(R.id.txtdel).performClick();
        assertEquals("525x700 700x700", sizes(send.findViewById(R.id.act_send_tickets_lstpic)));
    }

    @Test
    public void chargedNewAdIsPaidThroughTheChosenGatewayOnTheBillingPage() throws Exception {
        loadSite();
        logIn("sara", "sara123");
        Act_Send_Tikets send = form(21);
        // Category 21 is charged, and its label carries the fee with a thousands separator.
        assertShows(send, "فروش آپارتمان (200,000 تومان)");
        type(send, R.id.act_send_tickets_edt_title, "آپارتمان");
        type(send, R.id.act_send_tickets_edt_des, "نوساز");
        type(row(send, "قیمت (تومان)"), "4000000000");
        type(row(send, "تلفن تماس"), "09130000000");
        choose(send, "استان", "اصفهان");
        choose(send, "تعداد اتاق", "2");
        acceptRulesAndSend(send);

        Dialog pay = paymentDialog();
        RecyclerView gateways = pay.findViewById(R.id.dlg_pay_lst);
        // Called only to measure and lay out the gateway list, so its rows exist before texts
        // reads them.
        child(gateways, "");
        assertEquals("واریز به حساب\nزرین پال\n", texts(gateways));
        // Picks the second gateway row; the billing page later reports zarinpal as the gateway.
        child(gateways, 1).findViewById(R.id.cell_adp_pay_rd).performClick();
        pay.findViewById(R.id.dlg_pay_btn).performClick();

        Intent web = nextStarted(send);
        assertEquals(Act_Webview.class.getName(), web.getComponent().getClassName());
        // The form has already set result 2 when it opens the billing page.
        assertEquals(2, shadowOf(send).getResultCode());
        String param = web.getStringExtra(Act_Webview.Ext_Valueparam);
        // The parameter is a URL-encoded JSON object carrying at least username and order_id.
        JSONObject in = new JSONObject(URLDecoder.decode(param, "UTF-8"));
        assertEquals("sara", in.getString("username"));
        launch(Act_Webview.class, web);
        // The test posts the same in= parameter to the billing URL and reads the page; postId is
        // the first ad the site lists for user 3, the id paired with sara.
        String page = post(web.getStringExtra(Act_Webview.Ext_Url), "in=" + param);
        int postId = myAds(server.url(), 3).getJSONObject(0).getInt("ID");
        assertTrue(page, page.contains("سفارش شماره " + in.getString("order_id") + " برای آگهی " + postId
                + "<br>مبلغ: 200000 تومان<br>درگاه: zarinpal<br>وضعیت: پرداخت نشده"));
    }

    @Test
    public void fixedFieldsAdStartedWithJsonCatIsSentAndPaymentCanBeCancelled() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        // Act_Send_Tikets2 has fixed boxes instead of form rows, so there are no rows to wait for.
        Act_Send_Tikets2 send = launch(Act_Send_Tikets2.class, formIntent(Act_Send_Tikets2.class, 22));
        assertShows(send, "اجاره آپارتمان (100,000 تومان)");
        type(send, R.id.act_send_tickets_edtsubject, "اجاره سوییت");
        type(send, R.id.act_send_tickets_edtdes, "مبله");
        type(send, R.id.act_send_tickets_edtprice, "15000000");
        send.findViewById(R.id.act_send_tickets_rlstate).performClick();
        // The state picker is started for a result; launching it with that intent and returning
        // its real code and intent feeds the chosen state into the form.
        Intent toStates = shadowOf(send).getNextStartedActivityForResult().intent;
        Act_Select_State states = launch(Act_Select_State.class, toStates);
        tap(states.findViewById(R.id.select_cat_lstview), "فارس");
        shadowOf(send).receiveResult(toStates, shadowOf(states).getResultCode(), shadowOf(states).getResultIntent());
        assertShows(send, "استان:\u00a0فارس");
        type(send, R.id.act_send_tickets_edtcity, "شیراز");
        type(send, R.id.act_send_tickets_edtstreet, "خیابان زند");
        acceptRulesAndSend(send);

        // Cancelling payment still finishes the form with result 2, and the ad stays on the site
        // with status pending.
        paymentDialog().cancel();
        waitUntil(send::isFinishing);
        assertEquals(2, shadowOf(send).getResultCode());
        assertEquals("پرداخت انجام نشد.", ShadowToast.getTextOfLatestToast());
        JSONObject ad = myAds(server.url(), 2).getJSONObject(0);
        assertEquals("اجاره سوییت 22 pending", ad.getString("post_title") + " " + ad.getInt("cat_id") + " " + ad.getString("post_status"));
        // The fixed-field screen stores cp_state, cp_city, cp_street and cp_price, each as a
        // one-element array.
        assertEquals("[\"فارس\"][\"شیراز\"][\"خیابان زند\"][\"15000000\"]", meta(ad, "cp_state", "cp_city", "cp_street", "cp_price"));
    }

    @Test
    public void refusedPostAndFailedPictureUploadAreToldAndTheAdIsPostedOnce() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        Act_Send_Tikets send = form(11);
        type(send, R.id.act_send_tickets_edt_des, "تمیز");
        type(row(send, "قیمت (تومان)"), "180000000");
        type(row(send, "تلفن تماس"), "09120000000");
        choose(send, "استان", "تهران");
        gallery(send, 1400, 1050);
        // The lambda polls the site until the titled ad exists; refusedThenPicturesFail waits on
        // it before cutting off the picture upload.
        refusedThenPicturesFail(send, R.id.act_send_tickets_edt_title, "پراید",
                () -> titled(myAds(server.url(), 2), "پراید") > 0);

        waitUntil(send::isFinishing);
        assertEquals(2, shadowOf(send).getResultCode());
        assertEquals("آگهی شما با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        // Despite two taps on send, exactly one ad with this title exists.
        assertEquals(1, titled(myAds(server.url(), 2), "پراید"));
    }

    @Test
    public void fixedFieldsRefusedPostAndFailedPictureUploadAreToldAndPaymentIsStillOffered() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        Act_Send_Tikets2 send = launch(Act_Send_Tikets2.class, formIntent(Act_Send_Tikets2.class, 22));
        type(send, R.id.act_send_tickets_edtdes, "مبله");
        type(send, R.id.act_send_tickets_edtprice, "15000000");
        send.findViewById(R.id.act_send_tickets_rlstate).performClick();
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, 6, new Intent().putExtra("state", "فارس"));
        type(send, R.id.act_send_tickets_edtcity, "شیراز");
        type(send, R.id.act_send_tickets_edtstreet, "خیابان زند");
        gallery(send, 800, 600);
        refusedThenPicturesFail(send, R.id.act_send_tickets_edtsubject, "اجاره سوییت",
                () -> titled(myAds(server.url(), 2), "اجاره سوییت") > 0);

        paymentDialog();
        // Even after the upload fails, the payment dialog opens and the ad exists once.
        assertEquals(1, titled(myAds(server.url(), 2), "اجاره سوییت"));
    }

    /**
     * Sends with a blank title, which the site refuses: told, the loading bar goes, the screen stays.
     * Then sends with the title, tapping twice; once the site has the ad (or edit), no site answers
     * the picture upload, which the screen tells. The loading bar is gone after that.
     */
    static void refusedThenPicturesFail(Activity screen, int titleBox, String title, Callable<Boolean> siteHasIt) throws Exception {
        // A single space gets past the form's own title check, so the refusal comes from the site.
        type(screen, titleBox, " ");
        acceptRulesAndSend(screen);
        // Both form screens expect internet_error followed by ErrorServer on the next line;
        // ErrorConnection applies to any other screen.
        String refused = app().getString(R.string.internet_error) + "\n"
                + app().getString(screen instanceof Act_Send_Tikets || screen instanceof Act_Send_Tikets2 ? R.string.ErrorServer : R.string.ErrorConnection);
        // Waits for the toast and the hidden loading bar together, since the bar can still be
        // showing when the toast appears.
        waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()) && !loadingShown(screen));
        assertFalse(screen.isFinishing());

        // Resetting toasts makes the later wait see only messages from the second send.
        ShadowToast.reset();
        type(screen, titleBox, title);
        screen.findViewById(R.id.act_send_tickets_btnsend).performClick();
        screen.findViewById(R.id.act_send_tickets_btnsend).performClick();
        // Polls the site every 20 ms for up to 20 seconds; if time runs out, the test goes on and
        // the toast wait decides.
        long end = System.currentTimeMillis() + 20000;
        while (!siteHasIt.call() && System.currentTimeMillis() < end) Thread.sleep(20);
        // Pointing Aplication.bl at port 1 on loopback is expected to make the picture upload fail
        // with a connection error; the finally block restores the site address so later steps and
        // tests reach the site.
        String site = Aplication.bl;
        Aplication.bl = "http://127.0.0.1:1/";
        try {
            waitUntil(() -> ShadowToast.showedToast(app().getString(R.string.internet_error) + "\n" + app().getString(R.string.ErrorConnection)));
        } finally {
            Aplication.bl = site;
        }
        // loadingShown first idles the looper for a second, so a bar being hidden has had time to
        // go.
        assertFalse(loadingShown(screen));
    }

    /** Whether the sending bar shows, once a hiding one has had time to go. */
    static boolean loadingShown(Activity screen) {
        // idleFor runs the main-looper tasks due within the next second of the paused clock,
        // including delayed ones such as a dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Searches the whole window's view tree for the sending text.
        return texts(screen.getWindow().getDecorView()).contains(app().getString(R.string.loading_send_tickets));
    }

    static int titled(JSONArray ads, String title) throws Exception {
        // Counts exact title matches, so 0 means absent and more than 1 means the ad was posted
        // twice.
        int n = 0;
        for (int i = 0; i < ads.length(); i++)
            if (ads.getJSONObject(i).getString("post_title").equals(title)) n++;
        return n;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void type(View box, String text) {
        ((EditText) box).setText(text);
    }

    static void type(Activity screen, int box, String text) {
        type(screen.findViewById(box), text);
    }

    static void acceptRulesAndSend(Activity screen) {
        // Send only gets past the rules message once the rules row has been tapped.
        screen.findViewById(R.id.act_send_tickets_rlrule).performClick();
        screen.findViewById(R.id.act_send_tickets_btnsend).performClick();
    }

    /** Changes a cp_options entry of the settings the app stored from the site. */
    static void setOption(String key, String value) throws Exception {
        // Reads the stored pref_setting JSON, changes one key under cp_options and writes it back,
        // so screens opened later in the same test see the change; getJSONObject throws if
        // cp_options is missing.
        Pref pref = new Pref(app());
        JSONObject settings = new JSONObject(pref.GetValue("pref_setting", ""));
        settings.getJSONObject("cp_options").put(key, value);
        pref.SetValue("pref_setting", settings.toString());
    }

    /** The intent Act_Select_Cat starts a form screen with for a leaf category. */
    static Intent formIntent(Class<? extends Activity> screen, int catId) {
        SQLsource db = new SQLsource(app());
        db.open();
        // get(0) throws if no category has this id.
        Obj_Cats cat = db.GetCats("id_cat = ?", String.valueOf(catId)).get(0);
        db.close();
        List<Cp_Ad_Forms> forms = Cp_Ad_Forms.Get_Cp_Ad_Forms(new Pref(app()).GetValue("pref_setting", ""), String.valueOf(catId));
        Intent i = new Intent(app(), screen).putExtra(Act_Select_Cat.Result_Json_Cat, Obj_Cats.ConvertCats(cat));
        // With no custom form for the category, the intent carries only the category JSON;
        // otherwise the first form's id is added.
        return forms.isEmpty() ? i : i.putExtra(Act_Send_Tikets.Ext_FormId, forms.get(0).Get_Id());
    }

    static Act_Send_Tikets form(int catId) throws Exception {
        Act_Send_Tikets screen = launch(Act_Send_Tikets.class, formIntent(Act_Send_Tikets.class, catId));
        // Waits for the rows so tests can find them by label straight away.
        rowsShown(screen);
        return screen;
    }

    /** The laid-out row of a list that shows the text, or the i-th row. */
    static View child(RecyclerView list, String text) {
        // Measuring and laying out at a fixed 1080x1920 makes the list create and attach rows for
        // the positions that fit; without a layout pass, getChildCount can be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        // Returns null when no laid-out row contains the text.
        return null;
    }

    static View child(RecyclerView list, int i) {
        // An empty text matches any row, since contains("") is true, so this is only a layout
        // pass; getChildAt then gives null for an index past the last row.
        child(list, "");
        return list.getChildAt(i);
    }

    static TextView input(View formRow) {
        View box = formRow.findViewById(R.id.edt);
        // A form row is either a text box (edt) or a choice showing its value (txt_value).
        return (TextView) (box != null ? box : formRow.findViewById(R.id.txt_value));
    }

    /** Waits until each form row shows its label or value (set once its icon loads). */
    static void rowsShown(Activity screen) throws Exception {
        ViewGroup rows = screen.findViewById(R.id.act_send_tickets_Lnmain);
        waitUntil(() -> {
            for (int i = 0; i < rows.getChildCount(); i++)
                if (input(rows.getChildAt(i)).getHint() == null && input(rows.getChildAt(i)).length() == 0) return false;
            return rows.getChildCount() > 0;
        });
    }

    /** The input of the form row showing the label (a box's hint, a choice's text). */
    static TextView row(Activity screen, String label) {
        ViewGroup rows = screen.findViewById(R.id.act_send_tickets_Lnmain);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = input(rows.getChildAt(i));
            // String.valueOf turns a missing hint into "null", which no real label matches; a
            // choice row matches on its shown text, which changes once something is chosen.
            if (label.equals(String.valueOf(t.getHint())) || label.equals(t.getText().toString())) return t;
        }
        return null;
    }

    static void choose(Activity screen, String label, String... values) throws Exception {
        row(screen, label).performClick();
        // Idling lets the dropdown dialog show; each value is tapped in its list, the select
        // button confirms them, and the last idle lets the row update.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        for (String v : values) tap(dlg.findViewById(R.id.frg_dropdown_recy), v);
        dlg.findViewById(R.id.frg_dropdown_txt_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent addPicture(Activity screen, int choice) throws Exception {
        // Each test has its own files folder, and FileProvider keeps the first one it was given.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        screen.findViewById(R.id.act_send_tickets_rlpic).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // Returns the intent the chosen source started for a result, which callers answer with
        // receiveResult.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Picks a w x h picture in the gallery and hands it back as the gallery does. */
    static void gallery(Activity screen, int w, int h) throws Exception {
        Intent pick = addPicture(screen, R.id.dlg_lst_add_pic_txtgallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Size hints are keyed by Uri, so a distinct suffix per pick keeps each pick's hint apart
        // from the others.
        Uri picked = Uri.parse("content://media/external/images/media/" + SystemClock.uptimeMillis());
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, w, h);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Sizes of the pictures in the strip, in order ("-" while one loads). */
    static String sizes(RecyclerView strip) {
        String s = "";
        // child returns null past the last row, which ends the loop.
        for (int i = 0; child(strip, i) != null; i++) {
            Drawable d = ((ImageView) child(strip, i).findViewById(R.id.img)).getDrawable();
            // Anything other than a BitmapDrawable, including no drawable at all, counts as still
            // loading.
            Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
            s += (i > 0 ? " " : "") + (b == null ? "-" : b.getWidth() + "x" + b.getHeight());
        }
        return s;
    }

    static Dialog paymentDialog() throws Exception {
        // The newest dialog is taken as the payment one only once it holds the gateway list.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_pay_lst) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes next() return the whole body as one token, and an empty body
            // makes next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static JSONArray myAds(String site, int user) throws Exception {
        // The body is in= followed by the URL-encoded JSON {"id":user}, and the reply is parsed as
        // a JSON array of that user's ads.
        return new JSONArray(post(site + "?ad2app_my_ads", "in=" + URLEncoder.encode("{\"id\":" + user + "}", "UTF-8")));
    }

    static String meta(JSONObject ad, String... keys) throws Exception {
        String s = "";
        // Joins each key's JSON array text in the given order, e.g. ["180000000"]["تهران"];
        // getJSONArray throws if a key is missing.
        for (String k : keys) s += ad.getJSONObject("post_meta").getJSONArray(k);
        return s;
    }
}
