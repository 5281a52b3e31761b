package com.mivanix.tickets.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.mivanix.tickets.Adp.Adp_Cats;
import com.mivanix.tickets.Lestiner.RecyclerItemClickListener;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.database.SQLsource;

import java.util.ArrayList;
import java.util.List;

/**
 * Drill-down category picker. Tapping a category that has children replaces the list with those
 * children. Tapping a leaf reports it to OnSelect and closes the dialog.
 */
public class Dialog_Cat extends Dialog {
    RecyclerView LstView;
    List<Obj_Cats> lst_cat = new ArrayList<>();
    Adp_Cats Adp_Cat;
    public Activity c;
    Typeface TF;
    LinearLayoutManager LnManager_Cat;
    int parentId=0;//parent id of the shown categories
    OnSelect Ondo;
    public Dialog_Cat(Activity a,OnSelect Ondo) {
        super(a);
        this.c = a;
        this.Ondo=Ondo;
        TF= Pref.GetFontApp(a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_cat);
        LstView = (RecyclerView) findViewById(R.id.dlg_cat_lstview);
        LnManager_Cat=new LinearLayoutManager(c,LinearLayoutManager.VERTICAL,false);
        LstView.setLayoutManager(LnManager_Cat);
        SQLsource db=new SQLsource(c);
        db.open();
        // The first screen lists the categories whose parent is 0.
        lst_cat=db.GetCats("parent = "+parentId);
        db.close();
        Adp_Cat = new Adp_Cats(c,R.layout.cell_adp_cats, lst_cat);
        LstView.setAdapter(Adp_Cat);
        Lestiner();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
      BackCatList();//go back to the parent level
    }

    void Lestiner()
    {
        LstView.addOnItemTouchListener(new RecyclerItemClickListener(c, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SQLsource db=new SQLsource(c);
                db.open();
                // An empty result for the tapped category's children marks it as a leaf.
                List<Obj_Cats>  lsttmp=db.GetCats("parent = "+ lst_cat.get(position).Get_Id());
                db.close();
                if(lsttmp.size()==0)
                {
                    Ondo.ondo(lst_cat.get(position));
                    cancel();
                }
                else {
                    parentId = lst_cat.get(position).Get_Id();
                    // The list is cleared and refilled in place, so lst_cat stays the same object
                    // that was handed to the adapter.
                    lst_cat.removeAll(lst_cat);
                    lst_cat.addAll(lsttmp);
                    Adp_Cat.notifyDataSetChanged();
                }

            }
        }));
    }
    /**
     * At the top level (parentId == 0), back closes the dialog. Otherwise it moves up one level.
     * For example, with parentId=5 and category 5's parent 2, the list shows the children of 2 and
     * parentId becomes 2.
     */
    void BackCatList() {
        if(parentId==0)
        {
            super.onBackPressed();
        }else {
            try {
                SQLsource db = new SQLsource(c);
                db.open();
                // If no row has id parentId, get(0) throws and the catch leaves both the list and
                // parentId as they were.
                int parent = db.GetCats("id_cat = " + parentId).get(0).Get_Parent();
                List<Obj_Cats> lsttmp = db.GetCats("parent = " + parent);
                db.close();
                lst_cat.removeAll(lst_cat);
                lst_cat.addAll(lsttmp);
                Adp_Cat.notifyDataSetChanged();
                // This equals `parent` whenever lsttmp is non-empty. If lsttmp is empty, get(0)
                // throws after the list was emptied, and parentId is left unchanged.
                parentId = lsttmp.get(0).Get_Parent();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public interface OnSelect
    {
        void ondo(Obj_Cats cat);
    }
}
