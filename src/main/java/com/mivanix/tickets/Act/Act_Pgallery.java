/*
 * Shows a list of images passed in the launching intent as two linked views: a swipeable pager of
 * zoomable pages and a Gallery strip built by AdpGallery. onCreate loads the stored app settings
 * and reads the "images" and "title" extras. It then calls findView, which must come first because
 * it assigns viewPager and gallery, and only after that attaches the two adapters. Both widgets
 * report selection changes to this activity. updateUI moves each widget to the chosen index on the
 * next main-loop turn, so a swipe or a thumbnail tap keeps the other in step. The settings only
 * supply the page background color.
 */
package com.mivanix.tickets.Act;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.tickets.Adp.AdpGallery;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.View.HamiViewPager.HamiViewPager;
import com.mivanix.tickets.View.HamiViewPager.OutlineContainer;
import com.mivanix.tickets.View.TouchView.HamiTouchImageView;
import com.mivanix.tickets.cachepic.ImageLoader_no_anim;

import java.util.ArrayList;
import java.util.List;

public class Act_Pgallery extends FragmentActivity implements AdapterView.OnItemSelectedListener, ViewPager.OnPageChangeListener {
    private Gallery gallery;
    private HamiViewPager viewPager;
    private ImageLoader_no_anim imageLoader;
    /**
     * Replaced in onCreate by the intent's list, and that same list object is handed to both
     * adapters, so pager page i and thumbnail i refer to the same entry.
     */
    private ArrayList<String> images = new ArrayList<>();
    private String mTitle = "";
    private Handler handler;
    private Context context;
    private Typeface TF;
    private Typeface Iconfont;
    private TextView title;

    Pref pref;
    app_setting setting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        pref = new Pref(context);

        // The fallback JSON is used when "pref_setting" has never been stored; its clr_main_bg
        // value of ffffff is what findView turns into a white background.
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n" +
                        "\"sticky_price\":\"100\",\n" +
                        "\"str_tools_content\":\"\",\n" +
                        "\"str_about_content\":\"\",\n" +
                        "\"str_imgsplash\":\"\",\n" +
                        "\"str_delay_splash\":\"\",\n" +
                        "\"clr_main_bg\":\"ffffff\",\n" +
                        "\"clr_act_bg\":\"ce3b3c\",\n" +
                        "\"clr_act_text\":\"ffffff\",\n" +
                        "\"clr_tab_bg\":\"f7f7f7\",\n" +
                        "\"clr_tab_text\":\"5d5c5b\",\n" +
                        "\"clr_pbtn_bg\":\"eaeaea\",\n" +
                        "\"clr_pbtn_text\":\"000000\",\n" +
                        "\"clr_vip_text\":\"ce3b3c\",\n" +
                        "\"clr_sold_text\":\"ce3b3c\",\n" +
                        "\"str_tell_fields\":\"\"\n" +
                        "}}"));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_pgallery);
        pref = new Pref(getBaseContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        context = this;
        imageLoader = new ImageLoader_no_anim(context);
        // "images" holds the strings handed to the image loader and "title" the header text;
        // getCount reads the list size directly, so the list must be present in the intent.
        images = getIntent().getStringArrayListExtra("images");
        mTitle = getIntent().getExtras().getString("title");
        findView();
        mViewPager();
        mGallery();
        listener();
        handler = new Handler();
    }

    private void listener() {
    }

    private void mGallery() {
        gallery.setAdapter(new AdpGallery(context, images));
        gallery.setOnItemSelectedListener(this);
    }

    private void mViewPager() {
        viewPager.setAdapter(new pagerAdapter(images));
        viewPager.setOnPageChangeListener(this);
    }


    /**
     * The Tablet effect and a 30 pixel gap between pages apply to every swipe in the pager found
     * here.
     */
    private void setupViewPagerEffect(HamiViewPager.TransitionEffect transitionEffect) {
        viewPager = (HamiViewPager) findViewById(R.id.actgallery_view_pager);
        viewPager.setTransitionEffect(transitionEffect);
        viewPager.setPageMargin(30);
    }

    private void findView() {
        // TF is the app-wide font from Pref; it is applied to the back label and to the title.
        TF = Pref.GetFontApp(getBaseContext());
        Iconfont = Typeface.createFromAsset(getAssets(), "font/fontawesome-webfont.ttf");
        setupViewPagerEffect(HamiViewPager.TransitionEffect.Tablet);
        gallery = (Gallery) findViewById(R.id.actgallery_gallery);
        ((ImageView) findViewById(R.id.imageView_activity_gallery_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView txt_back = ((TextView) findViewById(R.id.imageView_activity_gallery_back_title));
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txt_back.setTypeface(TF);

        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title = (TextView) findViewById(R.id.imageView_activity_gallery_txt_title);
        title.setTypeface(TF);
        title.setText(mTitle);

        RelativeLayout Rl_BG =(RelativeLayout) findViewById(R.id.actgallery_background);
        // The stored color is a hex string without '#', so "ffffff" becomes "#ffffff";
        // Color.parseColor throws IllegalArgumentException on a malformed value.
        Rl_BG.setBackgroundColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Main_Bg)));

        RelativeLayout Rl_head =(RelativeLayout) findViewById(R.id.relativeLayout_activity_gallery_toolbar);
    }

    /**
     * Posting defers the change until the current selection callback returns. A swipe to page 3
     * calls onPageSelected(3), and the posted task moves the Gallery to 3. The Gallery then
     * reports onItemSelected(3), and the second pass finds both widgets already at 3, so nothing
     * further changes.
     */
    private void updateUI(final int i) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                gallery.setSelection(i);
                viewPager.setCurrentItem(i);
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        updateUI(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateUI(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Builds one zoomable page per list entry. The rootView and image fields hold only the most
     * recently built page; destroyItem relies on the pager's own position-to-view record instead.
     */
    private class pagerAdapter extends PagerAdapter {
        List<String> lst_img;
        LayoutInflater inflater;
        View rootView;
        HamiTouchImageView image;

        public pagerAdapter(List<String> lst_img) {
            this.lst_img = lst_img;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // The page is inflated without a parent; addView with MATCH_PARENT for both gives it
            // its size.
            rootView = inflater.inflate(R.layout.fragment_main_zoom, null);
            image = (HamiTouchImageView) rootView.findViewById(R.id.imageView_zoomable);
            imageLoader.DisplayImageNoAnim(lst_img.get(position), image);
            view.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Registers the page with the pager by position so its transition effect and
            // destroyItem can find it later.
            viewPager.setObjectForPosition(rootView, position);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the page up by position in the pager's record rather than using the object
            // argument.
            container.removeView(viewPager.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return lst_img.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // When the view is an OutlineContainer, the page built by instantiateItem is its first
            // child, so that child is compared with the object instead of the container itself.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }
    }
}
