/*
 * Lets the user pick one entry from the array returned by SQLsource_City.GetArray_Ostan in a wheel
 * picker, and reports it only when the dialog is closed with back. The starting position comes
 * from the "pref_state_pos" preference, which defaults to 7. The dialog reads that preference but
 * never writes it, so storing the returned position is left to the OnBack callback.
 */
package com.mivanix.tickets.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.database_city.SQLsource_City;

public class Dialog_State2 extends Dialog {
    public Activity c;

    Typeface TF;

    CustomNumberPicker NP_Ostan;

    OnBack Ondo;

    Pref pref;

    String[] Arr_Ostan;

    public Dialog_State2(Activity a, OnBack Ondo) {
        super(a);
        this.c = a;
        this.Ondo = Ondo;
        pref = new Pref(a);
        TF = Pref.GetFontApp(a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dlg_state2);
        NP_Ostan = (CustomNumberPicker) findViewById(R.id.dlg_state_np_ostan);
        SQLsource_City db = new SQLsource_City(c);
        db.open();
        Arr_Ostan = db.GetArray_Ostan("");
        db.close();

        NP_Ostan.setMinValue(0);
        // Indices 0 to length-1 map one-to-one onto the displayed names, so getValue() can index
        // Arr_Ostan directly.
        NP_Ostan.setMaxValue(Arr_Ostan.length - 1);
        NP_Ostan.setDisplayedValues(Arr_Ostan);
        NP_Ostan.setValue((int) pref.GetValue("pref_state_pos", 7L));
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // The callback gets the chosen name and its index before the dialog closes.
        Ondo.onback(Arr_Ostan[NP_Ostan.getValue()], NP_Ostan.getValue());
        super.onBackPressed();
    }

    public interface OnBack {
        void onback(String Ostan, int PosOstan);
    }
}
