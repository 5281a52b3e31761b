/*
 * Shows a dialog with a title, a message and two text buttons, all in the app font, and reports
 * which button was tapped to an ondo callback. The constructor with arguments stores the texts and
 * the callback in fields. onCreateView fills the views from those fields and wires both buttons so
 * that each closes the dialog before calling its callback method. onStart widens the dialog window
 * to the full screen width.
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
import android.widget.TextView;

import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

/**
 * Lint is silenced because the constructor takes arguments. The texts and the callback are kept in
 * fields, not in fragment arguments, so a copy that the framework re-creates closes itself.
 */
@SuppressLint("ValidFragment")

public class MyDialogAlert extends DialogFragment {

    TextView txt_title, txt_alert, txt_ok, txt_cancle;
    Typeface TF;
    Pref pref;
    /**
     * Set only by the constructor with arguments and read in onCreateView.
     */
    String title, alert, str_ok, str_cancle;
    /**
     * Given by the caller; onCreate uses its absence to spot a copy re-created by the framework.
     */
    public ondo ondo;
    Typeface IconFont;


    public MyDialogAlert() {
    }

    public MyDialogAlert(String title, String alert, String str_ok,
                         String str_cancle, ondo lestiner) {
        this.title = title;
        this.alert = alert;
        this.str_ok = str_ok;
        this.str_cancle = str_cancle;
        this.ondo = lestiner;
    }

    /**
     * Re-created by the framework (rotation, process restore), the dialog has lost its texts and
     * its listener, so it closes itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ondo == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_alert, container, false);
        // The window feature is requested before the dialog gets its content; DialogFragment sets
        // the returned view as that content only after onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        pref = new Pref(getContext());
        TF = Pref.GetFontApp(getActivity());
        IconFont = Typeface.createFromAsset(getActivity().getAssets(), "font/fontawesome-webfont.ttf");

        txt_title = (TextView) rootView.findViewById(R.id.frg_alert_txt_title);
        txt_title.setTypeface(TF);
        txt_title.setText(title);
        txt_alert = (TextView) rootView.findViewById(R.id.frg_alert_txtalert);
        txt_alert.setTypeface(TF);
        txt_alert.setText(alert);
        txt_ok = (TextView) rootView.findViewById(R.id.frg_alert_txt_select);
        txt_ok.setTypeface(TF);
        txt_ok.setText(str_ok);
        txt_cancle = (TextView) rootView.findViewById(R.id.frg_alert_txt_cancle);
        txt_cancle.setTypeface(TF);
        txt_cancle.setText(str_cancle);


        txt_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons close the dialog first and then call the callback, so the callback
                // runs with the dialog already closed.
                getDialog().cancel();
                ondo.Click_Cancle();

            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().cancel();
                ondo.Click_Ok();

            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        // Without this the dialog window wraps its content width; here it takes the full width and
        // stays as tall as its content. getDialog is null when the fragment is not shown as a
        // dialog.
        super.onStart();
        // safety check
        if (getDialog() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Callback for the two buttons: Click_Ok for the confirm text and Click_Cancle for the cancel
     * text, each called once per tap after the dialog closes.
     */
    public interface ondo {
        public void Click_Ok();

        public void Click_Cancle();
    }

}
