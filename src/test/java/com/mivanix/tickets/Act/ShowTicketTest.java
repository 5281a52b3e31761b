/*
 * Drives Act_ShowTickets and the full-screen gallery against the local site. Each screen is opened
 * with the JSON of a published ad fetched through the app's list endpoint and parser, with
 * ext_call_myticket added for the owner's view. The tests cover the picture pager and its strip,
 * the details WebView, similar ads, calling, favourites, the owner actions in their dialogs and
 * the zoomable gallery. Dialog contents are found by polling the fragment manager for a
 * DialogFragment that has a view.
 */
package com.mivanix.tickets.Act;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.webkit.WebView;

import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.View.HamiViewPager.HamiViewPager;
import com.mivanix.tickets.View.TouchView.HamiTouchImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowTicketTest extends AppTestBase {

    /** The published ads as a list screen gets them: ad2app_new_get_ads parsed by Parse.GetTickets. */
    static List<Obj_Tickets> publishedAds() throws Exception {
        return Parse.GetTickets(post(LinkMaker.Link_GetTickets(), LinkMaker.ValuePair_GetTickets_Category(1, 50, "", "")));
    }

    static Obj_Tickets published(int id) throws Exception {
        // Returns null when the ad is not among those listed, for example after deletion; open
        // would then fail on that null.
        for (Obj_Tickets t : publishedAds()) if (t.GetId() == id) return t;
        return null;
    }

    /** Act_ShowTickets opened as a tap on the ad in a list opens it; mine adds ext_call_myticket=1. */
    static Act_ShowTickets open(int id, boolean mine) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Act_ShowTickets.class)
                .putExtra("ext_json_tickets", published(id).GetJsonData());
        // With value 1, the tests expect the edit bar to show.
        if (mine) i.putExtra("ext_call_myticket", 1);
        return launch(Act_ShowTickets.class, i);
    }

    static View dialogView(FragmentActivity a) throws Exception {
        // A one-element array lets the lambda hand out the view it finds.
        final View[] v = {null};
        waitUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof DialogFragment && f.getView() != null) v[0] = f.getView();
            return v[0] != null;
        });
        return v[0];
    }

    static int drawableRes(ImageView v) {
        // Compares drawables by the resource id they were created from, because the heart swaps
        // its image resource.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void viewAdShowsPicturesDetailsAndSimilarAds() throws Exception {
        loadSite();
        Act_ShowTickets a = open(101, false);
        assertShows(a, "پژو ۲۰۶ مدل ۹۵");
        assertShows(a, "خودرو");
        assertShows(a, "ali");
        assertTrue(texts(a.findViewById(R.id.content_act_show_tickets_txtdate)).contains("پیش"));
        assertEquals(View.GONE, a.findViewById(R.id.content_act_show_tickets_rl_edit).getVisibility());

        ViewPager pager = a.findViewById(R.id.act_show_tickets_pager);
        Gallery gallery = a.findViewById(R.id.actgallery_gallery);
        // Two pictures give two pager pages and two strip items, and moving either one moves the
        // other.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.act_show_tickets_indicator).getVisibility());
        pager.setCurrentItem(1);
        waitUntil(() -> gallery.getSelectedItemPosition() == 1);
        gallery.setSelection(0);
        waitUntil(() -> pager.getCurrentItem() == 0);

        String html = shadowOf((WebView) a.findViewById(R.id.content_act_show_tickets_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("پژو") && html.contains("1395") && html.contains("350000000"));
        // The seller's phone number is not part of the details HTML.
        assertFalse(html, html.contains("09121234567"));

        LinearLayout main = a.findViewById(R.id.ln_main);
        // Similar ads arrive later and add a second child to the main layout.
        waitUntil(() -> main.getChildCount() >= 2);
        assertShows(a, a.getString(R.string.ticket_similar));
        assertShows(a, "سمند مشکی");
        RecyclerView similar = main.findViewById(R.id.inflate_recyclerview_reclist);
        assertEquals(1, similar.getAdapter().getItemCount());
        tap(similar, "سمند مشکی");
        Intent next = nextStarted(a);
        assertEquals(Act_ShowTickets.class.getName(), next.getComponent().getClassName());
        // The tapped similar ad opens another Act_ShowTickets carrying its own JSON, ad 109.
        assertEquals(109, Parse.GetTickets2(next.getStringExtra("ext_json_tickets")).GetId());
    }

    @Test
    public void callOrSmsTheSeller() throws Exception {
        loadSite();
        Act_ShowTickets a = open(101, false);
        a.findViewById(R.id.content_act_show_tickets_txtcall).performClick();
        dialogView(a).findViewById(R.id.frg_choice_call_rlcall).performClick();
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The call choice opens the dialler with the seller's number, and the sms choice opens
        // smsto with the same number.
        assertEquals("tel:09121234567", call.getDataString());

        a.findViewById(R.id.content_act_show_tickets_txtcall).performClick();
        dialogView(a).findViewById(R.id.frg_choice_call_rlsms).performClick();
        Intent sms = nextStarted(a);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:09121234567", sms.getDataString());

        Act_ShowTickets noPhone = open(107, false);
        // Ad 107 has no phone, so the call control is hidden.
        assertEquals(View.GONE, noPhone.findViewById(R.id.content_act_show_tickets_txtcall).getVisibility());
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() throws Exception {
        loadSite();
        Act_ShowTickets a = open(102, false);
        ImageView heart = a.findViewById(R.id.content_act_show_tickets_imgfav);
        assertEquals(R.drawable.ic_fav_24, drawableRes(heart));
        heart.performClick();
        // The filled heart and one stored favourite show the add; a new screen for the same ad
        // starts filled, and tapping it empties pref_info_fav.
        assertEquals(R.drawable.ic_fav_24_fill, drawableRes(heart));
        Pref pref = new Pref(a);
        List<Obj_Tickets> favs = Obj_Tickets.GetTickets(pref.GetValue("pref_info_fav", ""));
        assertEquals(1, favs.size());
        assertEquals(102, favs.get(0).GetId());

        Act_ShowTickets again = open(102, false);
        ImageView heart2 = again.findViewById(R.id.content_act_show_tickets_imgfav);
        assertEquals(R.drawable.ic_fav_24_fill, drawableRes(heart2));
        heart2.performClick();
        assertEquals(R.drawable.ic_fav_24, drawableRes(heart2));
        assertEquals(0, Obj_Tickets.GetTickets(pref.GetValue("pref_info_fav", "")).size());
    }

    @Test
    public void ownerEditsMarksSoldPaysAndDeletes() throws Exception {
        loadSite();
        logIn("ali", "ali123");
        Act_ShowTickets a = open(101, true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.content_act_show_tickets_rl_edit).getVisibility());

        a.findViewById(R.id.content_act_show_tickets_rledit).performClick();
        Intent edit = nextStarted(a);
        assertEquals(Act_Edit_Tikets.class.getName(), edit.getComponent().getClassName());
        // Ad 101 opens the form-based editor and ad 107 the fixed-field one; result code 2 from an
        // editor finishes the detail screen.
        assertEquals(101, Parse.GetTickets2(edit.getStringExtra(Act_Edit_Tikets.Ext_Json_Tickets)).GetId());
        Act_ShowTickets fixed = open(107, true);
        fixed.findViewById(R.id.content_act_show_tickets_rledit).performClick();
        Intent edit2 = nextStarted(fixed);
        assertEquals(Act_Edit_Tikets2.class.getName(), edit2.getComponent().getClassName());
        shadowOf(fixed).receiveResult(edit2, 2, null);
        assertTrue(fixed.isFinishing());

        a.findViewById(R.id.content_act_show_tickets_rlstatus).performClick();
        waitUntil(() -> texts(a.findViewById(R.id.content_act_show_tickets_txtstatus)).contains("فروخته شده"));
        // The sold flag is checked on the site, not only in the label.
        assertEquals(1, published(101).GetSold());

        a.findViewById(R.id.content_act_show_tickets_rlupdate).performClick();
        View pay = dialogView(a);
        // The update dialog shows both prices, and the ladder choice opens the
        // ad2app_on_top_payment page for ad 101 with the owner's password in its URL.
        assertTrue(texts(pay).contains("50000"));
        assertTrue(texts(pay).contains("20000"));
        pay.findViewById(R.id.frg_choice_pay_rlladder).performClick();
        Intent bump = nextStarted(a);
        assertEquals(Act_Webview.class.getName(), bump.getComponent().getClassName());
        String url = bump.getStringExtra(Act_Webview.Ext_Url);
        assertTrue(url, url.contains("ad2app_on_top_payment") && url.contains("\"id\":101") && url.contains("ali123"));

        a.findViewById(R.id.content_act_show_tickets_rldel).performClick();
        dialogView(a).findViewById(R.id.frg_alert_txt_select).performClick();
        waitUntil(a::isFinishing);
        // Once the delete is confirmed, the screen finishes and the ad is gone from the published
        // list.
        assertNull(published(101));
    }

    @Test
    public void fullScreenGalleryZoomsAndFollowsTheStrip() throws Exception {
        loadSite();
        Act_ShowTickets a = open(101, false);
        ViewPager pager = a.findViewById(R.id.act_show_tickets_pager);
        // The pager's pages are built later, so the test waits for the first picture view before
        // tapping it.
        waitUntil(() -> pager.findViewById(R.id.iv_icon) != null);
        pager.findViewById(R.id.iv_icon).performClick();
        Intent i = nextStarted(a);
        assertEquals(Act_Pgallery.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getStringArrayListExtra("images").size());

        Act_Pgallery g = launch(Act_Pgallery.class, i);
        assertShows(g, "پژو ۲۰۶ مدل ۹۵");
        HamiViewPager zoomPager = g.findViewById(R.id.actgallery_view_pager);
        Gallery strip = g.findViewById(R.id.actgallery_gallery);
        assertEquals(2, zoomPager.getAdapter().getCount());
        assertEquals(2, strip.getAdapter().getCount());
        zoomPager.setCurrentItem(1);
        waitUntil(() -> strip.getSelectedItemPosition() == 1);
        strip.setSelection(0);
        waitUntil(() -> zoomPager.getCurrentItem() == 0);

        HamiTouchImageView image = (HamiTouchImageView) zoomPager.findViewFromObject(0).findViewById(R.id.imageView_zoomable);
        // Waits for both a decoded bitmap and a laid-out size, since the fit scale needs both.
        waitUntil(() -> image.getBitmap() != null && image.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        // Two down/up pairs at the centre, 100 ms apart, form a double tap.
        for (int k = 0; k < 2; k++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t + k * 100, t + k * 100, MotionEvent.ACTION_DOWN, x, y, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(t + k * 100, t + k * 100 + 20, MotionEvent.ACTION_UP, x, y, 0));
        }
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        // The fit scale is the smaller of the two side ratios: a 1080x1920 view with an 800x600
        // bitmap gives min(1.35, 3.2) = 1.35, so a double tap should reach 2.7.
        float fitted = Math.min(image.getWidth() / (float) image.getBitmap().getWidth(), image.getHeight() / (float) image.getBitmap().getHeight());
        assertEquals(2 * fitted, m[Matrix.MSCALE_X], 0.01);
        // When zoomed in, the image can still scroll to the right.
        assertTrue(image.canScrollHorizontally(1));

        zoomPager.beginFakeDrag();
        // Dragging a third of the width to the left turns page 0 to a negative Y rotation and page
        // 1 to a positive one.
        zoomPager.fakeDragBy(-zoomPager.getWidth() / 3f);
        assertTrue(zoomPager.findViewFromObject(0).getRotationY() < 0 && zoomPager.findViewFromObject(1).getRotationY() > 0);
        zoomPager.endFakeDrag();

        g.findViewById(R.id.imageView_activity_gallery_back).performClick();
        assertTrue(g.isFinishing());
    }
}
