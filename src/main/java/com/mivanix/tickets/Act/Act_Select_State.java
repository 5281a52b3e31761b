/*
 * Lets the user pick one Ostan entry from the city database and returns its Get_Ostan value to the
 * caller in the "state" extra, with result code Act_Main.Select_State. Prepare loads every entry
 * from the database, and if there is exactly one it returns that entry at once without waiting for
 * a tap. Otherwise the entries appear in a vertical list, and tapping one returns it. The screen
 * reuses the category picker's layout and view ids.
 */
package com.mivanix.tickets.Act;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.tickets.Adp.Adp_State;
import com.mivanix.tickets.Lestiner.RecyclerItemClickListener;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.database_city.Ostan;
import com.mivanix.tickets.database_city.SQLsource_City;

import java.util.ArrayList;
import java.util.List;

public class Act_Select_State extends AppCompatActivity {

    Context context;
    Adp_State Adp;
    Typeface TF, IconFont;
    RecyclerView lstview;
    TextView txt_title;
    app_setting setting;
    Pref pref;
    LinearLayoutManager LnManager;
    /**
     * Filled by Prepare and indexed by tap position, so it must hold the same list the adapter
     * shows.
     */
    List<Ostan> lst_ostan=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        pref = new Pref(context);
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // This is the same layout as the category picker, which is why the view ids below carry
        // "cat" in their names.
        setContentView(R.layout.act_select_cat);
        FindView();
        Prepare();
        Lestiner();
        SetSetting();
    }

    private void Lestiner() {
        lstview.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The caller's own intent is returned with the chosen value added under "state".
                setResult(Act_Main.Select_State,getIntent().putExtra("state",lst_ostan.get(position).Get_Ostan()));
                  finish();


            }
        }));
    }

    private void Prepare() {
        SQLsource_City db=new SQLsource_City(context);
        db.open();
        // Passes an empty string to GetOstan2, and the result is the full list that both the
        // single-entry check and the adapter use.
        lst_ostan=db.GetOstan2("");
        db.close();
        // With exactly one entry there is nothing to choose, so it is returned straight away.
        // finish() does not end onCreate, so Lestiner and SetSetting still run afterwards on a
        // list that has no adapter.
        if(lst_ostan.size()==1)
        {
            setResult(Act_Main.Select_State,getIntent().putExtra("state",
                    lst_ostan.get(0).Get_Ostan()));
            finish();
        }
        else
        {
            // Zero entries also take this branch and produce an empty list.
            Adp = new Adp_State(context, R.layout.cell_adp_cats, lst_ostan);
            lstview.setAdapter(Adp);
        }

    }

    private void FindView() {
        TF = Pref.GetFontApp(context);
        IconFont = Typeface.createFromAsset(getAssets(), "font/fontawesome-webfont.ttf");
        txt_title = (TextView) findViewById(R.id.imageView_activity_cat_txt_title);
        ImageView img_back = (ImageView) findViewById(R.id.imageView_activity_cat_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final TextView txt_back = (TextView) findViewById(R.id.imageView_activity_cat_back_title);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txt_title.setTypeface(TF);
        txt_title.setText(getResources().getString(R.string.frg_pfile_selectcity));

        lstview = (RecyclerView) findViewById(R.id.select_cat_lstview);
        lstview.setHasFixedSize(true);
        lstview.setItemViewCacheSize(20);
        lstview.setDrawingCacheEnabled(true);
        lstview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A single vertical column, unlike the two-column grid in the category picker.
        LnManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        lstview.setLayoutManager(LnManager);
    }

    public interface OnSelect {
        void ondo(Obj_Cats cats);
    }

    private void SetSetting() {
        RelativeLayout Rl_Bar = (RelativeLayout) findViewById(R.id.relativeLayout_activity_cat_toolbar);
        Rl_Bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        RelativeLayout RlMain=(RelativeLayout)findViewById(R.id.rl_main);
        RlMain.setBackgroundColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Main_Bg)));

    }

}
