/*
 * Shows categories with a name and an image, and can append a price to the name. The pricing
 * options are parsed once in the constructor from the "pref_setting" value, with a built-in JSON
 * settings string passed as the default. A price suffix is shown only when the price scheme is
 * per-category, the category has a non-empty price, and charging for ads is enabled. IsParent is a
 * separate database lookup that reports whether a category has child categories.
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
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.cachepic.ImageLoader2;
import com.mivanix.tickets.database.SQLsource;

import java.util.List;

public class Adp_SelectCats extends RecyclerView.Adapter<Adp_SelectCats.viewholder> {
    private List<Obj_Cats> lst;
    /**
     * Static fields let the static viewholder read the context and font. Each constructor call
     * replaces them for every holder.
     */
    static Context context;
    static Typeface TF;
    int res;
    static Typeface FontIcon;
    Cp_Options option;

    public Adp_SelectCats(Context context, int res, List<Obj_Cats> lst) {
        this.lst = lst;
        this.context = context;
        TF = Pref.GetFontApp(context);
        FontIcon = Typeface.createFromAsset(context.getAssets(), "font/fontawesome-webfont.ttf");
        this.res = res;

        Pref pref = new Pref(context);
        // Options are read only here, so settings stored after the adapter is built are not seen
        // until a new adapter is created.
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
        String Price = "";
        // Builds the suffix only when the scheme equals the per-category constant and this
        // category's id maps to a non-empty price. For example, a price of "5000" gives "
        // (<formatted 5000> <currency symbol>) ".
        if (option.GetValue(Cp_Options.Cp_Options_Price_Scheme).equals(Cp_Options.Price_Scheme_Category) && !option.Get_Price_Per_Cat(lst.get(position).Get_Id()).equals("")) {
            Price = " (" + String.format("%s %s", app_setting.getFormatedAmount(option.Get_Price_Per_Cat(lst.get(position).Get_Id())), option.GetValue(Cp_Options.Curr_Symbol)) + ") ";
        }

        // Boolean.valueOf yields true only for the text "true" in any letter case; any other
        // value, including null, leaves the name without the price.
        if (!Price.equals("") && Boolean.valueOf(option.GetValue(Cp_Options.Charge_Ads))) {
            view.txt.setText(lst.get(position).Get_Name() + Price);
        } else {
            view.txt.setText(lst.get(position).Get_Name());
        }
        // Clears the recycled row's old image so the previous category's picture is not shown
        // while the new one loads.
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
     * Opens the database, fetches the categories whose parent column equals IdCat, and closes it
     * again. It returns true when at least one child exists. Every call opens its own database
     * connection.
     */
    public boolean IsParent(int IdCat) {
        boolean b = false;
        SQLsource db = new SQLsource(context);
        db.open();
        List<Obj_Cats> lsttmp = db.GetCats("parent = " + IdCat);
        db.close();
        if (lsttmp.size() > 0) {
            b = true;
        }
        return b;
    }

    public static class viewholder extends RecyclerView.ViewHolder {
        TextView txt;
        ImageView img;

        viewholder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.textView_item_account_title);
            txt.setTypeface(TF);
            img = (ImageView) itemView.findViewById(R.id.imageView_item_account_icon);
        }
    }
}
