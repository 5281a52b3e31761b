/*
 * Checks rules of the ad detail screen against the local site. These are which meta entries the
 * details HTML shows and in what order, that favourites are matched by ad id, and that the sold
 * flag follows the site. Screens are opened through ShowTicketTest.open with the ad's JSON.
 */
package com.mivanix.tickets.Act;

import android.webkit.WebView;

import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowRulesTest extends AppTestBase {

    static String details(Act_ShowTickets a) {
        // The details are the HTML most recently loaded into the WebView with loadDataWithBaseURL.
        return shadowOf((WebView) a.findViewById(R.id.content_act_show_tickets_webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void detailsFollowTheCategoryFormElseThePostMeta() throws Exception {
        loadSite();
        String form = details(ShowTicketTest.open(104, false));
        // With a category form, the entries follow form order: description, then price, then room
        // count, with the form's icon; the title and the phone are left out.
        assertTrue(form, form.indexOf("توضیحات : ") < form.indexOf("قیمت (تومان) : 15000000"));
        assertTrue(form, form.indexOf("قیمت (تومان) : 15000000") < form.indexOf("تعداد اتاق : 1"));
        assertTrue(form, form.contains("icon_price.jpg") && form.contains("نوع سند : قولنامه ای"));
        assertFalse(form, form.contains("عنوان : ") || form.contains("09171234567"));

        JSONObject meta = new JSONObject().put("post_title", "نقشه").put("cp_price", "5")
                .put("cp_street", "https://map.example/?a=1&b=2").put("cp_phone", "09120000000").put("post_content", "متن <b>ساده</b>");
        // Posts an ad straight to the site with a meta object, and the asserts below expect its
        // details to be built from that post meta.
        String sent = post(LinkMaker.Link_PostTickets2(),
                LinkMaker.ValuePair_PostTickets2("2", "4", "نقشه", "متن <b>ساده</b>", meta, 0, "", "", ""));
        String plain = details(ShowTicketTest.open(new JSONObject(sent).getInt("post_id"), false));
        assertTrue(plain, plain.contains("قیمت (تومان) : 5<"));
        // The street value becomes a link with & escaped as &amp;, while the content keeps its <b>
        // markup.
        assertTrue(plain, plain.contains("آدرس : <a href=\"https://map.example/?a=1&amp;b=2\">"));
        assertTrue(plain, plain.contains("توضیحات : متن <b>ساده</b>"));
        assertFalse(plain, plain.contains("عنوان : ") || plain.contains("09120000000"));
    }

    @Test
    public void favouritesAreKeptById() throws Exception {
        loadSite();
        ShowTicketTest.open(101, false).findViewById(R.id.content_act_show_tickets_imgfav).performClick();
        ShowTicketTest.open(109, false).findViewById(R.id.content_act_show_tickets_imgfav).performClick();
        // The second tap on 101 removes it, leaving only 109, whose title is kept in the stored
        // list.
        ShowTicketTest.open(101, false).findViewById(R.id.content_act_show_tickets_imgfav).performClick();
        List<Obj_Tickets> favs = Obj_Tickets.GetTickets(new Pref(RuntimeEnvironment.getApplication()).GetValue("pref_info_fav", ""));
        assertEquals(1, favs.size());
        assertEquals(109, favs.get(0).GetId());
        assertEquals("سمند مشکی", favs.get(0).Getpost_title());
    }

    @Test
    public void soldFlipsBothWaysButNotOnAServerError() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        Act_ShowTickets a = ShowTicketTest.open(103, true);
        assertShows(a, "فروخته شده");
        a.findViewById(R.id.content_act_show_tickets_rlstatus).performClick();
        waitUntil(() -> texts(a.findViewById(R.id.content_act_show_tickets_txtstatus)).contains("فروخته نشده"));
        assertEquals(0, ShowTicketTest.published(103).GetSold());
        a.findViewById(R.id.content_act_show_tickets_rlstatus).performClick();
        waitUntil(() -> texts(a.findViewById(R.id.content_act_show_tickets_txtstatus)).contains("فروخته شده"));
        assertEquals(1, ShowTicketTest.published(103).GetSold());

        // A second screen deletes ad 103 on the site, so the next status tap on the first screen
        // gets a server error; the toast shows ErrorServer and the label stays sold.
        Act_ShowTickets other = ShowTicketTest.open(103, true);
        other.findViewById(R.id.content_act_show_tickets_rldel).performClick();
        ShowTicketTest.dialogView(other).findViewById(R.id.frg_alert_txt_select).performClick();
        waitUntil(other::isFinishing);
        a.findViewById(R.id.content_act_show_tickets_rlstatus).performClick();
        String error = a.getString(R.string.ErrorServer);
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertShows(a, "فروخته شده");
    }
}
