/*
 * Shows a list of ticket pictures, each row with an image and a close-icon text view, and reports
 * taps on the close icon through the OnDelPic callback. A picture that already has a bitmap is
 * shown directly; otherwise its URL is handed to ImageLoader2. The constructor writes the context
 * and icon typeface into static fields that the static viewholder reads while building each row,
 * so an adapter must be constructed before any holder is created.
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

import com.mivanix.tickets.Object.ObjPicTickets;
import com.mivanix.tickets.R;
import com.mivanix.tickets.cachepic.ImageLoader2;

import java.util.List;

public class Adp_PicTicket extends RecyclerView.Adapter<Adp_PicTicket.viewholder> {
    private List<ObjPicTickets> lst;
    /**
     * Static so the static viewholder can reach it. Each new adapter overwrites it, so all holders
     * use whatever the most recently constructed adapter set.
     */
    static Context context;
    static Typeface TF;
    int res;
    /**
     * Receives the picture whose close icon was tapped. Whatever removal follows is up to the
     * callback, since nothing here changes lst.
     */
    private OnDelPic Ondo;

    public Adp_PicTicket(Context context, int res, List<ObjPicTickets> lst, OnDelPic Ondo) {
        this.lst = lst;
        this.context = context;
        TF = Typeface.createFromAsset(context.getAssets(), "font/fontawesome-webfont.ttf");
        this.res = res;
        this.Ondo = Ondo;
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(res, parent, false);
        viewholder pvh = new viewholder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(viewholder view, final int position) {
        // The bound item is stored as the view's tag, so the click listener reads the item
        // currently shown in the row instead of one captured from an earlier, recycled position.
        view.txt.setTag(lst.get(position));
        // An in-memory bitmap takes priority, so no URL load is started for that item.
        if (lst.get(position).GetPic() != null) {
            view.img.setImageBitmap(lst.get(position).GetPic());
        } else {
            // A new loader is created for each bind. Its two flags are cleared before
            // DisplayImage, so the settings apply to this load only.
            ImageLoader2 loder = new ImageLoader2(context);
            loder.Defult_Pic = false;
            loder.FlagAnim = false;
            loder.DisplayImage(lst.get(position).GetUrl(), view.img, ImageLoader2.MODE_TICKET);
        }
        view.txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjPicTickets obj = (ObjPicTickets) v.getTag();
                Ondo.Ondo(obj);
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

    public interface OnDelPic {
        public void Ondo(ObjPicTickets obj);
    }


    public static class viewholder extends RecyclerView.ViewHolder {
        TextView txt;
        ImageView img;

        viewholder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.txtdel);
            txt.setTypeface(TF);
            // The close glyph comes from a string resource and is drawn with the icon font set
            // just above.
            txt.setText(context.getResources().getString(R.string.font_awesome_close));
            img = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
