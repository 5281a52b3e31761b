/*
 * Searches tickets by text and pages through the results in a list. The button accepts text of
 * three or more characters, clears the list, stores the text in Query and fetches page 1. When
 * scrolling stops with the last item visible and the previous page came back full, the next page
 * is fetched with the same Query. Tapping a row opens its detail screen. Button colours come from
 * an app setting JSON read from preferences.
 */
package com.mivanix.tickets.Frg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Act.Act_ShowTickets;
import com.mivanix.tickets.Adp.Adp_Ticket;
import com.mivanix.tickets.Api.AsyncDataNetPost;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Lestiner.RecyclerItemClickListener;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Frg_Main_Find extends Fragment {

    Context context;
    View view;
    RecyclerView lstview;
    LinearLayoutManager LnManager;
    EditText Edt_find;
    Button Btn_find;
    Typeface TF;
    Adp_Ticket Adp;
    List<Obj_Tickets> lst_tickets = new ArrayList<Obj_Tickets>();
    public int Page = 1;
    /**
     * It starts at 10, not COUNT_POST (30), so the scroll check fails until a search has received
     * a full page of 30.
     */
    private static int sizeChecker = 10;
    private static int COUNT_POST = 30;
    private static int pageCount = 0;
    private int count_scroller;
    /**
     * Static, so shared by every instance; it starts true, which blocks scroll paging before the
     * first search.
     */
    private static boolean Loading = true;
    /**
     * The text of the last search, which its later pages ask for too.
     */
    String Query = "";
    ProgressView pbar;
    TextView txt_alarm;
    app_setting setting;
    Pref pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.frg_main_find, container, false);
        context = getActivity();
        pref = new Pref(context);
        // The saved setting JSON is parsed, with a built-in default used when no value has been
        // stored.
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        FindView();
        Prepare();
        Lestiner();
        // Runs after FindView because it colours Btn_find.
        SetSetting();
        return view;
    }

    private void SetSetting() {
        // Colours are stored as hex digits without "#", so it is prefixed; Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        Btn_find.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Text)));
        Btn_find.setBackgroundColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
    }

    private void Lestiner() {
        //-------------------------------------Search
        Btn_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text under three characters shows a short toast and sends no request.
                if (Edt_find.getText().length() < 3)
                    Toast.makeText(context, "عبارت جست و جو کوتاه است", Toast.LENGTH_SHORT).show();
                else {
                    // The list is emptied in place, keeping the adapter's list object, and Page is
                    // reset so the new search starts at page 1.
                    lst_tickets.removeAll(lst_tickets);
                    Adp.notifyDataSetChanged();
                    Page = 1;
                    pbar.start();
                    txt_alarm.setVisibility(View.GONE);
                    // The text is kept for the later pages, so text edited without pressing the
                    // button is not used for the next scrolled page. Loading holds the scroll
                    // check back until this search's first page arrives.
                    Query = Edt_find.getText().toString();
                    Loading = true;
                    GetTickets();
                    // Hides the soft keyboard after a search so the results are not covered.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Edt_find.getWindowToken(), 0);
                }
            }
        });
        //-------------------------------------Go to detail
        lstview.addOnItemTouchListener
                (new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        startActivity(new Intent(context, Act_ShowTickets.class).putExtra("ext_json_tickets", lst_tickets.get(position).GetJsonData()));
                    }
                }));
        //--------------------------------------Get More
        lstview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With a threshold of 1, the check passes once the last item is visible; with 30
                // items, position 29 satisfies 29 >= 30 - 1.
                final int threshold = 1;

                count_scroller = Adp.getItemCount();

                int lastItemVisable = LnManager.findLastVisibleItemPosition();
                // The check runs only when scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if ((lastItemVisable >= count_scroller - threshold)

                            && pageCount < 2)
                        if ((COUNT_POST - sizeChecker) == 0)
                            if (!Loading) {
                                Loading = true;
                                GetTickets();
                            }

                }
            }
        });
    }

    private void FindView() {
        //---------------------------------------Search
        TF = Pref.GetFontApp(context);
        Edt_find = (EditText) view.findViewById(R.id.frg_find_edtfind);
        Btn_find = (Button) view.findViewById(R.id.frg_find_btnfind);
        txt_alarm = (TextView) view.findViewById(R.id.frg_find_txtalarm);
        Edt_find.setTypeface(TF);
        Btn_find.setTypeface(TF);
        txt_alarm.setTypeface(TF);

        //----------------------------------------New Ticket
        lstview = (RecyclerView) view.findViewById(R.id.frg_find_lstview);
        lstview.setHasFixedSize(true);
        lstview.setItemViewCacheSize(20);
        lstview.setDrawingCacheEnabled(true);
        lstview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LnManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        lstview.setLayoutManager(LnManager);
        pbar = (ProgressView) view.findViewById(R.id.frg_find_pview);
    }

    private void Prepare() {
        Adp = new Adp_Ticket(context, R.layout.cell_adp_ticket, lst_tickets);
        lstview.setAdapter(Adp);
    }

    /**
     * Each call builds a new request and does not stop an earlier one; the response is appended to
     * lst_tickets.
     */
    private void GetTickets() {

        // The request is built from the current Page, the page size and the last searched text.
        AsyncDataNetPost Sync = new AsyncDataNetPost(context, LinkMaker.Link_GetTickets(),
                LinkMaker.ValuePair_GetTickets_Search(Page, COUNT_POST, Query), false);
        Sync.myonDone = new AsyncDataNetPost.onComplete() {
            @Override
            public void onDone(String result, int token) {
                // The progress view is stopped in both the success and the connection error
                // callbacks.
                pbar.stop();
                try {
                    List<Obj_Tickets> lsttmp = Parse.GetTickets(result);
                    sizeChecker = lsttmp.size();
                    lst_tickets.addAll(lsttmp);
                    // Page is advanced only after a successful parse. Loading is cleared here and
                    // after an error, so that scrolling asks for the failed page again.
                    Loading = false;
                    Page++;
                    Adp.notifyDataSetChanged();
                    // An empty list after appending means the search found nothing, so txt_alarm
                    // is shown.
                    if (lst_tickets.size() == 0)
                        txt_alarm.setVisibility(View.VISIBLE);
                    else
                        txt_alarm.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Loading = false;
                    Toast.makeText(context, context.getResources().getString(R.string.internet_error) + "\n" + context.getResources().getString(R.string.ErrorServer), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e, int token) {
                pbar.stop();
                // Page is not advanced on a connection error, so the next scroll asks for the same
                // page.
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
