/*
 * Loads font files from the app's assets/font folder as Typeface objects, either a fixed set built
 * eagerly by the constructor or one named file on demand.
 */
package com.mivanix.tickets.TFace;

import android.content.Context;
import android.graphics.Typeface;

public class TFace
{
    Context mycontext;
    public Typeface Awesom_WebFont, Awesom,Kodak,Nazanin,Yekan;

    public TFace(Context context)
    {
        mycontext = context;
        Awesom_WebFont = Typeface.createFromAsset(mycontext.getAssets(), "font/fontawesome-webfont.ttf");
        Awesom = Typeface.createFromAsset(mycontext.getAssets(), "font/material.ttf");
        Kodak = Typeface.createFromAsset(mycontext.getAssets(), "font/koodak.ttf");
        Nazanin = Typeface.createFromAsset(mycontext.getAssets(), "font/nazanin.ttf");
        Yekan = Typeface.createFromAsset(mycontext.getAssets(), "font/Yekan.ttf");

    }
    public static Typeface GetFont(Context context,String FontName)
    {
       // Builds a new Typeface on each call with no caching; createFromAsset throws if the asset
       // is missing.
       return Typeface.createFromAsset(context.getAssets(), "font/"+FontName);
    }
}
