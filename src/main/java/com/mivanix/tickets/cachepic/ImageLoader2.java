package com.mivanix.tickets.cachepic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.mivanix.tickets.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture URL in an ImageView. The file is downloaded once into FileCache and decoded off
 * the UI thread; the bitmap is set on the UI thread. An empty URL or a failed download shows
 * DefultPic_id when Defult_Pic is set, and otherwise leaves the view as it is.
 */
public class ImageLoader2 {

    /**
     * An ad's picture in a list row: decoded down to about 400px.
     */
    public static final int MODE_TICKET = 1;
    /**
     * A category icon or a gallery slide: decoded at full size.
     */
    public static final int MODE_FULL = 4;
    /**
     * The author's picture: decoded down to about 150px.
     */
    public static final int MODE_AVATAR = 5;

    static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The URL last asked for per view, so that a recycled row does not get an older row's picture.
     */
    static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    FileCache fileCache;
    public boolean FlagAnim = true;
    public boolean Defult_Pic = true;
    public int DefultPic_id = R.drawable.img_broken;

    public ImageLoader2(Context context) {
        fileCache = new FileCache(context);
    }

    public void DisplayImage(String url, ImageView imageView, int mode) {
        imageViews.put(imageView, String.valueOf(url));
        if (url == null || url.trim().equals("")) {
            ShowDefult(imageView);
            return;
        }
        executorService.submit(new PhotoLoader(url, imageView, mode));
    }

    /**
     * Decodes a cached file at full size; null when it is missing or not a picture.
     */
    public Bitmap decodeFile(File f) {
        return decodeFile(f, 0);
    }

    private Bitmap decodeFile(File f, int maxSize) {
        if (f == null || !f.isFile())
            return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (maxSize > 0) {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), o);
            int scale = 1;
            while (o.outWidth / (scale * 2) >= maxSize && o.outHeight / (scale * 2) >= maxSize)
                scale *= 2;
            o = new BitmapFactory.Options();
            o.inSampleSize = scale;
        }
        return BitmapFactory.decodeFile(f.getAbsolutePath(), o);
    }

    private static int MaxSize(int mode) {
        switch (mode) {
            case MODE_TICKET:
                return 400;
            case MODE_AVATAR:
                return 150;
            default:
                return 0;
        }
    }

    /**
     * Copies the body of a 200 answer into f, through a temporary file of the thread's own so that
     * f is never half written, also when two fields fetch the same icon at once. Returns false
     * when the request or the copy fails.
     */
    static boolean Download(String url, File f) {
        File tmp = new File(f.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            } finally {
                os.close();
                is.close();
            }
            return tmp.renameTo(f);
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
            return false;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * The picture from the cache, downloading it first when it is not there. A downloaded file
     * that does not decode is removed again.
     */
    Bitmap getBitmap(String url, int maxSize) {
        File f = fileCache.getFile(url);
        Bitmap b = decodeFile(f, maxSize);
        if (b != null)
            return b;
        if (!Download(url, f))
            return null;
        b = decodeFile(f, maxSize);
        if (b == null)
            f.delete();
        return b;
    }

    private void ShowDefult(ImageView imageView) {
        if (Defult_Pic)
            imageView.setImageResource(DefultPic_id);
    }

    private boolean imageViewReused(ImageView imageView, String url) {
        String tag = imageViews.get(imageView);
        return tag == null || !tag.equals(url);
    }

    private class PhotoLoader implements Runnable {
        String url;
        ImageView imageView;
        int mode;

        PhotoLoader(String url, ImageView imageView, int mode) {
            this.url = url;
            this.imageView = imageView;
            this.mode = mode;
        }

        @Override
        public void run() {
            if (imageViewReused(imageView, url))
                return;
            final Bitmap bmp = getBitmap(url, MaxSize(mode));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (imageViewReused(imageView, url))
                        return;
                    if (bmp == null) {
                        ShowDefult(imageView);
                        return;
                    }
                    imageView.setImageBitmap(bmp);
                    if (FlagAnim) {
                        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                        anim.setDuration(300);
                        imageView.startAnimation(anim);
                    }
                }
            });
        }
    }
}
