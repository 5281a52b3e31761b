/*
 * Edits an existing ticket: the activity fills a form from the ticket JSON passed in its intent
 * and lets the user change text fields, pick a state, accept the rules and add or remove pictures.
 * It then posts the fields and uploads the picture changes. onCreate binds views, parses the
 * ticket and login info, wires listeners, fills the form and applies colors, in that order,
 * because each step uses what an earlier one set. Pictures live in lstpic, where loaded ones carry
 * a server id and new ones an empty id, and removals of loaded ones are queued in lstupd_pic.
 * Edit_Tickets posts the form first and, on the expected reply, sends queued removals and new
 * pictures together before finishing with result 2.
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
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Adp.Adp_PicTicket;
import com.mivanix.tickets.Api.AsyncDataNetPost;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.Api.SendPicTickets;
import com.mivanix.tickets.Custom.Dialog_AddPic;
import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Object.Cp_Options;
import com.mivanix.tickets.Object.ObjPicTickets;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launched with the ticket JSON under Ext_Json_Tickets, it returns result code 1 when left with
 * back and 2 after the edit and its picture upload complete.
 */
public class Act_Edit_Tikets2 extends AppCompatActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them to tell camera,
     * gallery, crop, category and state results apart.
     */
    public final static int TAKE_PHOTO_CODE_Camera = 1;
    public final static int TAKE_PHOTO_CODE_Gallery = 2;
    public final static int GetMapLocation = 3;
    public final static int PIC_CROP = 4;
    public final static int Select_Cat = 5;
    public final static int Select_State = 6;
    /**
     * Holds the most recently decoded picture; each picture branch of onActivityResult overwrites
     * it before adding a resized copy to lstpic.
     */
    public Bitmap bmppic;
    public static String Ext_Json_Tickets = "ext_json_tickets";
    public static String PriceSpiceal = "5000";
    public static String PriceLadder = "5000";
    /**
     * Static, so the category chosen here stays visible to other instances and classes until it is
     * replaced.
     */
    public static Obj_Cats Objcats = null;
    /**
     * Path of the file handed to the camera; it is set in the Camera callback, saved across
     * recreation and read when the camera result arrives.
     */
    String PathFile;

    Context context;
    app_setting setting;
    Pref pref;
    Typeface TF, FontIcon;
    EditText edt_des, edt_price, edt_city, edt_street, edt_tag, edt_mail, edt_phone, edt_subject;
    TextView img_pic, txt_pic, txt_state, img_state, txt_cat;
    TextView txt_rule;
    RelativeLayout Rl_addpic, Rl_state, Rl_Bar, Rl_Spiceal, Rl_Free, Rl_cat, Rl_Rule;
    LinearLayoutManager LnManager;
    RecyclerView LstViewPic;
    TextView img_addtickets, txt_addtickets, txt_back;
    Button btn_send;
    Adp_PicTicket Adp_Pic;
    /**
     * Pictures shown in the list: those from the ticket keep their server id, while new ones from
     * the camera or gallery have an empty id.
     */
    List<ObjPicTickets> lstpic = new ArrayList<>();
    /**
     * Removed server pictures, each as an entry holding only the id; Edit_Tickets sends these
     * along with the new pictures.
     */
    List<ObjPicTickets> lstupd_pic = new ArrayList<>();
    Adp_PicTicket.OnDelPic Ondo;
    LinearLayout ln_back, ln_sendtickets;
    Cp_Options option;
    /**
     * Chosen state. It starts as the ticket's state in Init and is replaced by Act_Select_State's
     * result, and an empty value blocks Edit_Tickets.
     */
    String StrState = "";
    JSONObject jsoninfo;
    /**
     * is_rule is toggled by tapping the rule row and must be true before an edit is sent.
     */
    boolean is_spiceal = false, is_ladder = false, is_rule = false;
    Obj_Tickets ObjTickets;
    /**
     * Created for each send in Edit_Tickets and dismissed when the post fails or the picture
     * upload ends.
     */
    private Snackbar snackBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;
        // Restored before anything else, so a camera result delivered after recreation still finds
        // its file.
        if (savedInstanceState != null)
            PathFile = savedInstanceState.getString("PathFile");
        pref = new Pref(context);
        // Both setting and option parse the same stored settings JSON and fall back to the same
        // built-in default when none is stored.
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        option = new Cp_Options(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));


        // setStatusBarColor exists only from API 21, hence the version check; the color is the
        // stored hex value with a leading # added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
        }
        setContentView(R.layout.act_send_tikets2);
        // Order matters here. Lestiner needs the views from FindView, Init needs ObjTickets from
        // Prepare and the Ondo callback from Lestiner, and SetSetting colors views found earlier.
        FindView();
        Prepare();
        Lestiner();
        Init();
        SetSetting();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this process; its result is read back from PathFile.
        outState.putString("PathFile", PathFile);
    }

    @Override
    public void onBackPressed() {
        // Result 1 marks a cancelled edit; a completed edit finishes with 2 instead.
        setResult(1);
        super.onBackPressed();
    }

    private void Prepare() {
        try {
            // If the stored login info is missing or not valid JSON, the exception is only logged
            // and jsoninfo stays null.
            jsoninfo = new JSONObject(pref.GetValue("pref_info_login", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Init reads ObjTickets without a null check, so the launching intent must carry
            // parseable ticket JSON under Ext_Json_Tickets.
            ObjTickets = Parse.GetTickets2(getIntent().getExtras().getString(Ext_Json_Tickets));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void Lestiner() {

        // The adapter calls this when the user removes a picture from the list.
        Ondo = new Adp_PicTicket.OnDelPic() {
            @Override
            public void Ondo(ObjPicTickets bmp) {
                // A non-empty id means the picture is already on the server, so its removal is
                // queued; a new picture is simply dropped from the list.
                if (!bmp.GetId().trim().equals("")) {
                    lstupd_pic.add(new ObjPicTickets(null, "", bmp.GetId()));
                }
                lstpic.remove(bmp);
                // A fresh adapter is set rather than notifying the old one, so the row redraws
                // from the current lstpic.
                Adp_Pic = new Adp_PicTicket(context, R.layout.cell_adp_picticket, lstpic, Ondo);
                LstViewPic.setAdapter(Adp_Pic);
            }
        };

        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //------------------------------cat -------------------------------------------------
        Rl_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, Act_Select_Cat.class), Select_Cat);
            }
        });

        //-----------------------------addpic------------------------------------------------
        Rl_addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // numpic stays 0 if the Num_Images option is missing or not a number, and then
                // every tap shows the limit toast. With the option at 5 and five pictures listed,
                // the toast text gets # replaced by 5 and no dialog opens.
                int numpic = 0;
                try {
                    numpic = Integer.parseInt(option.GetValue(Cp_Options.Num_Images));
                } catch (Exception e) {

                }
                if (lstpic.size() >= numpic) {
                    String str = getResources().getString(R.string.act_send_tickets_str_ToastMaxPic);
                    str = str.replace("#", String.valueOf(numpic));
                    Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                } else {
                    Dialog_AddPic dialog = new Dialog_AddPic(Act_Edit_Tikets2.this, new Dialog_AddPic.OnClick() {
                        @Override
                        public void Camera() {
                            // The photo goes to a fresh timestamped jpg under the app's external
                            // files directory, and the camera app gets a FileProvider uri that
                            // grants it access to that file.
                            File filecach = new File(getExternalFilesDir(null), "Aftab");
                            if (!filecach.exists()) {
                                filecach.mkdirs();
                            }
                            PathFile = filecach.getPath() + "/" + System.currentTimeMillis() + ".jpg";
                            final File newfile = new File(PathFile);
                            try {
                                // An IOException here is ignored, and the uri is still built from
                                // the path.
                                newfile.createNewFile();
                            } catch (IOException e) {
                            }
                            final Uri outputFileUri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", newfile);
                            final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_Camera);
                        }

                        @Override
                        public void Gallery() {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, TAKE_PHOTO_CODE_Gallery);
                        }
                    });
                    dialog.show();
                }
            }
        });

        //----------------------------------btnsend-------------------------------------------
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the bottom button and the bar's send row run the same edit.
                Edit_Tickets();
            }
        });


        //----------------------------------btnsend-------------------------------------------
        ln_sendtickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit_Tickets();
            }
        });

        //----------------------------------state-------------------------------------------
        Rl_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, Act_Select_State.class), Select_State);
            }
        });

        Rl_Spiceal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Rl_Free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Rl_Rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule text color shows the toggle: it takes the bar color when the rules are
                // accepted and the normal text color when they are not.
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

    private void FindView() {
        TF = Pref.GetFontApp(context);
        // FontIcon renders icon glyphs, taken from string resources, on the icon TextViews.
        FontIcon = Typeface.createFromAsset(getAssets(), "font/fontawesome-webfont.ttf");

        txt_addtickets = (TextView) findViewById(R.id.bar_txt_addtikets);
        txt_back = (TextView) findViewById(R.id.bar_txt_appname);
        img_addtickets = (TextView) findViewById(R.id.bar_img_addtikets);
        txt_addtickets.setTypeface(TF);
        txt_addtickets.setText(getResources().getString(R.string.act_send_tickets_stredit));
        txt_back.setTypeface(TF);
        Rl_Bar = (RelativeLayout) findViewById(R.id.bar);
        img_addtickets.setTypeface(FontIcon);
        img_addtickets.setText(getResources().getString(R.string.font_awesome_ok));

        ln_back = (LinearLayout) findViewById(R.id.bar_rl_back);
        ln_sendtickets = (LinearLayout) findViewById(R.id.bar_ln_sendtikets);

        txt_cat = (TextView) findViewById(R.id.act_send_tickets_txtcat);
        txt_cat.setTypeface(TF);
        Rl_cat = (RelativeLayout) findViewById(R.id.act_send_tickets_rlcat);
        // The category row is hidden, so the category cannot be picked on this screen.
        Rl_cat.setVisibility(View.GONE);

        edt_subject = (EditText) findViewById(R.id.act_send_tickets_edtsubject);
        edt_subject.setTypeface(TF);

        edt_des = (EditText) findViewById(R.id.act_send_tickets_edtdes);
        edt_des.setTypeface(TF);

        edt_price = (EditText) findViewById(R.id.act_send_tickets_edtprice);
        edt_price.setTypeface(TF);

        txt_state = (TextView) findViewById(R.id.act_send_tickets_txtstate);
        txt_state.setTypeface(TF);
        img_state = (TextView) findViewById(R.id.act_send_tickets_icstate);
        img_state.setTypeface(FontIcon);
        img_state.setText(getResources().getString(R.string.font_awesome_chevron_left));
        Rl_state = (RelativeLayout) findViewById(R.id.act_send_tickets_rlstate);

        edt_city = (EditText) findViewById(R.id.act_send_tickets_edtcity);
        edt_city.setTypeface(TF);

        edt_street = (EditText) findViewById(R.id.act_send_tickets_edtstreet);
        edt_street.setTypeface(TF);

        edt_tag = (EditText) findViewById(R.id.act_send_tickets_edttag);
        edt_tag.setTypeface(TF);

        txt_pic = (TextView) findViewById(R.id.act_send_tickets_txtpic);
        txt_pic.setTypeface(TF);

        String html;
        html = getResources().getString(R.string.dialog_add_pic_strtitle) + " " + getResources().getString(R.string.dialog_add_pic_strmaxpic);

        // The @# marker in the joined title text is replaced by the Num_Images option, the same
        // limit that Rl_addpic enforces.
        txt_pic.setText(html.replace("@#", option.GetValue(Cp_Options.Num_Images)));

        img_pic = (TextView) findViewById(R.id.act_send_tickets_icpic);
        img_pic.setTypeface(FontIcon);
        img_pic.setText(getResources().getString(R.string.font_awesome_gallery));
        img_pic.setTextColor(getResources().getColor(R.color.color_actionbar));
        Rl_addpic = (RelativeLayout) findViewById(R.id.act_send_tickets_rlpic);

        edt_mail = (EditText) findViewById(R.id.act_send_tickets_edtmail);
        edt_mail.setTypeface(TF);
        edt_phone = (EditText) findViewById(R.id.act_send_tickets_edtphone);
        edt_phone.setTypeface(TF);

        LstViewPic = (RecyclerView) findViewById(R.id.act_send_tickets_lstpic);
        // Pictures scroll in a single horizontal row.
        LnManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        LstViewPic.setLayoutManager(LnManager);

        btn_send = (Button) findViewById(R.id.act_send_tickets_btnsend);
        btn_send.setTypeface(TF);
        btn_send.setText(getResources().getString(R.string.act_send_tickets_stredit));

        Rl_Spiceal = (RelativeLayout) findViewById(R.id.act_send_tickets_rlspiceal);
        // The special and free rows are hidden on this screen.
        Rl_Spiceal.setVisibility(View.GONE);

        Rl_Free = (RelativeLayout) findViewById(R.id.act_send_tickets_rlfree);
        Rl_Free.setVisibility(View.GONE);

        Rl_Rule = (RelativeLayout) findViewById(R.id.act_send_tickets_rlrule);
        txt_rule = (TextView) findViewById(R.id.act_send_tickets_txtrule);
        txt_rule.setTypeface(TF);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera branch: the photo was written to PathFile, so it is read back through a file uri
        // rather than from data.
        if (requestCode == TAKE_PHOTO_CODE_Camera && resultCode == Activity.RESULT_OK) {
            Log.i("Place", "Pic saved<>" + PathFile);

            File newfile = new File(PathFile);
            Uri uri = Uri.fromFile(newfile);

            try {
                bmppic = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed read returns early and leaves the list and adapter as they were.
                return;
            }

            // The copy passes 700 to Act_Send_Tikets.getResizedBitmap and has an empty id, so it
            // counts as a new picture when sending.
            lstpic.add(new ObjPicTickets(Act_Send_Tikets.getResizedBitmap(bmppic, 700), "", ""));

        } else if (requestCode == TAKE_PHOTO_CODE_Gallery && resultCode == Activity.RESULT_OK) {
            // Gallery branch: the picked image's uri comes in data.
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
                Bundle extras = data.getExtras();
                bmppic = extras.getParcelable("data");
                lstpic.add(new ObjPicTickets(ResizeBitmap(bmppic, 512, 512), "", ""));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else if (requestCode == Select_Cat) {
            // When the picker returns no intent, the label is left as it is.
            if (data != null) {
                String scats = data.getExtras().getString("cat");
                Objcats = Obj_Cats.ConvertCats(scats);
                // The name is wrapped in a font tag with the bar color and rendered with
                // Html.fromHtml after the label text.
                String Str = "<font color=\"#" + setting.GetColor(app_setting.Clr_Act_Bg) + "\">" + Objcats.Get_Name() + "</font>";
                String stxt = getResources().getString(R.string.act_send_tickets_str_txtcats2) + "&nbsp;";
                txt_cat.setText(Html.fromHtml(String.format("%s%s", stxt, Str)));
            }
            // Category and state results return before the adapter rebuild below, which only
            // picture results need.
            return;
        } else if (requestCode == Select_State) {
            if (data != null) {
                StrState = data.getExtras().getString("state");
                String Str = "<font color=\"#" + setting.GetColor(app_setting.Clr_Act_Bg) + "\">" + StrState + "</font>";
                String stxt = getResources().getString(R.string.act_send_tickets_str_txtstate2) + "&nbsp;";
                txt_state.setText(Html.fromHtml(String.format("%s%s", stxt, Str)));
            }
            return;
        }

        // Reached by picture results, including cancelled camera or gallery results, which add
        // nothing but still rebuild the adapter.
        Log.i("Place", "Lst<>" + lstpic.size());
        Adp_Pic = new Adp_PicTicket(context, R.layout.cell_adp_picticket, lstpic, Ondo);
        LstViewPic.setAdapter(Adp_Pic);
    }
//----------------------------------------------------------------------------------------------------------

    public Bitmap ResizeBitmap(Bitmap b, int reqWidth, int reqHeight) {

        // CENTER scaling keeps the aspect ratio and uses the smaller of the two scale factors, so
        // the result fits inside the requested box. A 1000 by 500 bitmap fitted into 512 by 512
        // scales by 0.512 and comes out 512 by 256.
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, reqWidth, reqHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

    }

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
        catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void Edit_Tickets() {
        // A tap while an edit is still on its way (its loading bar shown) does not send it again.
        if (snackBar != null && snackBar.isShownOrQueued())
            return;
        // The checks run in this order and only the first failure is shown: subject, description,
        // price, state, then rule acceptance. Empty means exactly zero characters, so a field
        // holding only spaces passes.
        if (edt_subject.getText().toString().equals("")) {
            Toast.makeText(context, getResources().getString(R.string.act_send_tickets_str_alert_nullsubject), Toast.LENGTH_SHORT).show();
        } else if (edt_des.getText().toString().equals("")) {
            Toast.makeText(context, getResources().getString(R.string.act_send_tickets_str_alert_nulldes), Toast.LENGTH_SHORT).show();
        } else if (edt_price.getText().toString().equals("")) {
            Toast.makeText(context, getResources().getString(R.string.act_send_tickets_str_alert_nullprice), Toast.LENGTH_SHORT).show();
        } else if (StrState.equals("")) {
            Toast.makeText(context, getResources().getString(R.string.act_send_tickets_str_alert_nullostan), Toast.LENGTH_SHORT).show();
        } else if (is_rule == false) {
            Toast.makeText(context, getResources().getString(R.string.alert_send_tickets_str_txtrule), Toast.LENGTH_SHORT).show();
        } else {

            // The loading bar is indefinite, so it stays until a callback below dismisses it; its
            // text is laid out right to left in the app font.
            snackBar = Snackbar.make(findViewById(R.id.act_send_tickets), getResources().getString(R.string.loading_send_tickets), Snackbar.LENGTH_INDEFINITE);
            TextView tv = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
            tv.setTypeface(TF);
            tv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            snackBar.show();

            // Posts the ticket id and the current form values, with StrState as the state.
            AsyncDataNetPost sync = new AsyncDataNetPost(context, LinkMaker.Link_PutTickets2(), LinkMaker.ValuePair_PutTickets(String.valueOf(ObjTickets.GetId()), edt_subject.getText().toString(), edt_price.getText().toString(), edt_city.getText().toString(), StrState, edt_street.getText().toString(), edt_tag.getText().toString(), "", edt_des.getText().toString(), edt_phone.getText().toString(), edt_mail.getText().toString(), ""), false);
            sync.myonDone = new AsyncDataNetPost.onComplete() {
                // The overloads taking a Dialog_Async only close that dialog; the reply is handled
                // by the two-argument onDone.
                @Override
                public void onDone(String result, int token, Dialog_Async bar) {
                    bar.dismiss();
                }

                @Override
                public void onError(Exception e, int token, Dialog_Async bar) {
                    bar.dismiss();
                }

                @Override
                public void onDone(String result, int token) {
                    Log.i("Place", "result<>" + result + "<>" + "lstpic:" + lstpic.size());
                    JSONObject Json;
                    try {
                        Json = new JSONObject(result);
                        // Only an error field equal to the string 1 leads on to the picture
                        // upload. Any other value shows the connection error and keeps the screen
                        // open.
                        if (Json.getString("error").equals("1")) {

                            // add new pic, once for each send, to the deletions queued by Ondo
                            List<ObjPicTickets> lstsend = new ArrayList<>(lstupd_pic);
                            for (ObjPicTickets obj : lstpic) {
                                if (obj.GetId().trim().equals("")) {
                                    lstsend.add(obj);
                                }
                            }
                            // The reply's data field, read as an int, is handed to SendPicTickets
                            // with the combined list. Send starts the upload, and the callbacks
                            // below end the flow.
                            final SendPicTickets syncpic = new SendPicTickets(context, Json.getInt("data"), lstsend);
                            syncpic.setOndone(new SendPicTickets.onDone() {
                                @Override
                                public void complete(int token) {
                                    snackBar.dismiss();
                                    setResult(2);
                                    finish();
                                    // Boolean.valueOf gives true only for the text true in any
                                    // letter case, so a missing or different moderation value
                                    // picks the not-moderated message.
                                    if(Boolean.valueOf(option.GetValue(Cp_Options.Cp_Options_Moderate_Edited_Ads))){
                                        Toast.makeText(Act_Edit_Tikets2.this, getResources().getString(R.string.alert_tickets_str_is_confirmpublish), Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(Act_Edit_Tikets2.this, getResources().getString(R.string.alert_tickets_str_isnot_confirmpublish), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void Error(Exception e) {
                                    // On upload failure the screen stays open with the form
                                    // intact, and the dismissed bar lets the user tap send again.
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
                        // An unparseable reply shows the same connection error as a failed
                        // request.
                        e.printStackTrace();
                        Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                        snackBar.dismiss();
                    }

                }

                @Override
                public void onError(Exception e, int token) {
                    // A failed request dismisses the loading bar, which lets send taps through
                    // again.
                    snackBar.dismiss();
                    Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                }
            };
            sync.execute();
        }
    }

    private void Init() {
        // Fills the form from ObjTickets. City, street, phone and mail come from the post meta,
        // while the tag field is left empty.
        StrState = ObjTickets.GetPostMeta().GetState();
        edt_subject.setText(ObjTickets.Getpost_title());
        edt_des.setText(ObjTickets.Getpost_content());
        edt_price.setText(ObjTickets.GetPostMeta().GetPrice());

        // Uses the same label format as a state picked later in onActivityResult, so StrState and
        // the shown text start in step.
        String Str = "<font color=\"#" + setting.GetColor(app_setting.Clr_Act_Bg) + "\">" + StrState + "</font>";
        String stxt = getResources().getString(R.string.act_send_tickets_str_txtstate2) + "&nbsp;";
        txt_state.setText(Html.fromHtml(String.format("%s%s", stxt, Str)));
        edt_street.setText(ObjTickets.GetPostMeta().GetStreet());
        edt_city.setText(ObjTickets.GetPostMeta().GetCity());
        edt_phone.setText(ObjTickets.GetPostMeta().GetPhone());
        edt_mail.setText(ObjTickets.GetPostMeta().GetMail());

        // existing pictures of the ticket
        lstpic.addAll(ObjTickets.GetImages());
        // Ondo must already be set by Lestiner, because each adapter gets it to handle removal
        // taps.
        Adp_Pic = new Adp_PicTicket(context, R.layout.cell_adp_picticket, lstpic, Ondo);
        LstViewPic.setAdapter(Adp_Pic);
    }

    private void SetSetting() {
        // Each color is a hex string from the stored settings with # prepended; Color.parseColor
        // throws on a value it cannot read.
        Rl_Bar.setBackgroundColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
        txt_addtickets.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Text)));
        txt_back.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Text)));
        img_addtickets.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Text)));
        btn_send.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Text)));
        img_pic.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
        btn_send.setBackgroundColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
        RelativeLayout RlMain = (RelativeLayout) findViewById(R.id.act_send_tickets);
        RlMain.setBackgroundColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Main_Bg)));
    }

}
