/*
 * Contract for objects that hand out an Android Bitmap through getBitmap.
 */
package com.mivanix.tickets.View.TouchView.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {

    Bitmap getBitmap();
}
