package com.mivanix.tickets.cachepic;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageLoader2 for the ad's picture slider. The view's tag is set to the URL, which the slide's
 * click listener reads.
 */
public class ImageLoader_Gallery extends ImageLoader2 {

    public ImageLoader_Gallery(Context context) {
        super(context);
    }

    @Override
    public void DisplayImage(String url, ImageView imageView, int mode) {
        imageView.setTag(url);
        super.DisplayImage(url, imageView, mode);
    }
}
