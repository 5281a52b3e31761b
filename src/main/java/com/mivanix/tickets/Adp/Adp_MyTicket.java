/*
 * Adapter for the user's own tickets, built like the favorites adapter but without deletion. Each
 * row shows title, relative date, sticky badge, price, first image, and either a sold label or a
 * publication status label (pending, draft or published). The constructor also tries to parse the
 * stored login JSON into JsonInfo. Tapping a row opens the ticket screen with the ticket's JSON
 * plus an ext_call_myticket value of 1. The static context must be a FragmentActivity, and the
 * static typefaces, preferences and settings come from the most recently built adapter.
 */
package com.mivanix.tickets.Adp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivanix.tickets.Act.Act_ShowTickets;
import com.mivanix.tickets.Custom.StyleShape;
import com.mivanix.tickets.Object.ObjPicTickets;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.cachepic.ImageLoader2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Adp_MyTicket extends RecyclerView.Adapter<Adp_MyTicket.viewholder> {
    JSONObject JsonInfo = null;
    private List<Obj_Tickets> lst;
    int res;

    public static class viewholder extends RecyclerView.ViewHolder {

        TextView txt_ticket, txt_date, txt_spiceal, txt_state, txt_price, txt_sold;
        LinearLayout Ln_Main;
        ImageView img;

        viewholder(View itemView) {
            super(itemView);


            // Spiceal
            txt_spiceal = (TextView) itemView.findViewById(R.id.cell_ticket_txt_special);
            txt_spiceal.setTypeface(TF);
            // Color.WHITE is 0xFFFFFFFF, so minus 10 yields 0xFFFFFFF5, a border just darker than
            // the white fill.
            txt_spiceal.setBackgroundDrawable(StyleShape.StrockShape2(2, 2, 1, Color.WHITE - 10, Color.WHITE));
            // The stored hex value lacks '#', e.g. "ce3b3c" becomes "#ce3b3c"; a malformed value
            // makes Color.parseColor throw.
            txt_spiceal.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Vip_Text)));

            // Date
            txt_date = (TextView) itemView.findViewById(R.id.cell_ticket_txt_date);
            txt_date.setTypeface(TF);

            // Ticket
            txt_ticket = (TextView) itemView.findViewById(R.id.cell_ticket_txt_tickets);
            txt_ticket.setTypeface(TF);


            // State
            txt_state = (TextView) itemView.findViewById(R.id.cell_ticket_txt_status);
            txt_state.setTypeface(TF);

            // Price
            txt_price = (TextView) itemView.findViewById(R.id.cell_ticket_txt_price);
            txt_price.setTypeface(TF);
            // sold
            txt_sold = (TextView) itemView.findViewById(R.id.cell_ticket_txt_sold);
            txt_sold.setTypeface(TF);
            txt_sold.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Sold_Text)));


            Ln_Main = (LinearLayout) itemView.findViewById(R.id.cell_ticket_rlmain);
            // The border color is the cell background with Color_Strock_Cell_BG subtracted from
            // its packed int, so it follows whatever background the settings give.
            Ln_Main.setBackgroundDrawable(StyleShape.StrockShape2(1, 1, 2,Color.parseColor("#"+setting.GetColor(app_setting.Clr_Cell_BG)) - app_setting.Color_Strock_Cell_BG, Color.parseColor("#"+setting.GetColor(app_setting.Clr_Cell_BG))));


            img = (ImageView) itemView.findViewById(R.id.cell_ticket_img_ticket);

        }
    }

    static FragmentActivity context;
    static Typeface TF;
    static Typeface FontIcon;
    static Pref pref;
    static app_setting setting;


    public Adp_MyTicket(Context context, int res, List<Obj_Tickets> lst) {
        this.lst = lst;
        // The cast throws ClassCastException when the adapter is created with a context that is
        // not a FragmentActivity, such as the application context.
        this.context = (FragmentActivity) context;
        TF = Pref.GetFontApp(context);
        FontIcon = Typeface.createFromAsset(context.getAssets(), "font/fontawesome-webfont.ttf");

        pref = new Pref(context);
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        this.res = res;
        try {
            // When no login has been saved, the default "" is not valid JSON, so JSONException is
            // thrown and caught here and JsonInfo stays null.
            JsonInfo = new JSONObject(pref.GetValue("pref_info_login", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(context).inflate(res, parent, false);
        viewholder pvh = new viewholder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(viewholder view, int position) {


        // The tag lets the click listener read this row's ticket when clicked, since the holder
        // may later be rebound to another position.
        view.Ln_Main.setTag(lst.get(position));
        //
        view.txt_ticket.setText(lst.get(position).Getpost_title());

        // date
        view.txt_date.setText(Obj_Tickets.getDate_BeforeTime(lst.get(position).Getpost_date(), context));

        // spiceal
        if (lst.get(position).GetSticky() == 1) {
            view.txt_spiceal.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space so rows stay aligned.
            view.txt_spiceal.setVisibility(View.INVISIBLE);
        }

        // State
        if (lst.get(position).GetSold() == 1) {
            view.txt_sold.setVisibility(View.VISIBLE);
            view.txt_state.setVisibility(View.GONE);
        } else {
            view.txt_sold.setVisibility(View.GONE);
            view.txt_state.setVisibility(View.VISIBLE);
        }
        // price
        view.txt_price.setText(lst.get(position).GetPostMeta().GetMantagh());
        //
        if (lst.get(position).GetPost_status().equals(Obj_Tickets.Post_Status_Pending)) {
            view.txt_state.setText(context.getResources().getString(R.string.cell_adp_tickets_poststatus_pending));
            view.txt_state.setTextColor(Color.WHITE);
        } else if (lst.get(position).GetPost_status().equals(Obj_Tickets.Post_Status_Draft)) {
            view.txt_state.setText(context.getResources().getString(R.string.cell_adp_tickets_poststatus_draft));
            view.txt_state.setTextColor(Color.WHITE);
        } else if (lst.get(position).GetPost_status().equals(Obj_Tickets.Post_Status_Publish)) {
            view.txt_state.setText(context.getResources().getString(R.string.cell_adp_tickets_poststatus_publish));
            view.txt_state.setTextColor(Color.WHITE);
        }

        //
        final List<ObjPicTickets> lstpic = lst.get(position).GetImages();

        view.img.setImageBitmap(null);

        // Only the first picture is loaded; without pictures the broken-image placeholder is
        // shown.
        if (lstpic.size() > 0) {
            String url = lstpic.get(0).GetUrl();
            ImageLoader2 imageLoader = new ImageLoader2(context);
            imageLoader.FlagAnim = false;
            imageLoader.DisplayImage(url, view.img, ImageLoader2.MODE_TICKET);
        } else {
            view.img.setImageResource(R.drawable.img_broken);
        }

        //


        view.Ln_Main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                Obj_Tickets obj = (Obj_Tickets) view1.getTag();
                // Besides the ticket JSON, the screen receives ext_call_myticket set to 1, which
                // the favorites adapter does not send.
                context.startActivity(new Intent(context, Act_ShowTickets.class)
                        .putExtra("ext_json_tickets",obj.GetJsonData())
                        .putExtra("ext_call_myticket",1));
            }
        });


    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        return lst.size();
    }


}
