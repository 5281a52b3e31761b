/*
 * Single-choice list of payment methods shown as radio buttons. The public field selected holds
 * the trimmed id of the chosen method, and each bind checks the row whose trimmed id matches it. A
 * click stores the clicked method's id and rebinds every row, which unchecks the previously chosen
 * one. Callers read selected to learn the current choice.
 */
package com.mivanix.tickets.Adp;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivanix.tickets.Object.ObjPay;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import java.util.List;

public class Adp_Pay extends RecyclerView.Adapter<Adp_Pay.viewholder> {


    private List<ObjPay> lst;
    int res;

    public static class viewholder extends RecyclerView.ViewHolder {

        com.rey.material.widget.RadioButton rd;


        viewholder(View itemView) {
            super(itemView);

            // Get Font & show
            rd = (com.rey.material.widget.RadioButton) itemView.findViewById(R.id.cell_adp_pay_rd);
            // TF is the static typeface set by the constructor, so the constructor must run before
            // any holder is created.
            rd.setTypeface(TF);


        }
    }

    static Context context;
    static Typeface TF;
    static Pref pref;
    /**
     * Holds the trimmed id of the chosen method. When the list is empty at construction it stays
     * null until the first row is bound, which then preselects the first method.
     */
    public String selected;

    public Adp_Pay(Context context, int res, List<ObjPay> lst) {
        this.lst = lst;
        this.context = context;
        this.res = res;

        TF = Pref.GetFontApp(context);
        pref = new Pref(context);
        if (lst.size() > 0) {
            selected = lst.get(0).getMethod_Id().trim();
        }
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(res, parent, false);
        viewholder pvh = new viewholder(v);
        return pvh;
    }


    @Override
    public void onBindViewHolder(viewholder view, final int position) {

        view.rd.setText(lst.get(position).getTitle());
        view.rd.setTag(lst.get(position));
        if (selected == null) {
            selected = lst.get(0).getMethod_Id().trim();
        }
        // Both sides are trimmed, so ids that differ only in surrounding spaces count as equal;
        // rows sharing an id would all appear checked.
        if (selected.trim().equals(lst.get(position).getMethod_Id().trim())) {
            view.rd.setChecked(true);
        } else {
            view.rd.setChecked(false);
        }

        view.rd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjPay obj = (ObjPay) view.getTag();
                // The tag set during bind identifies the clicked method. notifyDataSetChanged then
                // redraws all rows, because the buttons sit in separate rows and are not grouped.
                selected = obj.getMethod_Id().trim();
                notifyDataSetChanged();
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
