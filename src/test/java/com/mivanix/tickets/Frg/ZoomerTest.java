/*
 * Tests FragmentPagerZoomer pages inside a ViewPager fed by AdpGalleryPager. Each page's
 * HamiTouchImageView must receive its bitmap from the test server's images, both when the pager is
 * built by hand and when its activity is recreated. page() reaches a page's zoomable view through
 * the adapter's fragment and returns null until that fragment has a view. The Gallery activity
 * reads the static pictures array, because the framework creates it by class.
 */
package com.mivanix.tickets.Frg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivanix.tickets.Adp.AdpGalleryPager;
import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.R;
import com.mivanix.tickets.View.TouchView.HamiTouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class ZoomerTest extends AppTestBase {

    static HamiTouchImageView page(AdpGalleryPager adp, int i) {
        View v = adp.getItem(i).getView();
        return v == null ? null : (HamiTouchImageView) v.findViewById(R.id.imageView_zoomable);
    }

    @Test
    public void pagerOfZoomerPagesShowsEachPictureZoomable() throws Exception {
        FragmentActivity a = launch(FragmentActivity.class);
        ViewPager pager = new ViewPager(a);
        // A ViewPager fed by a fragment adapter needs a view id: fragments are added into the
        // container by its id, and the support library refuses a pager with none.
        pager.setId(View.generateViewId());
        a.setContentView(pager);
        AdpGalleryPager adp = new AdpGalleryPager(a.getSupportFragmentManager());
        FragmentPagerZoomer zoomer = new FragmentPagerZoomer(a);
        adp.addFragment(zoomer.newInstance(server.url() + "images/ad_1.jpg"));
        adp.addFragment(zoomer.newInstance(server.url() + "images/ad_2.jpg"));
        pager.setAdapter(adp);

        waitUntil(() -> page(adp, 0) != null && page(adp, 0).getBitmap() != null);
        // With the default offscreen limit of one, page 1's fragment is already built alongside
        // page 0; the wait then checks that its bitmap arrives after the switch.
        pager.setCurrentItem(1);
        waitUntil(() -> page(adp, 1) != null && page(adp, 1).getBitmap() != null);
        assertEquals(1, pager.getCurrentItem());
        // The image view's parent is the fragment's root, which the pager holds directly.
        assertEquals(pager, page(adp, 1).getParent().getParent());
    }

    static String[] pictures;

    /** A screen that makes its zoom pager each time it is made, with the same id. */
    public static class Gallery extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ViewPager pager = new ViewPager(this);
            // A fixed id keeps the container the same across recreate. FragmentPagerAdapter tags
            // its fragments with the container id, so the restored pages are only found again
            // under the same id.
            pager.setId(R.id.actgallery_view_pager);
            setContentView(pager);
            AdpGalleryPager adp = new AdpGalleryPager(getSupportFragmentManager());
            // New fragments are handed to the adapter on every onCreate. After recreate, though,
            // FragmentPagerAdapter reuses a restored fragment it finds by tag instead of the one
            // from getItem.
            for (String url : pictures) adp.addFragment(new FragmentPagerZoomer(this).newInstance(url));
            pager.setAdapter(adp);
        }
    }

    @Test
    public void zoomerPagesAreMadeAgainWithTheirActivity() throws Exception {
        pictures = new String[]{server.url() + "images/ad_1.jpg", server.url() + "images/ad_2.jpg"};
        ActivityController<Gallery> gallery = Robolectric.buildActivity(Gallery.class).setup();
        gallery.recreate();
        ViewPager pager = gallery.get().findViewById(R.id.actgallery_view_pager);
        // The check passes only once a restored page has rebuilt its view and loaded its picture.
        waitUntil(() -> pager.getChildCount() > 0
                && ((HamiTouchImageView) pager.getChildAt(0).findViewById(R.id.imageView_zoomable)).getBitmap() != null);
    }
}
