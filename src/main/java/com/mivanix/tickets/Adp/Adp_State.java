/*
 * Shows a list of Ostan items, each row holding its Get_Ostan text in the app font. The
 * constructor stores the context and both typefaces in static fields that the static viewholder
 * reads when it builds a row. The row's left icon view is given the icon font but then hidden.
 */
package com.mivanix.tickets.Adp;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.database_city.Ostan;

import java.util.List;

public class Adp_State extends RecyclerView.Adapter<Adp_State.viewholder> {
    private List<Ostan> lst;
    /**
     * Static so the static viewholder can reach them. Every new adapter overwrites these for all
     * holders.
     */
    static Context context;
    static Typeface TF;
    static Typeface FontIcon;
    static Pref pref;

    int res;

    public Adp_State(Context context, int res, List<Ostan> lst) {
        this.lst = lst;
        this.context = context;
        TF = Pref.GetFontApp(context);
        // This typeface is applied only to the icon view, which the holder then hides.
        FontIcon = Typeface.createFromAsset(context.getAssets(), "font/fontawesome-webfont.ttf");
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
        // Binding sets only the text. The icon's hidden state is fixed once in the holder and is
        // never changed per item.
        view.txt.setText(lst.get(position).Get_Ostan());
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
        TextView txt;
        TextView txt_ic_left;

        viewholder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.cell_cats_txt);
            txt.setTypeface(TF);
            txt_ic_left = (TextView) itemView.findViewById(R.id.cell_cats_img);
            txt_ic_left.setTypeface(FontIcon);
            // GONE, not INVISIBLE, so the icon takes no space and the text can use the full row.
            txt_ic_left.setVisibility(View.GONE);
        }
    }
}
