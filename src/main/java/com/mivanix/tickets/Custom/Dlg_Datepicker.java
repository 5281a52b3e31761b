/*
 * Shows a date picker made of three NumberPickers and reports year, month and day only when it is
 * dismissed with the back key. Instead of using onCreate, show() builds the content on each call
 * and seeds the pickers from the constructor values before super.show().
 */
package com.mivanix.tickets.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.NumberPicker;

import com.mivanix.tickets.R;

public class Dlg_Datepicker extends Dialog {
    int year , month ,day ;
    onback onback;
    Context Mycontext;
    Activity _Activity;
    NumberPicker YPicker,MPicker,DPicker;
    public Dlg_Datepicker(Context context,int year,int month,int day,onback onback) {
        super(context);
        Mycontext=context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        _Activity=(Activity)context;
        this.onback=onback;
        this.year=year;
        this.month=month;
        this.day=day;
    }
    @Override
    public void show() {
        // The title feature has to be requested before setContentView, so this call stays first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_datepicker);

        YPicker = (NumberPicker) findViewById(R.id.dlg_datepicker_h);
        MPicker = (NumberPicker) findViewById(R.id.dlg_datepicker_m);
        DPicker = (NumberPicker) findViewById(R.id.dlg_datepicker_s);

        YPicker.setMaxValue(5000);
        YPicker.setMinValue(0);
        YPicker.setValue(year);

        MPicker.setMaxValue(12);
        MPicker.setMinValue(1);
        MPicker.setValue(month);

        // Days run from 1 to 31 regardless of month, so a pair such as month 2, day 31 is reported
        // just as picked.
        DPicker.setMaxValue(31);
        DPicker.setMinValue(1);
        DPicker. setValue(day);

        // Blocking descendant focus keeps the pickers' text fields from taking focus. Values then
        // change only by scrolling, and no keyboard opens.
        YPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        MPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        DPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        super.show();
    }

    @Override
    public void onBackPressed() {
        onback.onback(YPicker.getValue(),MPicker.getValue(),DPicker.getValue());
        super.onBackPressed();
    }

    public interface onback
    {
        void onback(int y, int m, int d);
    }
}
