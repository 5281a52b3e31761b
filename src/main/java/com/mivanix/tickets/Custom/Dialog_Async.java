/*
 * Shows a blocking progress dialog: a running ProgressView beside a message in the app font, with
 * outside taps ignored.
 */
package com.mivanix.tickets.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.rey.material.widget.ProgressView;

public class Dialog_Async extends Dialog {
    public Activity c;
    Typeface TF;
    public String Message;
    public Dialog_Async(Activity a) {
        super(a);
        this.c = a;
        TF= Pref.GetFontApp(a);
    }

    /**
     * The message is read only in onCreate, so call this before the first show(). Calling it later
     * changes the field but not the text on screen.
     */
    public void SetMessage(String msg)
    {
        Message=msg;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_async);
        TextView txt=(TextView)findViewById(R.id.custom_dialog_async_txt);
        ProgressView pview=(ProgressView)findViewById(R.id.custom_dialog_async_pview);
        // Started here so the indicator animates as soon as the content is built.
        pview.start();
        txt.setText(Message);
        txt.setTypeface(TF);
        setCanceledOnTouchOutside(false);
    }

}
