/*
 * Builds rectangular GradientDrawable backgrounds with a border, a fill color and rounded corners.
 * The corners are either uniform or split between the top and bottom.
 */
package com.mivanix.tickets.Custom;

import android.graphics.drawable.GradientDrawable;

public class StyleShape {
    public static int RADIUS_TOP = 2;
    public static int RADIUS_BOTTOM = 2;
    public static GradientDrawable StrockShape(int ceras, int with, int color_strok, int color_bg) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(with, color_strok);
        shape.setCornerRadius(ceras);
        shape.setColor(color_bg);
        return shape;
    }
    public static GradientDrawable StrockShape2(int ceras_top, int ceras_bottom, int with, int color_strok, int color_bg) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(with, color_strok);
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. The first four round the top and the last four the bottom, so (8,
        // 0, ...) rounds only the top.
        shape.setCornerRadii(new float[]{ceras_top, ceras_top,
                ceras_top,ceras_top,
                ceras_bottom, ceras_bottom,ceras_bottom,ceras_bottom});
        shape.setColor(color_bg);
        return shape;
    }
}
