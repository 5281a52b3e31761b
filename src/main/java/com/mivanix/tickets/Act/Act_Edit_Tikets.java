/*
 * Lets the user edit an existing ticket: the ticket arrives as JSON in an intent extra, its title
 * and description fill two fixed boxes, and the extra fields of its category's form are built as
 * views below them. onCreate runs FindView, Prepare, Lestiner, SetSetting and Init in that order,
 * because later steps use the views, listeners and options that earlier steps create. Every field
 * view writes into the shared Meta JSONObject. Pictures live in lstpic, and the deletion of a
 * server picture is queued in lstupd_pic. Sending validates the fields, posts title, description
 * and Meta, and on success uploads the new pictures and queued deletions before finishing with
 * result 2.
 */
package com.mivanix.tickets.Act;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Adp.Adp_PicTicket;
import com.mivanix.tickets.Api.AsyncDataNetPost;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.Api.SendPicTickets;
import com.mivanix.tickets.Custom.Dialog_AddPic;
import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Frg.Dlg_Fragment_ChackBox;
import com.mivanix.tickets.Frg.Dlg_Fragment_RadioButton;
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
import com.mivanix.tickets.cachepic.ImageLoader_Drawable;
import com.mivanix.tickets.database.SQLsource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Edit_Tikets extends AppCompatActivity {
    Context context;
    /**
     * The ticket being edited, parsed in Prepare; its post_meta supplies the starting value of
     * every field view and its GetImages seeds the picture strip in Init.
     */
    Obj_Tickets ObjTickets;
    RecyclerView LstViewPic;
    LinearLayoutManager LnManager;
    TextView txt_cat, txt_pic, txt_spiceal, txt_rule, img_spiceal, txt_free, img_free;
    Typeface FontIcon, TF;
    String StrState = "";
    LinearLayout LnMain;
    EditText edt_title, edt_des;
    RelativeLayout Rl_addpic, Rl_Spiceal, Rl_Rule, Rl_free, Rl_Bar;
    Button btn_send;
    /**
     * Pictures shown in the strip; ones that came from the server carry a non-empty id, ones
     * picked in this session carry an empty id, and the adapter is rebuilt over this same list
     * after every change.
     */
    List<ObjPicTickets> lstpic;
    /**
     * Deletion markers built by Ondo: each has a null bitmap, an empty second argument and the id
     * of a removed server picture, and is sent alongside the new pictures.
     */
    List<ObjPicTickets> lstupd_pic = new ArrayList<>();
    Adp_PicTicket Adp_Pic;
    Adp_PicTicket.OnDelPic Ondo;
    /**
     * Field name to value for every extra field: a string for text, drop-down and radio fields, a
     * JSONArray for checkbox fields; seeded from post_meta when each view is built, updated by
     * text watchers and dialogs, checked by ValidationMetaData and sent by Edit_Tickets.
     */
    JSONObject Meta = new JSONObject();
    /**
     * Toggled by tapping the rules row; Edit_Tickets refuses to send while it is false.
     */
    boolean is_rule = false;
    Pref pref;
    app_setting setting;
    JSONObject jsoninfo;
    /**
     * Indefinite loading bar shown while an edit is sent; Edit_Tickets also reads it to ignore
     * taps during a send.
     */
    private Snackbar snackBar;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the add-picture
     * dialog starts Camera and Gallery, and performCrop starts PIC_CROP.
     */
    public static final int TAKE_PHOTO_CODE_Camera = 1;
    public static final int TAKE_PHOTO_CODE_Gallery = 2;
    public static final int GetMapLocation = 3;
    public static final int PIC_CROP = 4;
    public static final int Select_Cat = 5;
    public static final int Select_State = 6;
    /**
     * Full path of the file the camera is told to write; kept in the saved instance state and read
     * back in onActivityResult.
     */
    String PathFile;
    public Bitmap bmppic;
    /**
     * Intent extra key whose string value is the ticket JSON parsed by Parse.GetTickets2.
     */
    public static String Ext_Json_Tickets = "ext_json_tickets";
    /**
     * Options read from the stored pref_setting JSON in FindView; the click handler reads
     * Num_Images from it, and the upload callback reads the moderation flag.
     */
    Cp_Options option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lstpic = new ArrayList<>();
        // Rotation is locked to portrait, so turning the device does not recreate the screen and
        // rebuild every field view.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        // Restored before anything else, so that a camera result delivered to a recreated activity
        // still finds the file the camera was told to write.
        if (savedInstanceState != null)
            PathFile = savedInstanceState.getString("PathFile");
        pref = new Pref(context);
        // Every read of pref_setting in this class passes the same literal settings JSON as its
        // second argument; FindView builds setting again from the same read before SetSetting uses
        // it.
        setting = new app_setting(
                pref.GetValue("pref_setting", "{\"app_setting\":{\n" +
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
                        "}}")
        );

        // setStatusBarColor exists only from Lollipop, and the system bar background flag must be
        // set for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.act_send_tikets);
        // FindView must come first: Prepare writes into edt_title and edt_des and adds field views
        // to LnMain, and the click handler set in Lestiner reads option.
        FindView();
        Prepare();
        // Lestiner creates Ondo, which Init passes to the first picture adapter, so it has to run
        // before Init.
        Lestiner();
        SetSetting();

        // Server pictures are appended here, after Lestiner, so that the adapter built from them
        // already has its delete callback.
        Init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this process; its result is read back from PathFile.
        outState.putString("PathFile", PathFile);
    }

    /**
     * Colours the title bar and the send button from the colorPrimary resource, and the button
     * text and screen background from setting; Color.parseColor throws if a stored colour is not
     * valid hex, since only a "#" is prefixed to it.
     */
    private void SetSetting() {
        Rl_Bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btn_send.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Text)));
        btn_send.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        RelativeLayout RlMain = (RelativeLayout) findViewById(R.id.act_send_tickets);
        RlMain.setBackgroundColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Main_Bg)));
    }

    /**
     * Loads the ticket and builds its extra fields through a chain of lookups: the category name
     * gives a local database row, its id gives the category's form, the form id gives the list of
     * metas, and each meta's field id gives the field definition. For example, a ticket in
     * category "Cars" matches the first row named Cars, say id 7, so forms for "7" are read, and
     * the first form's metas decide which views appear.
     */
    private void Prepare() {

        try {
            // The stored login info is parsed here; on malformed JSON the exception is printed and
            // jsoninfo stays null.
            jsoninfo = new JSONObject(pref.GetValue("pref_info_login", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The ticket JSON comes from the intent extra named by Ext_Json_Tickets.
            ObjTickets = Parse.GetTickets2(getIntent().getExtras().getString(Ext_Json_Tickets));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        edt_title.setText(ObjTickets.Getpost_title());
        edt_des.setText(ObjTickets.Getpost_content());
        // Reset before the lookups, so when no category or form matches, no extra views are built
        // and ValidationMetaData falls back to the required flags stored in post_meta.
        Lst_CpMeta = new ArrayList<>();
        SQLsource db = new SQLsource(context);
        db.open();
        // Quotes in the category name are escaped for the SQL literal
        List< Obj_Cats> lst_cat = db.GetCats("name like '"+ String.valueOf(ObjTickets.GetCats()).replace("'", "''")+"'");
        db.close();

        // Only the first matching category and the first form of that category are used.
        if (lst_cat.size()>0){
            List<Cp_Ad_Forms> Lst_CP_Form = Cp_Ad_Forms.Get_Cp_Ad_Forms(
                    pref.GetValue("pref_setting", "{\"app_setting\":{\n" +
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
                            "}}"), String.valueOf(lst_cat.get(0).Get_Id()));
            if (Lst_CP_Form.size() > 0) {
                Lst_CpMeta = Cp_Ad_Meta.Get_Cp_Ad_Meta(
                        pref.GetValue("pref_setting", "{\"app_setting\":{\n" +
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
                                "}}"), Lst_CP_Form.get(0).Get_Id());
            }
        }


        // Views are added in the order of the metas, and a meta whose field id yields a null field
        // gets no view.
        for (Cp_Ad_Meta obj : Lst_CpMeta) {
            Cp_Ad_Fields Obj_Cp_fields = Cp_Ad_Fields.Get_Fields(
                    pref.GetValue("pref_setting", "{\"app_setting\":{\n" +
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
                            "}}"), obj.Get_Field_Id());
            if (Obj_Cp_fields !=null){
            // Title and content already have the fixed boxes filled above, so they are skipped to
            // avoid showing them twice.
            if (!Obj_Cp_fields.Get_Field_Name().equals("post_title") && !Obj_Cp_fields.Get_Field_Name().equals("post_content"))
                switch (Obj_Cp_fields.Get_Field_Type()) {
                    case "text box":
                        AddView_EditSingleLine(Obj_Cp_fields);
                        break;
                    case "text area":
                        AddView_EditMultiLine(Obj_Cp_fields);
                        break;
                    case "drop-down":
                       AddView_TextView(Obj_Cp_fields);
                        break;
                    case "radio":
                        AddView_TextView(Obj_Cp_fields);
                        break;
                    case "checkbox":
                       AddView_TextView(Obj_Cp_fields);
                        break;
                }
        }
        }


    }

    private void Lestiner() {

        // Delete callback for the picture adapter: a server picture is queued for deletion by its
        // id, while a picture picked in this session only leaves the list, since the server never
        // had it.
        Ondo = new Adp_PicTicket.OnDelPic() {
            @Override
            public void Ondo(ObjPicTickets bmp) {
                if (!bmp.GetId().trim().equals("")) {
                    lstupd_pic.add(new ObjPicTickets(null, "", bmp.GetId()));
                }
                lstpic.remove(bmp);
                // A new adapter is built with Ondo itself, so the delete buttons of the rebuilt
                // strip still go through this callback.
                Adp_Pic = new Adp_PicTicket(context, R.layout.cell_adp_picticket, lstpic, Ondo);
                LstViewPic.setAdapter(Adp_Pic);

            }
        };

        Rl_addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit starts at 0 and stays 0 when the option is missing or not an integer,
                // in which case lstpic.size() >= 0 holds and every tap shows the limit toast with
                // 0.
                int numpic = 0;
                try {
                    numpic = Integer.parseInt(option.GetValue(Cp_Options.Num_Images));
                } catch (Exception ex) {

                }
                // For example, with Num_Images "5" and five pictures in the list, the toast text
                // has its "#" replaced by 5 and no dialog opens.
                if (lstpic.size() >= numpic) {
                    String str = getResources().getString(R.string.act_send_tickets_str_ToastMaxPic);
                    str = str.replace("#", String.valueOf(numpic));
                    Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                } else {
                    Dialog_AddPic dialog = new Dialog_AddPic(Act_Edit_Tikets.this, new Dialog_AddPic.OnClick() {
                        @Override
                        public void Camera() {
                            // Photos go to an "Aftab" folder under the app's external files
                            // directory, created on first use.
                            File filecach = new File(getExternalFilesDir(null), "Aftab");
                            // Create the storage directory if it does not exist
                            if (!filecach.exists()) {
                                filecach.mkdirs();
                            }
                            // The file name is the current time in milliseconds, so each shot gets
                            // its own file.
                            PathFile = filecach.getPath() + "/" + System.currentTimeMillis() + ".jpg";
                            File newfile = new File(PathFile);
                            try {
                                newfile.createNewFile();
                            } catch (IOException e) {
                            }
                            // The camera app receives a FileProvider content URI for the file; the
                            // authority, package name plus ".fileprovider", has to match a
                            // provider declared in the manifest.
                            Uri outputFileUri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", newfile);
                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT set, the camera writes into the file instead of
                            // returning an image in the result, which is why onActivityResult
                            // reads PathFile.
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_Camera);


                        }

                        @Override
                        public void Gallery() {
                            // ACTION_PICK on the external images collection returns the chosen
                            // image URI, read with data.getData() in onActivityResult.
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, TAKE_PHOTO_CODE_Gallery);
                        }
                    });
                    dialog.show();
                }
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit_Tickets();
            }
        });
        Rl_Rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text colour shows whether the rules are accepted: the action colour from
                // setting when accepted, the plain send-screen colour when not.
                if (!is_rule) {
                    txt_rule.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
                    is_rule = true;
                } else {
                    txt_rule.setTextColor(getResources().getColor(R.color.color_text_act_send));
                    is_rule = false;
                }
            }
        });

    }

    /**
     * Finds every view, loads the fonts and option sets, and applies static texts, hints, field
     * icons and starting colours; nothing here depends on the ticket, which Prepare loads
     * afterwards.
     */
    private void FindView() {
        TF = Pref.GetFontApp(context);
        // Font Awesome supplies the check glyphs on img_spiceal and img_free.
        FontIcon = Typeface.createFromAsset(getAssets(), "font/fontawesome-webfont.ttf");
        setting = new app_setting(pref.GetValue("pref_setting", "{\"app_setting\":{\n" +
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


        option = new Cp_Options(
                pref.GetValue("pref_setting", "{\"app_setting\":{\n" +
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
                        "}}")
        );

        LnMain = (LinearLayout) findViewById(R.id.act_send_tickets_Lnmain);
        TextView txt_title = (TextView) findViewById(R.id.act_send_tickets_title);
        // The layout's ids carry the act_send_tickets prefix, and this screen sets its own title
        // and button text over them.
        txt_title.setText("ویرایش آگهی");
        txt_title.setTypeface(TF);

        TextView txt_back = (TextView) findViewById(R.id.imageView_activity_login_back_title);
        txt_back.setTypeface(TF);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Act_Edit_Tikets.this.onBackPressed();
            }
        });

        ImageView img_back = (ImageView) findViewById(R.id.imageView_activity_login_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Act_Edit_Tikets.this.onBackPressed();
            }
        });


        txt_cat = (TextView) findViewById(R.id.act_send_tickets_txt_titlecat);
        txt_cat.setTypeface(TF);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txt_cat.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_cate), null);
        }


        txt_pic = (TextView) findViewById(R.id.act_send_tickets_txtpic);
        txt_pic.setTypeface(TF);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txt_pic.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_photo_camera), null);
        }


        edt_title = (EditText) findViewById(R.id.act_send_tickets_edt_title);
        edt_title.setTypeface(TF);
        edt_des = (EditText) findViewById(R.id.act_send_tickets_edt_des);
        edt_des.setTypeface(TF);
        // URL of the icon configured for the post_title field, resolved from the stored settings.
        String url = Icon_Fields.Icon_Fields(
                pref.GetValue("pref_setting", "{\"app_setting\":{\n" +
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
                        "}}"), "post_title");

        // When the download ends, the title box gets the icon as a right-hand drawable, or none
        // for a null bitmap, together with the hint passed to the loader; on error it only gets
        // the hint.
        new ImageLoader_Drawable(context, new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(Bitmap bmp, View view, String Hint, String Value) {
                if (view instanceof EditText) {
                    EditText edt = (EditText) view;
                    Drawable image = new BitmapDrawable(getResources(), bmp);
                    // Both sides are set to pxFromDp(24), so the icon is drawn square whatever the
                    // bitmap size.
                    image.setBounds(0, 0, (int) Obj_Tickets.pxFromDp(context, 24), (int) Obj_Tickets.pxFromDp(context, 24));
                    edt.setCompoundDrawables(null, null, (bmp == null) ? null : image, null);
                    edt.setHint(Hint);
                }
            }

            @Override
            public void OnError(View view, String Hint, String Value) {
                EditText edt = (EditText) view;
                edt.setHint(Hint);
            }
        }, edt_title, "عنوان آگهی", "").DisplayImage(url);
        // Set at once, so the hint shows before the icon download ends and also when it fails.
        edt_title.setHint("عنوان آگهی");

        edt_des = (EditText) findViewById(R.id.act_send_tickets_edt_des);
        edt_des.setTypeface(TF);

        // The description icon is shown beside the box and hidden when there is no bitmap or the
        // download fails.
        ImageView img_des = (ImageView) findViewById(R.id.act_send_tickets_img_des);
        new ImageLoader_Drawable(context, new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(Bitmap bmp, View view, String Hint, String Value) {
                if (view instanceof ImageView) {
                    ImageView img = (ImageView) view;
                    if (bmp == null)
                        img.setVisibility(View.GONE);
                    img.setImageBitmap(bmp);
                }
            }

            @Override
            public void OnError(View view, String Hint, String Value) {
                view.setVisibility(View.GONE);
            }
        }, img_des, "", "").DisplayImage(Icon_Fields.Icon_Fields(
                pref.GetValue("pref_setting", "{\"app_setting\":{\n" +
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
                        "}}"), "post_content"));


        // Picture caption: the two strings are joined with a space, and "@#" is replaced by the
        // maximum picture count from option.
        String html = getResources().getString(R.string.dialog_add_pic_strtitle) +
                " " + getResources().getString(R.string.dialog_add_pic_strmaxpic);
        txt_pic.setText(html.replace("@#", option.GetValue(Cp_Options.Num_Images)));

        Rl_addpic = (RelativeLayout) findViewById(R.id.act_send_tickets_rlpic);

        txt_spiceal = (TextView) findViewById(R.id.act_send_tickets_txtspiceal);
        txt_spiceal.setTypeface(TF);
        // The "#" in the special-ad text is replaced by the sticky price from setting.
        txt_spiceal.setText(getResources().getString(R.string.act_send_tickets_str_txtspecial2).replace("#", setting.GetColor(app_setting.Sticky_Price)));
        img_spiceal = (TextView) findViewById(R.id.act_send_tickets_icspiceal);
        img_spiceal.setTypeface(FontIcon);
        img_spiceal.setText(getResources().getString(R.string.font_awesome_ok));

        txt_free = (TextView) findViewById(R.id.act_send_tickets_txtfree);
        txt_free.setTypeface(TF);
        img_free = (TextView) findViewById(R.id.act_send_tickets_icfree);
        img_free.setTypeface(FontIcon);
        img_free.setText(getResources().getString(R.string.font_awesome_ok));


        Rl_Rule = (RelativeLayout) findViewById(R.id.act_send_tickets_rlrule);
        txt_rule = (TextView) findViewById(R.id.act_send_tickets_txtrule);
        txt_rule.setTypeface(TF);
        LstViewPic = (RecyclerView) findViewById(R.id.act_send_tickets_lstpic);
        // The picture strip scrolls horizontally, left to right.
        LnManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        LstViewPic.setLayoutManager(LnManager);
        btn_send = (Button) findViewById(R.id.act_send_tickets_btnsend);
        btn_send.setText(getResources().getString(R.string.mainpage_bar_edittickets));
        btn_send.setTypeface(TF);
        Rl_Spiceal = (RelativeLayout) findViewById(R.id.act_send_tickets_rlspiceal);
        // The special and free rows are hidden here, although their colours are still set at the
        // end of this method.
        Rl_Spiceal.setVisibility(View.GONE);
        Rl_free = (RelativeLayout) findViewById(R.id.act_send_tickets_rlfree);
        Rl_free.setVisibility(View.GONE);
        Rl_Bar = (RelativeLayout) findViewById(R.id.bar);

        txt_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
        img_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
        txt_free.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
        img_free.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
    }


    /**
     * Camera and gallery results are decoded, scaled so the longer side is 700 and appended as new
     * pictures; a crop result is scaled to fit 512 by 512. A state result stores its value and
     * returns without touching the strip. A decode failure returns early, and every other path,
     * cancelled results included, ends by rebuilding the picture adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO_CODE_Camera && resultCode == Activity.RESULT_OK) {
            Log.i("Place", "Pic saved<>" + PathFile);
            File newfile = new File(PathFile);
            // A file URI works here because the file lies in this app's own storage and is read in
            // this process.
            Uri uri = Uri.fromFile(newfile);
            try {
                bmppic = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The empty id marks the picture as new, so Edit_Tickets uploads it and Ondo drops it
            // without queuing a deletion.
            lstpic.add(new ObjPicTickets(Act_Send_Tikets.getResizedBitmap(bmppic, 700), "", ""));

        } else if (requestCode == TAKE_PHOTO_CODE_Gallery && resultCode == Activity.RESULT_OK) {
            // A successful pick carries the chosen image's URI as the intent data.
            Uri selectedImage = data.getData();
            try {
                bmppic = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            lstpic.add(new ObjPicTickets(Act_Send_Tikets.getResizedBitmap(bmppic, 700), "", ""));
        } else if (requestCode == PIC_CROP) {
            try {
                bmppic = data.getExtras().getParcelable("data");
                // A crop of 300 by 300, as performCrop requests, is scaled by 512/300 to 512 by
                // 512.
                lstpic.add(new ObjPicTickets(ResizeBitmap(bmppic, 512, 512), "", ""));

            } catch (Exception ex) {
                ex.printStackTrace();

                return;
            }
        } else if (requestCode == Select_State) {
            if (data != null) {
                StrState = data.getExtras().getString("state");

            }
            return;
        }

        // The adapter is rebuilt so the strip shows the list as it now stands.
        Log.i("Place", "Lst<>" + lstpic.size());
        Adp_Pic = new Adp_PicTicket(context, R.layout.cell_adp_picticket, lstpic, Ondo);
        LstViewPic.setAdapter(Adp_Pic);

    }

    /**
     * Scales b to fit inside reqWidth by reqHeight while keeping its aspect ratio:
     * ScaleToFit.CENTER uses the smaller of the two axis ratios. For example, 1024x768 into
     * 512x512 uses min(0.5, 0.667) = 0.5 and gives 512x384, and 200x100 uses min(2.56, 5.12) =
     * 2.56 and gives 512x256, so small images are enlarged too.
     */
    public Bitmap ResizeBitmap(Bitmap b, int reqWidth, int reqHeight) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, reqWidth, reqHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    /**
     * Starts a crop of picUri with a square aspect and a 300 by 300 output returned inline, so
     * onActivityResult receives it under PIC_CROP and reads it from the "data" extra.
     */
    private void performCrop(Uri picUri) {
        // take care of exceptions
        try {
            // call the standard crop action intent (the user device may not
            // support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 512);
            cropIntent.putExtra("aspectY", 512);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 300);
            cropIntent.putExtra("outputY", 300);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, PIC_CROP);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Checks, in order, the title, the description, the required extra fields and the rules
     * toggle, stopping at the first failure with a toast. It then shows the loading bar and posts
     * the ticket id, title, description and Meta. A reply whose "error" is "1" leads on to the
     * picture upload, and any other reply, malformed JSON or network failure dismisses the bar
     * with a connection-error toast.
     */
    public void Edit_Tickets() {
        // A tap while an edit is still on its way (its loading bar shown) does not send it again.
        if (snackBar != null && snackBar.isShownOrQueued())
            return;
        // Only an empty box is refused; a title made of spaces passes.
        if (edt_title.getText().toString().length() == 0) {
            Toast.makeText(context, String.format("%s%s", "عنوان", " نمی تواند خالی باشد."), Toast.LENGTH_SHORT).show();
        } else if (edt_des.getText().toString().length() == 0) {
            Toast.makeText(context, String.format("%s%s", "توضیحات بیشتر", " نمی تواند خالی باشد."), Toast.LENGTH_SHORT).show();
        } else {
            // Returns the label of the first required field left empty, or "" when none is.
            String validStr = ValidationMetaData();
            if (!validStr.equals("")) {
                Toast.makeText(context, String.format("%s%s", validStr, " نمی تواند خالی باشد."), Toast.LENGTH_SHORT).show();
            } else if (!is_rule) {
                Toast.makeText(context, getResources().getString(R.string.alert_send_tickets_str_txtrule), Toast.LENGTH_SHORT).show();
            } else {

                // LENGTH_INDEFINITE keeps the bar up until one of the result callbacks dismisses
                // it, which also ends the double-send guard above.
                snackBar = Snackbar
                        .make(findViewById(R.id.act_send_tickets), getResources().getString(R.string.loading_send_tickets), Snackbar.LENGTH_INDEFINITE);
                TextView tv = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
                tv.setTypeface(TF);
                // The bar text is laid out right to left to match the app's text.
                tv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                snackBar.show();

                AsyncDataNetPost sync = new AsyncDataNetPost(context, LinkMaker.Link_PutTickets2(), LinkMaker.ValuePair_PutTickets2(String.valueOf(ObjTickets.GetId()), edt_title.getText().toString(), edt_des.getText().toString(), Meta), false);
                sync.setonDone(new AsyncDataNetPost.onComplete() {
                    @Override
                    public void onDone(String result, int token, Dialog_Async bar) {

                    }

                    @Override
                    public void onError(Exception e, int token, Dialog_Async bar) {

                    }

                    @Override
                    public void onDone(String result, int token) {
                        Log.i("Place", "result<>" + result + "<>lstpic:" + lstpic.size());
                        try {
                            JSONObject Json = new JSONObject(result);

                            // "error" equal to "1" is the branch this code takes as a successful
                            // save, and its "data" integer is passed on to the picture upload.
                            if (Json.getString("error").equals("1")) {

                                // Adds only pictures without an id, which are the ones picked in
                                // this session. Server pictures still in the list are not resent.
                                // lstsend then holds these plus the deletion entries queued by
                                // Ondo in lstupd_pic, once for each send.
                                List<ObjPicTickets> lstsend = new ArrayList<>(lstupd_pic);
                                for (ObjPicTickets obj : lstpic) {
                                    if (obj.GetId().trim().equals("")) {
                                        lstsend.add(obj);
                                    }
                                }

                                // The integer in "data" identifies the saved ticket to
                                // SendPicTickets along with the pictures to send.
                                SendPicTickets syncpic = new SendPicTickets(context, Json.getInt("data"), lstsend);
                                syncpic.setOndone(new SendPicTickets.onDone() {
                                    @Override
                                    public void complete(int token) {
                                        snackBar.dismiss();
                                        // Result 2 tells the caller the edit was saved, while the
                                        // back button returns 1.
                                        Act_Edit_Tikets.this.setResult(2);
                                        Act_Edit_Tikets.this.finish();
                                        // Boolean.valueOf is true only for "true" in any letter
                                        // case, so a missing or other value shows the
                                        // not-moderated message.
                                        if (Boolean.valueOf(option.GetValue(Cp_Options.Cp_Options_Moderate_Edited_Ads))) {
                                            Toast.makeText(Act_Edit_Tikets.this,
                                                    getResources().getString(R.string.alert_tickets_str_is_confirmpublish), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(Act_Edit_Tikets.this,
                                                    getResources().getString(R.string.alert_tickets_str_isnot_confirmpublish), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void Error(Exception e) {
                                        // The screen stays open after a failed upload, and since
                                        // the bar is dismissed the user can tap send again.
                                        snackBar.dismiss();
                                        e.printStackTrace();
                                        Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                syncpic.Send();

                            } else {
                                snackBar.dismiss();
                                Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                            snackBar.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e, int token) {
                        snackBar.dismiss();
                        Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                    }
                });
                sync.execute();
            }
        }
    }

    /**
     * Metas of the ticket's category form, filled in Prepare; their required flags override the
     * ones read from post_meta in ValidationMetaData.
     */
    private List<Cp_Ad_Meta> Lst_CpMeta = new ArrayList<>();

    /**
     * Returns the label of the first required field whose Meta value is empty (for a checkbox, an
     * empty array), or "" when all pass. Title and content are skipped because Edit_Tickets
     * checks their boxes directly.
     */
    private String ValidationMetaData() {
        // Field definitions are read here with "" as the second argument of GetValue, unlike the
        // other pref_setting reads.
        List<Cp_Ad_Fields> lsttmp = Cp_Ad_Fields.Get_Cp_Ad_Fields(pref.GetValue("pref_setting", ""), ObjTickets.post_meta);
        for (Cp_Ad_Fields obj : lsttmp) {
            if (obj.Get_Field_Name().equals("post_title") || obj.Get_Field_Name().equals("post_content"))
                continue;
            for (Cp_Ad_Meta meta : Lst_CpMeta)
                if (meta.Get_Field_Id().equals(obj.Get_Field_Id())) obj.field_req = meta.Get_Field_Req();
            try {
                // Only "1" counts as required.
                if (obj.Get_Field_Req().equals("1") ) {
                    JSONArray choices = Meta.optJSONArray(obj.Get_Field_Name());
                    // A checkbox entry is a JSONArray, and getString returns its text, "[]" when
                    // empty, never "", so the length check catches it; for example, a required
                    // checkbox with nothing ticked returns its label. A field with no Meta entry
                    // makes getString throw, which the catch logs, and the loop moves on without
                    // blocking the send.
                    if ( Meta.getString(obj.Get_Field_Name()).equals("") || choices != null && choices.length() == 0) {
                        return obj.Get_Field_Label();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Adds a one-line text box for a field: the required marker is hidden, the field icon and
     * label hint are loaded, the box is prefilled from post_meta, and a watcher mirrors every edit
     * into Meta.
     */
    public void AddView_EditSingleLine(final Cp_Ad_Fields obj) {
        View view = getLayoutInflater().inflate(R.layout.lay_edittext_singleline, null);
        TextView txt_req = (TextView) view.findViewById(R.id.txtreq);
        txt_req.setVisibility(View.GONE);
        EditText edt = (EditText) view.findViewById(R.id.edt);
        edt.setTypeface(TF);
        new ImageLoader_Drawable(context, new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(Bitmap bmp, View view, String Hint, String Value) {
                if (view instanceof EditText) {
                    EditText edt = (EditText) view;
                    Drawable image = new BitmapDrawable(getResources(), bmp);
                    image.setBounds(0, 0, (int) Obj_Tickets.pxFromDp(context, 24), (int) Obj_Tickets.pxFromDp(context, 24));
                    // The icon is set only from Lollipop on, while the hint is set on every
                    // version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        edt.setCompoundDrawables(null, null, (bmp == null) ? null : image, null);
                    }
                    edt.setHint(Hint);
                }
            }

            @Override
            public void OnError(View view, String Hint, String Value) {
                EditText edt = (EditText) view;
                edt.setHint(Hint);
            }
        }, edt, obj.Get_Field_Label(), "").DisplayImage(Icon_Fields.Icon_Fields(
                pref.GetValue("pref_setting", "{\"app_setting\":{\n" +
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
                        "}}"), obj.Get_Field_Name()));


        String value_Meta = Cp_Ad_Fields.Get_ValueMeta(ObjTickets.post_meta, obj.Get_Field_Name());
        // An empty stored value leaves the box empty so that the label hint shows.
        if (!value_Meta.equals("")) {
            edt.setText(value_Meta);
        }
        try {
            // The key is seeded even when the value is empty, so ValidationMetaData finds it and a
            // required field left blank is reported by its label.
            Meta.put(obj.Get_Field_Name(), value_Meta);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                try {
                    // Each change stores the full current text, so Meta always holds what the box
                    // shows.
                    Meta.remove(obj.Get_Field_Name());
                    Meta.put(obj.Get_Field_Name(), charSequence.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        LnMain.addView(view);
    }

    /**
     * Same as AddView_EditSingleLine, but the box is inflated from the multi-line layout.
     */
    public void AddView_EditMultiLine(final Cp_Ad_Fields obj) {
        View view = getLayoutInflater().inflate(R.layout.lay_edittext_multline, null);
        TextView txt_req = (TextView) view.findViewById(R.id.txtreq);
        txt_req.setVisibility(View.GONE);
        EditText edt = (EditText) view.findViewById(R.id.edt);
        edt.setTypeface(TF);
        new ImageLoader_Drawable(context, new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(Bitmap bmp, View view, String Hint, String Value) {
                if (view instanceof EditText) {
                    EditText edt = (EditText) view;
                    Drawable image = new BitmapDrawable(getResources(), bmp);
                    image.setBounds(0, 0, (int) Obj_Tickets.pxFromDp(context, 24), (int) Obj_Tickets.pxFromDp(context, 24));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        edt.setCompoundDrawables(null, null, (bmp == null) ? null : image, null);
                    }
                    edt.setHint(Hint);
                }
            }

            @Override
            public void OnError(View view, String Hint, String Value) {
                EditText edt = (EditText) view;
                edt.setHint(Hint);
            }
        }, edt, obj.Get_Field_Label(), "").DisplayImage(Icon_Fields.Icon_Fields(
                pref.GetValue("pref_setting", "{\"app_setting\":{\n" +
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
                        "}}"), obj.Get_Field_Name()));

        String value_Meta = Cp_Ad_Fields.Get_ValueMeta(ObjTickets.post_meta, obj.Get_Field_Name());
        if (!value_Meta.equals("")) {
            edt.setText(value_Meta);
        }
        try {
            // Seeded even when empty, for the same reason as in the single-line box.
            Meta.put(obj.Get_Field_Name(), value_Meta);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    Meta.remove(obj.Get_Field_Name());
                    Meta.put(obj.Get_Field_Name(), charSequence.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        LnMain.addView(view);
    }

    /**
     * Adds a tappable text view for a drop-down, radio or checkbox field; the field object is
     * stored as its tag, so the click handler knows which dialog to open and which Meta key to
     * write.
     */
    public void AddView_TextView(final Cp_Ad_Fields obj) {
        View view = getLayoutInflater().inflate(R.layout.lay_textview, null);
        TextView txt_value = (TextView) view.findViewById(R.id.txt_value);
        txt_value.setTypeface(TF);
        txt_value.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
        txt_value.setTag(obj);
        TextView txt_req = (TextView) view.findViewById(R.id.txtreq);


        String value_Meta = Cp_Ad_Fields.Get_ValueMeta(ObjTickets.post_meta, obj.Get_Field_Name());
        // A checkbox field keeps all its stored choices: shown comma-joined as Dlg_ChackBox
        // writes them, and seeded into Meta as the array it sends.
        JSONArray values = ObjTickets.post_meta.optJSONArray(obj.Get_Field_Name());
        // Only a checkbox field whose stored value is an array takes this path; other fields keep
        // the string from Get_ValueMeta.
        boolean checkbox = obj.Get_Field_Type().equals(Cp_Ad_Fields.Fields_Type_CheckBox) && values != null;
        if (checkbox) {
            value_Meta = "";
            // For example, stored ["red","blue"] is shown as "red,blue", and the array itself goes
            // into Meta.
            for (int i = 0; i < values.length(); i++)
                value_Meta += (i > 0 ? "," : "") + values.optString(i);
        }
        if (!value_Meta.equals("")) {
            txt_value.setText(value_Meta);
        }
        try {
            Meta.put(obj.Get_Field_Name(), checkbox ? values : value_Meta);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        txt_req.setVisibility(View.GONE);

        new ImageLoader_Drawable(context, new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(Bitmap bmp, View view, String Hint, String Value) {
                if (view instanceof TextView) {
                    TextView txt = (TextView) view;
                    Drawable image = new BitmapDrawable(getResources(), bmp);
                    image.setBounds(0, 0, (int) Obj_Tickets.pxFromDp(context, 24), (int) Obj_Tickets.pxFromDp(context, 24));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // From Lollipop on, the drop-down arrow is drawn on the left at its
                        // intrinsic size, and the field icon, if any, on the right.
                        Drawable image_left = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);

                        int h = image_left.getIntrinsicHeight();
                        int w = image_left.getIntrinsicWidth();

                        image_left.setBounds(0, 0, w, h);


                        txt.setCompoundDrawables(image_left, null, (bmp == null) ? null : image, null);
                    }
                    // The stored value is shown when there is one, otherwise the field label acts
                    // as a placeholder.
                    if (!Value.equals("")) {
                        txt.setText(Value);
                    } else {
                        txt.setText(Hint);
                    }

                }
            }

            @Override
            public void OnError(View view, String Hint, String Value) {
                TextView txt = (TextView) view;
                txt.setText(Hint);
            }
        }, txt_value, obj.Get_Field_Label(), value_Meta).DisplayImage(Icon_Fields.Icon_Fields(
                pref.GetValue("pref_setting", "{\"app_setting\":{\n" +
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
                        "}}"), obj.Get_Field_Name()));

        txt_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cp_Ad_Fields obj = (Cp_Ad_Fields) v.getTag();
                // Drop-down and radio fields both pick one value; checkbox fields pick many.
                switch (obj.Get_Field_Type()) {
                    case "drop-down":
                        Dlg_RadioButton(obj, v);
                        break;
                    case "radio":
                        Dlg_RadioButton(obj, v);
                        break;
                    case "checkbox":
                        Dlg_ChackBox(obj, v);
                        break;
                }
            }
        });
        LnMain.addView(view);
    }

    /**
     * Opens a multi-choice dialog over the field's allowed values, passing the view's current text
     * as its last argument; OK writes the chosen values to the view as text and to Meta as an
     * array, while Cancel changes nothing.
     */
    public void Dlg_ChackBox(final Cp_Ad_Fields obj, final View v) {
        Dlg_Fragment_ChackBox Dlg = new Dlg_Fragment_ChackBox(obj.Get_Field_Label(), getResources().getString(R.string.alert_del_ok),
                getResources().getString(R.string.alert_del_cancle), Cp_Ad_Fields.GetValue(obj.Get_Field_Values()), new Dlg_Fragment_ChackBox.ondo() {
            @Override
            public void Click_Ok(List<String> value) {
                String Str = "";
                JSONArray Jarry = new JSONArray();
                for (String objvalue : value) {
                    // Each choice gets a trailing comma that is cut off below: "red," plus "blue,"
                    // gives "red,blue," and then "red,blue".
                    Str += objvalue + ",";
                    Jarry.put(objvalue);
                }

                Meta.remove(obj.Get_Field_Name());

                // With nothing ticked, the label is shown again and Meta receives an empty array,
                // which fails ValidationMetaData for a required field.
                if (Str.length() > 0) {
                    Str = Str.substring(0, Str.length() - 1);
                    ((TextView) v).setText(Str);
                } else {
                    ((TextView) v).setText(obj.Get_Field_Label());
                }
                try {
                    Meta.put(obj.Get_Field_Name(), Jarry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Click_Cancle() {

            }
        }, ((TextView) v).getText().toString());
        Dlg.show(getSupportFragmentManager(), null);
    }

    /**
     * Opens a single-choice dialog for a drop-down or radio field; OK stores the chosen string in
     * Meta and shows it, or shows the label when the choice is empty.
     */
    public void Dlg_RadioButton(final Cp_Ad_Fields obj, final View v) {
        Dlg_Fragment_RadioButton Dlg = new Dlg_Fragment_RadioButton(obj.Get_Field_Label(), getResources().getString(R.string.alert_del_ok),
                getResources().getString(R.string.alert_del_cancle), Cp_Ad_Fields.GetValue(obj.Get_Field_Values()), new Dlg_Fragment_RadioButton.ondo() {
            @Override
            public void Click_Ok(String value) {
                if (value.equals("")) {
                    ((TextView) v).setText(obj.Get_Field_Label());
                } else {
                    ((TextView) v).setText(value);
                }
                try {
                    Meta.remove(obj.Get_Field_Name());
                    // An empty choice is stored as "", which ValidationMetaData reports when the
                    // field is required.
                    Meta.put(obj.Get_Field_Name(), value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void Click_Cancle() {
            }
        }, ((TextView) v).getText().toString());
        Dlg.show(getSupportFragmentManager(), null);
    }

    /**
     * Appends the ticket's server pictures to lstpic, which may already hold a picture added by
     * onActivityResult, and builds the first adapter with Ondo.
     */
    private void Init() {
        lstpic.addAll(ObjTickets.GetImages());
        Adp_Pic = new Adp_PicTicket(context, R.layout.cell_adp_picticket, lstpic, Ondo);
        LstViewPic.setAdapter(Adp_Pic);
    }

    @Override
    public void onBackPressed() {
        // Result 1 tells the caller the screen was left without a saved edit.
        this.setResult(1);
        super.onBackPressed();
    }
}
