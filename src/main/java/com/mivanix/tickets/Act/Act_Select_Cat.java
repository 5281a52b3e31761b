/*
 * Shows a two-column grid of categories from the local database and lets the user walk down the
 * category tree one level per tap. The grid starts at parentId 0, and onBackPressed walks back up
 * one level until it reaches 0. When a tapped category has no children it counts as a leaf, and
 * the ad forms for it are looked up. What happens next depends on how the activity was started: in
 * EXT_CALL_FIND mode it returns the first form id to the caller, and otherwise it opens
 * Act_Send_Tikets with the category and that form. When that child activity finishes with result
 * code Result_Act_SendTickets, this activity reports Act_Main.Select_Cat to its own caller and
 * closes.
 */
package com.mivanix.tickets.Act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Adp.Adp_Cats;
import com.mivanix.tickets.Lestiner.RecyclerItemClickListener;
import com.mivanix.tickets.Object.Cp_Ad_Forms;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.database.SQLsource;

import java.util.ArrayList;
import java.util.List;

public class Act_Select_Cat extends AppCompatActivity {
    /**
     * This value is the request code when Act_Send_Tikets is started, and onActivityResult also
     * compares the child's result code against it.
     */
    public static final int Result_Act_SendTickets = 2;
    public static final String Result_Json_Cat = "json_cat";
    /**
     * EXT_CALL_ACT is the intent extra key for the caller's mode; EXT_CALL_FIND makes a leaf tap
     * return a form id instead of opening the ticket form.
     */
    public static final String EXT_CALL_ACT="ext_act";
    public static final int EXT_CALL_FIND=1;
    public static final int EXT_CALL_OTHER=2;




    Context context;
    Adp_Cats Adp_Cat;
    /**
     * Holds the caller's mode, read once in onCreate; it is EXT_CALL_OTHER unless the intent
     * carries EXT_CALL_ACT.
     */
    int ExtReq;
    List<Obj_Cats> lst_cat = new ArrayList<>();
    Typeface TF, IconFont;
    RecyclerView lstview;
    TextView txt_title;
    app_setting setting;
    Pref pref;
    /**
     * Id of the category whose children are on screen; 0 marks the top level, where back leaves
     * the activity.
     */
    int parentId = 0;
    LinearLayoutManager LnManager;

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
        // getExtras() or getInt can fail when the intent has no usable extras, so any exception
        // also falls back to EXT_CALL_OTHER.
        try {
            if(getIntent().hasExtra(EXT_CALL_ACT))
            {
                ExtReq= getIntent().getExtras().getInt(EXT_CALL_ACT);
            }
            else
            {
                ExtReq=EXT_CALL_OTHER;
            }
        }
        catch (Exception ex)
        {
            ExtReq=EXT_CALL_OTHER;
        }

        // The layout must be set before FindView, and FindView must run before Prepare, because
        // Prepare attaches the adapter to lstview, which FindView assigns.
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
                SQLsource db = new SQLsource(context);
                db.open();
                // Children of the tapped category are fetched with a fresh open/close of the
                // database on every tap; an empty result means the tap hit a leaf.
                List<Obj_Cats> lsttmp = db.GetCats("parent = " + lst_cat.get(position).Get_Id());
                db.close();
                if (lsttmp.size() == 0) {
                    //  insert in form
                    List<Cp_Ad_Forms> Lst_CP_Form = Cp_Ad_Forms.Get_Cp_Ad_Forms(pref.GetValue("pref_setting",
                            "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"), String.valueOf(lst_cat.get(position).Get_Id()));
                    // In find mode the caller's own intent is returned with result code 3, and
                    // form_id is the first form's id, or the string "-1" when the category has no
                    // form.
                    if(ExtReq==EXT_CALL_FIND)
                    {
                        Intent i=getIntent();
                        if(Lst_CP_Form.size()>0){
                            i.putExtra("form_id", Lst_CP_Form.get(0).Get_Id());
                        }else{
                            i.putExtra("form_id", "-1");
                        }

                        setResult(3,i);
                        finish();
                    }
                    else {
                        // Outside find mode the ticket form opens only when a form exists, and it
                        // receives the category as JSON and the first form's id; otherwise a toast
                        // is shown and the screen stays put.
                        if (Lst_CP_Form.size() > 0) {

                            startActivityForResult(new Intent(Act_Select_Cat.this, Act_Send_Tikets.class)
                                    .putExtra(Result_Json_Cat, Obj_Cats.ConvertCats(lst_cat.get(position))).putExtra("ext_formid", Lst_CP_Form.get(0).Get_Id()), Result_Act_SendTickets);
                        } else {
                            Toast.makeText(context, "فرمی برای دسته تعریف نشده است", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // show child
                    parentId = lst_cat.get(position).Get_Id();
                    txt_title.setText(lst_cat.get(position).Get_Name());
                    // The list object given to the adapter in Prepare is emptied and refilled
                    // rather than replaced, so notifyDataSetChanged redraws the same object with
                    // the children.
                    lst_cat.removeAll(lst_cat);
                    lst_cat.addAll(lsttmp);
                    Adp_Cat.notifyDataSetChanged();

                }
            }
        }));
    }

    private void Prepare() {
        //  get cat in parent=0
        //  show cat
        SQLsource db = new SQLsource(context);
        db.open();
        // Loads the level for the current parentId, which is 0 on first creation, so the top-level
        // categories appear first.
        lst_cat = db.GetCats("parent = " + parentId);
        db.close();

        Adp_Cat = new Adp_Cats(context, R.layout.item_account, lst_cat);
        lstview.setAdapter(Adp_Cat);



    }

    private void FindView() {
        TF = Pref.GetFontApp(context);
        IconFont = Typeface.createFromAsset(getAssets(), "font/fontawesome-webfont.ttf");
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
        txt_back.setTypeface(TF);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_title = (TextView) findViewById(R.id.imageView_activity_cat_txt_title);
        txt_title.setTypeface(TF);

        lstview = (RecyclerView) findViewById(R.id.select_cat_lstview);
        lstview.setHasFixedSize(true);
        lstview.setItemViewCacheSize(20);
        lstview.setDrawingCacheEnabled(true);
        lstview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A two-column grid is stored in a LinearLayoutManager field, which works because
        // GridLayoutManager extends it.
        LnManager = new GridLayoutManager(context, 2);
        lstview.setLayoutManager(LnManager);
    }

    public interface OnSelect {
        void ondo(Obj_Cats cats);
    }

    @Override
    public void onBackPressed() {
        BackCatList();
    }

    void BackCatList() {
        // At the top level the default back behaviour closes the activity; at any other level it
        // climbs one level instead.
        if (parentId == 0) {
            super.onBackPressed();
        } else {
            try {
                SQLsource db = new SQLsource(context);
                db.open();
                // Looks up the current parent record to find its own parent. If no row matches,
                // get(0) throws, the catch below prints it, and the view stays as it was.
                Obj_Cats objtmp_p = db.GetCats("id_cat = " + parentId).get(0);
                List<Obj_Cats> lsttmp = db.GetCats("parent = " + objtmp_p.Get_Parent());
                List<Obj_Cats> lst_shown = db.GetCats("id_cat = ?", String.valueOf(objtmp_p.Get_Parent()));
                db.close();
                lst_cat.removeAll(lst_cat);
                lst_cat.addAll(lsttmp);
                Adp_Cat.notifyDataSetChanged();
                // The new level is the parent shared by the loaded siblings. For example, going
                // back from children of category 7 whose parent is 3 loads parent = 3 and sets
                // parentId to 3.
                parentId = lsttmp.get(0).Get_Parent();
                if (lst_shown.size() > 0)
                    txt_title.setText(lst_shown.get(0).Get_Name());
                // After returning to the top level the title is cleared, even if a name was set
                // just above.
                if (parentId == 0)  //  childs of parent0
                {
                    txt_title.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void SetSetting() {
        RelativeLayout Rl_Bar = (RelativeLayout) findViewById(R.id.relativeLayout_activity_cat_toolbar);
        Rl_Bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        RelativeLayout RlMain=(RelativeLayout)findViewById(R.id.rl_main);
        // The main background comes from the settings colour with "#" prepended; Color.parseColor
        // throws IllegalArgumentException if that value is not a valid hex colour.
        RlMain.setBackgroundColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Main_Bg)));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This checks the child's result code, not the request code, so only a child that finishes
        // with 2 closes this screen too.
        if (resultCode == Result_Act_SendTickets) {
            setResult(Act_Main.Select_Cat);
            finish();
        }
    }
}
