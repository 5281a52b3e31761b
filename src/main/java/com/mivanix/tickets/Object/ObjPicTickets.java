/*
 * Holds one picture as an Android Bitmap together with its URL and id string. The fields are
 * public and also read through getters.
 */
package com.mivanix.tickets.Object;

import android.graphics.Bitmap;

public class ObjPicTickets {

    public Bitmap pic;
    public String url;
    public String id;
    public ObjPicTickets(Bitmap bmp,String Url,String id) {
        this.pic=bmp;
        this.url=Url;
        this.id=id;
    }
    public Bitmap GetPic(){
        return this.pic;
    }

    public String GetUrl(){
        return this.url;
    }
    public String GetId(){
        return this.id;
    }
}
