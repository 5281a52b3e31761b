/*
 * Supplies price packages to a list or spinner, showing each Si_Price's package name in the app
 * font. The closed view and the drop-down rows use the same layout and text. Item ids are simply
 * positions.
 */
package com.mivanix.tickets.Adp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivanix.tickets.Object.Si_Price;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import java.util.List;

public class Adp_SinglePrice extends ArrayAdapter<Si_Price> {
    private Context context;
    List<Si_Price> values;
    /**
     * Static, so the font assigned in the last constructor call is shared by every instance.
     */
    static Typeface TF;

    public Adp_SinglePrice(Context context, int textViewResourceId, List<Si_Price> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
        this.TF = Pref.GetFontApp(context);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Si_Price getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from the layout and fills it from values at that position.
        View view = LayoutInflater.from(context).inflate(R.layout.adp_cell_singleprice, parent, false);

        TextView label = (TextView) view.findViewById(R.id.txt);
        label.setText(values.get(position).Get_Pack_Name());
        label.setTypeface(TF);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down entries are built exactly like the closed view, so both show the same
        // package name and font.
        View view = LayoutInflater.from(context).inflate(R.layout.adp_cell_singleprice, parent, false);

        TextView label = (TextView) view.findViewById(R.id.txt);
        label.setText(values.get(position).Get_Pack_Name());
        label.setTypeface(TF);

        return view;
    }
}
