/*
 * A NumberPicker subclass that adds no behaviour. Its three constructors pass straight to the
 * framework's; layout inflation uses the two-argument one, with the XML attributes.
 */
package com.mivanix.tickets.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * NumberPicker for layouts (dlg_state2); the picking itself is NumberPicker's own.
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
