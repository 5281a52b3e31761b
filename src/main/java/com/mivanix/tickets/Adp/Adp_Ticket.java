/*
 * Shows ticket rows with a title, a relative date, a sticky badge, a sold label, a GetMantagh text
 * and the first picture. The settings JSON is parsed in the constructor into a static app_setting.
 * Because that happens before any holder exists, the static viewholder can use it to colour the
 * badge and sold label once per row, while per-item values are set in onBindViewHolder.
 */
package com.mivanix.tickets.Adp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanix.tickets.Custom.StyleShape;
import com.mivanix.tickets.Object.ObjPicTickets;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.cachepic.ImageLoader2;

import java.util.List;

public class Adp_Ticket extends RecyclerView.Adapter<Adp_Ticket.viewholder> {
    private List<Obj_Tickets> lst;
    static Context context;
    static Typeface TF;
    static Pref pref;
    /**
     * Static so the static viewholder can read colours from it. Each new adapter replaces it for
     * all holders.
     */
    static app_setting setting;
    int res;

    public Adp_Ticket(Context context, int res, List<Obj_Tickets> lst) {
        this.lst = lst;
        this.context = context;
        TF = Pref.GetFontApp(context);
        pref = new Pref(context);
        // The default JSON stores its colours as six hex digits without '#', which the holder adds
        // before parsing.
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        this.res = res;
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(res, parent, false);
        viewholder pvh = new viewholder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(viewholder view, final int position) {
        view.txt_ticket.setText(lst.get(position).Getpost_title());
        view.txt_date.setText(Obj_Tickets.getDate_BeforeTime(lst.get(position).Getpost_date(), context));
        List<ObjPicTickets> lstpic = lst.get(position).GetImages();

        // A sticky value of 1 shows the badge. Any other value makes it INVISIBLE, so it keeps its
        // space and rows stay aligned.
        if (lst.get(position).GetSticky() == 1) {
            view.txt_spiceal.setVisibility(View.VISIBLE);
        } else {
            view.txt_spiceal.setVisibility(View.INVISIBLE);
        }

        // The sold label uses GONE instead, so it takes no space unless the sold value is 1.
        if (lst.get(position).GetSold() == 1) {
            view.txt_state.setVisibility(View.VISIBLE);
        } else {
            view.txt_state.setVisibility(View.GONE);
        }

        // The price text view is filled with the post meta's GetMantagh value, not with a price.
        view.txt_price.setText(lst.get(position).GetPostMeta().GetMantagh());

        // Clears the recycled row's image so the previous ticket's picture does not show while the
        // new one loads.
        view.img.setImageBitmap(null);
        // Only the first picture is loaded. A ticket with an empty image list shows the img_broken
        // drawable instead.
        if (lstpic.size() > 0) {
            String url = lstpic.get(0).GetUrl();
            ImageLoader2 imageLoader = new ImageLoader2(context);
            imageLoader.FlagAnim = false;
            imageLoader.DisplayImage(url, view.img, ImageLoader2.MODE_TICKET);
        } else {
            view.img.setImageResource(R.drawable.img_broken);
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
        TextView txt_spiceal;
        TextView txt_date;
        TextView txt_ticket;
        TextView txt_price;
        TextView txt_state;
        ImageView img;

        viewholder(View itemView) {
            super(itemView);
            txt_spiceal = (TextView) itemView.findViewById(R.id.cell_ticket_txt_special);
            txt_spiceal.setTypeface(TF);
            // Color.WHITE is 0xFFFFFFFF, which is -1 as an int, so subtracting 10 gives
            // 0xFFFFFFF5, an opaque colour just below white.
            txt_spiceal.setBackgroundDrawable(StyleShape.StrockShape2(2, 2, 1, Color.WHITE - 10, Color.WHITE));
            // The colour setting is parsed as "#" plus its value, for example "ce3b3c" becomes
            // "#ce3b3c". Color.parseColor throws IllegalArgumentException on text it cannot parse.
            txt_spiceal.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Vip_Text)));

            txt_date = (TextView) itemView.findViewById(R.id.cell_ticket_txt_date);
            txt_date.setTypeface(TF);

            txt_price = (TextView) itemView.findViewById(R.id.cell_ticket_txt_price);
            txt_price.setTypeface(TF);

            txt_ticket = (TextView) itemView.findViewById(R.id.cell_ticket_txt_tickets);
            txt_ticket.setTypeface(TF);

            txt_state = (TextView) itemView.findViewById(R.id.cell_ticket_txt_state);
            txt_state.setTypeface(TF);
            txt_state.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Sold_Text)));

            img = (ImageView) itemView.findViewById(R.id.cell_ticket_img_ticket);
        }
    }
}
