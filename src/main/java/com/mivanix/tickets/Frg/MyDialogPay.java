/*
 * Shows a dialog offering two paid actions for one ticket, "spici" and "ladder", and hands the
 * chosen one back through the OnClick listener. The caller supplies the listener and the ticket
 * through the two-argument constructor. onCreateView fills each row's price into its layout text
 * from stored app settings, and SetColor disables the "spici" row for tickets that are both paid
 * and sticky. Each tap passes the same ticket object back and then cancels the dialog. onStart
 * widens the window to the full screen width.
 */
package com.mivanix.tickets.Frg;

import android.annotation.SuppressLint;
import android.graphics.Color;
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

import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

/**
 * The lint fragment check is silenced because the listener and ticket come in through the
 * constructor. Only an instance built by it has them set; one that the framework re-creates closes
 * itself.
 */
@SuppressLint("ValidFragment")
public class MyDialogPay extends DialogFragment {
    /**
     * Receives the user's choice; it is null only when the no-argument constructor built the
     * fragment, which onCreate treats as a reason to close.
     */
    public OnClick ondo;

    TextView ico_spici, txt_spici, txt_ladder, ico_ladder;
    RelativeLayout Rl_spici, Rl_ladder;
    Typeface TF, IconFont;
    Pref pref;
    app_setting setting;
    /**
     * The ticket being acted on. It is read by SetColor and passed unchanged to whichever listener
     * method fires.
     */
    Obj_Tickets Obj_Tickets;

    public MyDialogPay() {
    }

    /**
     * The listener and ticket are kept only in fields, not in the arguments bundle.
     */
    public MyDialogPay(OnClick ondo, final Obj_Tickets Obj_Tickets) {
        this.ondo = ondo;
        this.Obj_Tickets = Obj_Tickets;
    }

    /**
     * Re-created by the framework (rotation, process restore), the dialog has lost its ticket and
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

        View rootView = inflater.inflate(R.layout.frg_choice_pay, container, false);
        // Must happen before the dialog gets its content view, which the fragment sets after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        pref = new Pref(getContext());
        //Get Font Awsome
        TF = Pref.GetFontApp(getActivity());
        IconFont = Typeface.createFromAsset(getActivity().getAssets(), "font/fontawesome-webfont.ttf");
        // The prices shown below come from this settings object, built from the "pref_setting"
        // preference or, when none is stored, from the inline JSON default.
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        //Get Item
        TextView txt_title = (TextView) rootView.findViewById(R.id.frg_choice_pay_txt_title);
        txt_title.setTypeface(TF);
        txt_spici = (TextView) rootView.findViewById(R.id.frg_choice_pay_txtspici);
        txt_spici.setTypeface(TF);
        // Every '#' in the layout's text is replaced by the sticky price setting, with "0" given
        // as the fallback. A layout text of "Pay #" with a setting of 100 becomes "Pay 100".
        txt_spici.setText(txt_spici.getText().toString().replace("#", setting.GetValue(app_setting.Sticky_Price, "0")));
        txt_ladder = (TextView) rootView.findViewById(R.id.frg_choice_pay_txtladder);
        txt_ladder.setTypeface(TF);
        // The same substitution for the ladder row, using the On_Top setting with "0" as the
        // fallback.
        txt_ladder.setText(txt_ladder.getText().toString().replace("#", setting.GetValue(app_setting.On_Top, "0")));
        ico_spici = (TextView) rootView.findViewById(R.id.frg_choice_pay_icspici);
        ico_spici.setTypeface(IconFont);
        ico_ladder = (TextView) rootView.findViewById(R.id.frg_choice_pay_icladder);
        ico_ladder.setTypeface(IconFont);
        Rl_spici = (RelativeLayout) rootView.findViewById(R.id.frg_choice_pay_rlspici);
        Rl_ladder = (RelativeLayout) rootView.findViewById(R.id.frg_choice_pay_rlladder);
        // Placed after the row and its views are looked up, because SetColor changes them
        // directly.
        SetColor();
        TextView txt_cancle = (TextView) rootView.findViewById(R.id.frg_choice_pay_txt_cancle);
        txt_cancle.setTypeface(TF);

        txt_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getDialog().cancel();
                ondo.OnCancle();
            }
        });

        Rl_ladder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Hands back the same ticket object the dialog was created with, not a copy made
                // here.
                ondo.OnClickLadder(Obj_Tickets);
                getDialog().cancel();
            }
        });

        Rl_spici.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reachable only while Rl_spici is enabled, since a disabled view does not turn
                // taps into clicks.
                ondo.OnClickSpici(Obj_Tickets);
                getDialog().cancel();
            }
        });
        return rootView;
    }

    /**
     * Both flags must equal 1 for the greyed, disabled state. A ticket with payment 1 and sticky
     * 0, or payment 0 and sticky 1, gets black text and an enabled row. Both branches set all
     * three properties, so calling this again after the ticket changes updates the row correctly.
     */
    private void SetColor() {
        // A ticket that is already paid and sticky cannot be made sticky again
        if (Obj_Tickets.GetPayment() == 1 && Obj_Tickets.GetSticky() == 1) {

            txt_spici.setTextColor(getActivity().getResources().getColor(R.color.black_35));
            ico_spici.setTextColor(getActivity().getResources().getColor(R.color.black_35));
            Rl_spici.setEnabled(false);
        } else {

            txt_spici.setTextColor(Color.BLACK);
            ico_spici.setTextColor(Color.BLACK);
            Rl_spici.setEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resizes only when a dialog exists: full width, height fitted to the content.
        if (getDialog() != null) {
            getDialog()
                    .getWindow()
                    .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Each row tap calls exactly one method, and every method except OnCancle receives the
     * dialog's ticket.
     */
    public interface OnClick {
        void OnClickSpici(Obj_Tickets Obj_Tickets);

        void OnClickLadder(Obj_Tickets Obj_Tickets);

        void OnCancle();
    }
}
