/*
 * Lists the tickets returned for the logged-in customer's id, fetched from the server each time
 * the screen resumes. onCreate builds the views and colors once, and onResume calls Prepare.
 * Prepare reads the customer id from the stored login, swaps in a fresh list and adapter, and
 * starts GetTickets. GetTickets shows a loading snackbar and a progress view, then sends the
 * request through AsyncDataNet. On reply the tickets are parsed into the list, the adapter is
 * refreshed, and an empty notice appears when nothing came back.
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
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Adp.Adp_MyTicket;
import com.mivanix.tickets.Api.AsyncDataNet;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.Custom.SpacesItemDecoration;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Act_MyTicket extends AppCompatActivity {
    //---------------------------------------------------var
    private String Customer_Id;
    /**
     * Replaced by a new list in each Prepare, so every resume starts from an empty list that the
     * adapter built there shares.
     */
    List<Obj_Tickets> lst_tickets = new ArrayList<>();
    //---------------------------------------------------obj
    Context context;
    Adp_MyTicket Adp;
    LinearLayoutManager LnManager;
    Pref pref;
    app_setting setting;
    //---------------------------------------------------Declare
    RecyclerView lstview;
    ProgressView pbar;
    Typeface TF;
    Typeface FontIcon;
    TextView txt_alarm;
    private Snackbar snackBar;

    /**
     * Only sets up views; loading is left to onResume, so the list is fetched again whenever the
     * screen returns, for example after signing in from the dialog.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        pref = new Pref(context);
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.act_myticket);
        //-----------------------------------------------find_view
        FindView();
        Lestiner();
        SetSetting();
    }

    @Override
    protected void onResume() {
        // Prepare runs before super.onResume() and needs only the views made in onCreate.
        Prepare();
        super.onResume();
    }

    //-------------------------------------------------------------------------------------------------------Lestiner
    private void Lestiner() {
    }

    /**
     * Login prompt: the positive button opens Act_Login and the negative one only closes the
     * dialog.
     */
    void AleartDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(getResources().getString(R.string.frg_pfile_alert_login));
        alertDialogBuilder.setPositiveButton("ورود", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                Intent i = new Intent(context, Act_Login.class);
                startActivity(i);

            }
        });
        alertDialogBuilder.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    //-------------------------------------------------------------------------------------------------------FindView
    private void FindView() {
        TF = Pref.GetFontApp(context);
        FontIcon = Typeface.createFromAsset(getAssets(), "font/fontawesome-webfont.ttf");
        // The back arrow and the title text both act as the back key.
        ImageView img_back = (ImageView) findViewById(R.id.imageView_activity_myticket_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView txt_back = (TextView) findViewById(R.id.imageView_activity_login_back_title);
        txt_back.setTypeface(TF);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        lstview = (RecyclerView) findViewById(R.id.myticket_lstview);
        lstview.addItemDecoration(new SpacesItemDecoration(4, 4, 2, 2));
        // Tells the RecyclerView that adapter changes do not alter its own size, so item updates
        // do not force it to lay itself out again.
        lstview.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready for reuse without rebinding.
        lstview.setItemViewCacheSize(20);
        lstview.setDrawingCacheEnabled(true);
        lstview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LnManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        lstview.setLayoutManager(LnManager);

        txt_alarm = (TextView) findViewById(R.id.myticket_txtalarm);
        txt_alarm.setTypeface(TF);

        pbar = (ProgressView) findViewById(R.id.myticket_pview);
        RelativeLayout RlMain = (RelativeLayout) findViewById(R.id.main_drawer_layout);
        // The background color comes from the stored or default settings; parseColor throws if the
        // value with "#" prepended is not a valid color.
        RlMain.setBackgroundColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Main_Bg)));
    }

    //-------------------------------------------- StartProcess----------------------------------------------------------------------
    private void Prepare() {
        lst_tickets = new ArrayList<>();

        try {
            // If the stored login is missing or fails to parse, no request goes out and the
            // login dialog is shown instead.
            Customer_Id = String.valueOf(Parse.GetCustomer(pref.GetValue("pref_info_login", "")).Get_Id());
        } catch (JSONException e) {
            e.printStackTrace();
            AleartDialog();
            return;
        }

        // A new adapter is bound to the new list each time, so rows from an earlier resume are
        // gone before the fetch returns.
        Adp = new Adp_MyTicket(context, R.layout.cell_adp_myticket, lst_tickets);
        lstview.setAdapter(Adp);
        pbar.start();
        GetTickets();
    }

    private void GetTickets() {
        // The snackbar text uses the app font; on API 17 and above it is aligned to the text
        // start, below that centered horizontally.
        snackBar = Snackbar.make(findViewById(R.id.main_drawer_layout), getResources().getString(R.string.loading), Snackbar.LENGTH_SHORT);
        TextView tv = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
        tv.setTypeface(TF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        } else {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        snackBar.show();
        // Each request fills the list it was sent for, so a reply to an earlier resume does not
        // add to the current list.
        final List<Obj_Tickets> lst_request = lst_tickets;
        AsyncDataNet Sync = new AsyncDataNet(context, LinkMaker.Link_GetMYTickets(Customer_Id));
        Sync.myonDone = new AsyncDataNet.onComplete() {
            @Override
            public void onDone(String result, int token) {
                Log.i("Place", "result<>" + result);
                snackBar.dismiss();
                pbar.stop();
                List<Obj_Tickets> lsttmp = null;
                try {
                    lsttmp = Parse.GetTickets(result);
                    lst_request.addAll(lsttmp);
                    Adp.notifyDataSetChanged();
                    // The empty notice follows lst_tickets, the list now on screen.
                    if (lst_tickets.size() == 0) {
                        txt_alarm.setVisibility(View.VISIBLE);
                    } else {
                        txt_alarm.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e, int token) {
                // On failure the list stays as it was and the empty notice's visibility is not
                // changed.
                pbar.stop();
                snackBar.dismiss();
                Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
            }
        };
        Sync.execute();
    }

    //-------------------------------------------------------------------------------------------------------Setting
    private void SetSetting() {
        // The toolbar takes the fixed primary color from resources, not a color from setting.
        RelativeLayout Rl_Bar = (RelativeLayout) findViewById(R.id.relativeLayout_activity_myticket_toolbar);
        Rl_Bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }
}
