/*
 * Shows a dialog that offers to call or text one phone number and reports the user's choice back
 * through the OnClick listener. The caller passes the listener and the number to the two-argument
 * constructor. onCreateView then builds the rows, shows the number in both and wires the taps, and
 * onStart stretches the dialog to full width. Each row hands the same number back to the listener
 * and then cancels the dialog.
 */
package com.mivanix.tickets.Frg;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

/**
 * The lint fragment check is silenced because the listener and number arrive through the
 * constructor rather than through arguments. Only an instance built by this constructor has them
 * set; one that the framework re-creates closes itself.
 */
@SuppressLint("ValidFragment")
public class MyDialogCall extends DialogFragment {
    /**
     * Receives the chosen action. It stays null when the no-argument constructor was used, and
     * onCreate checks exactly that.
     */
    public OnClick ondo;

    TextView ico_call, txt_call, txt_sms, ico_sms;
    RelativeLayout Rl_call, Rl_sms;
    Typeface TF, IconFont;
    Pref pref;
    app_setting setting;
    /**
     * Shown in both rows and handed back unchanged to OnClickCall or OnClickSms.
     */
    String phone;

    public MyDialogCall() {
    }

    /**
     * The only way to give the dialog its listener and number; the fragment's arguments bundle is
     * not used.
     */
    public MyDialogCall(OnClick ondo, String phon) {
        this.ondo = ondo;
        this.phone = phon;
    }

    /**
     * Re-created by the framework (rotation, process restore), the dialog has lost its number and
     * its listener, so it closes itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ondo == null)
            dismiss();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frg_choice_call, container, false);
        // Requested here because a window feature must be requested before the dialog receives its
        // content view, and the fragment sets that view after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        pref = new Pref(getContext());
        //Get Font Awsome
        TF = Pref.GetFontApp(getActivity());
        IconFont = Typeface.createFromAsset(getActivity().getAssets(), "font/fontawesome-webfont.ttf");
        // Stored app settings are read from the "pref_setting" preference; the inline JSON literal
        // is the fallback when nothing is stored.
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        //Get Item
        TextView txt_title = (TextView) rootView.findViewById(R.id.frg_choice_call_txt_title);
        txt_title.setTypeface(TF);
        txt_call = (TextView) rootView.findViewById(R.id.frg_choice_call_txtcall);
        txt_call.setTypeface(TF);
        // Each label is a fixed prefix followed directly by the number, so "12345" yields the
        // prefix then "12345".
        txt_call.setText(String.format("%s%s", "تماس ", phone));
        ico_call = (TextView) rootView.findViewById(R.id.frg_choice_call_iccall);
        ico_call.setTypeface(IconFont);
        txt_sms = (TextView) rootView.findViewById(R.id.frg_choice_call_txtsms);
        txt_sms.setTypeface(TF);
        txt_sms.setText(String.format("%s%s", "پیامک ", phone));
        ico_sms = (TextView) rootView.findViewById(R.id.frg_choice_call_icsms);
        ico_sms.setTypeface(IconFont);
        Rl_call = (RelativeLayout) rootView.findViewById(R.id.frg_choice_call_rlcall);
        Rl_sms = (RelativeLayout) rootView.findViewById(R.id.frg_choice_call_rlsms);

        TextView txt_cancle = (TextView) rootView.findViewById(R.id.frg_choice_call_txt_cancle);
        txt_cancle.setTypeface(TF);
        txt_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel closes the dialog before notifying, while the call and SMS rows notify
                // first and close afterwards.
                getDialog().cancel();
                ondo.OnCancle();
            }
        });

        Rl_sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ondo.OnClickSms(phone);
                getDialog().cancel();
            }
        });

        Rl_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ondo.OnClickCall(phone);
                getDialog().cancel();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not being shown as a dialog, so the window is
        // only resized when one exists.
        if (getDialog() != null) {
            // Done in onStart because the window has its final layout parameters by then: full
            // screen width, height fitted to the rows.
            getDialog()
                    .getWindow()
                    .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Exactly one of these methods fires per tap on the dialog's rows; the two actions receive the
     * number the dialog was built with.
     */
    public interface OnClick {
        void OnClickCall(String Phone);

        void OnClickSms(String Phone);

        void OnCancle();
    }
}
