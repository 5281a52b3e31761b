/*
 * Collects a username, an email and a password entered twice, checks them, and sends a
 * registration request through AsyncDataNetPost. ButterKnife.bind in onCreate fills the view
 * fields and click handlers, so setFont and any use of the fields must come after it. On a reply
 * with error 1, the returned user object is stored under "pref_info_login" and the activity
 * finishes with result code 1 for its caller. Error 0 shows the server's own message, and every
 * other reply or unreadable JSON shows a generic server error.
 */
package com.mivanix.tickets.Act;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivanix.tickets.Api.AsyncDataNetPost;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import org.json.JSONObject;

public class Act_Register extends AppCompatActivity {
    private Pref pref;
    private Context context;
    @BindView(R.id.editText_activity_register_ic_username)
    EditText username;
    @BindView(R.id.editText_activity_register_email)
    EditText email;

    @BindView(R.id.editText_activity_register_password)
    EditText password;
    @BindView(R.id.editText_activity_register_password_repeat)
    EditText passwordRepeat;

    @BindView(R.id.imageView_activity_register_back_title)
    TextView backTitle;
    @BindView(R.id.imageView_activity_register_title)
    TextView registerTitle;
    @BindView(R.id.textView_activity_register)
    TextView actionRegisterTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        context = this;
        pref = new Pref(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Runs after bind because it sets the typeface on the bound fields.
        setFont();
    }

    @OnClick(R.id.imageView_activity_register_back)
    void invokeBack() {
        onBackPressed();
    }

    @OnClick(R.id.relativeLayout_activity_register)
    void invokeRegister() {
        doRegister();
    }

    /**
     * The checks stop at the first failure and show one toast, in this order: username, email,
     * password, repeat, then the match check. Emptiness is tested on the raw text but the match on
     * trimmed text, so "abc " and "abc" pass as equal and the untrimmed password is the one sent.
     * A single space also counts as filled in.
     */
    private void doRegister() {
        if (username.getText().toString().equals("")) {
            Toast.makeText(context, getResources().getString(R.string.act_register_edt_user_isnull), Toast.LENGTH_SHORT).show();
        } else {
            if (email.getText().toString().equals("")) {
                Toast.makeText(context, getResources().getString(R.string.act_register_edt_email_isnull), Toast.LENGTH_SHORT).show();
            } else {
                if (password.getText().toString().equals("")) {
                    Toast.makeText(context, getResources().getString(R.string.act_register_edt_pas_isnull), Toast.LENGTH_SHORT).show();
                } else {
                    if (passwordRepeat.getText().toString().equals("")) {
                        Toast.makeText(context, getResources().getString(R.string.act_register_edt_pas2_isnull), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!password.getText().toString().trim().equals(passwordRepeat.getText().toString().trim())) {
                            Toast.makeText(context, getResources().getString(R.string.act_register_edt_compare_pass), Toast.LENGTH_SHORT).show();
                        } else {
                            // Posts the three raw field values to the registration link; the
                            // callbacks below run when the request ends.
                            AsyncDataNetPost sync = new AsyncDataNetPost(context, LinkMaker.Link_PostRegister(), LinkMaker.ValuePair_PostRegister(username.getText().toString(), email.getText().toString(), password.getText().toString()), true);
                            sync.myonDone = new AsyncDataNetPost.onComplete() {
                                @Override
                                public void onDone(String result, int token, Dialog_Async bar) {
                                    Log.i("Place", "result:" + result);
                                    JSONObject jsonObject = null;
                                    // The progress dialog is closed before parsing, so it goes
                                    // away on every outcome, including a parse failure.
                                    bar.dismiss();
                                    try {
                                        jsonObject = new JSONObject(result);
                                        int error = jsonObject.getInt("error");
                                        if (error == 1) {
                                            Toast.makeText(context, getResources().getString(R.string.act_register_str_ResultApi_1), Toast.LENGTH_SHORT).show();
                                            // Saves the server's user object as a JSON string; a
                                            // reply without a "user" key throws here and reaches
                                            // the generic error toast in the catch block.
                                            pref.SetValue("pref_info_login", jsonObject.getJSONObject("user").toString());
                                            // Result code 1, returned with the launching intent,
                                            // tells the caller that registration succeeded.
                                            setResult(1, getIntent());
                                            finish();
                                        } else {
                                            if (error == 0) {
                                                // Shows the server's text as it is; a reply with
                                                // error 0 but no "msg" throws and is reported as a
                                                // server error.
                                                String msg = jsonObject.getString("msg");
                                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } catch (Exception e) {
                                        Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }

                                }

                                // Request failures land here: the dialog is closed and a
                                // connection error is shown, which differs from the server error
                                // used for bad replies above.
                                @Override
                                public void onError(Exception e, int token, Dialog_Async bar) {
                                    bar.dismiss();
                                    Toast.makeText(context, getResources().getString(R.string.internet_error) + "\n" + getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }

                                // The overloads without a dialog only log failures; any result
                                // arriving here is ignored.
                                @Override
                                public void onDone(String result, int token) {

                                }

                                @Override
                                public void onError(Exception e, int token) {
                                    e.printStackTrace();
                                }
                            };
                            sync.execute();
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the font from Pref to all seven bound text views.
     */
    private void setFont() {
        Typeface appFont = Pref.GetFontApp(this);

        email.setTypeface(appFont);
        username.setTypeface(appFont);

        password.setTypeface(appFont);
        passwordRepeat.setTypeface(appFont);

        backTitle.setTypeface(appFont);
        registerTitle.setTypeface(appFont);
        actionRegisterTitle.setTypeface(appFont);
    }
}
