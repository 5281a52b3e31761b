/*
 * Shows a scrolling list of tickets for one city, fetched page by page from the server, with a tab
 * for each district of that city plus a first tab that asks for no district. The city name comes
 * from the fragment arguments under Ext_Filter; it selects the district rows in the local city
 * database and is sent as cp_shahr. GetTickets posts the current Page, COUNT_POST and the
 * district, and its callback appends the parsed tickets, saves the page size in sizeChecker,
 * clears Loading and advances Page. Scrolling to the end loads the next page only while Loading is
 * clear and the last page came back full. Pull to refresh and tab selection empty the list and
 * start again from page 1.
 */
package com.mivanix.tickets.Frg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Act.Act_ShowTickets;
import com.mivanix.tickets.Adp.Adp_Ticket;
import com.mivanix.tickets.Api.AsyncDataNetPost;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Custom.SpacesItemDecoration;
import com.mivanix.tickets.Lestiner.RecyclerItemClickListener;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.database_city.City;
import com.mivanix.tickets.database_city.SQLsource_City;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Frg_Main_Tickets extends Fragment {
    /**
     * Argument key holding the city name, used both for the database lookup of districts and as
     * the cp_shahr request value.
     */
    public static final String Ext_Filter = "ext_filter";
    /**
     * sizeChecker holds the size of the last page received and COUNT_POST the page size requested;
     * both are static, so every instance of this fragment shares them.
     */
    private static int sizeChecker = 50;
    private static int COUNT_POST = 50;
    /**
     * Set while a request is pending, so the scroll listener does not start another one. It is
     * static and starts true.
     */
    private static boolean Loading = true;
    RecyclerView lstview;
    LinearLayoutManager LnManager;
    TextView txt_alarm;
    ProgressView pbar;
    SwipeRefreshLayout swipeLayout;
    Typeface font;
    Context context;
    List<Obj_Tickets> lst_tickets = new ArrayList<>();
    View view;
    Adp_Ticket Adp;
    Pref pref;
    /**
     * Next page to request: 1 after a reset, and advanced only after a page has been parsed.
     */
    public int Page = 1;
    private int count_scroller;
    private Snackbar snackBar;
    /**
     * District sent with each request. It starts empty, so the first load, started from Prepare,
     * sends an empty district.
     */
    String Mahale = "";
    /**
     * The pending request, stopped before a new one is made, so that only the latest page or
     * district is appended.
     */
    AsyncDataNetPost Sync;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_main_tickets, container, false);
        context = getActivity();
        // The order matters: FindView creates the views and the tabs, Prepare creates Adp and
        // starts the first load, and Lestiner attaches listeners that use Adp and LnManager.
        FindView();
        Prepare();
        Lestiner();
        return view;
    }

    private void Lestiner() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Removing the list from itself empties it; Adp wraps this same list object, so
                // notifyDataSetChanged then shows an empty list.
                lst_tickets.removeAll(lst_tickets);
                // Loading is cleared just before the check, so a pull to refresh always starts a
                // new request from page 1, even if one is already pending. GetTickets stops that
                // earlier request first.
                Loading = false;
                Page = 1;
                Adp.notifyDataSetChanged();
                if (!Loading) {
                    Loading = true;
                    GetTickets();
                }
            }
        });
        // Passes the tapped ticket's JSON to the detail screen under ext_json_tickets; the
        // position indexes lst_tickets directly because the adapter shows that list.
        lstview.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(context, Act_ShowTickets.class).putExtra("ext_json_tickets", lst_tickets.get(position).GetJsonData()));
            }
        }));

        lstview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // With threshold 1 the last item counts as reached: with 50 items loaded, the last
                // visible position must be at least 49.
                int threshold = 1;
                count_scroller = Adp.getItemCount();
                int lastItemVisable = LnManager.findLastVisibleItemPosition();
                // The next page is fetched only once scrolling stops at the end, while no request
                // is pending and the last page was full. For example, a full 50-item page gives 50
                // - 50 = 0 and loads more, while a 30-item page gives 20 and stops paging until
                // the next reset.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemVisable >= count_scroller - threshold
                        && COUNT_POST - sizeChecker == 0 && !Loading) {

                    Loading = true;
                    GetTickets();
                }
            }
        });
    }


    private void FindView() {
        pref = new Pref(context);
        font = Pref.GetFontApp(context);
        prepareTabLayout();

        lstview = (RecyclerView) view.findViewById(R.id.frg_tickets_lstview);


        lstview.addItemDecoration(new SpacesItemDecoration(4, 4, 2, 2));
        lstview.setHasFixedSize(true);
        lstview.setItemViewCacheSize(20);
        lstview.setDrawingCacheEnabled(true);
        lstview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The scroll listener asks this manager for the last visible position.
        LnManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        lstview.setLayoutManager(LnManager);
        txt_alarm = (TextView) view.findViewById(R.id.frg_tickets_txtalarm);
        txt_alarm.setTypeface(font);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.frg_tickets_sw);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark);
        pbar = (ProgressView) view.findViewById(R.id.frg_tickets_pview);
    }


    //region [ PrepareTabLayout + showCategories ]
    private void prepareTabLayout() {
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_fragment_main_ticket);
        // The entry built with id -1 always comes first, so it gets tab position 0; its name is
        // the value GetTickets checks to send an empty district.
        List<City> lst = new ArrayList<>();
        lst.add(new City(-1, "همه", "", 0));
        SQLsource_City db = new SQLsource_City(context);
        db.open();
        // quotes in the city name are doubled so they stay inside the SQL literal
        List<City> lst_city = db.GetCity("name like '" + String.valueOf(getArguments().getString(Ext_Filter)).replace("'", "''") + "'");
        if (lst_city.size() > 0) {
            // Districts are the rows whose parent is that city. If no city matched, only the first
            // tab is shown.
            lst.addAll(db.GetCity("parent = " + lst_city.get(0).term_id));
        }
        // The database is closed before the tabs are built, because everything needed has already
        // been read into lst.
        db.close();

        showCategories(lst, tabLayout);
    }

    private void showCategories(final List<City> categories, TabLayout tabLayout) {
        for (int i = 0; i < categories.size(); i++) {
            final String cat = categories.get(i).name;
            View mTabChildTitle = LayoutInflater.from(context).inflate(R.layout.item_product_detail_category, null);

            TextView tv = (TextView) mTabChildTitle.findViewById(R.id.textview_product_detail_show_category_title);
            tv.setText(cat);
            tv.setTypeface(font);

            // Tabs are added in list order, so a tab's position is also its index in categories.
            tabLayout.addTab(tabLayout.newTab().setCustomView(mTabChildTitle));

        }

        // The listener is attached after all tabs are added, so the automatic selection of the
        // first tab when it is added fires no request; the initial load comes from Prepare.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The tab's district name is stored for GetTickets, and the list restarts from
                // page 1 for that district.
                Mahale = categories.get(tab.getPosition()).name;
                lst_tickets.removeAll(lst_tickets);
                Adp.notifyDataSetChanged();
                Page = 1;
                // Unlike the refresh and scroll paths, this call leaves Loading as it is;
                // GetTickets stops any pending request before sending the new one.
                GetTickets();


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }
    //endRegion

    private void Prepare() {

        // The adapter holds the same lst_tickets instance that the callbacks append to, so
        // changing that list and calling notifyDataSetChanged is all it needs.
        Adp = new Adp_Ticket(context, R.layout.cell_adp_ticket, lst_tickets);
        lstview.setAdapter(Adp);
        snackBar = Snackbar.make(getActivity().findViewById(R.id.main_drawer_layout),
                getActivity().getResources().getString(R.string.loading), Snackbar.LENGTH_INDEFINITE);
        final TextView tv = (TextView) snackBar.getView().findViewById(android.support.design.R.id.snackbar_text);
        tv.setTypeface(font);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        } else {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
        }


        // The first load runs with Loading still true from its static start value, so scroll loads
        // stay blocked until this response clears it.
        GetTickets();

    }

    private void GetTickets() {
        // The refresh spinner is shown for every request and hidden in both onDone and onError.
        swipeLayout.setRefreshing(true);
        if (Sync != null)
            Sync.Stop();

        JSONObject json = new JSONObject();
        try {
            // The city always comes from the fragment argument, while the district depends on the
            // selected tab.
            json.put("cp_shahr", getArguments().getString(Ext_Filter));
            // The first tab's name is turned into an empty district, which gives the same request
            // as the initial empty Mahale.
            if (Mahale.equals("همه")) {
                json.put("cp_mantaghe", "");
            } else {
                json.put("cp_mantaghe", Mahale);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // Page and COUNT_POST are read now, so the request asks for the page that is current when
        // it is sent; for example page 3 with 50 per page.
        Sync = new AsyncDataNetPost(context, LinkMaker.Link_GetTickets(),
                LinkMaker.ValuePair_GetTickets_City(Page, COUNT_POST, json), false);

        Sync.myonDone = new AsyncDataNetPost.onComplete() {
            @Override
            public void onDone(String result, int token, Dialog_Async bar) {

            }

            @Override
            public void onError(Exception e, int token, Dialog_Async bar) {

            }

            @Override
            public void onDone(String result, int token) {

                Log.i("Place", "result<>" + result);
                pbar.stop();
                swipeLayout.setRefreshing(false);
                try {
                    List<Obj_Tickets> lsttmp = Parse.GetTickets(result);
                    // Stored for the scroll listener: a page shorter than COUNT_POST stops further
                    // scroll loads.
                    sizeChecker = lsttmp.size();
                    lst_tickets.addAll(lsttmp);

                    Loading = false;
                    // Advanced only after a successful parse, so the next scroll load asks for the
                    // following page.
                    Page++;
                    Adp.notifyDataSetChanged();
                    // The empty notice is shown only when nothing at all has been loaded, not when
                    // a later page comes back empty.
                    if (lst_tickets.size() == 0) {
                        txt_alarm.setVisibility(View.VISIBLE);

                    } else {
                        txt_alarm.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Page is not advanced here, so the next scroll load asks for the same page
                    // again.
                    Loading = false;
                    Toast.makeText(context, context.getResources().getString(R.string.internet_error) + "\n" + context.getResources().getString(R.string.ErrorServer)
                            , Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Exception e, int token) {
                // Stops the progress view and the refresh spinner, as onDone does, so neither
                // keeps spinning after a failure.
                pbar.stop();
                swipeLayout.setRefreshing(false);
                // The failed page can be asked for again by scrolling to the end.
                Loading = false;
                Toast.makeText(context, context.getResources().getString(R.string.internet_error) + "\n" + context.getResources().getString(R.string.ErrorConnection)
                        , Toast.LENGTH_SHORT).show();

            }
        };
        Sync.execute();

    }

}
