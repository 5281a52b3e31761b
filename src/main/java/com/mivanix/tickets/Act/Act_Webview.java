/*
 * Opens the URL passed in the Ext_Url extra, either by handing it to another app or by showing it
 * in an in-app HamiWebView under an action bar coloured from stored settings. onCreate sends links
 * containing the messenger substrings to ACTION_VIEW and finishes. URLs containing
 * "ad2app_payment" are POSTed in-app, or, when Browser_Pay is Pay_Outside, submitted through
 * browserPOST in an external browser. Every other URL is loaded with loadUrl. findView must run
 * before listener and any loading, because it binds the views and WebView those steps use. The
 * back button, the back key and onDestroy each set result code 1 with the starting intent.
 */
package com.mivanix.tickets.Act;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.View.HamiWebView;
import com.mivanix.tickets.browser.CustomTabActivityHelper;
import com.rey.material.widget.ProgressView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class Act_Webview extends AppCompatActivity {
    /**
     * Extra key for the target URL; every path in this class reads it without a null check, so a
     * launching intent must supply it.
     */
    public  static String Ext_Url = "url_link" ;
    /**
     * Extra key for the value sent as the "in" form field on payment pages.
     */
    public  static String Ext_Valueparam = "value_param" ;
    public  static int Pay_defult = 1 ;
    private HamiWebView webView ;
    private Typeface FontApp , Iconfont;
    private ProgressBar progressBar ;
    LinearLayout Ln_loader , Ln_Back , Ln_Share ;
    RelativeLayout Rl_ActionBar ;
    ProgressView pbar_load ;
    private TextView txt_loader , txt_back , img_back  , txt_share , img_share;
    private Context context ;
    Pref pref ;
    app_setting setting ;
    private SwipeRefreshLayout swipeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = Act_Webview.this;
        pref = new Pref(context);
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        // Each test is a plain substring check, so a URL with that text anywhere, including its
        // path or query, is handed to an external viewer.
        if (getIntent().getExtras().getString(Ext_Url).contains("telegram") ||
                getIntent().getExtras().getString(Ext_Url).contains("t.me") ||
                getIntent().getExtras().getString(Ext_Url).contains("tlgrm.me")){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getIntent().getExtras().getString(Ext_Url)));
            startActivity(i);
            finish();
        }
        else{
            setContentView(R.layout.act_webview);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
            }
            findView();
            listener();

            if (getIntent().getExtras().getString(Ext_Url).contains("ad2app_payment")){
                // Browser_Pay defaults to Pay_Inside; if it holds neither Pay_Inside nor
                // Pay_Outside, nothing is loaded and the page stays blank behind the loader.
                if(setting.GetValue(app_setting.Browser_Pay,app_setting.Pay_Inside).equals(app_setting.Pay_Inside)){
                    // The POST body is "in=" followed by the extra, without URL encoding; a
                    // missing extra is concatenated as the text "null".
                    webView.postUrl(getIntent().getExtras().getString(Ext_Url),
                            ("in="+getIntent().getExtras().getString(Ext_Valueparam)).getBytes());
                }
                else if (setting.GetValue(app_setting.Browser_Pay,app_setting.Pay_Inside).equals(app_setting.Pay_Outside)){
                    // The external browser receives the form, so this activity closes straight
                    // away.
                    browserPOST(getIntent().getExtras().getString(Ext_Url),getIntent().getExtras().getString(Ext_Valueparam));
                    finish();
                }
            }
            else{
                webView.loadUrl(getIntent().getExtras().getString(Ext_Url));
            }
            // Installs a fresh MyWebViewClient in place of the one set in findView; both instances
            // behave the same.
            webView.setWebViewClient(new MyWebViewClient());
        }

    }

    private void listener(){
        // Progress events drive both the thin progress bar and the full loader overlay.
        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * Indicates the progress of the page load
             */
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // When a new load starts while the bar is hidden, it is shown again and any
                // pull-to-refresh spinner is cleared.
                if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    swipeLayout.setRefreshing(false);
                }
                progressBar.setProgress(progress);
                if(progress == 100){
                    progressBar.setVisibility(ProgressBar.GONE);
                    swipeLayout.setRefreshing(false);
                }
                // The loader overlay hides once progress passes 60, so 61 hides it and 60 does
                // not; nothing in this class shows it again.
                if (60 < progress && progress <= 100){
                    Ln_loader.setVisibility(View.GONE);
                }
            }
        });
        Ln_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 1 with the starting intent is the same result that the back key and
                // onDestroy set.
                setResult(1, getIntent());
                finish();
            }
        });
        Ln_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT,webView.getUrl().toString());
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.sharelink)));
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(true);
                // Refreshing reloads the current URL with a plain loadUrl; the spinner is turned
                // off by the progress callback.
                webView.loadUrl(webView.getUrl());
            }
        });
    }
    /** find all id view */
    private void findView(){
        // FontApp styles the labels, while Iconfont is an icon font whose glyphs render the back
        // and share icons as text.
        FontApp = Pref.GetFontApp(getBaseContext());
        Iconfont = Typeface.createFromAsset(getAssets(), "font/fontawesome-webfont.ttf");
        Rl_ActionBar = (RelativeLayout)findViewById(R.id.bar);
        Rl_ActionBar.setBackgroundColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
        Ln_Back = (LinearLayout)findViewById(R.id.bar_rl_back);
        Ln_Share = (LinearLayout)findViewById(R.id.bar_rl_share);
        Ln_loader = (LinearLayout)findViewById(R.id.actWebview_rlpbar) ;
        pbar_load = (ProgressView)findViewById(R.id.actWebview_pbar) ;
        pbar_load.start() ;
        txt_loader = (TextView)findViewById(R.id.actWebview_txtpbar) ;
        txt_loader.setTypeface(FontApp);

        txt_back = (TextView)findViewById(R.id.bar_txt_back);
        img_back = (TextView)findViewById(R.id.bar_img_back);
        img_back.setTypeface(Iconfont);
        txt_share = (TextView)findViewById(R.id.bar_txt_share);
        img_share = (TextView)findViewById(R.id.bar_img_share);
        img_share.setTypeface(Iconfont);
        txt_back.setTypeface(FontApp);
        txt_share.setTypeface(FontApp);
        txt_back.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Text)));
        img_back.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Text)));
        txt_share.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Text)));
        img_share.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Text)));
        // Payment pages hide the share button and show a payment-specific loading message.
        if (getIntent().getExtras().getString(Ext_Url).contains("ad2app_payment")){
            Ln_Share.setVisibility(View.GONE);
            txt_loader.setText(R.string.message_loading_webview_pay);
        }
        else{
            txt_loader.setText(R.string.message_loading_webview);
        }

        progressBar = (ProgressBar)findViewById(R.id.progress_loader) ;
        webView = (HamiWebView) findViewById(R.id.actWebview);
        // These settings are applied before any URL is loaded, because onCreate calls findView
        // first.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new MyWebViewClient());

        // Lookup SwipeRefreshLayout and set its colors
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Four system colours are cycled by the refresh spinner.
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark);
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its resources when the activity is torn down.
        if(webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.destroy();
        }
        setResult(1, getIntent());
        finish();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Go back in the page history if there is any, except on payment pages
        if (webView != null){
            // Payment pages close immediately on the back key instead of walking back through the
            // WebView history.
            if (getIntent().getExtras().getString(Ext_Url).contains("ad2app_payment")){
                setResult(1, getIntent());
                super.onBackPressed();
            }
            else{
                // Returning after goBack keeps the activity open and sets no result.
                if (webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
                else{
                    setResult(1, getIntent());
                    super.onBackPressed();
                }
            }
        }
        else{
            setResult(1, getIntent());
            super.onBackPressed();
        }

    }
    /**
     * Builds a Chrome Custom Tab coloured with Clr_Act_Bg. The later setCloseButtonIcon call
     * decides which icon is shown, and the fallback passed to CustomTabActivityHelper opens the
     * URI with a plain ACTION_VIEW intent.
     */
    private void BuildBrowser(String Url ){
        Uri mUrl= Uri.parse(Url);
        CustomTabsIntent.Builder b =  new CustomTabsIntent.Builder();
        b.setToolbarColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
        b.setSecondaryToolbarColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
        prepareActionButton(b,mUrl.toString()) ;
        b.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_arrow_back));
        b.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_cancel_white_24dp));
        CustomTabsIntent customTabsIntent = b.build();
        CustomTabActivityHelper.openCustomTab(
                Act_Webview.this, customTabsIntent, mUrl, new CustomTabActivityHelper.CustomTabFallback() {
                    @Override
                    public void openUri(Activity activity, Uri uri) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
    }
    /**
     * Adds a share action that sends the link as text, except for payment links. The title and
     * URL-bar hiding are set for every link.
     */
    private void prepareActionButton(CustomTabsIntent.Builder builder,String Link) {
        if (!Link.contains("ad2app_payment")){
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, Link);

            int requestCode = 0;
            // The PendingIntent uses request code 0 and no flags, so it wraps the send intent
            // built just above.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, 0);

            Bitmap icon = BitmapFactory.decodeResource(getResources() , R.drawable._share);
            String description = getResources().getString(R.string.sharelink);
            final boolean shouldTint = true;
            builder.setActionButton(icon, description, pendingIntent, shouldTint);
        }
        builder.setShowTitle(true);
        builder.enableUrlBarHiding();
    }

    /**
     * Fills a raw HTML template with the URL and value and hands it to a browser as a data URI.
     * The template's own script or form is what performs the POST.
     */
    private void browserPOST(String url ,final String param_value){
        Intent i = new Intent();
        // First targets the platform browser component by its package and class name; if it cannot
        // be resolved, the component is cleared further down.
        i.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
        i.setAction("android.intent.action.VIEW");
        String temp = readTrimRawTextFile(Act_Webview.this,R.raw.htmlfile);
        // Placeholders are replaced with HTML-escaped text, and a null argument becomes an empty
        // string.
        temp = temp.replace("${url}",TextUtils.htmlEncode(url == null ? "" : url));
        temp = temp.replace("${value}",TextUtils.htmlEncode(param_value == null ? "" : param_value));
        String dataURI = "data:text/html," + URLEncoder.encode(temp);
        // URLEncoder writes spaces as '+', which would stay literal in a data URI, so they are
        // turned into %20; for example "a b" becomes "a+b" and then "a%20b". A real '+' was
        // already encoded as %2B and is not affected.
        dataURI = dataURI.replaceAll("\\+","%20");
        i.setData(Uri.parse(dataURI));
        // When no activity matches that explicit component, clearing it lets the system pick any
        // app that handles the VIEW intent.
        if (getPackageManager().resolveActivity(i, 0) == null) {
            i.setComponent(null);
        }
        try {
            // If nothing can open the data URI, a short cancel-payment toast is shown instead.
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.alert_tickets_str_cancle_pay, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Reads a raw resource line by line and joins the trimmed lines with no separator, so "
     * <form>" and "  <input>" become "<form><input>". It returns null on a read error, and the
     * finally block closes the reader in both cases.
     */
    private static String readTrimRawTextFile(Context ctx, int resId)
    {
        InputStream inputStream = ctx.getResources().openRawResource(resId);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            while (( line = buffreader.readLine()) != null) {
                text.append(line.trim());
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                buffreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }


    /**
     * Keeps every navigation inside this WebView.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the new URL in the same view and returns true, so links never open in another
            // app.
            view.loadUrl(url);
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
