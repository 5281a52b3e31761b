/*
 * Adapter for the list of favorite tickets. Each row shows the title, a relative date, a sticky
 * badge, a sold label, a price from the ticket's post meta and the first image, styled with colors
 * from the saved app settings. Tapping a row opens the ticket screen with the ticket's JSON.
 * Tapping its delete area removes the ticket, refreshes the list and rewrites "pref_info_fav" with
 * the remaining tickets serialized. Context, typefaces, preferences and settings are static and
 * set by the constructor, so holders use the most recently built adapter's values.
 */
package com.mivanix.tickets.Adp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class Adp_FavTicket extends RecyclerView.Adapter<Adp_FavTicket.viewholder> {

    private List<Obj_Tickets> lst;
    int res;

    public static class viewholder extends RecyclerView.ViewHolder {

        TextView txt_ticket, txt_date, ico_del, txt_del, txt_spiceal, txt_state, txt_price;
        ImageView img;
        RelativeLayout Rl_del;
        LinearLayout Ln_Main;

        viewholder(View itemView) {
            super(itemView);

            // Spiceal
            txt_spiceal = (TextView) itemView.findViewById(R.id.cell_ticket_txt_special);
            txt_spiceal.setTypeface(TF);
            // Color arithmetic on the packed ARGB int: Color.WHITE is 0xFFFFFFFF, so subtracting
            // 10 gives 0xFFFFFFF5, a stroke slightly darker than the white fill.
            txt_spiceal.setBackgroundDrawable(StyleShape.StrockShape2(2, 2, 1, Color.WHITE - 10, Color.WHITE));
            // Settings store colors as hex without the leading '#', e.g. the default "ce3b3c"
            // becomes "#ce3b3c"; Color.parseColor throws IllegalArgumentException on a malformed
            // value.
            txt_spiceal.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Vip_Text)));

            // Date
            txt_date = (TextView) itemView.findViewById(R.id.cell_ticket_txt_date);
            txt_date.setTypeface(TF);

            // Ticket
            txt_ticket = (TextView) itemView.findViewById(R.id.cell_ticket_txt_tickets);
            txt_ticket.setTypeface(TF);

            // del
            txt_del = (TextView) itemView.findViewById(R.id.cell_adp_favticket_txtdel);
            txt_del.setTypeface(TF);
            ico_del = (TextView) itemView.findViewById(R.id.cell_adp_favticket_imgdel);
            ico_del.setTypeface(FontIcon);

            // State
            txt_state = (TextView) itemView.findViewById(R.id.cell_ticket_txt_state);

            txt_state.setTypeface(TF);
            txt_state.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Sold_Text)));

            // Price
            txt_price = (TextView) itemView.findViewById(R.id.cell_ticket_txt_price);
            txt_price.setTypeface(TF);

            Rl_del = (RelativeLayout) itemView.findViewById(R.id.cell_adp_favticket_rldel);

            Ln_Main = (LinearLayout) itemView.findViewById(R.id.cell_ticket_rlmain);
            // The stroke color is the cell background minus Color_Strock_Cell_BG on the packed
            // int, so the border is derived from whatever fill the settings give.
            Ln_Main.setBackgroundDrawable(StyleShape.StrockShape2(1, 1, 2, Color.parseColor("#"+setting.GetColor(app_setting.Clr_Cell_BG)) - app_setting.Color_Strock_Cell_BG, Color.parseColor("#"+setting.GetColor(app_setting.Clr_Cell_BG))));


            img = (ImageView) itemView.findViewById(R.id.cell_ticket_img_ticket);

        }
    }

    static Context context;
    static Typeface TF;
    static Typeface FontIcon;
    static Pref pref;
    static app_setting setting;

    public Adp_FavTicket(Context context, int res, List<Obj_Tickets> lst) {
        this.lst = lst;
        this.context = context;
        TF = Pref.GetFontApp(context);
        FontIcon = Typeface.createFromAsset(context.getAssets(), "font/fontawesome-webfont.ttf");

        pref = new Pref(context);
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
    public void onBindViewHolder(viewholder view, int position) {


        // The ticket is stored as a tag on both clickable views so the listeners read the row's
        // ticket at click time instead of a position captured at bind time, which shifts after
        // deletions.
        view.Rl_del.setTag(lst.get(position));
        view.Ln_Main.setTag(lst.get(position));
        //
        view.txt_ticket.setText(lst.get(position).Getpost_title());

        // date
        view.txt_date.setText(Obj_Tickets.getDate_BeforeTime(lst.get(position).Getpost_date(), context));

        // spiceal
        if (lst.get(position).GetSticky() == 1) {
            view.txt_spiceal.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space so the row layout does not shift, while the sold
            // label below uses GONE and collapses.
            view.txt_spiceal.setVisibility(View.INVISIBLE);
        }
        if (lst.get(position).GetSold() == 1) {
            view.txt_state.setVisibility(View.VISIBLE);
        } else {
            view.txt_state.setVisibility(View.GONE);
        }
        // price
        view.txt_price.setText(lst.get(position).GetPostMeta().GetMantagh());

        //
        final List<ObjPicTickets> lstpic = lst.get(position).GetImages();

        // Cleared first so a recycled row does not show the previous ticket's image while the new
        // one loads.
        view.img.setImageBitmap(null);

        // Only the first picture is shown; tickets without pictures get the broken-image
        // placeholder.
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
                // The ticket travels to the ticket screen as its JSON string under
                // "ext_json_tickets".
                context.startActivity(new Intent(context, Act_ShowTickets.class)
                .putExtra("ext_json_tickets",obj.GetJsonData()));
            }
        });
        view.Rl_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Obj_Tickets obj = (Obj_Tickets) view.getTag();
                // Removes the first element equal to the tagged ticket, then rebinds every row
                // with notifyDataSetChanged.
                lst.remove(obj);
                notifyDataSetChanged();
                try {
                    // Persists the shortened list; if serialization throws, the in-memory list is
                    // already shorter while the saved favorites keep their old contents.
                    pref.SetValue("pref_info_fav", Obj_Tickets.GetTickets(lst).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
