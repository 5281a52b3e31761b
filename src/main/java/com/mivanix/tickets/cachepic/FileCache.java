package com.mivanix.tickets.cachepic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Disk cache of downloaded pictures: one file per URL in the app's cache folder, named by the
 * MD5 of the URL.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "cachepic");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * The file for url, whether or not it has been downloaded yet. A null url maps to the file of
     * "null".
     */
    public File getFile(String url) {
        return new File(cacheDir, Name(String.valueOf(url)));
    }

    /**
     * Decodes the cached file; null when it is missing or not a picture.
     */
    public Bitmap GetPic(Context context, File f) {
        if (f == null || !f.isFile())
            return null;
        return BitmapFactory.decodeFile(f.getAbsolutePath());
    }

    private static String Name(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
