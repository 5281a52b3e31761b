/*
 * Supplies square ImageViews to a Gallery and hands each position's URL to an ImageLoader_Gallery
 * created with the adapter. The pixel size and padding are computed once from screen density in
 * the constructor, and views are recycled when the Gallery passes one back.
 */
package com.mivanix.tickets.Adp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mivanix.tickets.cachepic.ImageLoader_Gallery;

import java.util.List;

/**
 * Adapter of a Gallery strip: one square thumbnail per picture URL in lst.
 */
public class AdpGallery extends BaseAdapter {
    private Context context;
    private List<String> lst;
    private ImageLoader_Gallery loder;
    private int size;
    private int padding;

    public AdpGallery(Context context, List<String> lst) {
        this.context = context;
        this.lst = lst;
        float density = context.getResources().getDisplayMetrics().density;
        // On a density 2.0 screen the thumbnail is 144 px with 4 px padding; the cast truncates,
        // so density 1.5 gives 108 and 3.
        size = (int) (72 * density);
        padding = (int) (2 * density);
        loder = new ImageLoader_Gallery(context);
        // Set before any getView call, so every thumbnail goes through the loader with this flag
        // cleared.
        loder.FlagAnim = false;
    }

    @Override
    public int getCount() {
        return lst.size();
    }

    @Override
    public Object getItem(int position) {
        return lst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        // A recycled ImageView already carries the size, scale type and padding set when it was
        // made.
        if (convertView instanceof ImageView) {
            img = (ImageView) convertView;
        } else {
            img = new ImageView(context);
            img.setLayoutParams(new Gallery.LayoutParams(size, size));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setPadding(padding, padding, padding, padding);
        }
        // Clears the recycled view's old picture first, so a reused thumbnail does not show the
        // previous URL's image until DisplayImage sets one for this position.
        img.setImageBitmap(null);
        loder.DisplayImage(lst.get(position), img, ImageLoader_Gallery.MODE_TICKET);
        return img;
    }
}
