/*
 * Hosts the main screen: a bottom bar of four tabs that swap fragments into one container, plus
 * two add-ticket controls. On first run, when no state selection is stored, it asks for one
 * through Act_Select_State and relaunches itself once the choice is saved. Otherwise it builds the
 * views, wires the listeners and opens the tab held in the static State_Frg_Curent.
 * Chenge_Fragment is the one path for switching tabs: it records the tab, replaces the fragment
 * and recolors the bar. Fragments call back through the OnIFace instance Ondo, which sets
 * id_parent_cat, the category level the back key climbs from.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Frg.Frg_Main_Cats;
import com.mivanix.tickets.Frg.Frg_Main_Find2;
import com.mivanix.tickets.Frg.Frg_Main_Pfile1;
import com.mivanix.tickets.Frg.Frg_Main_Tickets;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.Custom.Collapse.ObjCollection;
import com.mivanix.tickets.database.SQLsource;

import java.util.List;

/**
 * Tab ids 1 to 4 are the values stored in State_Frg_Curent and passed to Chenge_Fragment and
 * SetColorBtn.
 */
public class Act_Main extends AppCompatActivity {
    //-------------------------------------------------------------------------------------------------------Obj & var
    public static final int State_Frg_Tickets = 1;
    public static final int State_Frg_Cats = 2;
    public static final int State_Frg_Find = 3;
    public static final int State_Frg_PFile = 4;
    /**
     * Select_Cat and Select_State are request codes for startActivityForResult and are tested in
     * onActivityResult; their values differ from every tab id.
     */
    public static final int Select_Cat = 7;
    public static final int Select_State = 6;
    /**
     * Static, so the last tab chosen outlives this activity instance within the process, and
     * onCreate reopens that tab instead of always starting on tickets.
     */
    public static int State_Frg_Curent = State_Frg_Tickets;
    /**
     * Deadline in epoch milliseconds for a second back press; 0 means no press is pending, since
     * any current time is past it.
     */
    public long time_cur_back = 0;
    //-------------------------------------------------------------------------------------------------------Declare
    RelativeLayout RlMain;
    Context context;
    OnIFace Ondo;
    Pref pref;
    LinearLayout ln_tickets;
    LinearLayout ln_cats;
    LinearLayout ln_find;
    LinearLayout ln_pfile;
    ImageView ln_addtickets;
    ImageView img_tickets;
    ImageView img_cats;
    ImageView img_find;
    ImageView img_pfile;
    TextView txt_tickets;
    TextView txt_cats;
    TextView txt_find;
    TextView txt_pfile;
    Typeface TF;
    Typeface FontIcon;
    app_setting setting;
    /**
     * Category whose children the categories tab is showing, set by fragments through
     * Ondo.SetIdParentCat; 0 is the top level, from which back goes to the tickets tab.
     */
    public int id_parent_cat = 0;
    private TextView addTicketTitle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        pref = new Pref(context);
        // A default settings JSON is used when nothing is stored under pref_setting; setting must
        // exist before FindView, which reads the main background color from it.
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        // Status bar coloring needs API 21; older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // An empty stored state means none has been chosen yet, so the layout is not inflated here
        // and onActivityResult later relaunches or finishes this activity.
        if (pref.GetValue("pref_state_selected", "").equals("")) {
            Intent i_selcat = new Intent(context, Act_Select_State.class);
            startActivityForResult(i_selcat, Select_State);
        } else {
            setContentView(R.layout.act_main);
            FindView();
            Lestiner();
            SetSetting();
            // Ondo is built after FindView because Ref writes to txt_tickets, and before
            // Chenge_Fragment, which hands it to the categories and profile fragments.
            Ondo = new OnIFace() {
                @Override
                public void Ref() {
                    txt_tickets.setText(pref.GetValue("pref_state_selected", ""));
                }

                @Override
                public void SetIdParentCat(int Parent) {
                    id_parent_cat = Parent;
                }
            };
            // Opens the tab that was current last, which is tickets in a fresh process.
            Chenge_Fragment(State_Frg_Curent, "");
        }
    }

    private void SetSetting() {
    }

    //-------------------------------------------------------------------------------------------------------Lestiner
    private void Lestiner() {
        ln_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Chenge_Fragment(State_Frg_Tickets, "");
            }
        });
        ln_cats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The categories tab always opens at parent id "0", the top level.
                Chenge_Fragment(State_Frg_Cats, "0");
            }
        });
        ln_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Chenge_Fragment(State_Frg_Find, "");
            }
        });
        ln_pfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Chenge_Fragment(State_Frg_PFile, "");
            }
        });
        // Both add-ticket controls act alike: with no stored login they show the login dialog,
        // otherwise they open Act_Select_Cat under request code Select_Cat.
        ln_addtickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pref.GetValue("pref_info_login", "").equals("")) {
                    AleartDialog();
                } else {
                    Intent i = new Intent(context, Act_Select_Cat.class);
                    startActivityForResult(i, Select_Cat);

                }
            }
        });
        addTicketTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pref.GetValue("pref_info_login", "").equals("")) {
                    AleartDialog();
                } else {
                    Intent i = new Intent(context, Act_Select_Cat.class);
                    startActivityForResult(i, Select_Cat);

                }
            }
        });
    }

    /**
     * Asks the user to sign in; the positive button opens Act_Login and the negative button only
     * closes the dialog.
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
        new ObjCollection(this);
        ln_addtickets = (ImageView) findViewById(R.id.imageView_activity_main_add_ticket);
        TF = Pref.GetFontApp(context);
        FontIcon = Typeface.createFromAsset(getAssets(), "font/fontawesome-webfont.ttf");

        addTicketTitle = (TextView) findViewById(R.id.imageView_activity_main_back_title);
        addTicketTitle.setTypeface(TF);

        txt_find = (TextView) findViewById(R.id.main_content_txt_find);
        img_find = (ImageView) findViewById(R.id.main_content_img_find);
        txt_tickets = (TextView) findViewById(R.id.main_content_txt_tickets);
        img_tickets = (ImageView) findViewById(R.id.main_content_img_tickets);
        txt_cats = (TextView) findViewById(R.id.main_content_txt_cat);
        img_cats = (ImageView) findViewById(R.id.main_content_img_cat);
        txt_pfile = (TextView) findViewById(R.id.main_content_txt_pfile);
        img_pfile = (ImageView) findViewById(R.id.main_content_img_pfile);
        ln_tickets = (LinearLayout) findViewById(R.id.main_content_btn_tickets);
        ln_cats = (LinearLayout) findViewById(R.id.main_content_btn_cat);
        ln_find = (LinearLayout) findViewById(R.id.main_content_btn_find);
        ln_pfile = (LinearLayout) findViewById(R.id.main_content_btn_pfile);
        RlMain = (RelativeLayout) findViewById(R.id.main_content);
        // Color.parseColor throws IllegalArgumentException if the stored value with "#" prepended
        // is not a valid color.
        RlMain.setBackgroundColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Main_Bg)));
        txt_find.setTypeface(TF);
        txt_tickets.setTypeface(TF);
        txt_cats.setTypeface(TF);
        txt_pfile.setTypeface(TF);
        // The tickets tab label shows the stored selected state, not a fixed title; Ondo.Ref
        // reloads it.
        txt_tickets.setText(pref.GetValue("pref_state_selected", ""));
    }

    //-------------------------------------------------------------------------------------------------------Chenge_Frg
    public void Chenge_Fragment(int state, String inp) {
        Bundle bundle = new Bundle();
        State_Frg_Curent = state;
        if (state == State_Frg_Tickets) {
            bundle.putString("ext_filter", pref.GetValue("pref_state_selected", ""));
            Frg_Main_Tickets Frg = new Frg_Main_Tickets();
            Frg.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content_flayout, Frg, "Frg_Tickets").commit();
        } else if (state == State_Frg_Cats)
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content_flayout, new Frg_Main_Cats(Ondo, inp), "Frg_Cats").commit();
        else if (state == State_Frg_Find)
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content_flayout, new Frg_Main_Find2(), "Frg_Find").commit();
        else if (state == State_Frg_PFile)
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content_flayout, new Frg_Main_Pfile1(Ondo), "Frg_Pfile").commit();
        SetColorBtn(state);
    }

    /**
     * Gives the tab for state the dark primary background and white text, and the other three the
     * primary background and light text; any other value changes nothing.
     */
    void SetColorBtn(int state) {
        if (state == State_Frg_Tickets) {
            ln_tickets.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            ln_cats.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ln_find.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ln_pfile.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txt_tickets.setTextColor(getResources().getColor(R.color.white));
            txt_find.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            txt_cats.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            txt_pfile.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
        } else if (state == State_Frg_Cats) {
            ln_tickets.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ln_cats.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            ln_find.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ln_pfile.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txt_tickets.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            txt_find.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            txt_cats.setTextColor(getResources().getColor(R.color.white));
            txt_pfile.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
        } else if (state == State_Frg_Find) {
            ln_tickets.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ln_cats.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ln_find.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            ln_pfile.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txt_tickets.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            txt_find.setTextColor(getResources().getColor(R.color.white));
            txt_cats.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            txt_pfile.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
        } else if (state == State_Frg_PFile) {
            ln_tickets.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ln_cats.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ln_find.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ln_pfile.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            txt_tickets.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            txt_find.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            txt_cats.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            txt_pfile.setTextColor(getResources().getColor(R.color.white));
        }
    }

    //-------------------------------------------------------------------------------------------------------Interface
    public interface OnIFace {
        /**
         * Reloads the tickets tab label from the stored state selection.
         */
        public void Ref();

        /**
         * Records the category level the categories tab is showing, which BackCatList climbs from.
         */
        public void SetIdParentCat(int Parent);
    }

    //-------------------------------------------------------------------------------------------------------OnBack
    @Override
    public void onBackPressed() {
        // Back walks up categories first, then returns any other tab to tickets, and exits only
        // from tickets on a second press within two seconds. Example: a press at 10000 ms shows
        // the toast and sets the deadline to 12000. A press at 11500 then exits, while one at
        // 12500 shows the toast again and moves the deadline to 14500.
        if (State_Frg_Curent == State_Frg_Cats) {
            BackCatList();
        } else if (State_Frg_Curent != State_Frg_Tickets) {
            Chenge_Fragment(State_Frg_Tickets, "");
        } else {
            if (time_cur_back < System.currentTimeMillis()) {
                Toast.makeText(this, "لطفا برای خروج کلید بازگشت را مجدد فشار بدهید.", Toast.LENGTH_SHORT).show();
                time_cur_back = System.currentTimeMillis() + 2000;
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Goes up one category level. It looks up category id_parent_cat, shows the children of its
     * parent, then sets id_parent_cat to that parent, since every row in lsttmp has that parent.
     * If id_parent_cat is not in the database, get(0) throws, the exception is only printed, and
     * the back press does nothing.
     */
    void BackCatList() {
        // Level 0 is the top, so there is nothing to climb and the tickets tab is shown instead.
        if (id_parent_cat == 0) {
            Chenge_Fragment(State_Frg_Tickets, "");
        } else {
            try {
                int parent;
                SQLsource db = new SQLsource(getBaseContext());
                db.open();
                Obj_Cats ct = db.GetCats("id_cat = " + String.valueOf(id_parent_cat)).get(0);
                parent = ct.Get_Parent();
                List<Obj_Cats> lsttmp = db.GetCats("parent = " + String.valueOf(parent));
                db.close();
                Chenge_Fragment(State_Frg_Cats, String.valueOf(parent));
                id_parent_cat = lsttmp.get(0).Get_Parent();
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The state picker from startup has returned. With data, the choice is saved and the
        // activity restarts through its own intent, so the new instance's onCreate takes the
        // normal path. In either case this instance finishes, so leaving the picker without data
        // ends this screen.
        if (requestCode == Select_State) {
            if (data != null) {
                pref.SetValue("pref_state_selected", data.getExtras().getString("state"));
                startActivity(getIntent());
            }
            finish();
        } else if (resultCode == Select_Cat) {
            if (State_Frg_Curent == State_Frg_Tickets) {
                Chenge_Fragment(State_Frg_Tickets, "");
            }
        }
    }

}
