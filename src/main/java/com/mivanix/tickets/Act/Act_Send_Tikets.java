/*
 * Lets a logged-in user compose and post an ad: a title, a description, custom fields from a
 * server-defined form, pictures up to a configured count, a featured option and a price choice.
 * onCreate runs FindView, Prepare, Lestiner and SetSetting in that order; FindView must come first
 * because it builds `option`, `setting` and the views that the other three read. Custom field
 * values collect in the shared Meta JSON object through text watchers and choice dialogs, and
 * ValidationMetaData checks them before anything is sent. Send_Tickets posts the text data, then
 * uploads lstpic against the returned post_id, then either opens the payment dialog when
 * CheackPrice reports a charge or finishes with result code 2.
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
import com.mivanix.tickets.Frg.Dlg_Fragment_ChackBox;
import com.mivanix.tickets.Frg.Dlg_Fragment_RadioButton;
import com.mivanix.tickets.Object.Cp_Ad_Fields;
import com.mivanix.tickets.Object.Cp_Ad_Meta;
import com.mivanix.tickets.Object.Cp_Options;
import com.mivanix.tickets.Object.Icon_Fields;
import com.mivanix.tickets.Object.ObjPicTickets;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Object.Si_Price;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.cachepic.ImageLoader_Drawable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Send_Tikets extends AppCompatActivity {
    /**
     * The bitmap most recently decoded from a camera, gallery or crop result; each result
     * overwrites it, and the copy kept for upload is the one added to lstpic.
     */
    public Bitmap bmppic;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the returning
     * activities apart by comparing requestCode against them.
     */
    public final static int TAKE_PHOTO_CODE_Camera = 1;
    public final static int TAKE_PHOTO_CODE_Gallery = 2;
    public final static int GetMapLocation = 3;
    public final static int PIC_CROP = 4;
    public final static int Select_Cat = 5;
    public final static int Select_State = 6;
    /**
     * 1 while the featured option is on, 0 otherwise; sent as its own post parameter next to the
     * "featured" string built in the send button's listener.
     */
    public int Sticky = 0;
    /**
     * Absolute path of the file the camera is told to write to; set in the Camera callback just
     * before the capture, and read back in onActivityResult.
     */
    String PathFile;
    /**
     * Pictures attached to the post, in the order they were added; its size is compared against
     * Num_Images, Adp_Pic shows it, and SendPicTickets uploads it once the post exists.
     */
    List<ObjPicTickets> lstpic = new ArrayList<>();
    Context context;
    LinearLayoutManager LnManager;
    Typeface TF;
    Pref pref;
    app_setting setting;
    Cp_Options option;
    /**
     * Featured choice: Rl_Spiceal toggles it and Rl_free clears it; the send button turns it into
     * featured "1", and CheackPrice uses it to decide whether payment is needed.
     */
    boolean is_spiceal = false;
    /**
     * Whether the rules row is ticked; Send_Tickets shows a toast instead of posting until it is
     * true.
     */
    boolean is_rule = false;
    /**
     * The category of the post, parsed in FindView from the "json_cat" extra; its id is posted,
     * and it drives the per-category price shown and charged.
     */
    public Obj_Cats Objcats = null;
    //WIDGET*****************************************************
    LinearLayout LnMain;
    TextView txt_cat;
    TextView txt_pic;
    TextView txt_spiceal;
    TextView img_spiceal;
    TextView txt_free;
    TextView img_free;
    Typeface FontIcon;
    EditText edt_title;
    EditText edt_des;
    RecyclerView LstViewPic;
    /**
     * Indefinite loading bar shown only while a post is in flight; Send_Tickets checks whether it
     * is shown or queued so that a second tap does nothing.
     */
    private Snackbar snackBar;
    Button btn_send;
    RelativeLayout Rl_Spiceal;
    RelativeLayout Rl_free;
    RelativeLayout Rl_Bar;
    /**
     * Rebuilt from the same lstpic after every add or delete rather than notified of changes.
     */
    Adp_PicTicket Adp_Pic;
    /**
     * Delete callback handed to every Adp_PicTicket instance; it removes the tapped picture and
     * rebuilds the adapter.
     */
    Adp_PicTicket.OnDelPic Ondo;
    TextView txt_rule;
    RelativeLayout Rl_addpic;
    RelativeLayout Rl_Rule;

    RelativeLayout Rl_singelPrice;
    Spinner spn_singelPrice;
    //DATA*******************************************************
    String StrState = "";
    /**
     * Custom field name to value. Prepare seeds each custom field with "", then text fields store
     * strings, radio and drop-down store one string, and checkbox stores a JSONArray; the whole
     * object is posted as is.
     */
    JSONObject Meta = new JSONObject();
    /**
     * Login info parsed from pref_info_login; its "id" becomes UserId, and the object is passed
     * whole into the payment parameters.
     */
    JSONObject jsoninfo;
    /**
     * Single-price choices in the same order as the spinner items, so the spinner's selected
     * position indexes straight into this list.
     */
    List<Si_Price> lst_pricesingel = new ArrayList<>();
    /**
     * Starts at 1; Send_Tickets replaces it with the login id only when that parses as an int,
     * otherwise it keeps its previous value.
     */
    int UserId = 1;

    /**
     * Intent extra key naming the form whose meta list defines the custom fields; both Prepare and
     * ValidationMetaData read it, so the starting intent must carry it.
     */
    public static final String Ext_FormId = "ext_formid";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation does not recreate the activity while the form is being
        // filled.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = Act_Send_Tikets.this;
        // Restores the camera target path so that a capture finishing after the activity was
        // recreated still finds its file.
        if (savedInstanceState != null)
            PathFile = savedInstanceState.getString("PathFile");
        pref=new Pref(context);
        // pref_setting is read with this same literal second argument everywhere in this class;
        // FindView builds `setting` again from the same key.
        setting =new app_setting(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        }

        setContentView(R.layout.act_send_tikets);
        // FindView sets up `option`, `setting` and the views; Prepare, Lestiner and SetSetting all
        // dereference them, so this order must not change.
        FindView();
        Prepare();
        Lestiner();
        SetSetting();

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this process; its result is read back from PathFile.
        outState.putString("PathFile", PathFile);
    }
    //******************************************************************************
    private void SetSetting(){
        // Bar and button take the app's primary colour; the button text and the page background
        // come from the hex strings in the settings, with "#" prepended for Color.parseColor.
        Rl_Bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btn_send.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Text)));
        btn_send.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        //main Bg
        RelativeLayout RlMain=(RelativeLayout)findViewById(R.id.act_send_tickets);
        RlMain.setBackgroundColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Main_Bg)));

        // Boolean.valueOf is true only for "true", ignoring case, so a Charge_Ads value such as
        // "1" counts as not charging and hides the single-price row.
        if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Single)
                && Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))){

            Rl_singelPrice.setVisibility(View.VISIBLE);

        }else{
            Rl_singelPrice.setVisibility(View.GONE);

        }


    }

    /**
     * Fills the single-price spinner, loads the login info, and adds one input view per custom
     * field of the form named by Ext_FormId.
     */
    private void Prepare(){
        // for single price
        lst_pricesingel = Si_Price.Get_Si_Price(option.Get_Single_Price());
        Adp_SinglePrice Adp_price = new Adp_SinglePrice(context, R.layout.adp_cell_singleprice, lst_pricesingel);
        spn_singelPrice.setAdapter(Adp_price);


        // pref for UserId
       try {
            // If the stored value is empty or not JSON, the exception is only logged and jsoninfo
            // keeps its previous value, null on first run.
            jsoninfo = new JSONObject(pref.GetValue("pref_info_login", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Meta entries of the form named by the Ext_FormId extra; each entry gives a field id that
        // is looked up in the settings.
        List<Cp_Ad_Meta> Lst_CpMeta = Cp_Ad_Meta.Get_Cp_Ad_Meta(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"), getIntent().getExtras().getString(Ext_FormId));
        for (Cp_Ad_Meta obj : Lst_CpMeta) {
            Cp_Ad_Fields Obj_Cp_fields = Cp_Ad_Fields.Get_Fields(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"), obj.Get_Field_Id());
            // A field id with no field definition is skipped entirely: no view is added and no
            // Meta key is created.
            if (Obj_Cp_fields != null) {
                // Title and content are entered through the fixed edt_title and edt_des, so they
                // get no extra view and no Meta key.
                if (Obj_Cp_fields.Get_Field_Name().equals("post_title") || Obj_Cp_fields.Get_Field_Name().equals("post_content")){

                }else{
                    try {
                        // The "" placeholder matters: in ValidationMetaData a missing key makes
                        // getString throw, the exception is swallowed, and the field would pass as
                        // filled even when it is required.
                        Meta.put(Obj_Cp_fields.Get_Field_Name(), "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Looks the field up again by the same id to pick a view by type. Drop-down,
                    // checkbox and radio all share a tappable TextView whose click opens a dialog
                    // by type; any other type keeps its Meta placeholder but gets no view.
                    switch (Cp_Ad_Fields.Get_Fields(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"), obj.Get_Field_Id()).Get_Field_Type()) {
                        case "text box":
                            AddView_EditSingleLine(Obj_Cp_fields);
                            break;
                        case "text area":
                            AddView_EditMultiLine(Obj_Cp_fields);
                            break;
                        case "drop-down":
                            AddView_TextView(Obj_Cp_fields);

                            break;
                        case "checkbox":
                            AddView_TextView(Obj_Cp_fields);

                            break;
                        case "radio":
                            AddView_TextView(Obj_Cp_fields);

                            break;
                        default:
                            break;
                    }

                }

            }

        }





    }

    /**
     * Wires the picture-delete callback and the click handlers of the add-picture, send, featured,
     * free and rules rows.
     */
    private void Lestiner() {

        // Removal uses the list's equality on the tapped object, then a fresh adapter is set over
        // the same list so the row disappears.
        Ondo = new Adp_PicTicket.OnDelPic() {
            @Override
            public void Ondo(ObjPicTickets bmp) {
                lstpic.remove(bmp);
                Adp_Pic = new Adp_PicTicket(context, R.layout.cell_adp_picticket, lstpic,Ondo);
                LstViewPic.setAdapter(Adp_Pic);
            }
        };

        Rl_addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // numpic stays 0 when Num_Images is missing or not an integer; then lstpic.size()
                // >= 0 always holds and each tap only shows the limit toast.
                int numpic=0;
                try{
                    numpic=Integer.parseInt(option.GetValue(Cp_Options.Num_Images));
                }catch (Exception e){}
                // Example: with Num_Images "3" and three pictures attached, the toast text has "#"
                // replaced by "3" and no dialog opens.
                if (lstpic.size() >= numpic){
                    String str = getResources().getString(R.string.act_send_tickets_str_ToastMaxPic);
                    str = str.replace("#", String.valueOf(numpic));
                    Toast.makeText(context,str , Toast.LENGTH_SHORT).show();

                }else {
                    final Dialog_AddPic dialog = new Dialog_AddPic(Act_Send_Tikets.this, new Dialog_AddPic.OnClick() {
                        @Override
                        public void Camera() {

                            // Each capture gets its own file, named by the current time in
                            // milliseconds, inside the "Aftab" folder of the app's external files.
                            File filecach = new File(getExternalFilesDir(null), "Aftab");
                            // mkdirs creates the folder and any missing parents on first use.
                            if (!filecach.exists())
                                filecach.mkdirs();
                            PathFile = filecach.getPath() + "/" + System.currentTimeMillis() + ".jpg";
                            File newfile = new File(PathFile);
                            try {
                                // A failed createNewFile is ignored; the camera is still given a
                                // URI for this path and may create the file itself.
                                newfile.createNewFile();
                            } catch (IOException e) {
                            }
                            // The authority must match the FileProvider declared for this app,
                            // otherwise getUriForFile throws; a content URI lets the camera app
                            // write to this app's private folder.
                            Uri outputFileUri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", newfile);
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            // The camera writes the full image into outputFileUri, and the
                            // TAKE_PHOTO_CODE_Camera branch of onActivityResult reads it from
                            // PathFile.
                            startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_Camera);
                        }

                        @Override
                        public void Gallery() {
                            // The picker returns the chosen image's URI in the result intent's
                            // data, which the gallery branch decodes.
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, TAKE_PHOTO_CODE_Gallery);
                        }
                    });
                    // The dialog only calls back; all picture handling happens in
                    // onActivityResult.
                    dialog.show();

                }
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // featured is "1" only while the featured option is on; otherwise it is sent as an
                // empty string.
                String featured = "";
                if (is_spiceal) {
                    featured = "1";
                }

                // With Charge_Ads not "true" all three price parameters are empty, even if
                // featured was ticked; otherwise the price scheme chooses which parameter is
                // filled. A scheme value matching none of the four branches sends nothing.
                if(!Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))){
                    // free
                    Send_Tickets("","","");

                }else if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Category)){
                    // price per category
                    Send_Tickets(String.valueOf(Objcats.Get_Id()),featured,"");

                }else if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Single)){
                    //single price
                    Send_Tickets("",featured,String.valueOf(lst_pricesingel.get(spn_singelPrice.getSelectedItemPosition()).Get_Id()));

                }else if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Featured)){
                    // Featured-only scheme: only the featured flag is sent.
                    Send_Tickets("",featured,"");
                }


            }
        });

        Rl_Spiceal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the featured state; on, both its label and tick take the action
                // colour from settings, off, both return to the plain text colour.
                if (is_spiceal) {
                    is_spiceal = false;
                    Sticky = 0;
                    txt_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
                    img_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
                } else {
                    is_spiceal = true;
                    Sticky = 1;
                    txt_spiceal.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
                    img_spiceal.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
                }
            }
        });
        Rl_free.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Choosing free always clears featured and greys its row, and paints the free row
                // in the action colour.
                txt_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
                img_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
                txt_free.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
                img_free.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
                is_spiceal = false;
                Sticky = 0;
            }
        });

        Rl_Rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles acceptance of the rules; only the colour of txt_rule shows the current
                // state.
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
     * Binds views and fonts, builds `setting` and `option`, fills the category label with its
     * price, and sets the initial featured/free state.
     */
    private void FindView() {
        // Reads the "json_cat" extra; the intent must carry it, since the category is dereferenced
        // just below for its name and price.
        Objcats = Obj_Cats.ConvertCats(getIntent().getExtras().getString("json_cat"));
        TF = Pref.GetFontApp(context);
        // Icon font used to draw the tick glyphs in the featured and free rows.
        FontIcon=Typeface.createFromAsset(getAssets(),"font/fontawesome-webfont.ttf");
        TextView TxtHeder = (TextView) findViewById(R.id.act_send_tickets_title);
        TxtHeder.setTypeface(TF);
        TextView txt_back = (TextView) findViewById(R.id.imageView_activity_login_back_title);
        txt_back.setTypeface(TF);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView img_back = (ImageView) findViewById(R.id.imageView_activity_login_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setting = new app_setting(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        // `option` holds the ad options read from pref_setting; Prepare, Lestiner, SetSetting and
        // CheackPrice all read it, so it must exist before they run.
        option = new Cp_Options(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));

        spn_singelPrice =(Spinner)findViewById(R.id.act_send_tickets_spn_siprice);
        Rl_singelPrice =(RelativeLayout) findViewById(R.id.act_send_tickets_rl_siprice);

        LnMain = (LinearLayout) findViewById(R.id.act_send_tickets_Lnmain);

        txt_cat = (TextView) findViewById(R.id.act_send_tickets_txt_titlecat);
        txt_cat.setTypeface(TF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txt_cat.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_cate),null);
        }

        String Price = "";
        // The price suffix is added only under the category scheme when this category has a
        // non-empty price; it becomes " (" + formatted amount + " " + currency symbol + ") ".
        if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Category) &&
                !option.Get_Price_Per_Cat(Objcats.Get_Id()).equals("")){
            Price = " ("+ String.format("%s %s", app_setting.getFormatedAmount(option.Get_Price_Per_Cat(Objcats.Get_Id())), option.GetValue(Cp_Options.Curr_Symbol))  + ") ";
        }

        // Without charging, the label is the bare category name even if a per-category price
        // exists.
        if(Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))){
            txt_cat.setText(Objcats.Get_Name() + Price);
        }else{
            txt_cat.setText(Objcats.Get_Name());
        }

        txt_pic = (TextView) findViewById(R.id.act_send_tickets_txtpic);
        txt_pic.setTypeface(TF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txt_pic.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_photo_camera),null);
        }

        edt_title = (EditText) findViewById(R.id.act_send_tickets_edt_title);
        edt_title.setTypeface(TF);


        // Icon URL for the title field; the loader puts the icon at the end of edt_title and sets
        // the hint, and on error it sets only the hint.
        String url= Icon_Fields.Icon_Fields(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"), "post_title");
        new ImageLoader_Drawable(context,new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(Bitmap bmp, View view, String Hint, String Value) {
                if(view instanceof  EditText){
                    EditText edt=(EditText)view;
                    Drawable image = new BitmapDrawable(getResources(), bmp);
                    // setCompoundDrawables draws with the bounds already set, unlike the
                    // WithIntrinsicBounds variant, so the icon is sized here to 24dp square.
                    image.setBounds(0, 0, (int) Obj_Tickets.pxFromDp(context, 24), (int) Obj_Tickets.pxFromDp(context, 24));
                    // A null bitmap removes the end drawable instead of drawing an empty one.
                    if(bmp==null){
                        image=null;
                    }
                    edt.setCompoundDrawables(null, null, image, null);
                    edt.setHint(Hint);
                }
            }

            @Override
            public void OnError(View view, String Hint, String Value) {
                EditText edt = (EditText) view;
                edt.setHint(Hint);

            }
        },edt_title,"عنوان آگهی","").DisplayImage(url);
        // Sets the same hint right away, so the field is labelled before, or without, any loader
        // callback.
        edt_title.setHint("عنوان آگهی");




        edt_des = (EditText) findViewById(R.id.act_send_tickets_edt_des);
        edt_des.setTypeface(TF);
        ImageView img_des=(ImageView)findViewById(R.id.act_send_tickets_img_des);
        new ImageLoader_Drawable(context,new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(Bitmap bmp, View view, String Hint, String Value) {
                // The description icon is a separate ImageView; it is hidden when no bitmap
                // arrives or loading fails.
                if (view instanceof ImageView) {
                    ImageView img=(ImageView)view;
                    if (bmp==null)
                        img.setVisibility(View.GONE);
                    img.setImageBitmap(bmp);
                }
            }

            @Override
            public void OnError(View view, String Hint, String Value) {
                view.setVisibility(View.GONE);

            }
        },img_des,"","").DisplayImage(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"), "post_content"));


        // Joins the picture title and limit strings with a space, then puts the raw Num_Images
        // text where "@#" appears.
        String html = getResources().getString(R.string.dialog_add_pic_strtitle) + " " + getResources().getString(R.string.dialog_add_pic_strmaxpic);
        html = html.replace("@#", option.GetValue(Cp_Options.Num_Images));
        txt_pic.setText(html);
        Rl_Rule = (RelativeLayout) findViewById(R.id.act_send_tickets_rlrule);
        txt_rule = (TextView) findViewById(R.id.act_send_tickets_txtrule);
        txt_rule.setTypeface(TF);
        Rl_addpic = (RelativeLayout) findViewById(R.id.act_send_tickets_rlpic);

        txt_spiceal = (TextView) findViewById(R.id.act_send_tickets_txtspiceal);
        txt_spiceal.setTypeface(TF);
        // "#" in the featured label is replaced with the raw Sys_Feat_Price text.
        txt_spiceal.setText(getResources().getString(R.string.act_send_tickets_str_txtspecial2).replace("#", option.GetValue(Cp_Options.Sys_Feat_Price)));
        img_spiceal = (TextView) findViewById(R.id.act_send_tickets_icspiceal);
        img_spiceal.setTypeface(FontIcon);
        img_spiceal.setText(getResources().getString(R.string.font_awesome_ok));

        txt_free = (TextView) findViewById(R.id.act_send_tickets_txtfree);
        txt_free.setTypeface(TF);
        img_free = (TextView) findViewById(R.id.act_send_tickets_icfree);
        img_free.setTypeface(FontIcon);
        img_free.setText(getResources().getString(R.string.font_awesome_ok));

        LstViewPic = (RecyclerView) findViewById(R.id.act_send_tickets_lstpic);
        LnManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        LstViewPic.setLayoutManager(LnManager);

        btn_send = (Button) findViewById(R.id.act_send_tickets_btnsend);
        btn_send.setTypeface(TF);

        Rl_Spiceal = (RelativeLayout) findViewById(R.id.act_send_tickets_rlspiceal);
        Rl_free = (RelativeLayout) findViewById(R.id.act_send_tickets_rlfree);
        Rl_Bar = (RelativeLayout) findViewById(R.id.bar);

        // Initial state matches is_spiceal false: featured greyed, free highlighted.
        txt_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));
        img_spiceal.setTextColor(getResources().getColor(R.color.color_text_act_send));

        txt_free.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
        img_free.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));

        is_spiceal = false;
        Sticky = 0;

        // The featured row is shown only when Sys_Feat_Price parses to a positive int and
        // Charge_Ads is "true"; "0" or a non-number hides it.
        int pricespici = 0;
        try {
            pricespici = Integer.parseInt(option.GetValue(Cp_Options.Sys_Feat_Price));
        } catch (Exception e) {}

        if(pricespici > 0 && Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))){
            Rl_Spiceal.setVisibility(View.VISIBLE);
        }else{
            Rl_Spiceal.setVisibility(View.GONE);
        }

    }
    //*********************************************************************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds a picture for camera, gallery and crop results, stores the state for Select_State,
        // and then rebuilds the picture list.
        super.onActivityResult(requestCode, resultCode, data);

        // The camera wrote the full image to PathFile, which was set before the capture started,
        // so this field must survive until the result arrives.
        if (requestCode == TAKE_PHOTO_CODE_Camera && resultCode == RESULT_OK) {
            Log.i("Place", "Pic saved<>"+PathFile);
            // The camera wrote to this file, so it is decoded through a file URI rather than the
            // content URI given to the camera.
            File newfile = new File(PathFile);
            Uri uri = Uri.fromFile(newfile);
            try {
                // On a decode failure the method returns early, leaving lstpic and the list view
                // unchanged.
                bmppic = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Stored scaled so its longer side is 700 px; see getResizedBitmap.
            lstpic.add(new ObjPicTickets(getResizedBitmap(bmppic, 700), "", ""));

        } else if (requestCode == TAKE_PHOTO_CODE_Gallery && resultCode == RESULT_OK) {
            // The picked image's URI comes from the result intent; decoding goes through the
            // content resolver.
            Uri selectedImage = data.getData();
            try {
                bmppic = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            lstpic.add(new ObjPicTickets(getResizedBitmap(bmppic, 700), "", ""));
        } else if (requestCode == PIC_CROP) {
            try {
                bmppic = data.getExtras().getParcelable("data");
                lstpic.add(new ObjPicTickets(bmppic, "", ""));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }


        } else if (requestCode == Select_State) {
            if (data != null) {
                StrState = data.getExtras().getString("state");
            }
            return;
        }
        // Reached by every other request code and result, including a cancelled camera or gallery,
        // in which case only the unchanged list is shown again.
        Adp_Pic = new Adp_PicTicket(context, R.layout.cell_adp_picticket, lstpic,Ondo);
        LstViewPic.setAdapter(Adp_Pic);
    }
    /**
     * Fits the bitmap inside reqWidth x reqHeight keeping its aspect ratio; for example 1000x500
     * into 300x300 scales by 0.3 to 300x150.
     */
    public Bitmap ResizeBitmap(Bitmap b, int reqWidth, int reqHeight) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, reqWidth, reqHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }
    /**
     * Scales so the longer side equals maxSize. 4000x3000 gives ratio 1.333, so 700x525; 3000x4000
     * gives 525x700; a square takes the else branch and becomes 700x700. Images smaller than
     * maxSize are enlarged.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
    /**
     * Asks the system crop activity for a square 300x300 crop, returned inline in the result's
     * "data" extra and handled by the PIC_CROP branch.
     */
    private void performCrop(Uri picUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 512);
            cropIntent.putExtra("aspectY", 512);
            cropIntent.putExtra("outputX", 300);
            cropIntent.putExtra("outputY", 300);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, PIC_CROP);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    public void Send_Tickets(String category, String featured,String single){
        // A tap while a post is still on its way (its loading bar shown) does not post it again.
        if (snackBar != null && snackBar.isShownOrQueued())
            return;
        try{
            // If jsoninfo is null or has no numeric "id", the exception is logged and UserId keeps
            // its previous value.
            UserId = Integer.parseInt(jsoninfo.getString("id"));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Without a category, only a toast is shown and nothing is posted.
        if(Objcats == null){
            Toast.makeText(context, getResources().getString(R.string.act_send_tickets_str_alert_nullcat), Toast.LENGTH_SHORT).show();

        }else{

            // The bar is built before validation but shown only once every check passes, so a
            // failed check leaves no bar up and the next tap is not blocked.
            snackBar = Snackbar.make(findViewById(R.id.act_send_tickets),getResources().getString(R.string.loading_send_tickets), Snackbar.LENGTH_INDEFINITE);
            TextView tv = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
            tv.setTypeface(TF);
            // Right-to-left layout for the loading text.
            tv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // Checks run in order: title, description, required custom fields, rules; only the
            // first failure is reported.
            if (edt_title.getText().toString().length() == 0) {
                Toast.makeText(context, String.format("%s%s", "عنوان", " نمی تواند خالی باشد."), Toast.LENGTH_SHORT).show();

            }  else if (edt_des.getText().toString().length() == 0) {
                Toast.makeText(context, String.format("%s%s", "توضیحات بیشتر", " نمی تواند خالی باشد."), Toast.LENGTH_SHORT).show();

            }
            else {
                // "" means every required custom field has a value; otherwise it is the label of
                // the first empty one.
                String validStr = ValidationMetaData();
                if(!validStr.equals("")){
                    Toast.makeText(context,String.format("%s%s", validStr, " نمی تواند خالی باشد."), Toast.LENGTH_SHORT).show();

                }
                else if (!is_rule) {
                    Toast.makeText(context, getResources().getString(R.string.alert_send_tickets_str_txtrule), Toast.LENGTH_SHORT).show();
                } else {
                    snackBar.show();
                    // Posts user id, category id, title, description, Meta, Sticky and the three
                    // price parameters to the ticket-posting link.
                    AsyncDataNetPost sync = new AsyncDataNetPost(context, LinkMaker.Link_PostTickets2(), LinkMaker.ValuePair_PostTickets2(String.valueOf(UserId), String.valueOf(Objcats.Get_Id()), edt_title.getText().toString(), edt_des.getText().toString(), Meta, Sticky,
                            category,
                            featured,
                            single), false);
                    // The overloads that take a Dialog_Async only dismiss that bar; the
                    // two-argument ones handle the reply.
                    sync.myonDone = new AsyncDataNetPost.onComplete() {
                        @Override
                        public void onDone(String result, int token,Dialog_Async bar) {
                            // Closes the dialog passed in by AsyncDataNetPost once the request
                            // finishes.
                            bar.dismiss();
                        }

                        @Override
                        public void onError(Exception e, int token,Dialog_Async bar) {
                            // Closes the same dialog when the request fails.
                            bar.dismiss();
                        }

                        @Override
                        public void onDone(String result, int token) {
                            Log.i("Place", "result<>"+result);
                            try {
                                JSONObject Json = new JSONObject(result);
                                // Only result "1" continues; any other is told as a server error.
                                // Pictures can only be uploaded once the server returns the new
                                // post_id. order_id is kept for the payment page.
                                if (Json.getString("result").equals("1")) {
                                    // A missing or non-integer order_id or post_id throws
                                    // JSONException and ends in the server-error toast below.
                                    final int order_id = Json.getInt("order_id");
                                    int post_id = Json.getInt("post_id");
                                    final String msg = Json.getString("msg");
                                    // Uploads every picture in lstpic against the new post; its
                                    // callbacks decide between payment and closing.
                                    SendPicTickets syncpic = new SendPicTickets(context, post_id, lstpic);
                                    syncpic.setOndone(new SendPicTickets.onDone() {
                                        // Per-upload flag, so only the first picture error is
                                        // reported and complete runs once from Error.
                                        boolean failed = false;

                                        @Override
                                        public void complete(int token) {
                                            // Ends the loading bar, then opens the payment dialog
                                            // if CheackPrice reports a charge, otherwise closes
                                            // with result 2; the server's msg is shown in both
                                            // cases.
                                            snackBar.dismiss();
                                            if (CheackPrice()) {
                                                Dialog_Payment dlg = new Dialog_Payment(Act_Send_Tikets.this, new Dialog_Payment.OnClick() {
                                                    @Override
                                                    public void ondo(String strpay) {
                                                        // Result code 2 tells the caller a post was made;
                                                        // the payment page is opened with the order id, the
                                                        // chosen payment method and the login info.
                                                        setResult(2);
                                                        finish();
                                                        startActivity(new Intent(context, Act_Webview.class).
                                                                putExtra(Act_Webview.Ext_Url, LinkMaker.Link_GetPayment()).
                                                                putExtra(Act_Webview.Ext_Valueparam, LinkMaker.ValuePair_GetPayment(String.valueOf(order_id), strpay, jsoninfo)));
                                                    }
                                                });

                                                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialog) {
                                                        // Cancelling payment still closes with result 2,
                                                        // since the post already exists, and says that
                                                        // payment was cancelled.
                                                        setResult(2);
                                                        finish();
                                                        Toast.makeText(Act_Send_Tikets.this, getResources().getString(R.string.alert_tickets_str_cancle_pay), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                dlg.show();
                                            } else {
                                                // No charge applies, so the activity closes at once
                                                // with result 2.
                                                setResult(2);
                                                finish();
                                            }
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void Error(Exception e) {
                                            // The post already exists at this point, so it must
                                            // not be sent again. The first failed picture is told,
                                            // then the post completes as above (payment or close).
                                            e.printStackTrace();
                                            // Later picture errors after the first are ignored.
                                            if (failed)
                                                return;
                                            failed = true;
                                            Toast.makeText(context, getResources().getString(R.string.internet_error)+"\n"+getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                                            // Finishes as a successful upload would, after the
                                            // connection-error toast.
                                            complete(0);
                                        }
                                    });
                                    syncpic.Send();


                                } else {
                                    // Any result other than "1": the bar is dismissed so the user
                                    // can tap send again.
                                    snackBar.dismiss();
                                    Toast.makeText(context, getResources().getString(R.string.internet_error)+"\n"+getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                                }

                            }catch (JSONException e) {
                                // An unparsable reply is treated like a server error.
                                snackBar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(context, getResources().getString(R.string.internet_error)+"\n"+getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Exception e, int token) {
                            // Network failure: dismissing the bar reopens the guard so the user
                            // can resend.
                            snackBar.dismiss();
                            Toast.makeText(context, getResources().getString(R.string.internet_error)+"\n"+getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                        }
                    };
                    // Starts the request; the callbacks above run when it finishes.
                    sync.execute();


                }
            }
        }


    }
    /**
     * Returns the label of the first required custom field whose Meta value is "" (or, for a
     * checkbox, an empty array), in the order of the form's meta list. Returns "" when all
     * required fields are filled. Title and content fields are skipped here, as they are in
     * Prepare.
     */
    private String ValidationMetaData(){
        // Reads the same meta list and field definitions as Prepare, so the order of fields
        // checked is the order of fields shown.
        List<Cp_Ad_Meta> Lst_CpMeta = Cp_Ad_Meta.Get_Cp_Ad_Meta(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"), getIntent().getExtras().getString(Ext_FormId));
        for (Cp_Ad_Meta obj : Lst_CpMeta) {
            Cp_Ad_Fields Obj_Cp_fields = Cp_Ad_Fields.Get_Fields(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"), obj.Get_Field_Id());
            if (Obj_Cp_fields != null) {
                // Copies the required flag from the form's meta entry onto the field object before
                // it is tested.
                Obj_Cp_fields.field_req = obj.Get_Field_Req();
                if (Obj_Cp_fields.Get_Field_Name().equals("post_title") || Obj_Cp_fields.Get_Field_Name().equals("post_content")){

                }else{
                    try {
                        // Non-null only when the stored value is a JSONArray, which happens only
                        // for checkbox fields.
                        JSONArray choices = Meta.optJSONArray(Obj_Cp_fields.Get_Field_Name());
                        // && binds tighter than ||, so this tests required AND (value "" OR empty
                        // array). getString on an array returns its JSON text, e.g. Meta
                        // {"color":[]} gives "[]", not "", which is why the array length is
                        // checked too.
                        if(Obj_Cp_fields.Get_Field_Req().equals("1") && (Meta.getString(Obj_Cp_fields.Get_Field_Name()).equals("") || choices != null && choices.length() == 0)){
                            return Obj_Cp_fields.Get_Field_Label();
                        }

                    } catch (JSONException e) {
                        // A key absent from Meta lands here, so that field is not reported.
                        e.printStackTrace();
                    }
                }

            }

        }
        // No required field was empty.
        return "";

    }

    //**************Add View*******************
    public void  AddView_EditSingleLine(final Cp_Ad_Fields obj){

        // Inflated without a parent and appended to LnMain below, so rows appear in meta list
        // order.
        View view=getLayoutInflater().inflate(R.layout.lay_edittext_singleline,null);

        TextView txtreq=(TextView)view.findViewById(R.id.txtreq);
        // The required marker is hidden for every field, whatever its required flag.
        txtreq.setVisibility(View.GONE);

        final EditText edt=(EditText)view.findViewById(R.id.edt);
        edt.setTypeface(TF);

        // The field label becomes the hint, and the field icon, if any, is drawn at the end of the
        // input.
        new ImageLoader_Drawable(context,new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(Bitmap bmp, View view, String Hint, String Value) {
                if(view instanceof  EditText){
                    EditText edt=(EditText)view;
                    Drawable image = new BitmapDrawable(getResources(), bmp);
                    image.setBounds(0, 0, (int) Obj_Tickets.pxFromDp(context, 24), (int) Obj_Tickets.pxFromDp(context, 24));
                    if(bmp==null){
                        image=null;
                    }
                    // The icon is set only on API 21 and up; the hint is set on all versions.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        edt.setCompoundDrawables(null, null, image, null);
                    }
                    edt.setHint(Hint);
                }
            }

            @Override
            public void OnError(View view, String Hint, String Value) {
                EditText edt = (EditText) view;
                edt.setHint(Hint);

            }
        },edt,obj.Get_Field_Label(),"").DisplayImage(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"), obj.Get_Field_Name()));
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke stores the whole current text, so Meta always holds the latest
                // value; put alone would also replace it.
                try {
                    Meta.remove(obj.Get_Field_Name());
                    Meta.put(obj.Get_Field_Name(),charSequence.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The row is appended to LnMain after any rows added earlier.
        LnMain.addView(view);

    }
    /**
     * Same as AddView_EditSingleLine except for the multi-line layout.
     */
    public void  AddView_EditMultiLine(final Cp_Ad_Fields obj){
        View view=getLayoutInflater().inflate(R.layout.lay_edittext_multline,null);
        TextView txtreq=(TextView)view.findViewById(R.id.txtreq);
        txtreq.setVisibility(View.GONE);

        final EditText edt=(EditText)view.findViewById(R.id.edt);
        edt.setTypeface(TF);

        new ImageLoader_Drawable(context,new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(Bitmap bmp, View view, String Hint, String Value) {
                if(view instanceof  EditText){
                    EditText edt=(EditText)view;
                    Drawable image = new BitmapDrawable(getResources(), bmp);
                    image.setBounds(0, 0, (int) Obj_Tickets.pxFromDp(context, 24), (int) Obj_Tickets.pxFromDp(context, 24));
                    if(bmp==null){
                        image=null;
                    }
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        edt.setCompoundDrawables(null, null, image, null);
                    }
                    edt.setHint(Hint);
                }
            }

            @Override
            public void OnError(View view, String Hint, String Value) {
                EditText edt = (EditText) view;
                edt.setHint(Hint);

            }
        },edt,obj.Get_Field_Label(),"").DisplayImage(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"), obj.Get_Field_Name()));
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Each change stores the whole current text under the field name.
                try {
                    Meta.remove(obj.Get_Field_Name());
                    Meta.put(obj.Get_Field_Name(),charSequence.toString());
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
     * A tappable row for drop-down, checkbox and radio fields; the field object rides on the
     * TextView's tag and a tap opens the dialog for its type.
     */
    public void AddView_TextView(final Cp_Ad_Fields obj){
        View view=getLayoutInflater().inflate(R.layout.lay_textview,null);
        final TextView txt_value=(TextView)view.findViewById(R.id.txt_value);
        txt_value.setTypeface(TF);
        // Choice rows use the action colour so they read as tappable.
        txt_value.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
        // The tag is how the click listener gets the field back.
        txt_value.setTag(obj);

        TextView txtreq=(TextView)view.findViewById(R.id.txtreq);
        txtreq.setVisibility(View.GONE);
        new ImageLoader_Drawable(context,new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(Bitmap bmp, View view, String Hint, String Value) {
                if(view instanceof  TextView){
                    TextView txt=(TextView) view;
                    Drawable image = new BitmapDrawable(getResources(), bmp);
                    image.setBounds(0, 0, (int) Obj_Tickets.pxFromDp(context, 24), (int) Obj_Tickets.pxFromDp(context, 24));
                    if(bmp==null){
                        image=null;
                    }
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        // The drop-down arrow goes on the left and the field icon on the right, on
                        // API 21 and up only.
                        Drawable image_left = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
                        int h = image_left.getIntrinsicHeight();
                        int w = image_left.getIntrinsicWidth();
                        image_left.setBounds(0, 0, w, h);
                        txt.setCompoundDrawables(image_left, null,image, null);
                    }

                    // The row starts out showing the field label until a value is chosen.
                    txt.setText(Hint);
                }
            }

            @Override
            public void OnError(View view, String Hint, String Value) {
                TextView txt = (TextView) view;
                txt.setText(Hint);

            }
        },txt_value,obj.Get_Field_Label(),"").DisplayImage(Icon_Fields.Icon_Fields(pref.GetValue("pref_setting","{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"), obj.Get_Field_Name()));
        txt_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read back from the tag of the tapped view.
                Cp_Ad_Fields obj = (Cp_Ad_Fields) view.getTag();
                switch (obj.Get_Field_Type()) {
                    case "drop-down":
                        // Drop-down and radio share the single-choice dialog; checkbox uses the
                        // multi-choice one.
                        Dlg_RadioButton(obj,view);
                        break;
                    case "checkbox":
                        Dlg_ChackBox(obj,view);
                        break;
                    case "radio":
                        Dlg_RadioButton(obj,view);
                        break;
                    default:
                        break;
                }
            }
        });
        LnMain.addView(view);

    }
    /**
     * Multi-choice dialog over the field's values; the row's current text is passed in as the
     * dialog's last argument.
     */
    public void Dlg_ChackBox(final Cp_Ad_Fields obj,final View v){
        Dlg_Fragment_ChackBox Dlg=new Dlg_Fragment_ChackBox(obj.Get_Field_Label(), getResources().getString(R.string.alert_del_ok),getResources().getString(R.string.alert_del_cancle),Cp_Ad_Fields.GetValue(obj.Get_Field_Values()) ,new Dlg_Fragment_ChackBox.ondo() {

            @Override
            public void Click_Ok(List<String> value) {
                // Builds the display text and the stored array together; ["a","b"] shows as "a,b"
                // and is stored as a JSONArray.
                String Str="";
                JSONArray Jarry=new JSONArray();
                for(String objvalue:value){
                    Str+=objvalue+",";
                    Jarry.put(objvalue);
                }
                Meta.remove(obj.Get_Field_Name());
                // No choice shows the label again and stores an empty array, which
                // ValidationMetaData reports for a required field.
                if(Str.length()>0){
                    Str=Str.substring(0,Str.length()-1);
                    ((TextView)v).setText(Str);
                }else{
                    ((TextView)v).setText(obj.Get_Field_Label());
                }
                try {
                    Meta.put(obj.Get_Field_Name(),Jarry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }

            @Override
            public void Click_Cancle() {

            }
        },((TextView)v).getText().toString());
        Dlg.show(getSupportFragmentManager(),null);

    }
    /**
     * Single-choice dialog over the field's values; the row's current text is passed in as the
     * dialog's last argument.
     */
    public void Dlg_RadioButton(final Cp_Ad_Fields obj, final View v){
        Dlg_Fragment_RadioButton Dlg=new Dlg_Fragment_RadioButton(obj.Get_Field_Label(), getResources().getString(R.string.alert_del_ok),getResources().getString(R.string.alert_del_cancle),Cp_Ad_Fields.GetValue(obj.Get_Field_Values()) ,new Dlg_Fragment_RadioButton.ondo() {

            @Override
            public void Click_Ok(String value) {
                // An empty choice shows the label again and stores "", which ValidationMetaData
                // reports for a required field.
                if(value.equals("")){
                    ((TextView)v).setText(obj.Get_Field_Label());
                }else{
                    ((TextView)v).setText(value);
                }

                try {
                    Meta.remove(obj.Get_Field_Name());
                    Meta.put(obj.Get_Field_Name(),value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }

            @Override
            public void Click_Cancle() {

            }
        },((TextView)v).getText().toString());
        Dlg.show(getSupportFragmentManager(),null);

    }

    /**
     * True when the new post owes payment: featured with a positive Sys_Feat_Price (with or
     * without Charge_Ads), the category scheme charging a non-empty category price, or the single
     * scheme charging a chosen price above 0.
     */
    public Boolean CheackPrice(){

        int pricespici = 0;
        try {
            pricespici = Integer.parseInt(option.GetValue(Cp_Options.Sys_Feat_Price));
        } catch (Exception e) {}

        // Example: Sys_Feat_Price "500" with featured on returns true before any scheme is
        // checked.
        if(pricespici > 0 && is_spiceal){
            return true;
        }else if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Category) && Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads)) &&
                !option.Get_Price_Per_Cat(Objcats.Get_Id()).equals("")) {

            return true;
        }else{

            try{
                // A non-numeric price or a bad spinner position throws and is swallowed, so this
                // branch yields false; a chosen price of "0" also gives false.
                if(option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Single) && Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads)) &&
                        Integer.parseInt(lst_pricesingel.get(spn_singelPrice.getSelectedItemPosition()).Get_Price())>0){
                    return true;
                }
            }catch (Exception e){

            }

            // No charge applies, so Send_Tickets closes the activity without opening payment.
            return false;
        }

    }



}
