/*
 * Shows string options as check boxes or radio buttons, depending on Fields_Type. Whether a row is
 * checked comes from the public Selected list, which CheckSelect searches on every bind. Nothing
 * in this adapter changes Selected, so callers update it and refresh the adapter to change which
 * rows are checked. The constructor also stores the context, fonts and settings in static fields
 * that the static viewholder reads.
 */
package com.mivanix.tickets.Adp;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import java.util.ArrayList;
import java.util.List;

public class Adp_dropdown extends RecyclerView.Adapter<Adp_dropdown.viewholder> {
    private List<String> lst;
    /**
     * Static so the static viewholder can reach it. Each construction replaces it for every
     * holder.
     */
    static FragmentActivity context;
    static Typeface TF;
    int res;
    static Typeface FontIcon;
    static app_setting setting;
    static Pref pref;
    public String Fields_Type;
    /**
     * Public and mutable. Its contents decide which rows appear checked the next time they are
     * bound.
     */
    public List<String> Selected = new ArrayList<String>();

    public Adp_dropdown(Context context, int res, List<String> lst, String Fields_Type) {
        this.lst = lst;
        // The cast requires the caller to pass a FragmentActivity; any other Context throws
        // ClassCastException here.
        this.context = (FragmentActivity) context;
        TF = Pref.GetFontApp(context);
        FontIcon = Typeface.createFromAsset(context.getAssets(), "font/fontawesome-webfont.ttf");
        pref = new Pref(context);
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        this.res = res;
        this.Fields_Type = Fields_Type;
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(res, parent, false);
        viewholder pvh = new viewholder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(viewholder view, final int position) {
        // The option string is stored as the row container's tag, so code holding the row can
        // recover which option it shows.
        view.Rl_Cell.setTag(lst.get(position));

        // Both controls get the text, but only the one that matches Fields_Type is made visible
        // below.
        view.ch.setText(lst.get(position));
        view.rd.setText(lst.get(position));

        // A switch on a null String throws NullPointerException. A type other than "checkbox" or
        // "radio" leaves both controls at the visibility set by the layout.
        switch (Fields_Type) {
            case "checkbox":
                view.ch.setVisibility(View.VISIBLE);
                // The checked state is set both ways on every bind, because recycled rows would
                // otherwise keep the state of the option shown before.
                if (CheckSelect(lst.get(position))) {
                    view.ch.setChecked(true);
                } else {
                    view.ch.setChecked(false);
                }
                break;
            case "radio":
                view.rd.setVisibility(View.VISIBLE);
                if (CheckSelect(lst.get(position))) {
                    view.rd.setChecked(true);
                } else {
                    view.rd.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    public static class viewholder extends RecyclerView.ViewHolder {
        CheckBox ch;
        RadioButton rd;
        RelativeLayout Rl_Cell;

        viewholder(View itemView) {
            super(itemView);
            ch = (CheckBox) itemView.findViewById(R.id.cell_dropdown_ch);
            ch.setTypeface(TF);
            rd = (RadioButton) itemView.findViewById(R.id.cell_dropdown_rd);
            rd.setTypeface(TF);
            Rl_Cell = (RelativeLayout) itemView.findViewById(R.id.cell_dropdown_rl);
        }
    }

    /**
     * Scans Selected for an exact equals match and stops at the first hit. Duplicates in Selected
     * do not change the result, and an empty list gives false.
     */
    public Boolean CheckSelect(String value) {
        Boolean b = false;
        for (String s : Selected) {
            if (s.equals(value)) {
                b = true;
                break;
            }
        }
        return b;
    }

}
