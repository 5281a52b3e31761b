/*
 * Adapter that shows categories as rows, each with a name in the app font and an image fetched
 * through ImageLoader2 in full mode. The context and typefaces are static and set by the
 * constructor, so view holders read whatever the most recently built adapter stored, and the
 * constructor must run before any holder is created. At construction the stored settings JSON is
 * parsed, with built-in defaults as a fallback. IsParent asks the local database whether a
 * category has children.
 */
package com.mivanix.tickets.Adp;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanix.tickets.Object.Cp_Options;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.cachepic.ImageLoader2;
import com.mivanix.tickets.database.SQLsource;

import java.util.List;

public class Adp_Cats extends RecyclerView.Adapter<Adp_Cats.viewholder> {
    Cp_Options option ;
    private List<Obj_Cats> lst;
    int res;

    public static class viewholder extends RecyclerView.ViewHolder {

        TextView txt;
        ImageView img;

        viewholder(View itemView) {
            super(itemView);

            // Get Font & show
            txt = (TextView) itemView.findViewById(R.id.textView_item_account_title);
            // TF is the static typeface set in the adapter constructor.
            txt.setTypeface(TF);

            img = (ImageView) itemView.findViewById(R.id.imageView_item_account_icon);
        }
    }

    static Context context;
    static Typeface TF;
    static Typeface FontIcon;

    public Adp_Cats(Context context, int res, List<Obj_Cats> lst) {
        this.lst = lst;
        // Writes the shared static field, so every instance of this adapter uses the last context
        // passed in.
        this.context = context;
        TF = Pref.GetFontApp(context);
        FontIcon = Typeface.createFromAsset(context.getAssets(), "font/fontawesome-webfont.ttf");

        this.res = res;

        /////////////////////Pref////////////////
        Pref pref = new Pref(context);
        // Reads the saved "pref_setting" string; when none is stored, the literal default with its
        // color values is parsed instead.
        option = new Cp_Options(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));


    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(res, parent, false);
        viewholder pvh = new viewholder(v);
        return pvh;
    }


    @Override
    public void onBindViewHolder(viewholder view, final int position) {
        view.txt.setText(lst.get(position).Get_Name());
        // Clearing first keeps a recycled row from showing the previous category's picture until
        // the new one loads.
        view.img.setImageBitmap(null);
        ImageLoader2 imageLoader = new ImageLoader2(context);
        imageLoader.FlagAnim = false;
        imageLoader.DisplayImage(lst.get(position).Get_Img(), view.img, ImageLoader2.MODE_FULL);

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * Opens the database, fetches categories whose parent column equals IdCat, and closes it again
     * on each call. Returns true when at least one child exists, e.g. IdCat 5 with two rows having
     * parent 5 gives true.
     */
    public boolean IsParent(int IdCat) {

        // add from local database
        SQLsource db = new SQLsource(context);
        db.open();
        // IdCat is an int, so the concatenated condition can only contain a number.
        List<Obj_Cats> lsttmp = db.GetCats("parent = " + IdCat);
        db.close();


        if (lsttmp.size() > 0)
            return true;
        else
            return false;
    }

}
