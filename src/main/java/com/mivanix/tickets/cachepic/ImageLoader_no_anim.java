package com.mivanix.tickets.cachepic;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageLoader2 for the zoomable full-screen pictures: full size, no fade-in.
 */
public class ImageLoader_no_anim extends ImageLoader2 {

    public ImageLoader_no_anim(Context context) {
        super(context);
        FlagAnim = false;
    }

    public void DisplayImageNoAnim(String url, ImageView imageView) {
        DisplayImage(url, imageView, MODE_FULL);
    }
}
