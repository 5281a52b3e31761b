/*
 * Tests for both ad edit screens: Act_Edit_Tikets with form rows and Act_Edit_Tikets2 with fixed
 * fields. Each test opens one of ali's ads from the test server and checks the form is prefilled.
 * It then changes fields and pictures, sends, and reads the ad back with myAd to check the stored
 * meta values and new_images. The form and picture helpers come from PostAdTest.
 */
package com.mivanix.tickets.Act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.mivanix.tickets.Act.PostAdTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EditAdTest extends AppTestBase {

    @Test
    public void editsAdWithItsFormAndSyncsPictures() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        // The ad as it was before the edit, kept so its surviving picture can be compared
        // afterwards.
        JSONObject before = myAd(server.url(), "پژو ۲۰۶ مدل ۹۵");
        Act_Edit_Tikets edit = launch(Act_Edit_Tikets.class, editIntent(before, Act_Edit_Tikets.class));
        rowsShown(edit);
        for (String shown : new String[]{"350000000", "پژو", "بدون رنگ، بیمه کامل، فنی سالم.", "سفید", "شمیران", "کولر,ترمز ABS"})
            assertShows(edit, shown);
        RecyclerView strip = edit.findViewById(R.id.act_send_tickets_lstpic);
        // Both existing pictures show at 320x240; sizes lists the strip's sizes separated by
        // spaces.
        waitUntil(() -> sizes(strip).equals("320x240 320x240"));
        child(strip, 0).findViewById(R.id.txtdel).performClick();
        gallery(edit, 1000, 800);
        // The first picture is deleted and a 1000x800 gallery picture is added, which shows at 0.7
        // scale as 700x560 after the kept one.
        waitUntil(() -> sizes(edit.findViewById(R.id.act_send_tickets_lstpic)).equals("320x240 700x560"));
        type(row(edit, "قیمت (تومان)"), "330000000");
        acceptRulesAndSend(edit);

        waitUntil(edit::isFinishing);
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals("آگهی ویرایش و منتشر شد.", ShadowToast.getTextOfLatestToast());
        JSONObject ad = myAd(server.url(), "پژو ۲۰۶ مدل ۹۵");
        // meta joins each key's values as JSON arrays; the extras field holds two values.
        assertEquals("[\"330000000\"][\"سفید\"][\"کولر\",\"ترمز ABS\"]", meta(ad, "cp_price", "cp_color", "cp_extras"));
        JSONArray images = ad.getJSONArray("new_images");
        assertEquals(2, images.length());
        // The kept picture is the old second one, unchanged, so only the deleted one was dropped
        // and nothing was uploaded twice.
        assertEquals(before.getJSONArray("new_images").getJSONObject(1).toString(), images.getJSONObject(0).toString());
        assertEquals(true, images.getJSONObject(1).getString("url").contains("/images/up_"));
    }

    @Test
    public void editsFixedFieldsAdAndSaysWhenEditsAwaitConfirmation() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        // With this server option, edits wait for approval, which changes the toast.
        setOption("moderate_edited_ads", "true");
        Act_Edit_Tikets2 edit = launch(Act_Edit_Tikets2.class, editIntent(myAd(server.url(), "میز تحریر چوبی"), Act_Edit_Tikets2.class));
        // The province label joins its prefix and name with a no-break space.
        for (String shown : new String[]{"میز تحریر چوبی", "سالم و تمیز، فقط حضوری.", "1200000", "استان:\u00a0تهران", "خیابان ولیعصر"})
            assertShows(edit, shown);
        RecyclerView strip = edit.findViewById(R.id.act_send_tickets_lstpic);
        waitUntil(() -> sizes(strip).equals("320x240"));
        type(edit, R.id.act_send_tickets_edtstreet, "خیابان انقلاب");
        type(edit, R.id.act_send_tickets_edtprice, "1100000");
        acceptRulesAndSend(edit);

        waitUntil(edit::isFinishing);
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals("آگهی ویرایش شد و پس از تأیید منتشر می‌شود.", ShadowToast.getTextOfLatestToast());
        JSONObject ad = myAd(server.url(), "میز تحریر چوبی");
        assertEquals("[\"1100000\"][\"تهران\"][\"خیابان انقلاب\"]", meta(ad, "cp_price", "cp_state", "cp_street"));
    }

    @Test
    public void refusedEditAndFailedPictureUploadAreToldAndSavingAgainUploadsEachPictureOnce() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        Act_Edit_Tikets edit = launch(Act_Edit_Tikets.class, editIntent(myAd(server.url(), "پژو ۲۰۶ مدل ۹۵"), Act_Edit_Tikets.class));
        rowsShown(edit);
        waitUntil(() -> sizes(edit.findViewById(R.id.act_send_tickets_lstpic)).equals("320x240 320x240"));
        gallery(edit, 1000, 800);
        // After the refused edit and the failed uploads, the title is changed, so the ad is found
        // by its new title from here on.
        refusedThenPicturesFail(edit, R.id.act_send_tickets_edt_title, "پژو ۲۰۶", () -> myAd(server.url(), "پژو ۲۰۶") != null);

        // Two quick taps on send still leave 2 old pictures plus 1 new one, so each picture was
        // uploaded once.
        edit.findViewById(R.id.act_send_tickets_btnsend).performClick();
        edit.findViewById(R.id.act_send_tickets_btnsend).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(3, myAd(server.url(), "پژو ۲۰۶").getJSONArray("new_images").length());
    }

    @Test
    public void fixedFieldsEditTakesTheCameraPictureAfterARecreatedScreenAndUploadsItOnce() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        ActivityController<Act_Edit_Tikets2> screen = Robolectric.buildActivity(Act_Edit_Tikets2.class,
                editIntent(myAd(server.url(), "میز تحریر چوبی"), Act_Edit_Tikets2.class)).setup();
        Intent capture = addPicture(screen.get(), R.id.dlg_lst_add_pic_txtcamera);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Gives the file the camera would write a size of 900x1200; scaled to 700 tall it shows as
        // 900 * 700 / 1200 = 525 wide.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(new File(app().getExternalFilesDir(null), "Aftab/" + output.getLastPathSegment())), 900, 1200);
        screen.recreate(); // as when the camera's process outlives this one
        Act_Edit_Tikets2 edit = screen.get();
        // The result reaches the recreated screen, and the test checks it still finds the captured
        // picture.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil(() -> sizes(edit.findViewById(R.id.act_send_tickets_lstpic)).equals("320x240 525x700"));
        refusedThenPicturesFail(edit, R.id.act_send_tickets_edtsubject, "میز تحریر", () -> myAd(server.url(), "میز تحریر") != null);

        edit.findViewById(R.id.act_send_tickets_btnsend).performClick();
        edit.findViewById(R.id.act_send_tickets_btnsend).performClick();
        waitUntil(edit::isFinishing);
        // One old picture and the camera picture, each uploaded once despite the second tap.
        assertEquals(2, myAd(server.url(), "میز تحریر").getJSONArray("new_images").length());
    }

    /** ali's ad as Act_MyTicket lists it. */
    static JSONObject myAd(String site, String title) throws Exception {
        JSONArray ads = myAds(site, 2);
        for (int i = 0; i < ads.length(); i++)
            if (ads.getJSONObject(i).getString("post_title").equals(title)) return ads.getJSONObject(i);
        // Null when no ad has that title, which the helper lambdas above test for.
        return null;
    }

    /** What the ad view's owner bar starts (its choice of screen is covered by ShowTicketTest). */
    static Intent editIntent(JSONObject ad, Class<? extends Activity> screen) throws Exception {
        // The ad goes through Parse.GetTickets2, so the extra carries the app's own JSON form of
        // the ad.
        return new Intent(app(), screen).putExtra(Act_Edit_Tikets.Ext_Json_Tickets, Parse.GetTickets2(ad.toString()).GetJsonData());
    }
}
