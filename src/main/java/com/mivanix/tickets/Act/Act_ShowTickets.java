/*
 * Shows one ticket passed in as JSON: a square image pager with a dot indicator and a Gallery kept
 * in step with it, the title, date, category and author, and the ticket's fields rendered as HTML
 * rows in a WebView. It also keeps a favourites list in preferences, opens a call/SMS dialog, and
 * lists up to ten random tickets from the same category. Owner actions (upgrade payment, edit,
 * delete, sold toggle) appear only when the caller sets Ext_Call_Act_MyTicket to Call_MyTicket.
 * onCreate must parse the ticket and load settings and favourites before FindView, Prepare and the
 * listeners read them. headerGallery fills the shared image list before mGallery hands it to the
 * Gallery adapter.
 */
package com.mivanix.tickets.Act;

import android.app.Activity;
import android.app.PendingIntent;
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
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Adp.AdpGallery;
import com.mivanix.tickets.Adp.AdpGalleryPager;
import com.mivanix.tickets.Adp.Adp_Ticket;
import com.mivanix.tickets.Api.ACT_AsyncDataNet;
import com.mivanix.tickets.Api.AsyncDataNet;
import com.mivanix.tickets.Api.AsyncDataNetPost;
import com.mivanix.tickets.Api.HTMLBuilder;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Custom.SpacesItemDecoration;
import com.mivanix.tickets.Custom.StyleShape;
import com.mivanix.tickets.Frg.FragmentCreator;
import com.mivanix.tickets.Frg.MyDialogAlert;
import com.mivanix.tickets.Frg.MyDialogCall;
import com.mivanix.tickets.Frg.MyDialogPay;
import com.mivanix.tickets.Lestiner.RecyclerItemClickListener;
import com.mivanix.tickets.Object.Cp_Ad_Fields;
import com.mivanix.tickets.Object.Cp_Ad_Forms;
import com.mivanix.tickets.Object.Cp_Ad_Meta;
import com.mivanix.tickets.Object.Cp_Options;
import com.mivanix.tickets.Object.Icon_Fields;
import com.mivanix.tickets.Object.ObjPicTickets;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.View.HamiWebView;
import com.mivanix.tickets.browser.CustomTabActivityHelper;
import com.mivanix.tickets.cachepic.ImageLoader2;
import com.mivanix.tickets.database.SQLsource;
import com.mivanix.tickets.indicator.CirclePageIndicator;
import com.rey.material.widget.ProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

/**
 * Implements the Gallery's item-selected listener and the ViewPager's page listener itself, so the
 * two image views can drive each other through onItemSelected and onPageSelected.
 */
public class Act_ShowTickets extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        ViewPager.OnPageChangeListener {


    /**
     * Intent extra key for the ticket's JSON text. onCreate parses it with Parse.GetTickets2, and
     * AddViewSimilar reuses the key to open a similar ticket in a new instance of this screen.
     */
    public static final String Ext_Json_Tickets = "ext_json_tickets";
    /**
     * Intent extra key for an int read with getInt in FindView. A missing extra reads as 0, so the
     * owner button panel stays hidden unless the caller passes Call_MyTicket (1).
     */
    public static final String Ext_Call_Act_MyTicket = "ext_call_myticket";
    // fallback used when no settings are stored yet
    private static final String Default_Setting = "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}";
    /**
     * Id of the logged-in customer, taken from the "pref_info_login" preference in FindView; stays
     * null if that JSON fails to parse. GetTickets uses it to fetch this ticket again.
     */
    private String Customer_Id;
    /**
     * Parsed login JSON from the "pref_info_login" preference. The ladder payment link in the
     * upgrade dialog is built from it together with the ticket id.
     */
    JSONObject JsonInfo;
    Context context;
    Typeface TF;
    Typeface IconFont;

    ViewPager pager;
    CirclePageIndicator ViewPagerIndicator;
    TextView txt_title;
    TextView txt_cat;
    TextView txt_date;
    TextView txt_call;
    TextView txt_author;
    TextView txt_upd;
    TextView txt_edit;
    TextView txt_del;
    TextView txt_sold;
    TextView ico_upd;
    TextView ico_edit;
    TextView ico_del;
    TextView ico_sold;
    CircleImageView img_author;
    ImageView img_fav;
    NestedScrollView nsscroll;
    private CollapsingToolbarLayout collapse;

    LinearLayout Rl_Btn;
    HamiWebView webView;
    LinearLayout Ln_Main;
    ProgressView pviewlinear;

    Pref pref;
    app_setting setting;
    Cp_Options option;

    private Gallery gallery;
    /**
     * Image URLs of the current ticket, filled by headerGallery. The same list instance is given
     * to the pager fragments and to the Gallery adapter, and RemindTask reads its size.
     */
    List<String> images = new ArrayList<>();
    /**
     * Favourite tickets loaded from the "pref_info_fav" preference. The heart button adds or
     * removes this ticket, then writes the whole list back as JSON.
     */
    List<Obj_Tickets> lstfav = new ArrayList<>();
    /**
     * The ticket on display. Nearly every method reads it, so it must be parsed in onCreate before
     * FindView runs. GetTickets replaces it with a freshly fetched copy.
     */
    Obj_Tickets Objticket;
    /**
     * CSS colour strings for the HTML rows. Masking with 0xFFFFFF drops the alpha byte before
     * "#%06X" formats the colour, so an opaque 0xFFCE3B3C becomes "#CE3B3C".
     */
    String colorPrimary;
    String colorPrimary_Light;
    /**
     * Row background for odd-indexed fields. 0xFFFFFFFF is the int -1, and %X prints its
     * two's-complement form, giving "#FFFFFFFF", which CSS reads as eight-digit RGBA for opaque
     * white.
     */
    String color_whith;
    /**
     * Created at the end of onCreate. updateUI posts to it, so pager and Gallery changes run on a
     * later pass of the main message loop.
     */
    private Handler handler;

    /**
     * Value callers put under Ext_Call_Act_MyTicket to show the edit, delete, upgrade and sold
     * buttons.
     */
    public static final int Call_MyTicket = 1;
    LinearLayout ln_upd;
    LinearLayout ln_edit;
    LinearLayout ln_del;
    LinearLayout ln_sold;
    RelativeLayout rl_pager;
    /**
     * Timer used by pageSwitcher. A new call cancels the previous timer first, so only one
     * auto-advance schedule runs at a time.
     */
    Timer timer;
    /**
     * Next page for the auto-advance task. onPageScrolled overwrites it with the current position,
     * so a manual swipe moves the auto-advance point too.
     */
    int page = 0;

    /**
     * Sets up the screen in a fixed order. Settings come from the same "pref_setting" JSON as
     * app_setting and Cp_Options. The ticket is parsed and favourites are loaded before FindView,
     * because FindView reads the phone field and favourite state. Then Prepare fills text and
     * HTML, Lestiner wires the buttons, and PreSimilar starts the similar-ticket request.
     * headerGallery fills images before mGallery builds the Gallery adapter from that list. A JSON
     * failure is only printed; the steps after it still run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        pref = new Pref(context);
        // Falls back to Default_Setting when the preference is absent. Colours in that JSON carry
        // no "#", which SetSold adds before parsing.
        setting = new app_setting(pref.GetValue("pref_setting", Default_Setting));
        option = new Cp_Options(pref.GetValue("pref_setting", Default_Setting));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.act_show_tickets);
        // Resource colours are turned into CSS hex strings here because they are written into the
        // HTML for the WebView, not applied to Android views.
        colorPrimary = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.colorPrimary_txt)));
        colorPrimary_Light = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.colorPrimaryLight)));
        color_whith = String.format("#%06X", (0xFFFFFFFF));
        try {
            // Extras are read without a null check, so the caller must always supply the ticket
            // JSON under Ext_Json_Tickets.
            Objticket = Parse.GetTickets2(getIntent().getExtras().getString(Ext_Json_Tickets));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // An empty or malformed stored favourites string leaves lstfav as its initial empty
            // list, because the exception is caught here.
            lstfav = Obj_Tickets.GetTickets(pref.GetValue("pref_info_fav", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FindView();
        Prepare();
        Lestiner();
        PreSimilar();
        try {
            // Runs after FindView, because it needs rl_pager, pager and the indicator looked up
            // there.
            headerGallery();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mGallery();
        // Assigned after the Gallery listener is registered. Selection callbacks are delivered
        // later through the message loop, by which point updateUI can post to it.
        this.handler = new Handler();
    }

    /**
     * Builds the field rows as one HTML string and loads it into the WebView, after setting the
     * header texts and author avatar. When the ticket's category has a custom form, the row order
     * follows that form's meta list. Otherwise the fields are derived from the ticket's own
     * post_meta. In both paths the title and phone fields are skipped, because they already appear
     * in txt_title and behind the call button. The sold labels are refreshed at the end.
     */
    private void Prepare() {
        txt_title.setText(Objticket.Getpost_title());
        txt_date.setText(Obj_Tickets.getDate_BeforeTime(Objticket.Getpost_date(), context));
        txt_cat.setText(Objticket.GetCats());
        txt_author.setText(Objticket.GetAuthor());
        ImageLoader2 loader = new ImageLoader2(this);
        loader.DefultPic_id = R.drawable.img_author;
        loader.FlagAnim = false;
        loader.DisplayImage(Objticket.GetAuthor_Gravatar(), img_author, ImageLoader2.MODE_AVATAR);
        // Finds the category by name. Doubling each single quote keeps a name such as O'Neil a
        // valid SQL string literal, giving name like 'O''Neil'.
        SQLsource db = new SQLsource(context);
        db.open();
        List<Obj_Cats> lst_cat = db.GetCats("name like '" + String.valueOf(Objticket.GetCats()).replace("'", "''") + "'");
        db.close();
        List<Cp_Ad_Meta> Lst_CpMeta = new ArrayList<>();
        String str = "";
        // Only the first matching category, and then only its first form, is used. An empty result
        // at either step leaves Lst_CpMeta empty and switches to the fallback path below.
        if (lst_cat.size() > 0) {
            List<Cp_Ad_Forms> Lst_CP_Form = Cp_Ad_Forms.Get_Cp_Ad_Forms(pref.GetValue("pref_setting", Default_Setting), String.valueOf(lst_cat.get(0).Get_Id()));
            if (Lst_CP_Form.size() > 0) {
                Lst_CpMeta = Cp_Ad_Meta.Get_Cp_Ad_Meta(pref.GetValue("pref_setting", Default_Setting), Lst_CP_Form.get(0).Get_Id());
            }
        }
        // Form-driven path: each meta entry names a field id, and a field definition missing from
        // settings (null) produces no row.
        if (Lst_CpMeta.size() > 0) {
            for (int i = 0; i < Lst_CpMeta.size(); i++) {
                Cp_Ad_Fields Obj_Cp_fields = Cp_Ad_Fields.Get_Fields(pref.GetValue("pref_setting", Default_Setting), Lst_CpMeta.get(i).Get_Field_Id());
                if (Obj_Cp_fields != null) {
                    // post_title is skipped because the title already has its own TextView.
                    if (!Obj_Cp_fields.Get_Field_Name().equals("post_title")) {
                        // The phone field named by the Str_Tell_fields setting is left out of the
                        // HTML; it is reached through txt_call instead.
                        if (!Obj_Cp_fields.Get_Field_Name().equals(setting.GetValue(app_setting.Str_Tell_fields, ""))) {
                            if (Obj_Cp_fields.Get_Field_Name().equals("post_content")) {
                                // Rows alternate between colorPrimary_Light and white backgrounds
                                // by index in the meta list. Skipped fields still consume an
                                // index, so two visible rows can share a colour when one between
                                // them was skipped.
                                if (i % 2 == 0) {
                                    str += GET_HtmlItem(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting", Default_Setting),
                                            Obj_Cp_fields.Get_Field_Name()),
                                            Obj_Cp_fields.Get_Field_Label(),
                                            Jsoup.clean(Objticket.Getpost_content(), Safelist.relaxed()), colorPrimary_Light, colorPrimary);
                                } else {
                                    str += GET_HtmlItem(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting", Default_Setting),
                                            Obj_Cp_fields.Get_Field_Name()),
                                            Obj_Cp_fields.Get_Field_Label(),
                                            Jsoup.clean(Objticket.Getpost_content(), Safelist.relaxed()), color_whith, colorPrimary);
                                }
                            } else {
                                // Meta values are HTML-escaped before insertion because
                                // GET_HtmlItem concatenates them into markup as-is. Post content
                                // instead goes through Jsoup's relaxed safelist so its formatting
                                // tags survive.
                                String value_Meta = TextUtils.htmlEncode(Cp_Ad_Fields.Get_ValueMeta(Objticket.post_meta, Obj_Cp_fields.Get_Field_Name()));
                                // Any escaped value containing "http:" or "https:" becomes a link
                                // whose text and href are the whole value. Taps on it are handled
                                // by MyWebViewClient.
                                if (value_Meta.contains("http:") || value_Meta.contains("https:")) {
                                    value_Meta = "<a href=\"" + value_Meta + "\">" + value_Meta + "</a>";
                                }
                                if (i % 2 == 0) {
                                    str += GET_HtmlItem(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting", Default_Setting),
                                            Obj_Cp_fields.Get_Field_Name()),
                                            Obj_Cp_fields.Get_Field_Label(),
                                            value_Meta, colorPrimary_Light, colorPrimary);
                                } else {
                                    str += GET_HtmlItem(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting", Default_Setting),
                                            Obj_Cp_fields.Get_Field_Name()),
                                            Obj_Cp_fields.Get_Field_Label(),
                                            value_Meta, color_whith, colorPrimary);
                                }
                            }
                        }
                    }
                }
            }
            // Wraps the rows with the app font name and size "15". HTMLBuilder does the wrapping;
            // the same call ends the fallback path.
            str = HTMLBuilder.SetFontHtml(Pref.GetNameFontApp(getBaseContext()),
                    str, "15");
        } else {
            // Fallback path when no form metadata exists: the field list is derived from the
            // ticket's post_meta. Here the row index i counts every derived field, including
            // skipped ones.
            List<Cp_Ad_Fields> lsttmp = Cp_Ad_Fields.Get_Cp_Ad_Fields(pref.GetValue("pref_setting", ""), Objticket.post_meta);
            for (int i = 0; i < lsttmp.size(); i++) {
                String value_Meta = TextUtils.htmlEncode(Cp_Ad_Fields.Get_ValueMeta(Objticket.post_meta, lsttmp.get(i).Get_Field_Name()));
                if (!lsttmp.get(i).Get_Field_Name().equals("post_title")) {
                    if (!lsttmp.get(i).Get_Field_Name().equals(setting.GetValue(app_setting.Str_Tell_fields, ""))) {
                        if (lsttmp.get(i).Get_Field_Name().equals("post_content")) {
                            if (i % 2 == 0) {
                                str += GET_HtmlItem(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting", Default_Setting),
                                        lsttmp.get(i).Get_Field_Name()),
                                        lsttmp.get(i).Get_Field_Label(),
                                        Jsoup.clean(Objticket.Getpost_content(), Safelist.relaxed()), colorPrimary_Light, colorPrimary);
                            } else {
                                str += GET_HtmlItem(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting", Default_Setting),
                                        lsttmp.get(i).Get_Field_Name()),
                                        lsttmp.get(i).Get_Field_Label(),
                                        Jsoup.clean(Objticket.Getpost_content(), Safelist.relaxed()), color_whith, colorPrimary);
                            }
                        } else {
                            if (value_Meta.contains("http:") || value_Meta.contains("https:")) {
                                value_Meta = "<a href=\"" + value_Meta + "\">" + value_Meta + "</a>";
                            }
                            if (i % 2 == 0) {
                                str += GET_HtmlItem(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting", Default_Setting),
                                        lsttmp.get(i).Get_Field_Name()),
                                        lsttmp.get(i).Get_Field_Label(),
                                        value_Meta, colorPrimary_Light, colorPrimary);
                            } else {
                                str += GET_HtmlItem(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting", Default_Setting),
                                        lsttmp.get(i).Get_Field_Name()),
                                        lsttmp.get(i).Get_Field_Label(),
                                        value_Meta, color_whith, colorPrimary);
                            }
                        }
                    }
                }
            }
            str = HTMLBuilder.SetFontHtml(Pref.GetNameFontApp(getBaseContext()),
                    str, "15");
        }
        // A null base URL loads the string as standalone HTML; link taps are routed through
        // MyWebViewClient.
        webView.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
        SetSold(Objticket.GetSold());
    }

    /**
     * Returns the first string in the JSON array stored under key. It returns "" when the key is
     * missing or JSON null, when the array is empty, or when reading fails; the loop returns on
     * its first pass. For {"price":["120","x"]} and key "price" the result is "120".
     */
    public static String Get_ValueMeta(JSONObject JsonMeta, String key) {
        JSONArray Jarray = new JSONArray();
        try {
            // isNull is true both for an absent key and for a JSON null value, so either case
            // leaves the empty array and the method returns "".
            if (!JsonMeta.isNull(key)) {
                Jarray = JsonMeta.getJSONArray(key);
            }
            for (int i = 0; i < Jarray.length(); i++) {
                return Jarray.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Wires the buttons: the call dialog, the favourite toggle, and the four owner actions
     * (upgrade, edit, delete, sold). All of them act on Objticket as it stands at click time.
     */
    private void Lestiner() {

        txt_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the phone value from post_meta under the field named by the
                // Str_Tell_fields setting. Its callbacks open the dialer with the number filled
                // in, or an SMS composer addressed to it; ACTION_DIAL does not place the call
                // itself.
                MyDialogCall Dlg = new MyDialogCall(new MyDialogCall.OnClick() {
                    @Override
                    public void OnClickCall(String phon) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + phon));
                        startActivity(callIntent);
                    }

                    @Override
                    public void OnClickSms(String phon) {
                        Uri uri = Uri.parse("smsto:" + phon);
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(it);
                    }

                    @Override
                    public void OnCancle() {

                    }
                }, Cp_Ad_Fields.Get_ValueMeta(Objticket.post_meta, setting.GetValue(app_setting.Str_Tell_fields, "")));
                Dlg.show(getSupportFragmentManager(), null);

            }
        });

        img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles membership by ticket id and swaps the heart icon to match. Because the
                // check runs first, this button never adds a second copy of the same ticket.
                if (GetFavTicket(Objticket) == true) {
                    DelFav();
                    img_fav.setImageResource(R.drawable.ic_fav_24);
                } else {
                    lstfav.add(Objticket);
                    img_fav.setImageResource(R.drawable.ic_fav_24_fill);
                }

                try {
                    // The whole list is re-serialised and stored after each toggle, so favourites
                    // persist across launches. A serialisation error leaves the preference
                    // unchanged while the in-memory list and icon have already changed.
                    pref.SetValue("pref_info_fav", Obj_Tickets.GetTickets(lstfav).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        ln_upd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade dialog gets the current ticket. Choosing the ladder option opens an
                // in-app web page with a payment link built from the ticket id and the login JSON.
                MyDialogPay dialogFragment = new MyDialogPay(new MyDialogPay.OnClick() {
                    @Override
                    public void OnClickSpici(Obj_Tickets Obj_Tickets) {
                    }

                    @Override
                    public void OnClickLadder(Obj_Tickets Obj_Tickets) {
                        startActivity(new Intent(context, Act_Webview.class).putExtra(Act_Webview.Ext_Url,
                                LinkMaker.Link_GetPayment_Ladder(Obj_Tickets.GetId(), JsonInfo)));
                    }

                    @Override
                    public void OnCancle() {

                    }
                }, Objticket);
                dialogFragment.show(getSupportFragmentManager(), null);
            }
        });

        ln_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the edit screen by whether the ticket's category id has a custom form in
                // settings. Both screens get the ticket JSON and request code 2, and
                // onActivityResult closes this screen when the editor returns result code 2.
                List<Cp_Ad_Forms> Lst_CP_Form = Cp_Ad_Forms.Get_Cp_Ad_Forms(pref.GetValue("pref_setting", Default_Setting), String.valueOf(Objticket.GetCatId()));
                if (Lst_CP_Form.size() > 0) {
                    startActivityForResult(new Intent(context, Act_Edit_Tikets.class).putExtra(Act_Edit_Tikets.Ext_Json_Tickets, Objticket.GetJsonData()), 2);
                } else {
                    startActivityForResult(new Intent(context, Act_Edit_Tikets2.class).putExtra(Act_Edit_Tikets2.Ext_Json_Tickets, Objticket.GetJsonData()), 2);
                }
            }
        });

        ln_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialogAlert Mdialog = new MyDialogAlert(getResources().getString(R.string.alert_del_title),
                        getResources().getString(R.string.alert_del_alert),
                        getResources().getString(R.string.alert_del_ok),
                        getResources().getString(R.string.alert_del_cancle),
                        new MyDialogAlert.ondo() {
                            @Override
                            public void Click_Ok() {
                                // Runs only after the user confirms the alert. The final true
                                // argument is passed to ACT_AsyncDataNet, whose callbacks here
                                // receive a Dialog_Async bar that must be dismissed on both
                                // success and failure.
                                ACT_AsyncDataNet sync = new ACT_AsyncDataNet(context, LinkMaker.Link_GetDelTickets(String.valueOf(Objticket.GetId())), true);
                                sync.myonDone = new ACT_AsyncDataNet.onComplete() {
                                    @Override
                                    public void onDone(String result, int token, Dialog_Async bar) {
                                        bar.dismiss();
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            // A response whose "error" field equals 1 is treated
                                            // as a successful delete: a toast is shown and the
                                            // screen closes. Any other value, or a body that is
                                            // not JSON, shows the server-error toast and keeps the
                                            // screen open.
                                            if (json.getInt("error") == 1) {
                                                Toast.makeText(context, context.getResources().getString(R.string.sucs_del_tickets), Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                Toast.makeText(context, context.getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, context.getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                    @Override
                                    public void onError(Exception e, int token, Dialog_Async bar) {
                                        bar.dismiss();
                                        Toast.makeText(context, context.getResources().getString(R.string.internet_error)
                                                + "\n" + context.getResources().getString(R.string.ErrorConnection)
                                                , Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onDone(String result, int token) {

                                    }

                                    @Override
                                    public void onError(Exception e, int token) {

                                    }
                                };
                                sync.execute();
                            }

                            @Override
                            public void Click_Cancle() {
                            }
                        });
                Mdialog.show(getSupportFragmentManager(), null);
            }
        });

        ln_sold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the sold request for this ticket id without a confirmation step; the local
                // flag changes only after the server replies.
                ACT_AsyncDataNet sync = new ACT_AsyncDataNet(Act_ShowTickets.this, LinkMaker.Link_Put_Tickets_Sold(Objticket.GetId()), true);
                sync.myonDone = new ACT_AsyncDataNet.onComplete() {
                    @Override
                    public void onDone(String result, int token, Dialog_Async bar) {
                        bar.dismiss();
                        try {
                            JSONObject json = new JSONObject(result);
                            // An "error" value of 1 counts as success here. The local sold flag
                            // flips between 0 and 1 and SetSold redraws the label and icon; any
                            // other value leaves the flag unchanged.
                            if (json.getInt("error") == 1) {
                                if (Objticket.GetSold() == 1) {
                                    Objticket.sold = 0;
                                } else {
                                    Objticket.sold = 1;
                                }
                                SetSold(Objticket.GetSold());
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onError(Exception e, int token, Dialog_Async bar) {
                        bar.dismiss();
                        Toast.makeText(context, getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onDone(String result, int token) {

                    }

                    @Override
                    public void onError(Exception e, int token) {

                    }
                };
                sync.execute();
            }
        });
    }

    /**
     * Looks up views and applies fonts and colours. It also parses login data, sizes the image
     * pager, hides the call button when there is no phone value, shows or hides the owner panel,
     * and configures the WebView. It reads Objticket, setting and lstfav, so onCreate must have
     * set them first.
     */
    private void FindView() {
        TF = Pref.GetFontApp(context);
        IconFont = Typeface.createFromAsset(getAssets(), "font/fontawesome-webfont.ttf");
        gallery = findViewById(R.id.actgallery_gallery);
        try {
            // A missing login preference gives "", which fails to parse and leaves JsonInfo null.
            // The same holds for Customer_Id below.
            JsonInfo = new JSONObject(pref.GetValue("pref_info_login", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Customer_Id = String.valueOf(Parse.GetCustomer(pref.GetValue("pref_info_login", "")).Get_Id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rl_pager = findViewById(R.id.act_show_tickets_rl_pager);
        // The pager container's height is set to the screen width in pixels, which makes the image
        // header square.
        rl_pager.getLayoutParams().height = GetHeightPager();
        pager = findViewById(R.id.act_show_tickets_pager);
        pager.addOnPageChangeListener(this);
        ViewPagerIndicator = findViewById(R.id.act_show_tickets_indicator);
        img_fav = findViewById(R.id.content_act_show_tickets_imgfav);
        txt_title = findViewById(R.id.content_act_show_tickets_txttitle);
        txt_date = findViewById(R.id.content_act_show_tickets_txtdate);
        txt_cat = findViewById(R.id.content_act_show_tickets_txtcat);
        txt_call = findViewById(R.id.content_act_show_tickets_txtcall);
        // Subtracting 10 from a packed ARGB int lowers its low (blue) byte: 0xFFCE3B3C becomes
        // 0xFFCE3B32. A blue value under 10 borrows from green.
        txt_call.setBackgroundDrawable(StyleShape.StrockShape2(2, 2, 1, getResources().getColor(R.color.colorPrimary) - 10, getResources().getColor(R.color.colorPrimary)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txt_call.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_phone_call), null);
        }
        txt_author = findViewById(R.id.content_act_show_tickets_txtauthor);
        img_author = findViewById(R.id.content_act_show_tickets_imgauthor);
        img_author.setBorderColor(getResources().getColor(R.color.colorPrimary_txt));
        img_author.setBorderWidth(4);
        // No phone value for the configured field means there is nobody to call, so the button is
        // removed from the layout.
        if (Cp_Ad_Fields.Get_ValueMeta(Objticket.post_meta, setting.GetValue(app_setting.Str_Tell_fields, "")).equals("")) {
            txt_call.setVisibility(View.GONE);
        }
        txt_title.setTextColor(getResources().getColor(R.color.colorPrimary));
        txt_title.setTypeface(TF);
        txt_date.setTypeface(TF);
        txt_cat.setTypeface(TF);
        txt_call.setTypeface(TF);
        txt_author.setTypeface(TF);

        if (GetFavTicket(Objticket) == true) {
            img_fav.setImageResource(R.drawable.ic_fav_24_fill);
        } else {
            img_fav.setImageResource(R.drawable.ic_fav_24);
        }

        collapse = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        SetFontToCollapse(collapse);
        collapse.setContentScrimColor(getResources().getColor(R.color.colorPrimary));
        collapse.setCollapsedTitleTextColor(Color.WHITE);

        ((ImageView) findViewById(R.id.imageView_activity_showticket_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView txt_back = ((TextView) findViewById(R.id.imageView_activity_showticket_back_title));
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txt_back.setTypeface(TF);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        nsscroll = findViewById(R.id.content_act_show_tickets_nesscroll);
        Rl_Btn = findViewById(R.id.content_act_show_tickets_rl_edit);
        txt_upd = findViewById(R.id.content_act_show_tickets_txtupdate);
        txt_upd.setTypeface(TF);
        txt_edit = findViewById(R.id.content_act_show_tickets_txtedit);
        txt_edit.setTypeface(TF);
        txt_del = findViewById(R.id.content_act_show_tickets_txtdel);
        txt_del.setTypeface(TF);
        txt_sold = findViewById(R.id.content_act_show_tickets_txtstatus);
        txt_sold.setTypeface(TF);
        ico_upd = findViewById(R.id.content_act_show_tickets_icoupdate);
        ico_upd.setTypeface(IconFont);
        ico_edit = findViewById(R.id.content_act_show_tickets_icoedit);
        ico_edit.setTypeface(IconFont);
        ico_del = findViewById(R.id.content_act_show_tickets_icodel);
        ico_del.setTypeface(IconFont);
        ico_sold = findViewById(R.id.content_act_show_tickets_icostatus);
        ico_sold.setTypeface(IconFont);
        Ln_Main = findViewById(R.id.ln_main);
        pviewlinear = findViewById(R.id.pviewlinear);

        ln_upd = findViewById(R.id.content_act_show_tickets_rlupdate);
        ln_edit = findViewById(R.id.content_act_show_tickets_rledit);
        ln_del = findViewById(R.id.content_act_show_tickets_rldel);
        ln_sold = findViewById(R.id.content_act_show_tickets_rlstatus);
        // getInt returns 0 when the extra is absent, so only an explicit Call_MyTicket shows the
        // owner buttons.
        if (getIntent().getExtras().getInt(Ext_Call_Act_MyTicket) == Call_MyTicket) {
            Rl_Btn.setVisibility(View.VISIBLE);
        } else {
            Rl_Btn.setVisibility(View.GONE);
        }
        webView = findViewById(R.id.content_act_show_tickets_webview);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the rendered field HTML and any scripts
        // inside sanitised content.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Routes every link tap in the field HTML to MyWebViewClient, which opens another screen
        // instead of navigating the WebView.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Move events are consumed before the WebView gets them, so the WebView never scrolls or
        // pans on its own. Taps still reach it, so links stay clickable.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setScrollContainer(false);
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

    }

    private void SetFontToCollapse(CollapsingToolbarLayout Cop) {
        Cop.setCollapsedTitleTypeface(TF);
        Cop.setExpandedTitleTypeface(TF);

    }

    /**
     * Returns the display width in pixels; FindView uses it as the pager height to get a square
     * header. For a 1080-pixel-wide screen the header is 1080 pixels tall.
     */
    public int GetHeightPager() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        return width;
    }

    /**
     * Collects the ticket's image URLs into images and builds one slider fragment per URL. Each
     * fragment receives the full list and the title. With no images the whole header is hidden.
     * Any exception, such as a null image list, also hides it instead of propagating.
     */
    private void headerGallery() throws JSONException {
        try {
            for (ObjPicTickets obj : Objticket.GetImages()) {
                images.add(obj.GetUrl());
            }
            if (images.size() == 0) {
                rl_pager.setVisibility(View.GONE);
            } else {
                AdpGalleryPager adpPager = new AdpGalleryPager(getSupportFragmentManager());
                for (String i : images) {
                    // Each fragment gets its own URL plus the full list and title, with the layout
                    // id and the fixed value 4 passed through to FragmentCreator.
                    adpPager.addFragment(FragmentCreator.newInstance(i, images, R.layout.fragment_main_slider, 4, Objticket.Getpost_title()));
                }
                pager.setAdapter(adpPager);
                ViewPagerIndicator.setViewPager(pager);

                // A single image needs no page dots. INVISIBLE keeps the indicator's space so the
                // layout does not shift.
                if (images.size() < 2) {
                    ViewPagerIndicator.setVisibility(View.INVISIBLE);
                }
                if (images.size() == 0) {
                    pager.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            rl_pager.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps the auto-advance counter at the page currently on screen, so a timer tick continues
     * from where the user scrolled.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        page = position;
    }

    /**
     * Mirrors pager swipes into the Gallery selection.
     */
    @Override
    public void onPageSelected(int position) {
        gallery.setSelection(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Mirrors a Gallery selection back into both views through updateUI.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        this.updateUI(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Switches pages every given number of seconds.
     */
    public void pageSwitcher(int seconds) {
        // Cancelling first stops the earlier schedule, so repeated calls never leave two timers
        // advancing the pager.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Starts at once and repeats every seconds*1000 ms. Timer rejects a period of zero or
        // less, so seconds must be at least 1.
        timer.schedule(new RemindTask(), 0, seconds * 1000);
    }

    /**
     * Auto-advance task. It runs on the Timer's background thread, so the pager change is posted
     * to the UI thread.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            // As the TimerTask run on a seprate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Shows page and then increments it until page passes the image count, then
                    // resets it to 0. With 3 images the ticks request pages 0, 1, 2 and 3, then a
                    // tick that only resets; the cycle then starts over.
                    if (page > images.size()) {
                        page = 0;
                    } else {
                        pager.setCurrentItem(page++);
                    }
                }
            });
        }

    }

    /**
     * Returns true when any favourite has the same id as the given ticket. The loop does not stop
     * early; it simply scans the whole list.
     */
    Boolean GetFavTicket(Obj_Tickets tickets) {
        Boolean Fav = false;
        for (Obj_Tickets obj : lstfav) {
            if (obj.GetId() == tickets.GetId()) {
                Fav = true;
            }
        }
        return Fav;
    }

    /**
     * Removes one favourite whose id matches the current ticket; with several matches it is the
     * last one. With no match the list is left untouched.
     */
    private void DelFav() {
        int ind = -1;
        for (int i = 0; i < lstfav.size(); i++) {
            if (lstfav.get(i).GetId() == Objticket.GetId()) {
                ind = i;
            }

        }
        if (ind != -1) {
            lstfav.remove(ind);
        }
    }

    /**
     * Result code 2 from an editor started in the edit listener closes this screen. Other codes
     * keep it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            finish();
        }
    }

    /**
     * Re-fetches this ticket from the server using Customer_Id and the ticket id. It replaces
     * Objticket, then reruns Prepare and headerGallery to redraw the text, the HTML rows and the
     * image header.
     */
    private void GetTickets() {
        AsyncDataNet Sync = new AsyncDataNet(context, LinkMaker.Link_GetMYTickets_One(Customer_Id, String.valueOf(Objticket.GetId())));
        Sync.myonDone = new AsyncDataNet.onComplete() {
            @Override
            public void onDone(String result, int token) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The fresh ticket replaces the one parsed from the intent, so later clicks
                    // act on the server's copy.
                    Objticket = Obj_Tickets.GetTicket(json);
                    Prepare();
                    try {
                        headerGallery();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e, int token) {
                Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
            }
        };
        Sync.execute();
    }

    /**
     * Shows the sold state: 1 gives the sold label and ok icon in the Clr_Act_Bg colour from
     * settings; any other value gives the unsold label and close icon in the resource colour.
     */
    private void SetSold(int sold) {
        if (sold == 1) {
            // Settings store colours as bare hex, so "#" is prepended. The default "ce3b3c"
            // becomes "#ce3b3c". A malformed stored value makes Color.parseColor throw
            // IllegalArgumentException.
            txt_sold.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
            txt_sold.setText("فروخته شده");
            ico_sold.setText(getResources().getString(R.string.font_awesome_ok));
            ico_sold.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
        } else {
            txt_sold.setTextColor(getResources().getColor(R.color.color_text_act_send));
            txt_sold.setText("فروخته نشده");
            ico_sold.setText(getResources().getString(R.string.font_awesome_close));
            ico_sold.setTextColor(getResources().getColor(R.color.color_text_act_send));
        }
    }

    /**
     * Opens url in a Chrome Custom Tab with a white toolbar and a back-arrow close icon. When no
     * Custom Tabs provider is available, the fallback starts a plain ACTION_VIEW intent for the
     * same URI.
     */
    private void BuildBrowser(String url) {
        final Uri action = Uri.parse(url);
        CustomTabsIntent.Builder b = new CustomTabsIntent.Builder();
        b.setToolbarColor(Color.parseColor("#ffffff"));
        prepareActionButton(b, action.toString());
        b.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back));
        CustomTabsIntent customTabsIntent = b.build();
        CustomTabActivityHelper.openCustomTab(this, customTabsIntent, action, new CustomTabActivityHelper.CustomTabFallback() {
            @Override
            public void openUri(Activity activity, Uri uri) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Enables title display in the custom tab's toolbar.
     */
    private void prepareActionButton(CustomTabsIntent.Builder builder, String url) {
        Intent actionIntent = new Intent(Intent.ACTION_SEND);
        actionIntent.setType("text/plain");
        actionIntent.putExtra(Intent.EXTRA_TEXT, url);
        PendingIntent.getActivity(this, 0, actionIntent, 0);
        BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back);
        builder.setShowTitle(true);
    }

    /**
     * Returns the display width in pixels, measured the same way as GetHeightPager.
     */
    public int GetwidthScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        return width;
    }

    /**
     * Starts the progress view and posts a category query for the current ticket, filtered by the
     * stored selected city. The request uses the fixed values 1 and 30. The result is handled in
     * the two-argument onDone and onError, which both stop the progress view.
     */
    private void PreSimilar() {
        pviewlinear.start();
        Pref pref = new Pref(context);
        // An unset city gives "", which is still sent in the request values.
        String city = pref.GetValue("pref_state_selected", "");
        AsyncDataNetPost Sync = new AsyncDataNetPost(context,
                LinkMaker.Link_GetTickets(),
                LinkMaker.ValuePair_GetTickets_Category(1,
                        30,
                        String.valueOf(Objticket.GetCatId()), city),
                false);
        Sync.myonDone = new AsyncDataNetPost.onComplete() {
            @Override
            public void onDone(String result, int token, Dialog_Async bar) {
            }

            @Override
            public void onError(Exception e, int token, Dialog_Async bar) {
            }

            @Override
            public void onDone(String result, int token) {
                // Removes the current ticket from the results, then picks up to ten others at
                // random while keeping their server order, and hands them to AddViewSimilar. Any
                // parse or selection exception shows the server-error toast.
                List<Obj_Tickets> lsttmp2 = new ArrayList<>();
                pviewlinear.stop();
                try {
                    List<Obj_Tickets> lsttmp = Parse.GetTickets(result);
                    // remove the current ticket from the similar list
                    int ind = -1;
                    // Only the first entry with the current ticket's id is removed; the loop
                    // breaks on that match.
                    for (int i = 0; i < lsttmp.size(); i++) {
                        if (lsttmp.get(i).GetId() == Objticket.GetId()) {
                            ind = i;

                            break;
                        }
                    }
                    if (ind != -1) {
                        lsttmp.remove(ind);
                    }
                    // count is the sample size, capped at the number of results, and max is the
                    // result count. With 7 results, count becomes 7 and every result is kept in
                    // order.
                    int count = 10;
                    int min = 0;
                    int max = lsttmp.size();
                    if (lsttmp.size() < count) {
                        count = lsttmp.size();
                    }
                    // pick up to 10 random tickets, keeping their order
                    int d = 0;
                    // The TreeMap keeps the drawn offsets sorted and counts repeats, so equal
                    // draws still yield distinct picks in the next loop.
                    TreeMap<Integer, Integer> mp = new TreeMap<Integer, Integer>();
                    for (int i = 0; i < count; i++) {
                        // Each draw is an offset in 0..max-count. For 12 results and count 10 that
                        // is 0..2.
                        d = min + (int) (Math.random() * ((max - count) + 1));
                        if (!mp.containsKey(d)) {
                            mp.put(d, 0);
                        }
                        mp.put(d, mp.get(d) + 1);
                    }
                    // The k-th pick overall takes index sortedOffset + k, which gives strictly
                    // increasing, distinct indices whose largest is at most (max-count)+(count-1)
                    // = max-1. Example with 12 results and offsets {0×4, 1×3, 2×3}: indices 0-3,
                    // 5-7 and 9-11.
                    int j = 0;
                    for (int num : mp.keySet()) {
                        int cnt = mp.get(num);
                        for (int i = 0; i < cnt; i++) {
                            lsttmp2.add(lsttmp.get(num + j));
                            j++;
                        }
                    }
                    // An empty sample adds nothing, because AddViewSimilar returns without changes
                    // for an empty list.
                    AddViewSimilar(lsttmp2);
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int token) {
                pviewlinear.stop();
                Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();

            }
        };
        Sync.execute();
    }

    /**
     * For a non-empty list, appends a heading row with its "more" button hidden and a vertical
     * RecyclerView of ticket cells to Ln_Main. For an empty list nothing is added.
     */
    private void AddViewSimilar(final List<Obj_Tickets> lstticket) {
        if (lstticket.size() != 0) {
            View ResViewSimilar_Title = getLayoutInflater().inflate(R.layout.inflate_liner, null);
            TextView TitleSimilar = (TextView) ResViewSimilar_Title.findViewById(R.id.inflate_liner_txt);
            TitleSimilar.setText(getResources().getString(R.string.ticket_similar));
            TitleSimilar.setTypeface(TF);
            Button BtnSimilar = (Button) ResViewSimilar_Title.findViewById(R.id.inflate_liner_btnmore);
            BtnSimilar.setVisibility(View.INVISIBLE);
            Ln_Main.addView(ResViewSimilar_Title);
            View RecView = getLayoutInflater().inflate(R.layout.inflate_recyclerview, null);
            RecyclerView ResViewSimilar_List = (RecyclerView) RecView.findViewById(R.id.inflate_recyclerview_reclist);
            // With nested scrolling off, the list does not scroll by itself and moves with the
            // outer scroll view.
            ResViewSimilar_List.setNestedScrollingEnabled(false);
            ResViewSimilar_List.addItemDecoration(new SpacesItemDecoration(4, 4, 2, 2));
            ResViewSimilar_List.setHasFixedSize(true);
            final int cacheSize = 20; // 20 items
            ResViewSimilar_List.setItemViewCacheSize(cacheSize);
            ResViewSimilar_List.setDrawingCacheEnabled(true);
            ResViewSimilar_List.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ResViewSimilar_List.setLayoutManager(linearLayoutManager);
            Adp_Ticket adp = new Adp_Ticket(this, R.layout.cell_adp_ticket, lstticket);
            ResViewSimilar_List.setAdapter(adp);
            ResViewSimilar_List.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Opens the tapped ticket in a new instance of this screen.
                    // Ext_Call_Act_MyTicket is not passed, so the owner buttons stay hidden there.
                    startActivity(new Intent(context, Act_ShowTickets.class).putExtra(Ext_Json_Tickets, lstticket.get(position).GetJsonData()));
                }
            }));
            Ln_Main.addView(RecView);
        }
    }

    private void mGallery() {

        // Gives the Gallery the same images list as the pager, already filled by headerGallery, so
        // both views show the same pictures in the same order.
        gallery.setAdapter(new AdpGallery(context, images));
        gallery.setOnItemSelectedListener(this);
    }

    /**
     * Posts the selection to the handler so the Gallery and pager change together on a later
     * message-loop pass, outside the Gallery's selection callback.
     */
    private void updateUI(final int i) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                gallery.setSelection(i);
                pager.setCurrentItem(i);
            }
        });
    }

    /**
     * Returns one right-to-left row: an icon image floated right, then "label : value" in
     * textcolor on bgcolor. All arguments are concatenated into the markup as-is, so callers
     * escape or sanitise value first. For example, a label "Price" and value "120" render as
     * "Price : 120".
     */
    public String GET_HtmlItem(String url, String lable, String value, String bgcolor, String textcolor) {
        String Str = "<div "
                + "style=\"direction: rtl;"
                + "background-color: " + bgcolor + ";"
                + "padding: 1em ; "
                + "margin-bottom:5px"
                + "\" " + ">"
                + "  <img src=\"" + url + "\" " +
                "style=\"max-height: 32px;" +
                "max-width: 24px;"
                + "float:  right;"
                + "margin-left: 5px;"
                + "\" "
                + "/>  <span style=\""
                + "color:" + textcolor + "\">"
                + "" + lable + " : " + value + "</span>"
                + "</div>";
        return Str;
    }

    /**
     * Handles link taps in the field HTML by opening another screen rather than navigating the
     * embedded WebView. It returns true for every URL.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Handle hyperlinks.
            String val = "";
            String[] str_split = url.split("/");
            for (int i = 0; str_split.length > i; i++) {
                val = str_split[i];
            }
            // Builds an embed snippet by putting the last segment in place of "XXX" in a fixed
            // script template. It is used only when the check below matches.
            String str = ("<div id=\"15062619583416627\"><script type=\"text/JavaScript\" "
                    + "src=\"https://www.aparat.com/embed/XXX?data[rnddiv]"
                    + "=15062619583416627&data[responsive]=yes\"></script></div>").replace("XXX", val);
            // The match is case-insensitive on the whole URL. A matching link opens the embed HTML
            // in Act_ShowContent; any other link opens in Act_Webview with its URL.
            if (url.toLowerCase().contains("aparat")) {
                Intent browser = new Intent(Act_ShowTickets.this, Act_ShowContent.class);
                browser.putExtra(Act_ShowContent.Ext_Html, str);
                startActivity(browser);
            } else {
                startActivity(new Intent(Act_ShowTickets.this, Act_Webview.class).putExtra(Act_Webview.Ext_Url, url));
            }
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
