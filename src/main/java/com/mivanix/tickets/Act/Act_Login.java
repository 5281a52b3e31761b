/*
 * Signs the user in and offers password recovery and registration. ButterKnife binds the views
 * after the layout is inflated. FindView gives them the app font, and Listener attaches the click
 * handlers. A login sends the entered email and password as a POST; on success it stores the
 * returned user object with the password added under "pref_info_login", then closes.
 * Forgotten-password requests run from a dialog, and the server's plain "-1" or "1" reply is
 * mapped to a message. Registration is started for a result, and onActivityResult closes this
 * screen too when that result is 1.
 */
package com.mivanix.tickets.Act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivanix.tickets.Api.ACT_AsyncDataNet;
import com.mivanix.tickets.Api.AsyncDataNetPost;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Custom.Dialog_ForgetPass;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import org.json.JSONObject;

public class Act_Login extends AppCompatActivity {

    Context context;
    Typeface font;
    app_setting setting;
    @BindView(R.id.imageView_activity_login_back_title)
    TextView txt_back;
    @BindView(R.id.imageView_activity_login_title)
    TextView txt_title;
    @BindView(R.id.textView_activity_login_show_password)
    TextView ch_showpassTitle;
    @BindView(R.id.textView_activity_login)
    TextView txt_login;
    @BindView(R.id.textView_activity_login_register)
    TextView txt_register;
    @BindView(R.id.imageView_activity_login_restore_account)
    TextView txt_forget;
    @BindView(R.id.editText_activity_login_password)
    EditText edt_pas;
    @BindView(R.id.editText_activity_login_ic_username)
    EditText edt_mail;
    @BindView(R.id.relativeLayout_activity_login)
    RelativeLayout btn_login;
    @BindView(R.id.checkBox_activity_login_show_password)
    CheckBox ch_showpas;
    Pref pref;

    /**
     * ButterKnife's binding wires this to the back arrow image. The title text next to it is a
     * bound field and gets no click handler here.
     */
    @OnClick(R.id.imageView_activity_login_back)
    void invokeBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView, since it looks the views up in the inflated layout.
        // FindView and Listener must follow binding, because they use the bound fields.
        ButterKnife.bind(this);
        context = Act_Login.this;
        pref = new Pref(context);
        // Same default app_setting JSON as the favourites screen; setting is built here but not
        // read anywhere else in this class.
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        //Status Bar Color Api 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        FindView();
        Listener();
    }


    private void Listener() {
        // Clicking the recovery text opens Dialog_ForgetPass. When the user confirms, ondo
        // receives the entered email and that dialog, so the dialog stays open until the server
        // confirms the email was sent.
        txt_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_ForgetPass DG = new Dialog_ForgetPass(Act_Login.this, new Dialog_ForgetPass.OnClick() {

                    @Override
                    public void ondo(String Email, final Dialog_ForgetPass dlg) {
                        // The third argument is true, the same flag the login POST passes. The
                        // Dialog_Async handed to the callbacks below is dismissed before any
                        // message is shown.
                        ACT_AsyncDataNet sync = new ACT_AsyncDataNet(Act_Login.this, LinkMaker.getForgetPassLink(Email), true);
                        sync.myonDone = new ACT_AsyncDataNet.onComplete() {
                            @Override
                            public void onDone(String result, int token, Dialog_Async bar) {
                                Log.i("Place", "result<>" + result);
                                bar.dismiss();
                                try {
                                    // The reply is compared after trim, so a trailing newline from
                                    // the server still matches. "-1" means the username is wrong,
                                    // "1" means the recovery email was sent, and anything else is
                                    // a server error.
                                    if (result.trim().equals("-1")) {
                                        Toast.makeText(Act_Login.this, "نام کاربری صحیح نمی باشد", Toast.LENGTH_SHORT).show();
                                    } else if (result.trim().equals("1")) {
                                        Toast.makeText(Act_Login.this, "ایمیل خود را بررسی نمائید", Toast.LENGTH_SHORT).show();
                                        // Only the success case closes the recovery dialog; after
                                        // an unknown reply the user can retry with another email.
                                        dlg.dismiss();
                                    } else {
                                        Toast.makeText(Act_Login.this, getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(Act_Login.this, getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Exception e, int token, Dialog_Async bar) {
                                bar.dismiss();
                                Toast.makeText(Act_Login.this, getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                                // No network and a status other than 200 come with no exception.
                                if (e != null) {
                                    e.printStackTrace();
                                }
                            }

                            // The variants without a Dialog_Async do nothing on success and only
                            // show the connection error on failure. Unlike the variant above, this
                            // onError does not check e for null.
                            @Override
                            public void onDone(String result, int token) {

                            }

                            @Override
                            public void onError(Exception e, int token) {
                                Toast.makeText(Act_Login.this, getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        };

                        sync.execute();
                    }
                });
                DG.show();
            }
        });
        // Request code 1 is matched in onActivityResult, where a result code of 1 from
        // registration also finishes this activity.
        txt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, Act_Register.class);
                startActivityForResult(i, 1);
            }
        });
        ch_showpas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edt_pas.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edt_pas.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type to or from a password variation resets the EditText's
                // typeface. The app font is applied again after each toggle so the field keeps its
                // look.
                edt_pas.setTypeface(font);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email field is checked first, so when both fields are empty only the
                // username message appears. Whitespace-only input counts as filled.
                if (edt_mail.getText().toString().equals("")) {
                    Toast.makeText(context, getResources().getString(R.string.act_login_edt_username_isnull), Toast.LENGTH_SHORT).show();
                } else if (edt_pas.getText().toString().equals("")) {
                    Toast.makeText(context, getResources().getString(R.string.act_login_edt_pas_isnull), Toast.LENGTH_SHORT).show();
                }
                else {

                    String Email = edt_mail.getText().toString();
                    String Pass = edt_pas.getText().toString();


                    // perform login request
                    AsyncDataNetPost sync = new AsyncDataNetPost(context, LinkMaker.Link_GetLogin(), LinkMaker.ValuePair_GetLogin(Email, Pass), true);
                    // The "error" field is inverted from its name: 1 means success, 0 means the
                    // server rejected the credentials, and any other value or unparsable JSON
                    // shows the combined internet and server error.
                    sync.myonDone = new AsyncDataNetPost.onComplete() {
                        @Override
                        public void onDone(String result, int token, Dialog_Async bar) {
                            Log.i("Place", "result:" + result);
                            bar.dismiss();
                            try {

                                JSONObject obj = new JSONObject(result);
                                if (obj.getInt("error") == 1) {
                                    obj = obj.getJSONObject("user");
                                    // The password is added to the server's "user" object under
                                    // the key in LinkMaker.Login_Password. It is read from the
                                    // field when the response arrives, not taken from Pass.
                                    obj.put(LinkMaker.Login_Password, edt_pas.getText().toString());
                                    // The whole user object is stored as one JSON string under
                                    // "pref_info_login"; the favourites login prompt and other
                                    // screens work from this key.
                                    pref.SetValue("pref_info_login", obj.toString());
                                    Toast.makeText(context, getResources().getString(R.string.act_login_str_ResultApi_1), Toast.LENGTH_SHORT).show();
                                    // Finishing returns to whichever screen started the login; no
                                    // result code is set.
                                    finish();
                                } else if (obj.getInt("error") == 0) {
                                    Toast.makeText(context, getResources().getString(R.string.act_login_str_ResultApi_0), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Covers a missing "error" or "user" key and non-JSON replies, all
                                // shown as a server error.
                                Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e, int token, Dialog_Async bar) {
                            // The progress dialog is dismissed before the toast so it never stays
                            // on screen after a failure.
                            bar.dismiss();
                            Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();

                        }

                        // These callbacks without a Dialog_Async only log the result or print the
                        // stack trace and show nothing to the user.
                        @Override
                        public void onDone(String result, int token) {
                            Log.i("Place", "result:" + result);

                        }

                        @Override
                        public void onError(Exception e, int token) {
                            e.printStackTrace();

                        }
                    };
                    sync.execute();
                }
            }
        });
    }

    void FindView() {
        // The font is taken from the base context and applied to every bound text view and both
        // edit fields. Listener reuses the same font when the password visibility changes.
        font = Pref.GetFontApp(getBaseContext());
        ch_showpassTitle.setTypeface(font);
        txt_back.setTypeface(font);
        txt_title.setTypeface(font);
        txt_forget.setTypeface(font);
        txt_register.setTypeface(font);
        edt_mail.setTypeface(font);
        edt_pas.setTypeface(font);
        txt_login.setTypeface(font);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: request 1 is the registration launch, and a result code of 1
        // closes the login screen as well. Any other result, including a cancel, leaves it open.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }
}
