/*
 * Shows the user's saved favourite tickets in a portrait-only list. onCreate builds the
 * preferences and app_setting objects, colours the status bar, inflates the layout and looks up
 * the views. It then calls SetSetting to colour the toolbar. onResume calls Prepare on every
 * return to the screen. Prepare re-reads the favourites JSON from preferences, shows the
 * empty-list notice when nothing is stored and installs a fresh adapter over the list. Because
 * Prepare uses txt_alarm and lstview, the view lookup in onCreate must finish before the first
 * onResume.
 */
package com.mivanix.tickets.Act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.tickets.Adp.Adp_FavTicket;
import com.mivanix.tickets.Custom.SpacesItemDecoration;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Act_FavTicket extends AppCompatActivity {

    Pref pref;
    Context context;
    Adp_FavTicket Adp;
    LinearLayoutManager LnManager;
    RecyclerView lstview;
    app_setting setting;
    Typeface TF, FontIcon;
    TextView txt_alarm;
    /**
     * Starts as an empty list so Prepare can still measure a list and show the empty notice if the
     * first parse fails.
     */
    List<Obj_Tickets> lst_fav = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // context and preferences
        context = Act_FavTicket.this;
        pref = new Pref(context);

        // The JSON literal is handed to GetValue together with the "pref_setting" key. It is a
        // complete app_setting object whose colour fields (for example clr_main_bg "ffffff") are
        // read later in FindView.
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));

        // status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // A custom status-bar colour only takes effect when the window draws the system bar
            // backgrounds itself. This branch runs only from API 21, where setStatusBarColor
            // exists.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.act_myticket);

        // FindView reads setting and must follow setContentView, because findViewById finds
        // nothing before the layout is inflated.
        FindView();
        Lestiner();
        SetSetting();
    }

    @Override
    protected void onResume() {

        // Prepare runs here and not in onCreate, so favourites changed on another screen show up
        // as soon as this one is visible again.
        Prepare();

        super.onResume();
    }

    private void Lestiner() {
    }

    /**
     * Builds a two-button prompt from the frg_pfile_alert_login text. The positive button starts
     * Act_Login; the negative handler is empty, so the dialog's own click handling just closes it.
     */
    void AleartDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set dialog message
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.frg_pfile_alert_login))
                .setPositiveButton("ورود", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(context, Act_Login.class);
                        startActivity(i);
                    }
                })
                .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    private void FindView() {
        // Fonts
        TF = Pref.GetFontApp(context);
        // createFromAsset throws a RuntimeException if the font file is missing from assets.
        FontIcon = Typeface.createFromAsset(getAssets(), "font/fontawesome-webfont.ttf");

        ImageView imageView_back = (ImageView) findViewById(R.id.imageView_activity_myticket_back);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView txt_back = (TextView) findViewById(R.id.imageView_activity_login_back_title);
        txt_back.setTypeface(TF);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // RecyclerView List
        lstview = (RecyclerView) findViewById(R.id.myticket_lstview);

        lstview.addItemDecoration(new SpacesItemDecoration(4, 4, 2, 2));
        LnManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        lstview.setLayoutManager(LnManager);

        txt_alarm = (TextView) findViewById(R.id.myticket_txtalarm);
        txt_alarm.setTypeface(TF);

        RelativeLayout RlMain = (RelativeLayout) findViewById(R.id.main_drawer_layout);
        // The stored colour has no leading '#', so one is added before parsing; for example
        // "ffffff" becomes "#ffffff" (white). A malformed value makes Color.parseColor throw
        // IllegalArgumentException.
        RlMain.setBackgroundColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Main_Bg)));

    }

    private void Prepare() {
        try {
            // If parsing throws, the assignment never happens and lst_fav keeps its previous
            // contents: empty on the first resume, otherwise the last list that loaded.
            lst_fav = Obj_Tickets.GetTickets(pref.GetValue("pref_info_fav", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The notice is shown only for an empty list and hidden with GONE otherwise, so it takes
        // no layout space while tickets are listed.
        if (lst_fav.size() == 0) {
            txt_alarm.setVisibility(View.VISIBLE);
        } else {
            txt_alarm.setVisibility(View.GONE);
        }
        // A new adapter is created on each resume instead of updating the old one, so the list
        // always reflects the list just read.
        Adp = new Adp_FavTicket(context, R.layout.cell_adp_favticket, lst_fav);
        lstview.setAdapter(Adp);
    }

    private void SetSetting() {

        // Header
        RelativeLayout Rl_Bar = (RelativeLayout) findViewById(R.id.relativeLayout_activity_myticket_toolbar);
        // The toolbar uses the same colorPrimary resource as the status bar, not a colour from
        // setting.
        Rl_Bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }
}
