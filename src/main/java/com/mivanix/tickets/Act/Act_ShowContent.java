/*
 * Shows a block of HTML, passed in the Ext_Html intent extra, inside a HamiWebView, with an
 * optional title from Ext_Title. If the HTML contains "aparat" in any letter case, the screen
 * locks to landscape, hides the toolbar and wraps the content with HTMLBuilder.SetFontHtml2.
 * Otherwise it locks to portrait and wraps the content with the app's font name at size "15". Any
 * link tapped inside the page is handed to an external ACTION_VIEW intent instead of loading in
 * the view.
 */
package com.mivanix.tickets.Act;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.tickets.Api.HTMLBuilder;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.View.HamiWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Act_ShowContent extends AppCompatActivity {
    /**
     * These are intent extra keys. Ext_Html is required, because onCreate calls toLowerCase on it
     * and a missing value throws NullPointerException; Ext_Title is optional.
     */
    public static String Ext_Html="ext_";
    public static String Ext_Title="ext_title";
    Context context;
    HamiWebView webview;
    Typeface TF,FontIcon;
    Pref pref;
    app_setting setting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "aparat" test appears three times (here, when building the HTML, and in FindView),
        // and together these choose orientation, wrapper and toolbar visibility.
        if(getIntent().getExtras().getString(Ext_Html).toLowerCase().contains("aparat"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.act_showcontent);
        context = this;
        pref = new Pref(context);
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        FindView();
        // The font-wrapped version is always built first and is then replaced for "aparat"
        // content, so only one wrapper applies.
        String htrml=HTMLBuilder.SetFontHtml(Pref.GetNameFontApp(getBaseContext()),getIntent().getExtras().getString(Ext_Html),"15");
        if(getIntent().getExtras().getString(Ext_Html).toLowerCase().contains("aparat"))
        {
                  htrml=HTMLBuilder.SetFontHtml2(getIntent().getExtras().getString(Ext_Html));
        }
        // FindView has to run before this line because it assigns webview. The content loads with
        // an empty base URL and UTF-8 encoding.
        webview.loadDataWithBaseURL("",htrml,"text/html","utf-8","");
    }


    void FindView()
    {
        TF = Pref.GetFontApp(getBaseContext());
        FontIcon = Typeface.createFromAsset(getAssets(), "font/fontawesome-webfont.ttf");
        ImageView img_back = (ImageView)findViewById(R.id.imageView_activity_content_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final TextView txt_back = (TextView) findViewById(R.id.imageView_activity_content_back_title);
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

        TextView txt_title = (TextView) findViewById(R.id.imageView_activity_content_txt_title);
        txt_title.setTypeface(TF);
        // A missing title extra gives an empty title rather than leaving the layout's default
        // text.
        if (getIntent().getExtras().getString(Ext_Title)!=null)
            txt_title.setText(getIntent().getExtras().getString(Ext_Title));
        else
            txt_title.setText("");
        webview = (HamiWebView) findViewById(R.id.act_show_content_webview);
        WebSettings webSettings = webview.getSettings();
        // JavaScript, DOM storage, plugins and automatic window opening are enabled, and caching
        // is off, so the content loads fresh each time.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setWebViewClient(new MyWebViewClient());

        RelativeLayout Rl_bar = (RelativeLayout) findViewById(R.id.relativeLayout_activity_content_toolbar);
        // The toolbar is hidden for "aparat" content, but it is still coloured below, which keeps
        // the colour if it is shown again.
        if(getIntent().getExtras().getString(Ext_Html).toLowerCase().contains("aparat"))
        {
            Rl_bar.setVisibility(View.GONE);
        }
        Rl_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

    }

    /**
     * Reads a whole asset one byte at a time into a buffer and decodes it with the platform
     * default charset. IOExceptions are printed, not rethrown, so a read failure returns whatever
     * was read until then.
     */
    private String readTxt(String TxtFileName) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(TxtFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int size;
        // read the entire file into a byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            size = is.read();
            while (size != -1) {
                bos.write(size);
                size = is.read();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toString();
    }
    @Override
    protected void onDestroy()
    {
        // The WebView is destroyed before the superclass teardown so its resources are released
        // while the activity still exists.
        if(webview!=null)
            webview.destroy();
        super.onDestroy();
    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ((url.indexOf(".png") <= 0) && (url.indexOf(".jpg") <= 0)) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true on every path means the WebView never loads a tapped URL itself,
            // image links included.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }
}
