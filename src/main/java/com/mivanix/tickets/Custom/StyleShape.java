package com.mivanix.tickets.Custom;

import android.graphics.drawable.GradientDrawable;

public class StyleShape {
    public static int RADIUS_TOP = 2;
    public static int RADIUS_BOTTOM = 2;
    /**
     * Rectangle with one radius for all corners, a stroke of width `with`, and a fill colour.
     */
    public static GradientDrawable StrockShape(int ceras, int with, int color_strok, int color_bg) {
        GradientDrawable shape3 = new GradientDrawable();
        shape3.setShape(GradientDrawable.RECTANGLE);
        shape3.setStroke(with, color_strok);
        shape3.setCornerRadius(ceras);
        shape3.setColor(color_bg);
        return shape3;
    }
    public static GradientDrawable StrockShape2(int ceras_top, int ceras_bottom, int with, int color_strok, int color_bg) {
        GradientDrawable shape3 = new GradientDrawable();
        shape3.setShape(GradientDrawable.RECTANGLE);
        shape3.setStroke(with, color_strok);
        // The array holds four (x,y) radius pairs, clockwise from top-left. The first two corners
        // (top) get ceras_top; the last two (bottom-right, bottom-left) get ceras_bottom.
        shape3.setCornerRadii(new float[]{ceras_top, ceras_top,
                ceras_top,ceras_top,
                ceras_bottom, ceras_bottom,ceras_bottom,ceras_bottom});
        shape3.setColor(color_bg);
        return shape3;
    }
}
