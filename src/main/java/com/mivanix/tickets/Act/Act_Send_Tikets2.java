/*
 * Lets a user fill in and post a ticket in one category. It collects form text, a chosen state, up
 * to a configured number of pictures from the camera or gallery, and a featured or free choice,
 * then posts them. onCreate builds settings from stored preferences, then runs FindView, Prepare,
 * Lestiner and SetSetting in that order, because each later step reads views or options that the
 * earlier ones set up. Send_Tickets checks the form, posts the ticket text and, on success,
 * uploads lstpic against the returned post_id. CheackPrice then decides whether a payment dialog
 * opens before the activity finishes with result 2. Pictures and the chosen state come back
 * through onActivityResult.
 */
package com.mivanix.tickets.Act;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Adp.Adp_PicTicket;
import com.mivanix.tickets.Adp.Adp_SinglePrice;
import com.mivanix.tickets.Api.AsyncDataNetPost;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Api.SendPicTickets;
import com.mivanix.tickets.Custom.Dialog_AddPic;
import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Custom.Dialog_Payment;
import com.mivanix.tickets.Object.Cp_Options;
import com.mivanix.tickets.Object.ObjPicTickets;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Object.Si_Price;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Send_Tikets2 extends AppCompatActivity {
     Context context;
    /**
     * Absolute path of the file the camera is asked to write. It is set just before the camera
     * starts, read in onActivityResult, and kept across recreation through the saved state.
     */
    String PathFile;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Camera and
     * gallery results add a picture, and Select_State returns the chosen state.
     */
    public static final int TAKE_PHOTO_CODE_Camera = 1;
    public static final int TAKE_PHOTO_CODE_Gallery = 2;
    public static final int GetMapLocation = 3;
    public static final int PIC_CROP =4;
    public static final int Select_Cat =5;
    public static final int Select_State =6;
    /**
     * Last decoded picture. Each new result overwrites it before it is wrapped into a list entry
     * in lstpic.
     */
    public Bitmap bmppic ;
    /**
     * Holds 0 or 1 and is kept equal to is_spiceal by the featured and free rows. It is sent as
     * the sticky value of the post.
     */
    public int Sticky=0;
    TextView img_addtickets;
    TextView txt_addtickets;
    TextView txt_back;
    TextView txt_pic;
    TextView txt_spiceal;

    TextView txt_free;
    TextView txt_rule;
    RelativeLayout Rl_Bar;
    TextView img_pic;
    TextView img_spiceal;

    TextView img_free;
    TextView txt_cat;

    RelativeLayout Rl_cat;
    EditText edt_subject;
    EditText edt_des;
    EditText edt_price;
    TextView txt_state;
    TextView img_state;
    RelativeLayout Rl_state;
    EditText edt_city;
    EditText edt_street;
    EditText edt_tag;
    EditText edt_mail;
    EditText edt_phone;
    Button btn_send;
    /**
     * State name returned by Act_Select_State. It stays empty until one is picked, and
     * Send_Tickets refuses to post while it is empty.
     */
    String StrState="";
    RelativeLayout Rl_Rule;
    RelativeLayout Rl_Spiceal;
    RelativeLayout Rl_free;
    RelativeLayout Rl_addpic;
    LinearLayout ln_back;
    LinearLayout ln_sendtickets;
    RecyclerView LstViewPic;
    LinearLayoutManager LnManager;
    /**
     * Pictures picked so far, in the order they were added. They are shown in LstViewPic and
     * uploaded after the ticket is posted. The list's size is checked against Num_Images before
     * another picture is offered.
     */
    List<ObjPicTickets> lstpic=new ArrayList<>();
    Adp_PicTicket Adp_Pic;
    Adp_PicTicket.OnDelPic Ondo;
    Pref pref;
    Cp_Options option;
    app_setting setting;
    Typeface FontIcon;
    Typeface TF;
    /**
     * Category parsed from the json_cat extra in FindView. Its name labels txt_cat, and its id is
     * sent with every post.
     */
    public Obj_Cats Objcats=null;
    Spinner spn_singelPrice;
    RelativeLayout Rl_singelPrice;
    /**
     * Single-price choices parsed in Prepare; spinner positions index into this list.
     */
    List<Si_Price> lst_pricesingel=new ArrayList<>();
    /**
     * True while the featured row is chosen. It makes the featured argument "1" and, when the
     * feature price is positive, makes CheackPrice ask for payment.
     */
    boolean is_spiceal=false;
    /**
     * Set by tapping the rules row; Send_Tickets posts only while it is true.
     */
    boolean is_rule=false;
    /**
     * Stored login info. Its id becomes UserId, and the whole object is passed to the payment
     * link. It stays null if the stored text is not valid JSON.
     */
    JSONObject jsoninfo;
    /**
     * User id sent with the post. It starts at 1 and, on each send, is replaced by the id from
     * jsoninfo when that id parses.
     */
    int UserId=1;
    /**
     * Indefinite loading bar shown while a post is on its way. The post and picture-upload result
     * handlers dismiss it.
     */
    private Snackbar snackBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context=this;
        // Restores the camera target path when the activity is recreated, so a photo taken while
        // the process was gone can still be read.
        if(savedInstanceState!=null)
            PathFile=savedInstanceState.getString("PathFile");
        pref=new Pref(context);
        // Builds colours from the stored settings JSON, or from the built-in default text when
        // none is stored. The settings must exist before the status bar is coloured below.
        setting=new app_setting(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        // setStatusBarColor exists from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
        // for that colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
        }
        setContentView(R.layout.act_send_tikets2);
        // Order matters: FindView creates option and finds the views that Prepare, Lestiner and
        // SetSetting then use. Running any of those first would throw NullPointerException.
        FindView();
        Prepare();
        Lestiner();
        SetSetting();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this process; its result is read back from PathFile.
        outState.putString("PathFile",PathFile);
    }

    /**
     * Applies the action-bar and main background colours from settings. It shows the single-price
     * row only when the single price scheme is active and ads are charged. Each colour is a hex
     * string prefixed with "#" for Color.parseColor, which throws IllegalArgumentException on
     * malformed hex.
     */
    private void SetSetting() {
        Rl_Bar.setBackgroundColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
        txt_addtickets.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Text)));
        txt_back.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Text)));
        img_addtickets.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Text)));
        btn_send.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Text)));
        img_pic.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
        btn_send.setBackgroundColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
        RelativeLayout RlMain=(RelativeLayout)findViewById(R.id.act_send_tickets);
        RlMain.setBackgroundColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Main_Bg)));
        // Boolean.valueOf gives true only for the text "true", in any letter case. A missing or
        // different Charge_Ads value therefore hides the row.
        if(
                option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Single)&&
                        Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))){
            Rl_singelPrice.setVisibility(View.VISIBLE);
        }
        else{
            Rl_singelPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the single-price spinner from the options and parses the stored login info into
     * jsoninfo. A parse failure is printed and leaves jsoninfo null; Send_Tickets then keeps the
     * previous UserId.
     */
    private void Prepare() {
        lst_pricesingel=Si_Price.Get_Si_Price(option.Get_Single_Price());
        Adp_SinglePrice Adp_price=new Adp_SinglePrice(context,R.layout.adp_cell_singleprice,lst_pricesingel);
        spn_singelPrice.setAdapter(Adp_price);
        try {
            jsoninfo=new JSONObject(pref.GetValue("pref_info_login",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires every tap handler. It needs the views from FindView and option to be set already.
     */
    private void Lestiner() {
        // Removing a picture rebuilds the adapter over the same list, so LstViewPic redraws
        // without that picture.
        Ondo=new Adp_PicTicket.OnDelPic() {
            @Override
            public void Ondo(ObjPicTickets bmp) {
                lstpic.remove(bmp);
                Adp_Pic=new Adp_PicTicket(context,R.layout.cell_adp_picticket,lstpic,Ondo);
                LstViewPic.setAdapter(Adp_Pic);
            }

        };
        Rl_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Rl_addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit comes from Num_Images. If it does not parse, the limit stays 0, so no
                // picture can be added and the toast reports 0. Example: with a limit of 4 and
                // four pictures in lstpic, the toast text has its # replaced by 4.
                int numpic=0;
                try {
                    numpic=Integer.parseInt(option.GetValue(Cp_Options.Num_Images));
                }
                catch (Exception e){

                }
                if(lstpic.size()<numpic){
                    Dialog_AddPic dialog=new Dialog_AddPic(Act_Send_Tikets2.this, new Dialog_AddPic.OnClick() {
                        @Override
                        public void Camera() {
                            // Photos are written to a folder named Aftab in the app's external files,
                            // created on first use. Each file is named by the current time, e.g.
                            // 1700000000000.jpg.
                            File filecach=new File(getExternalFilesDir(null),"Aftab");
                            if (!filecach.exists())
                                filecach.mkdirs();
                            PathFile = filecach.getPath() + "/" + System.currentTimeMillis() + ".jpg";
                            File newfile= new File(PathFile);
                            try{
                                newfile.createNewFile();
                            }
                            catch (IOException e){

                            }
                            // The authority must match a FileProvider declared as the package name
                            // plus ".fileprovider". The content URI lets the camera app write into
                            // the app's private file.
                            Uri outputFileUri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", newfile);
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_Camera);
                        }

                        @Override
                        public void Gallery() {
                            // The picked image's content URI comes back as data.getData() in
                            // onActivityResult.
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto , TAKE_PHOTO_CODE_Gallery);
                        }
                    });
                    dialog.show();
                }
                else {
                    String str=getResources().getString(R.string.act_send_tickets_str_ToastMaxPic);
                    str= str.replace("#",String.valueOf(numpic));
                    Toast.makeText(context,str,Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Chooses the (category, featured, single) arguments for Send_Tickets. With charging off,
        // all three are empty. With charging on, the category scheme sends the category id, the
        // single scheme sends the selected price's id, and the featured scheme sends only
        // featured. featured is "1" when the featured row is chosen. Any other scheme value sends
        // nothing.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String featured="";
                if(is_spiceal){
                    featured="1";
                }
                if(!Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))){
                    Send_Tickets("","","");
                }
                else{
                    if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Category)){
                        Send_Tickets(String.valueOf(Objcats.Get_Id()),featured,"");
                    }
                    else if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Single)){
                        Send_Tickets("",featured,String.valueOf(lst_pricesingel.get(spn_singelPrice.getSelectedItemPosition()).Get_Id()));
                    }
                    else if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Featured)){
                        Send_Tickets("",featured,"");
                    }
                }


            }
        });
        // Makes the same choice as btn_send, so the bar's send action and the form button post
        // alike. A change to one must be made to both.
        ln_sendtickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String featured="";
                if(is_spiceal){
                    featured="1";
                }
                if(!Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))){
                    Send_Tickets("","","");
                }
                else{
                    if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Category)){
                        Send_Tickets(String.valueOf(Objcats.Get_Id()),featured,"");
                    }
                    else if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Single)){
                        Send_Tickets("",featured,String.valueOf(lst_pricesingel.get(spn_singelPrice.getSelectedItemPosition()).Get_Id()));
                    }
                    else if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Featured)){
                        Send_Tickets("",featured,"");
                    }
                }
            }
        });
        // The chosen state comes back through onActivityResult under Select_State.
        Rl_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I=new Intent(context,Act_Select_State.class);
                startActivityForResult(I,Select_State);
            }
        });
        // Toggles featured. Sticky and the row colours follow is_spiceal, so the post and
        // CheackPrice see the same choice.
        Rl_Spiceal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_spiceal){
                    is_spiceal=false;
                    Sticky=0;
                    txt_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
                    img_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
                }
                else{
                    is_spiceal=true;
                    Sticky=1;
                    txt_spiceal.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
                    img_spiceal.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
                }


            }
        });
        // Picking free clears featured and colours the free row as chosen.
        Rl_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
                img_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
                txt_free.setTextColor(Color.parseColor("#"+ setting.GetColor(app_setting.Clr_Act_Bg)));
                img_free.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
                is_spiceal=false;
                Sticky=0;
            }
        });
        // Toggles acceptance of the rules, shown by the rule text colour; Send_Tickets needs it
        // set.
        Rl_Rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!is_rule){
                    txt_rule.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
                    is_rule=true;
                }
                else {
                    txt_rule.setTextColor(getResources().getColor(R.color.color_text_act_send));
                    is_rule=false;
                }

            }
        });

    }
    /**
     * Besides finding views, it does several setup steps. It parses the category from the json_cat
     * extra, which must be present in the intent, and creates option from the stored settings
     * JSON. It also sets fonts and icon glyphs, and sets the starting free, not-featured state.
     */
    private void FindView () {
        Objcats=Obj_Cats.ConvertCats(getIntent().getExtras().getString("json_cat"));
        TF=Pref.GetFontApp(context);
        FontIcon=Typeface.createFromAsset(getAssets(),"font/fontawesome-webfont.ttf");
        setting=new app_setting(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        option=new Cp_Options(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        spn_singelPrice=(Spinner)findViewById(R.id.act_send_tickets_spn_siprice);
        Rl_singelPrice=(RelativeLayout)findViewById(R.id.act_send_tickets_rl_siprice);
        txt_addtickets=(TextView)findViewById(R.id.bar_txt_addtikets);
        txt_back=(TextView)findViewById(R.id.bar_txt_appname);
        img_addtickets=(TextView)findViewById(R.id.bar_img_addtikets);
        txt_addtickets.setTypeface(TF);
        txt_back.setTypeface(TF);
        img_addtickets.setTypeface(FontIcon);
        img_addtickets.setText(getResources().getString(R.string.font_awesome_ok));
        ln_back=(LinearLayout)findViewById(R.id.bar_rl_back);
        ln_sendtickets=(LinearLayout)findViewById(R.id.bar_ln_sendtikets);
        txt_cat=(TextView)findViewById(R.id.act_send_tickets_txtcat);
        txt_cat.setTypeface(TF);
        String Price="";
        // Appends the per-category price to the category name only when three things hold: the
        // category scheme is active, this category's price is non-empty and charging is on. The
        // label then reads the name, a space, and the formatted amount with the currency symbol in
        // brackets, followed by a space.
        if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Category)&&!option.Get_Price_Per_Cat(Objcats.Get_Id()).equals("")){
            Price=" ("+String.format("%s %s", app_setting.getFormatedAmount(option.Get_Price_Per_Cat(Objcats.Get_Id())),option.GetValue(Cp_Options.Curr_Symbol))+") ";
        }
        if(Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))){
            txt_cat.setText(Objcats.Get_Name()+Price);
        }
        else{
            txt_cat.setText(Objcats.Get_Name());
        }

        Rl_cat=(RelativeLayout)findViewById(R.id.act_send_tickets_rlcat);
        edt_subject=(EditText)findViewById(R.id.act_send_tickets_edtsubject);
        edt_subject.setTypeface(TF);
        edt_des=(EditText)findViewById(R.id.act_send_tickets_edtdes);
        edt_des.setTypeface(TF);
        edt_price=(EditText)findViewById(R.id.act_send_tickets_edtprice);
        edt_price.setTypeface(TF);
        txt_state=(TextView)findViewById(R.id.act_send_tickets_txtstate);
        txt_state.setTypeface(TF);
        img_state=(TextView)findViewById(R.id.act_send_tickets_icstate);
        img_state.setTypeface(FontIcon);
        img_state.setText(getResources().getString(R.string.font_awesome_chevron_left));
        Rl_state=(RelativeLayout)findViewById(R.id.act_send_tickets_rlstate);
        edt_city=(EditText)findViewById(R.id.act_send_tickets_edtcity);
        edt_city.setTypeface(TF);
        edt_street=(EditText)findViewById(R.id.act_send_tickets_edtstreet);
        edt_street.setTypeface(TF);
        edt_tag=(EditText)findViewById(R.id.act_send_tickets_edttag);
        edt_tag.setTypeface(TF);
        txt_pic=(TextView)findViewById(R.id.act_send_tickets_txtpic);
        txt_pic.setTypeface(TF);
        String html=
                getResources().getString(R.string.dialog_add_pic_strtitle)+" ";
        html+= getResources().getString(R.string.dialog_add_pic_strmaxpic);
        // The "@#" placeholder in the combined title takes the Num_Images limit.
        txt_pic.setText(html.replace("@#",option.GetValue(Cp_Options.Num_Images)));
        img_pic=(TextView)findViewById(R.id.act_send_tickets_icpic);
        img_pic.setTypeface(FontIcon);
        img_pic.setText(getResources().getString(R.string.font_awesome_gallery));
        Rl_addpic=(RelativeLayout)findViewById(R.id.act_send_tickets_rlpic);
        txt_spiceal=(TextView)findViewById(R.id.act_send_tickets_txtspiceal);
        txt_spiceal.setTypeface(TF);
        // The "#" placeholder takes the feature price from the options.
        txt_spiceal.setText(getResources().getString(R.string.act_send_tickets_str_txtspecial2).replace("#",option.GetValue(Cp_Options.Sys_Feat_Price)));
        img_spiceal=(TextView)findViewById(R.id.act_send_tickets_icspiceal);
        img_spiceal.setTypeface(FontIcon);
        img_spiceal.setText(getResources().getString(R.string.font_awesome_ok));
        txt_free=(TextView)findViewById(R.id.act_send_tickets_txtfree);
        txt_free.setTypeface(TF);
        img_free=(TextView)findViewById(R.id.act_send_tickets_icfree);
        img_free.setTypeface(FontIcon);
        img_free.setText(getResources().getString(R.string.font_awesome_ok));
        Rl_Rule=(RelativeLayout)findViewById(R.id.act_send_tickets_rlrule);
        txt_rule=(TextView)findViewById(R.id.act_send_tickets_txtrule);
        txt_rule.setTypeface(TF);
        edt_mail=(EditText)findViewById(R.id.act_send_tickets_edtmail);
        edt_mail.setTypeface(TF);
        edt_phone=(EditText)findViewById(R.id.act_send_tickets_edtphone);
        edt_phone.setTypeface(TF);
        LstViewPic=(RecyclerView)findViewById(R.id.act_send_tickets_lstpic);
        // Horizontal strip. Reverse layout with stack-from-end lays items out from the end edge,
        // with item 0 at that end.
        LnManager=new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        LnManager.setReverseLayout(true);
        LnManager.setStackFromEnd(true);
        LstViewPic.setLayoutManager(LnManager);
        btn_send=(Button)findViewById(R.id.act_send_tickets_btnsend);
        btn_send.setTypeface(TF);
        Rl_Spiceal=(RelativeLayout)findViewById(R.id.act_send_tickets_rlspiceal);
        Rl_free=(RelativeLayout)findViewById(R.id.act_send_tickets_rlfree);
        Rl_Rule=(RelativeLayout)findViewById(R.id.act_send_tickets_rlrule);
        Rl_Bar=(RelativeLayout)findViewById(R.id.bar);
        //Set Default Color
        txt_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
        img_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
        txt_free.setTextColor(Color.parseColor("#"+ setting.GetColor(app_setting.Clr_Act_Bg)));
        img_free.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
        txt_cat.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
        is_spiceal=false;
        Sticky=0;
        // The featured row is shown only when the feature price parses to a positive integer and
        // ads are charged. An unparsable price counts as 0 and hides the row.
        int pricespici=0;
        try {
            pricespici=Integer.parseInt(option.GetValue(Cp_Options.Sys_Feat_Price));
        }
        catch (Exception e){

        }
        if(pricespici>0&&Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))){
            Rl_Spiceal.setVisibility(View.VISIBLE);
        }
        else{
            Rl_Spiceal.setVisibility(View.GONE);
        }
    }

    /**
     * Either adds a picture from the camera or gallery to lstpic and rebuilds the list adapter, or
     * stores the chosen state. A decode IOException returns before any picture is added. Camera or
     * gallery results that are not OK fall through to the rebuild with the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri selectedImage;
        if(requestCode==TAKE_PHOTO_CODE_Camera&&resultCode==RESULT_OK){
            Log.i("Place","Pic saved<>"+PathFile);
            // PathFile was set before the camera started, or restored from saved state if the
            // activity was recreated in between.
            File newfile =new File(PathFile);
            selectedImage = Uri.fromFile(newfile);
            try {
                bmppic= MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The decoded bitmap and 700 are passed to Act_Send_Tikets.getResizedBitmap. The
            // result, with two empty strings, becomes one list entry.
            lstpic.add(new ObjPicTickets(Act_Send_Tikets.getResizedBitmap(bmppic,700),"",""));
        }
        else if(requestCode==TAKE_PHOTO_CODE_Gallery&&resultCode==RESULT_OK){
            selectedImage = data.getData();
            try {
                bmppic= MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            lstpic.add(new ObjPicTickets(Act_Send_Tikets.getResizedBitmap(bmppic,700),"",""));
        }
        else if(requestCode==PIC_CROP){
            try {

                bmppic = data.getExtras().getParcelable("data");
                lstpic.add(new ObjPicTickets(ResizeBitmap(bmppic,512,512),"",""));
            }
            catch (Exception e){
                e.printStackTrace();
                return;
            }
        }
        else if(requestCode==Select_State){
            // data is null when the picker returns without a choice, which leaves StrState as it
            // was.
            if(data!=null){
                StrState=data.getExtras().getString("state");
                // The chosen state is wrapped in a font tag using the action-bar colour and
                // rendered with Html.fromHtml. "&nbsp;" keeps the space after the label.
                String Str="<font color=\"#"+setting.GetColor(app_setting.Clr_Act_Bg)+"\">"+StrState+"</font>";
                txt_state.setText(Html.fromHtml(String.format("%s%s",getResources().getString(R.string.act_send_tickets_str_txtstate2)+"&nbsp;",Str)));
            }

            // Returns so the picture adapter is not rebuilt for a state pick.
            return;
        }
        Log.i("Place","Lst<>"+lstpic.size());
        // Builds a new adapter over lstpic and passes Ondo, so the adapter's delete action reaches
        // the removal handler.
        Adp_Pic=new Adp_PicTicket(context,R.layout.cell_adp_picticket,lstpic,Ondo);
        LstViewPic.setAdapter(Adp_Pic);
    }

    /**
     * Scales b to fit inside maxWidth by maxHeight while keeping its aspect ratio, because
     * ScaleToFit.CENTER uses one scale for both axes. Example: 1024x768 into 512x512 gives scale
     * 0.5 and a 512x384 bitmap, while a 256x256 input is scaled up to 512x512. Filtering is on.
     */
    public Bitmap ResizeBitmap(Bitmap b,int maxWidth,int maxHeight) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, maxWidth, maxHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }
    /**
     * Asks an external crop activity to crop the picture at picUri and return it inline as the
     * data extra, which the PIC_CROP branch of onActivityResult reads. Without such an activity,
     * only the toast is shown.
     */
    private void performCrop(Uri picUri){
        try {
            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 512);
            cropIntent.putExtra("aspectY", 512);
            //indicate output X and Y
            cropIntent.putExtra("outputX", 300);
            cropIntent.putExtra("outputY", 300);
            //retrieve data on return
            cropIntent.putExtra("return-data", true);
            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, PIC_CROP);
        }
        catch(ActivityNotFoundException anfe){
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }



    }
    /**
     * Checks the form, posts the ticket text with the pricing arguments, and uploads pictures once
     * the server returns a post id. Fields are checked in the order subject, description, price,
     * state, city, street, then the rules flag, and only the first failure is reported. Tag, phone
     * and mail may be empty. A failed check sends nothing and shows no loading bar.
     */
    public void Send_Tickets(final String category,final String featured,final String single){
        // A tap while a post is still on its way (its loading bar shown) does not post it again.
        if(snackBar!=null&&snackBar.isShownOrQueued())
            return;
        // Any failure, including a null jsoninfo or a non-numeric id, leaves UserId at its
        // previous value, which is 1 at first.
        try {
            UserId=Integer.parseInt(jsoninfo.getString("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(edt_subject.getText().toString().equals("")){
            Toast.makeText(context,getResources().getString(R.string.act_send_tickets_str_alert_nullsubject),Toast.LENGTH_SHORT).show();
        }  else if(edt_des.getText().toString().equals("")){
            Toast.makeText(context,getResources().getString(R.string.act_send_tickets_str_alert_nulldes),Toast.LENGTH_SHORT).show();
        }  else if(edt_price.getText().toString().equals("")  ){
            Toast.makeText(context,getResources().getString(R.string.act_send_tickets_str_alert_nullprice),Toast.LENGTH_SHORT).show();
        }  else if( StrState.equals("")){
            Toast.makeText(context,getResources().getString(R.string.act_send_tickets_str_alert_nullostan),Toast.LENGTH_SHORT).show();
        }  else if( edt_city.getText().toString().equals("")){
            Toast.makeText(context,getResources().getString(R.string.act_send_tickets_str_alert_nullcity),Toast.LENGTH_SHORT).show();
        }
        else if( edt_street.getText().toString().equals(""))
        {
            Toast.makeText(context,getResources().getString(R.string.act_send_tickets_str_alert_nullstreet),Toast.LENGTH_SHORT).show();
        }
        else if( !is_rule){
            Toast.makeText(context,getResources().getString(R.string.alert_send_tickets_str_txtrule),Toast.LENGTH_SHORT).show();
        }
        else{
            // Indefinite, so it stays up until a result handler dismisses it. Its being shown is
            // what the guard at the top tests.
            snackBar=Snackbar.make(findViewById(R.id.act_send_tickets), getResources().getString(R.string.loading_send_tickets), Snackbar.LENGTH_INDEFINITE);
            TextView txtmsg= (TextView)snackBar.getView().findViewById(android.support.design.R.id.snackbar_text);
            txtmsg.setTypeface(TF);
            txtmsg.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            snackBar.show();
            // The category id is sent both as the ticket's own category and, under the category
            // scheme, as the pricing argument. Sticky and featured both carry the featured choice.
            AsyncDataNetPost sync=new AsyncDataNetPost(context, LinkMaker.Link_PostTickets2(), LinkMaker.ValuePair_PostTickets(String.valueOf(UserId),edt_subject.getText().toString(),edt_price.getText().toString(),edt_city.getText().toString(),StrState,edt_street.getText().toString(),edt_tag.getText().toString(),"",edt_des.getText().toString(),edt_phone.getText().toString(),edt_mail.getText().toString(),String.valueOf(Objcats.Get_Id()),Sticky,category,featured,single),false);
            sync.myonDone=new AsyncDataNetPost.onComplete() {
                // These two handlers, which take a Dialog_Async, only close that dialog. The
                // result itself is handled by the two overloads without it.
                @Override
                public void onDone(String result, int token,Dialog_Async bar) {
                    bar.dismiss();
                }

                @Override
                public void onError(Exception e, int token,Dialog_Async bar) {
                    bar.dismiss();
                }

                @Override
                public void onDone(String result, int token) {
                    Log.i("Place","result<>"+result);
                    try {
                        JSONObject Json=new JSONObject(result);
                        // Only result "1" continues; any other is told as a server error.
                        // order_id, post_id and msg must all be present; a missing key throws
                        // JSONException, which is handled below.
                        if (Json.getString("result").equals("1")){
                            final int order_id=Json.getInt("order_id");
                            final int post_id=Json.getInt("post_id");
                            final String msg=Json.getString("msg");
                            // Pictures are uploaded only after the ticket exists, because they are
                            // sent with its post_id.
                            SendPicTickets syncpic=new SendPicTickets(context, post_id, lstpic);
                            syncpic.setOndone(new SendPicTickets.onDone() {
                                // Set by the first Error, so later picture failures neither toast
                                // nor complete again.
                                boolean failed=false;

                                @Override
                                public void complete(int token) {
                                   snackBar.dismiss();
                                    // When payment is due, the dialog's choice opens the payment
                                    // page for order_id in Act_Webview, and cancelling closes the
                                    // screen with a toast. In every path the activity ends with
                                    // result 2, the same as when nothing is due.
                                    if(CheackPrice()){
                                        Dialog_Payment dlg=new Dialog_Payment(Act_Send_Tikets2.this, new Dialog_Payment.OnClick() {
                                            @Override
                                            public void ondo(String strpay) {
                                                setResult(2);
                                                finish();
                                                startActivity(new Intent(context,Act_Webview.class)
                                                        .putExtra(Act_Webview.Ext_Url,LinkMaker.Link_GetPayment())
                                                        .putExtra(Act_Webview.Ext_Valueparam,LinkMaker.ValuePair_GetPayment(String.valueOf(order_id),strpay,jsoninfo)));
                                            }
                                        });
                                        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                setResult(2);
                                                finish();
                                                Toast.makeText(Act_Send_Tikets2.this,getResources().getString(R.string.alert_tickets_str_cancle_pay),Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        dlg.show();
                                    }
                                    else {
                                        setResult(2);
                                        finish();
                                    }
                                    // The server's msg is shown whether or not a payment dialog
                                    // opened.
                                    Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void Error(Exception e) {
                                    // The ticket already exists, so it must not be sent again. The
                                    // first failed picture is told, then the ticket completes as
                                    // above (payment or close).
                                    e.printStackTrace();
                                    if(failed)
                                        return;
                                    failed=true;
                                    Toast.makeText(context,getResources().getString(R.string.internet_error)+"\n"+getResources().getString(R.string.ErrorConnection),Toast.LENGTH_SHORT).show();
                                    complete(0);
                                }
                            });
                            syncpic.Send();
                        }
                        else {
                            snackBar.dismiss();
                            Toast.makeText(context,getResources().getString(R.string.internet_error)+"\n"+getResources().getString(R.string.ErrorServer),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        snackBar.dismiss();
                        e.printStackTrace();
                        Toast.makeText(context,getResources().getString(R.string.internet_error)+"\n"+getResources().getString(R.string.ErrorServer),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Exception e, int token) {
                    // Network failure of the ticket post. With the bar dismissed, the form stays
                    // open and a new tap can send again.
                    snackBar.dismiss();
                    Toast.makeText(context,getResources().getString(R.string.internet_error)+"\n"+getResources().getString(R.string.ErrorConnection),Toast.LENGTH_SHORT).show();
                }
            };
            sync.execute();
        }
    }
    /**
     * Decides whether payment is due. It returns true in three cases: the featured row is chosen
     * and the feature price parses above 0; or the category scheme is active, charging is on and
     * this category's price is non-empty; or the single scheme is active, charging is on and the
     * selected price parses above 0. Example: a feature price of "0" with featured chosen fails
     * the first test and falls through to the scheme tests. A parse error in the single test gives
     * false.
     */
    public Boolean CheackPrice(){
        int pricespici=0;
        try {
            pricespici=Integer.parseInt(option.GetValue(Cp_Options.Sys_Feat_Price));
        }
        catch (Exception e){

        }
        if(pricespici>0&&is_spiceal){
            return true;
        }
        else if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Category)&& Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))&&!option.Get_Price_Per_Cat(Objcats.Get_Id()).equals("")){
            return  true;
        }
        else{
            try {
                if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Single)&& Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))&&Integer.parseInt(lst_pricesingel.get(spn_singelPrice.getSelectedItemPosition()).Get_Price())>0){
                    return  true;
                }
            }
            catch (Exception e){

            }

        }
        return  false;
    }
}
