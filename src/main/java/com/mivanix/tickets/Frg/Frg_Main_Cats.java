/*
 * Shows one level of the category tree with the tickets posted in the selected category, for the
 * city saved in preferences. Prepare reads the child categories of IdParent from the local
 * database into a two-column grid and, below the top level "0", loads the first ticket page.
 * Tapping a category drills down: the grid is refilled with its children, the ticket list is
 * emptied and reloaded for it, and the activity is told the new parent id. Scrolling the outer
 * scroll view to its end, or swiping to refresh, calls GetTickets, which appends one server page
 * per request. Loading, Page and sizeChecker decide when another page may be asked for.
 */
package com.mivanix.tickets.Frg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Act.Act_Main;
import com.mivanix.tickets.Act.Act_ShowTickets;
import com.mivanix.tickets.Adp.Adp_Cats;
import com.mivanix.tickets.Adp.Adp_Ticket;
import com.mivanix.tickets.Api.AsyncDataNetPost;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Custom.ScrollViewExt;
import com.mivanix.tickets.Custom.SpacesItemDecoration;
import com.mivanix.tickets.Lestiner.RecyclerItemClickListener;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.database.SQLsource;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Frg_Main_Cats extends Fragment {
    Context context;
    View view;
    ProgressView pbar;
    TextView txt_title, txt_err;
    Typeface TF, FontIcon;
    ScrollViewExt scroll;

    //---------------------------------------Category

    RecyclerView LstView_Cat;
    Adp_Cats Adp_Cat;
    LinearLayoutManager LnManager_Cat;
    List<Obj_Cats> lst_cats = new ArrayList<Obj_Cats>();
    /**
     * Category whose tickets are being loaded; refresh and scroll paging reuse it, so it must be
     * set before either can run.
     */
    String IdCat = "";

    //----------------------------------------Tickets

    RecyclerView LstView_Tickets;
    LinearLayoutManager LnManager_Tickets;
    Adp_Ticket Adp_Tickets;
    List<Obj_Tickets> lst_tickets = new ArrayList<Obj_Tickets>();
    /**
     * The next page to ask for, counted from 1; it is advanced only after a page has been parsed.
     */
    public int Page = 1;
    /**
     * Size of the last page received; it starts equal to COUNT_POST so the first scroll check can
     * pass. Being static, it is shared by every instance of this fragment.
     */
    private static int sizeChecker = 50;
    private static int COUNT_POST = 50;


    /**
     * True while a page request is outstanding; it starts true so that scrolling cannot fetch
     * before the first load. Static, so shared across instances.
     */
    private static boolean Loading = true;
    AsyncDataNetPost Sync;

    SwipeRefreshLayout swipeLayout;
    Act_Main.OnIFace ondo;

    /**
     * Parent category id of the grid shown; "0" is the top level, where no tickets are loaded.
     */
    String IdParent;
    /**
     * Argument key for the first level's IdParent, which the framework keeps when it re-creates
     * the fragment through the no-argument constructor (ondo is then not set).
     */
    public static final String Ext_IdParent = "ext_idparent";

    public Frg_Main_Cats() {
    }

    /**
     * The id goes into the arguments bundle rather than only a field, so onCreateView can read it
     * back after the framework re-creates the fragment.
     */
    public Frg_Main_Cats(Act_Main.OnIFace ondo,String IdParent) {
        this.ondo = ondo;
        Bundle args = new Bundle();
        args.putString(Ext_IdParent, IdParent);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.frg_main_cats, container, false);
        context = getActivity();
        IdParent = getArguments().getString(Ext_IdParent);
        // Views must be found before Prepare fills them and before Lestiner attaches listeners to
        // them.
        FindView();
        Prepare();
        Lestiner();
        return view;
    }

    private void Lestiner() {
        //------------------------------------------Refresh
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The top level has no ticket list, so a refresh there only hides the spinner.
                if(IdParent.equals("0")){
                    swipeLayout.setRefreshing(false);
                    return;
                }
                // Removing the list from itself empties it while keeping the same object that the
                // adapter displays.
                lst_tickets.removeAll(lst_tickets);
                // Loading is forced false, so the check below always passes and a refresh always
                // sends a request; GetTickets stops any request still running first.
                Loading = false;
                Page = 1;

                Adp_Tickets.notifyDataSetChanged();
                if (!Loading) {
                    Loading = true;
                    GetTickets(IdCat);
                }

            }
        });

        //----------------------------------------Show New Page

        LstView_Tickets.addOnItemTouchListener(new RecyclerItemClickListener(context,new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(context,Act_ShowTickets.class).putExtra("ext_json_tickets", lst_tickets.get(position).GetJsonData()));
            }
        }));

        //--------------------------------------------Scroller

        scroll.setScrollViewListener(new ScrollViewExt.ScrollViewListener() {

            @Override
            public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
                // Lets the ticket list's parent intercept touches again, so the outer scroll view
                // keeps handling the drag.
                getActivity().findViewById(R.id.frg_cat_lstview_ticket).getParent().requestDisallowInterceptTouchEvent(false);
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                // Distance from the last child's bottom to the visible bottom; for example, a
                // bottom at 2000 with a height of 800 and scrollY 1200 gives 0, meaning the end
                // has been reached.
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                if (diff == 0) {
                    // A full page (50 of 50) means more may exist; a short page such as 37 stops
                    // paging until the list is reset.
                    if (!Loading && sizeChecker == COUNT_POST) {
                        Loading = true;
                        GetTickets(IdCat);

                    }
                }

            }
        });
        //----------------------------------------Show tickets in category
        LstView_Cat.addOnItemTouchListener(new RecyclerItemClickListener(context,new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every value taken from lst_cats.get(position) is read before the list is cleared
                // below, since position refers to the old contents.
                IdCat=String.valueOf(lst_cats.get(position).Get_Id());
                txt_title.setText(lst_cats.get(position).Get_Name());
                //--------------------Get categories
                SQLsource db=new SQLsource(context);
                db.open();
                // Children of the clicked category, read from the local database to become the new
                // grid.
                List<Obj_Cats> lsttmp=db.GetCats("parent = " + lst_cats.get(position).Get_Id());
                db.close();

                //--------------------Get Tickets
                lst_tickets.removeAll(lst_tickets);
                Adp_Tickets.notifyDataSetChanged();

                // Page is reset before the request, because GetTickets sends the current Page.
                Page=1;
                GetTickets(IdCat);

                IdParent=String.valueOf(lst_cats.get(position).Get_Id());
                ondo.SetIdParentCat(lst_cats.get(position).Get_Id());
                lst_cats.removeAll(lst_cats);
                // The list is refilled in place, keeping the object passed to Adp_Cats, so
                // notifyDataSetChanged shows the children.
                lst_cats.addAll(lsttmp);
                Adp_Cat.notifyDataSetChanged();
            }
        }));
    }



    private void FindView() {
        //------------------------------------------Title
        TF = Pref.GetFontApp(context);
        FontIcon = Typeface.createFromAsset(getActivity().getAssets(), "font/fontawesome-webfont.ttf");
        txt_title = (TextView) view.findViewById(R.id.frg_cats_title);
        txt_title.setTypeface(TF);
        txt_title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        View view_break = view.findViewById(R.id.frg_cats_break_line);
        view_break.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

        //------------------------------------------Category

        LstView_Cat = (RecyclerView) view.findViewById(R.id.frg_cat_lstview_cat);
        LstView_Cat.setNestedScrollingEnabled(false);
        LnManager_Cat = new GridLayoutManager(context, 2);
        LstView_Cat.setLayoutManager(LnManager_Cat);
        //------------------------------------------Scroll

        scroll = (ScrollViewExt) view.findViewById(R.id.frg_cat_scroll);

        //------------------------------------------Tickets
        LstView_Tickets = (RecyclerView) view.findViewById(R.id.frg_cat_lstview_ticket);
        LstView_Tickets.setNestedScrollingEnabled(false);
        LstView_Tickets.setHasFixedSize(true);
        LstView_Tickets.addItemDecoration(new SpacesItemDecoration(4, 4, 2, 2));
        LstView_Tickets.setItemViewCacheSize(20);
        LstView_Tickets.setDrawingCacheEnabled(true);
        LstView_Tickets.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //------------------------------------------ Refrsh
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.frg_cats_sw);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark);
        //-----------------------------------------TIcket Prepare
        LnManager_Tickets = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LstView_Tickets.setLayoutManager(LnManager_Tickets);
        pbar = (ProgressView) view.findViewById(R.id.frg_cat_pview);
        txt_err = (TextView) view.findViewById(R.id.frg_cat_txterr);
        txt_err.setTypeface(TF);
    }

    private void Prepare() {
        //--------------------------------------Categories
        SQLsource db = new SQLsource(context);
        db.open();
        // Assigned before the adapter is built, so the adapter receives this list.
        lst_cats = db.GetCats("parent = " + IdParent);
        // The row of the parent category itself, used only for the title.
        List<Obj_Cats> lsttmp= db.GetCats("id_cat = " + IdParent);
        db.close();
        Adp_Cat = new Adp_Cats(context, R.layout.item_account, lst_cats);
        LstView_Cat.setAdapter(Adp_Cat);
        //-------------------------------------Ticket
        Adp_Tickets = new Adp_Ticket(context, R.layout.cell_adp_ticket, lst_tickets);
        LstView_Tickets.setAdapter(Adp_Tickets);
        if(lsttmp.size()>0)
            txt_title.setText(lsttmp.get(0).Get_Name());
        if(IdParent.equals("0"))
            return;
        // later pages and refreshes load the same category as the first page
        IdCat = IdParent;
        pbar.start();
        GetTickets(IdParent);

    }

    /**
     * A new request replaces the previous one, which is asked to stop. The body sends the selected
     * city and the category, and the paging values Page and COUNT_POST travel alongside it.
     */
    private void GetTickets(String StrCats) {
        // During a swipe refresh the swipe spinner already shows progress, so the progress view is
        // not started.
        if (!swipeLayout.isRefreshing())
            pbar.start();
        if (Sync != null)
            Sync.Stop();
        txt_err.setVisibility(View.GONE);
        String city=new Pref(context).GetValue("pref_state_selected","");
        JSONObject json=new JSONObject();
        try {
            json.put("cp_shahr",city);
            json.put("category",StrCats);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Place","json<>"+json.toString());
        Sync = new AsyncDataNetPost(context, LinkMaker.Link_GetTickets(),
                LinkMaker.ValuePair_GetTickets_City(Page, COUNT_POST,json), false);
        Sync.myonDone = new AsyncDataNetPost.onComplete() {
            @Override
            public void onDone(String result, int token) {
                // Both indicators are stopped whichever way the request was started.
                pbar.stop();
                swipeLayout.setRefreshing(false);
                try {
                    List<Obj_Tickets> lsttmp = Parse.GetTickets(result);
                    // Recorded before appending, so the scroll check knows whether this page was
                    // full.
                    sizeChecker = lsttmp.size();
                    lst_tickets.addAll(lsttmp);
                    // Loading is cleared here, and after a network or parse error, so that
                    // scrolling to the end asks for the failed page again.
                    Loading = false;
                    Page++;
                    Adp_Tickets.notifyDataSetChanged();
                    // An empty list after appending means the category has no tickets, so the
                    // error text is shown.
                    if (lst_tickets.size() == 0)
                        txt_err.setVisibility(View.VISIBLE);
                    else
                        txt_err.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Loading = false;
                    Toast.makeText(context, context.getResources().getString(R.string.internet_error) + "\n" + context.getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e, int token) {
                pbar.stop();
                swipeLayout.setRefreshing(false);
                // The connection error path leaves Page unchanged as well.
                Loading = false;
                Toast.makeText(context, context.getResources().getString(R.string.internet_error) + "\n" + context.getResources().getString(R.string.ErrorConnection), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDone(String result, int token, Dialog_Async bar) {

            }

            @Override
            public void onError(Exception e, int token, Dialog_Async bar) {

            }
        };
        Sync.execute();
    }
}
