/*
 * Binds a list of ItemAccount entries to inflated item_account rows. onCreateViewHolder inflates a
 * row, and the viewholder looks up its text and image views once, applies the typeface and
 * attaches the click handler. onBindViewHolder then only fills in the text and icon for the
 * position. The list is held by reference, not copied, so changes to it appear only after the
 * caller notifies the adapter.
 */
package com.mivanix.tickets.Adp;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanix.tickets.R;
import com.mivanix.tickets.pojo.ItemAccount;

import java.util.List;

/**
 * The profile tab's menu: one item_account row per ItemAccount, showing its title string and
 * icon drawable. A tap on a row reports the row's position.
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.viewholder> {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Read in each viewholder's constructor, so it is set on every row as the row is created, not
     * again when the row is rebound.
     */
    private Typeface TF;
    private List<ItemAccount> lst;
    private OnItemClickListener onItemClickListener;

    public AccountAdapter(Typeface TF, List<ItemAccount> lst, OnItemClickListener onItemClickListener) {
        this.TF = TF;
        this.lst = lst;
        this.onItemClickListener = onItemClickListener;
    }

    class viewholder extends RecyclerView.ViewHolder {

        TextView txt;
        ImageView img;

        viewholder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.textView_item_account_title);
            txt.setTypeface(TF);
            img = (ImageView) itemView.findViewById(R.id.imageView_item_account_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than stored at bind time, so a row
                    // that has moved reports where it is now. NO_POSITION comes back while the row
                    // is being removed or before new data is laid out, and such taps are dropped,
                    // as is every tap when no listener was given.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                        onItemClickListener.onClick(position);
                    }
                }
            });
        }
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false);
        return new viewholder(v);
    }

    @Override
    public void onBindViewHolder(viewholder view, int position) {
        // A position past the list's end throws IndexOutOfBoundsException; icon is used as a
        // drawable resource id.
        view.txt.setText(lst.get(position).title);
        view.img.setImageResource(lst.get(position).icon);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }
}
