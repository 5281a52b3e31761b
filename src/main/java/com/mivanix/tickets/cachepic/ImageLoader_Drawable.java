package com.mivanix.tickets.cachepic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

/**
 * Loads a form field's icon for the view it was made with and hands the bitmap, with the hint
 * and value it was given, to the listener on the UI thread. An empty URL or a failed download
 * calls OnError; a downloaded file that is not a picture calls OnDown with a null bitmap.
 */
public class ImageLoader_Drawable {

    public interface OnLestiner {
        void OnDown(Bitmap bmp, View view, String Hint, String Value);

        void OnError(View view, String Hint, String Value);
    }

    private ImageLoader2 loader;
    private OnLestiner lestiner;
    private View view;
    private String Hint;
    private String Value;

    public ImageLoader_Drawable(Context context, OnLestiner lestiner, View view, String Hint, String Value) {
        this.loader = new ImageLoader2(context);
        this.lestiner = lestiner;
        this.view = view;
        this.Hint = Hint;
        this.Value = Value;
    }

    public void DisplayImage(final String url) {
        if (url == null || url.trim().equals("")) {
            lestiner.OnError(view, Hint, Value);
            return;
        }
        ImageLoader2.executorService.submit(new Runnable() {
            @Override
            public void run() {
                final File f = loader.fileCache.getFile(url);
                final boolean have = f.isFile() || ImageLoader2.Download(url, f);
                final Bitmap bmp = have ? loader.decodeFile(f) : null;
                if (have && bmp == null)
                    f.delete();
                ImageLoader2.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (have)
                            lestiner.OnDown(bmp, view, Hint, Value);
                        else
                            lestiner.OnError(view, Hint, Value);
                    }
                });
            }
        });
    }
}
