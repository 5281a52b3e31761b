/*
 * Lets the user pick a form on a category screen, builds search inputs for that form's searchable
 * fields, and loads matching tickets page by page into a list. Prepare reads the field definitions
 * from the stored settings JSON and adds one input row per field to LnMain. Each input writes its
 * current value into the shared Meta object under the field's name. The find button empties the
 * list and calls GetTickets, which posts Page, COUNT_POST and Meta and appends the parsed page.
 * Scrolling to the end fetches the next page when the last page came back full and no load is
 * running; a form must be chosen through onActivityResult before any search, since Prepare creates
 * the adapter.
 */
package com.mivanix.tickets.Frg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Act.Act_Select_Cat;
import com.mivanix.tickets.Act.Act_ShowTickets;
import com.mivanix.tickets.Adp.Adp_Ticket;
import com.mivanix.tickets.Api.AsyncDataNetPost;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Lestiner.RecyclerItemClickListener;
import com.mivanix.tickets.Object.Cp_Ad_Fields;
import com.mivanix.tickets.Object.Cp_Ad_Meta;
import com.mivanix.tickets.Object.Icon_Fields;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.cachepic.ImageLoader_Drawable;
import com.mivanix.tickets.database_city.City;
import com.mivanix.tickets.database_city.SQLsource_City;
import com.jaygoo.widget.RangeSeekBar;
import com.rey.material.widget.ProgressView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the search form and its results; lst_tickets is the same list the adapter shows, so it is
 * changed in place and the adapter notified, never replaced.
 */
@SuppressLint("ValidFragment")
public class Frg_Main_Find2 extends Fragment {

    /**
     * Key under which the app settings JSON is stored; every read of it here passes
     * pref_setting_def as the fallback.
     */
    private static final String pref_setting = "pref_setting";
    /**
     * Fallback settings used when nothing is stored; its colours are six-digit hex without a '#',
     * which AddView_TextView adds before parsing.
     */
    private static final String pref_setting_def = "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}";

    Button Btn_find,Btn_cat;
    RecyclerView lstview;
    TextView txt_alarm;
    ProgressView pbar;
    LinearLayout LnMain;

    Context context;
    View view;

    /**
     * Parsed once in onCreateView; only the row text colour in AddView_TextView reads it.
     */
    app_setting setting;
    Pref pref;
    Typeface TF;

    /**
     * Pattern "0" shows range values as whole numbers with no decimals or grouping, e.g. 12.4
     * shows as "12".
     */
    private DecimalFormat df = new DecimalFormat("0");
    /**
     * Search values keyed by field name: text boxes and radio or drop-down choices store a string,
     * range sliders a {min,max} object and check boxes a JSONArray. Prepare first sets each
     * searchable key to "", and GetTickets sends the whole object as it stands.
     */
    JSONObject Meta = new JSONObject();
    /**
     * Size of the last page received, set by each parsed response; it starts at 10, unequal to
     * COUNT_POST, so scroll loads stay blocked until a reply sets it. Being static, it is shared
     * by every instance of this fragment.
     */
    private static  int sizeChecker = 10;
    /**
     * Page size sent with each request; the scroll listener compares it with sizeChecker to tell a
     * full page, after which more may follow, from a short last page.
     */
    private static  int COUNT_POST = 30;
    private static int pageCount=0;
    /**
     * Starts true, so scrolling cannot start a load until the first response sets it to false.
     */
    private static  boolean Loading=true;
    List<Obj_Tickets> lst_tickets = new ArrayList<>();
    /**
     * Next page to ask for; raised by one only after a parsed reply, so a failed request leaves it
     * naming the same page.
     */
    public int Page=1;
    /**
     * Form picked on the category screen; "-1" means no form.
     */
    String FormId;
    LinearLayoutManager LnManager;
    /**
     * Item count the scroll listener last read from the adapter.
     */
    private int count_scroller;
    /**
     * Created only in Prepare; the find button, the scroll listener and GetTickets all use it, so
     * they rely on a form having been chosen first.
     */
    Adp_Ticket Adp;

    /**
     * Rows for the cp_shahr (state) and cp_mantaghe (district) fields, kept so that picking a
     * state can reset the district row and the district dialog can show the state row's text.
     */
    TextView txtview_state,txtview_mahalat;
    /**
     * Definition of the district field, used to restore its label and Meta key when the state
     * changes.
     */
    Cp_Ad_Fields obj_mahalat;
    /**
     * Text of the chosen state; "-1" means none yet and keeps the district dialog from opening.
     * After a choice it holds the state row's text, which is the field label when the empty value
     * was picked.
     */
    String sel_State="-1";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_main_find2,container,false);

        // context, pref and setting are set before FindView, which needs context for the font and
        // colours.
        context = getActivity();
        pref=new Pref(context);
        setting = new app_setting(pref.GetValue(pref_setting,pref_setting_def));

        // Views are found first because Lestiner and SetSetting both use them.
        FindView();
        Lestiner();
        SetSetting();

        return view;
    }
    /**
     * Colours both buttons from the app's primary colour resource rather than from the stored
     * settings.
     */
    private void SetSetting() {
        Btn_find.setTextColor(Color.WHITE);
        Btn_find.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

        Btn_cat.setTextColor(Color.WHITE);
        Btn_cat.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

    }
    /**
     * Wires the two buttons, row taps and list scrolling; the listeners read views from FindView
     * and the adapter from Prepare.
     */
    private void Lestiner() {
        Btn_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent with request code 3; onActivityResult tests for a result code of 3 instead.
                startActivityForResult(
                        new Intent(
                                getActivity(), Act_Select_Cat.class
                        )
                                .putExtra(Act_Select_Cat.EXT_CALL_ACT, Act_Select_Cat.EXT_CALL_FIND)
                        , 3);
            }
        });
        Btn_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeAll on itself empties the list in place, so the adapter, holding the same
                // list, shows no rows after the notify.
                lst_tickets.removeAll(lst_tickets);
                Adp.notifyDataSetChanged();
                // Each new search starts again from the first page, and the scroll check waits
                // for it.
                Page=1;
                Loading=true;
                pbar.start();
                txt_alarm.setVisibility(View.GONE);

                Log.i("Place","Meta<>"+Meta.toString());
                // Sends Meta as the inputs have filled it; the reply appends to the now empty
                // list.
                GetTickets();

            }
        });
        // A tap opens the ticket screen with that ticket's JSON; position indexes lst_tickets, the
        // list given to the adapter.
        lstview.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(
                        new Intent(context,Act_ShowTickets.class)
                                .putExtra("ext_json_tickets",lst_tickets.get(position).GetJsonData())
                );
            }
        }));
        // Loads the next page when scrolling stops with the last row in view.
        lstview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int threshold = 1; //number of remaining items at which loadMore is called
               count_scroller = Adp.getItemCount() ;
                int lastItemVisable = LnManager.findLastVisibleItemPosition() ;
                // With threshold 1 and 30 rows (positions 0 to 29), this passes once position 29
                // is visible and the list has come to rest.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastItemVisable >= count_scroller - threshold){
                    if(pageCount < 2 ){
                        // A full page, e.g. 30 rows of 30, means more may follow; a short one such
                        // as 12 stops scroll loads until the next search resets the list.
                        if (COUNT_POST-sizeChecker==0) {
                            // Loading is set before the request, so another idle event while it
                            // runs does not ask for the same page again.
                            if (Loading==false) {
                                Loading = true;
                                GetTickets();
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Finds the views, applies the app font and primary colour, and sets the vertical layout
     * manager that the scroll listener asks for the last visible row.
     */
    private void FindView() {
        TF = Pref.GetFontApp(context);
        TextView txt_title = (TextView)view.findViewById(R.id.frg_find_title);
        txt_title.setTypeface(TF);
        txt_title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        View view_break = view.findViewById(R.id.frg_find_break_line);
        view_break.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));



        Btn_find = (Button)view.findViewById(R.id.frg_find_btnfind);
        Btn_cat = (Button)view.findViewById(R.id.frg_find_btncat);

        txt_alarm = (TextView)view.findViewById(R.id.frg_find_txtalarm);
        Btn_find.setTypeface(TF);
        Btn_cat.setTypeface(TF);
        txt_alarm.setTypeface(TF);

        LnMain = (LinearLayout)view.findViewById(R.id.frg_find_lnmain);
        lstview = (RecyclerView)view.findViewById(R.id.frg_find_lstview);
        lstview.setHasFixedSize(true);
        lstview.setItemViewCacheSize(20);
        lstview.setDrawingCacheEnabled(true);
        lstview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LnManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        lstview.setLayoutManager(LnManager);

        pbar = (ProgressView)view.findViewById(R.id.frg_find_pview);
    }
    /**
     * Builds the search form for FormId: it shows the find button, gives the list a new adapter
     * over the same lst_tickets, then walks this form's field entries from the settings. Each
     * entry's required and search flags are copied onto its field definition, and each field
     * flagged "1" for search gets an empty Meta key and one input row chosen by type. Old rows and
     * Meta are cleared by onActivityResult before this runs, not here.
     */
    private void Prepare() {
        Btn_find.setVisibility(View.VISIBLE);
        Adp = new Adp_Ticket(context,R.layout.cell_adp_ticket,lst_tickets);
        lstview.setAdapter(Adp);
        // Field entries for this form from the stored settings; their order sets the order of the
        // rows in LnMain.
        List<Cp_Ad_Meta> Lst_CpMeta =Cp_Ad_Meta.Get_Cp_Ad_Meta(pref.GetValue(pref_setting,pref_setting_def),FormId);

        for (Cp_Ad_Meta obj: Lst_CpMeta) {

            //fill id Cp_Ad_Fields
            Cp_Ad_Fields Obj_Cp_fields= Cp_Ad_Fields.Get_Fields(pref.GetValue(pref_setting,pref_setting_def),obj.Get_Field_Id());
            // An id with no field definition gives null and is skipped, adding neither a row nor a
            // Meta key.
            if (Obj_Cp_fields!=null) {
                //fill Req and Search Cp_Ad_Fields
                Obj_Cp_fields.field_req = obj.Get_Field_Req();
                Obj_Cp_fields.field_search = obj.Get_Field_Search();

                if (Obj_Cp_fields.Get_Field_Search().equals("1")) {


                    try {
                        // Every searchable key starts as "", so it is sent even if the user never
                        // touches the input; slider rows then overwrite it with their full range.
                        Meta.put(Obj_Cp_fields.Get_Field_Name(), "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The type is looked up again by id; a type other than these five leaves a
                    // Meta key with no row for it.
                    switch (Cp_Ad_Fields.Get_Fields(pref.GetValue(pref_setting,pref_setting_def), obj.Get_Field_Id()).Get_Field_Type()) {
                        case "text box":

                            // A text field whose name is configured as a range becomes a slider
                            // between the configured bounds instead of a text box.
                            if (Icon_Fields.ISRange_Fields(pref.GetValue(pref_setting,pref_setting_def),Obj_Cp_fields.Get_Field_Name())) {
                                AddView_seekbar(Obj_Cp_fields,
                                                Icon_Fields.MINRange_Fields(pref.GetValue(pref_setting,pref_setting_def),Obj_Cp_fields.Get_Field_Name()),
                                        Icon_Fields.MAXRange_Fields(pref.GetValue(pref_setting,pref_setting_def),Obj_Cp_fields.Get_Field_Name()));
                            }else {
                                AddView_EditSingleLine(Obj_Cp_fields);
                            }

                            break;
                        case "text area":
                            if (Icon_Fields.ISRange_Fields(pref.GetValue(pref_setting,pref_setting_def),Obj_Cp_fields.Get_Field_Name())) {
                                AddView_seekbar(Obj_Cp_fields,
                                        Icon_Fields.MINRange_Fields(pref.GetValue(pref_setting,pref_setting_def),Obj_Cp_fields.Get_Field_Name()),
                                        Icon_Fields.MAXRange_Fields(pref.GetValue(pref_setting,pref_setting_def),Obj_Cp_fields.Get_Field_Name()));
                            }else {
                                AddView_EditMultiLine(Obj_Cp_fields);
                            }
                            break;
                        // Check box, radio and drop-down fields all get a tappable text row; which
                        // dialog opens is decided on tap from the field's type.
                        case "checkbox":
                            AddView_TextView(Obj_Cp_fields);
                            break;
                        case "radio":
                            AddView_TextView(Obj_Cp_fields);
                            break;

                        case "drop-down":
                            AddView_TextView(Obj_Cp_fields);
                            break;
                    }






                }

            }

        }

    }

    /**
     * Adds a single-line text row. ImageLoader_Drawable gets the box, the field label as hint and
     * the icon address from Icon_Fields, and sets the hint and end icon when it finishes; each
     * change to the text replaces the field's Meta value, so an emptied box sends "".
     */
    public void AddView_EditSingleLine(final Cp_Ad_Fields obj) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.lay_edittext_singleline, null);
        TextView txtreq = (TextView) view.findViewById(R.id.txtreq);
        // The required marker stays hidden on this search form.
        txtreq.setVisibility(View.GONE);

        EditText edt = (EditText) view.findViewById(R.id.edt);
        edt.setTypeface(TF);

        new ImageLoader_Drawable(context, new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(final Bitmap bmp, final View view, final String Hint, String Value) {
                // The change is posted to the field's own view, not to getView(), which is null
                // once the user has left this tab; a view that is not shown holds the post back.
                view.post(new Runnable() {
                    @Override
                    public void run() {

                        if (view instanceof EditText) {
                            EditText edt = (EditText) view;
                            Drawable image = new BitmapDrawable(getResources(), bmp);
                            // The icon is drawn 24dp square at the end of the box; with no bitmap
                            // the end drawable is cleared instead.
                            image.setBounds(
                                    0,
                                    0,
                                    (int) Obj_Tickets.pxFromDp(context, 24),
                                    (int) Obj_Tickets.pxFromDp(context, 24)
                            );
                            if (bmp == null) {
                                image = null;
                            }
                            // Below SDK 21 no icon is set, but the hint is still applied.
                            if (Build.VERSION.SDK_INT >= 21) {
                                edt.setCompoundDrawables(null, null, image, null);
                            }

                            edt.setHint(Hint);
                        }
                    }
                });

            }

            @Override
            public void OnError(View view, String Hint, String Value) {

                EditText edt = (EditText) view;
                edt.setHint(Hint);
            }
        }
                , edt, obj.Get_Field_Label(), "")
                .DisplayImage(Icon_Fields.Icon_Fields(pref.GetValue(pref_setting,pref_setting_def),obj.Get_Field_Name()));

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Meta.remove(obj.Get_Field_Name());
                    // The value is replaced, not added to, so typing "ab" leaves Meta holding just
                    // "ab".
                    Meta.put(obj.Get_Field_Name(), s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LnMain.addView(view);
    }
    /**
     * Adds a range slider from min to max. Both thumbs start at the ends and Meta gets {min,max}
     * at once, so the whole range is sent until the user moves a thumb.
     */
    public void AddView_seekbar(final Cp_Ad_Fields obj,int min,int max) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.inflate_seekrang, null);

        final RangeSeekBar seekbar =(RangeSeekBar)view.findViewById(R.id.seekbar);
        seekbar.setRange(min, max);
        seekbar.setValue(min, max);

        try {
            JSONObject json=new JSONObject();
            json.put("min",min);
            json.put("max",max);

            Meta.remove(obj.Get_Field_Name());
            Meta.put(obj.Get_Field_Name(),json);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The label is both the row text and the hint given to the icon loader; on failure the
        // loader puts the label back as text.
        TextView txt = (TextView) view.findViewById(R.id.txt);
        txt.setText(obj.Get_Field_Label());
        txt.setTypeface(TF);
        new ImageLoader_Drawable(context, new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(final Bitmap bmp, final View view, final String Hint, String Value) {
                view.post(new Runnable() {
                    @Override
                    public void run() {

                        if (view instanceof TextView) {
                            TextView txt = (TextView) view;
                            Drawable image = new BitmapDrawable(getResources(), bmp);
                            image.setBounds(
                                    0,
                                    0,
                                    (int) Obj_Tickets.pxFromDp(context, 24),
                                    (int) Obj_Tickets.pxFromDp(context, 24)
                            );
                            if (bmp == null) {
                                image = null;
                            }
                            if (Build.VERSION.SDK_INT >= 21) {
                                txt.setCompoundDrawables(null, null, image, null);
                            }

                            txt.setHint(Hint);
                        }
                    }
                });

            }

            @Override
            public void OnError(View view, String Hint, String Value) {

                TextView txt = (TextView) view;
                txt.setText(Hint);
            }
        }
                , txt, obj.Get_Field_Label(), "")
                .DisplayImage(Icon_Fields.Icon_Fields(pref.GetValue(pref_setting,pref_setting_def),obj.Get_Field_Name()));




        // Only moves made by the user update the thumb captions and Meta, not the setValue call
        // above.
        RangeSeekBar.OnRangeChangedListener myrang = new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {


                if (isFromUser) {

                    seekbar.setLeftProgressDescription(df.format(min));
                    seekbar.setRightProgressDescription(df.format(max));

                    try {
                        JSONObject json=new JSONObject();
                        // The float values go into Meta unrounded, while the captions above are
                        // rounded by df.
                        json.put("min",min);
                        json.put("max",max);
                        Meta.remove(obj.Get_Field_Name());
                        Meta.put(obj.Get_Field_Name(),json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }


        };
        seekbar.setOnRangeChangedListener(myrang);
        LnMain.addView(view);

    }
    /**
     * Adds a multi-line text row that works as AddView_EditSingleLine does: same hidden marker,
     * icon and hint loading, and a Meta value replaced on every text change.
     */
    public void AddView_EditMultiLine(final Cp_Ad_Fields obj) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.lay_edittext_multline, null);
        TextView txtreq = (TextView) view.findViewById(R.id.txtreq);
        txtreq.setVisibility(View.GONE);

        EditText edt = (EditText) view.findViewById(R.id.edt);
        edt.setTypeface(TF);

        new ImageLoader_Drawable(context, new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(final Bitmap bmp, final View view, final String Hint, String Value) {
                view.post(new Runnable() {
                    @Override
                    public void run() {

                        if (view instanceof EditText) {
                            EditText edt = (EditText) view;
                            Drawable image = new BitmapDrawable(getResources(), bmp);
                            image.setBounds(
                                    0,
                                    0,
                                    (int) Obj_Tickets.pxFromDp(context, 24),
                                    (int) Obj_Tickets.pxFromDp(context, 24)
                            );
                            if (bmp == null) {
                                image = null;
                            }
                            if (Build.VERSION.SDK_INT >= 21) {
                                edt.setCompoundDrawables(null, null, image, null);
                            }

                            edt.setHint(Hint);
                        }
                    }
                });

            }

            @Override
            public void OnError(View view, String Hint, String Value) {

                EditText edt = (EditText) view;
                edt.setHint(Hint);
            }
        }
                , edt, obj.Get_Field_Label(), "")
                .DisplayImage(Icon_Fields.Icon_Fields(pref.GetValue(pref_setting,pref_setting_def),obj.Get_Field_Name()));

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Meta.remove(obj.Get_Field_Name());
                    Meta.put(obj.Get_Field_Name(), s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LnMain.addView(view);
    }
    /**
     * Adds a tappable row for a choice field. The field definition is stored as the view's tag and
     * read back on tap, and the cp_shahr and cp_mantaghe rows are also kept in fields so the state
     * and district dialogs can reach each other.
     */
    public void AddView_TextView(final Cp_Ad_Fields obj) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.lay_textview, null);

        TextView txt_value = (TextView) view.findViewById(R.id.txt_value);
        txt_value.setTypeface(TF);
        // The stored colour lacks a '#', so one is added; the default "ce3b3c" parses as
        // "#ce3b3c".
        txt_value.setTextColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));

        txt_value.setTag(obj);
        if (obj.Get_Field_Name().equals("cp_shahr")){
            txtview_state=txt_value;
        }
        if (obj.Get_Field_Name().equals("cp_mantaghe")){
            txtview_mahalat=txt_value;
            obj_mahalat=obj;
        }


        TextView txtreq = (TextView) view.findViewById(R.id.txtreq);

        txtreq.setVisibility(View.GONE);
        new ImageLoader_Drawable(context, new ImageLoader_Drawable.OnLestiner() {
            @Override
            public void OnDown(final Bitmap bmp, final View view, final String Hint, String Value) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view instanceof TextView) {
                            TextView txt = (TextView) view;
                            Drawable image = new BitmapDrawable(getResources(), bmp);
                            image.setBounds(
                                    0,
                                    0,
                                    (int) Obj_Tickets.pxFromDp(context, 24),
                                    (int) Obj_Tickets.pxFromDp(context, 24)
                            );
                            if (bmp == null) {
                                image = null;
                            }
                            // From SDK 21 the row shows a drop-down arrow at the start and the
                            // field icon at the end.
                            if (Build.VERSION.SDK_INT >= 21) {
                                Drawable image_left;
                                image_left = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
                                int h = image_left.getIntrinsicHeight();
                                int w = image_left.getIntrinsicWidth();
                                image_left.setBounds(0, 0 , w, h);
                                txt.setCompoundDrawables(image_left, null, image, null);
                            }

                            // The label is set as text, not as a hint, so the row reads as its
                            // label until a value is picked; the dialogs are given this text as
                            // the current choice.
                            txt.setText(Hint);
                        }
                    }
                });
            }

            @Override
            public void OnError(View view, String Hint, String Value) {

                TextView txt = (TextView) view;
                txt.setText(Hint);
            }
        }

                , txt_value, obj.Get_Field_Label(), "")
                .DisplayImage(Icon_Fields.Icon_Fields(pref.GetValue(pref_setting,pref_setting_def),obj.Get_Field_Name()));

        txt_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cp_shahr and cp_mantaghe are tested by name before the type switch, so their own
                // type does not pick their dialog.
                Cp_Ad_Fields obj = (Cp_Ad_Fields) v.getTag();

                if (obj.Get_Field_Name().equals("cp_shahr")){
                    Dlg_State(obj,v);
                }else {
                    if (obj.Get_Field_Name().equals("cp_mantaghe")){
                        Dlg_Mahalat(obj,v);
                    }else {
                        switch (obj.Get_Field_Type()) {
                            case "drop-down":
                                Dlg_RadioButton(obj, v);
                                break;
                            case "radio":
                                Dlg_RadioButton(obj, v);
                                break;
                            case "checkbox":
                                Dlg_ChackBox(obj, v);
                                break;
                        }
                    }
                }


            }
        });


        LnMain.addView(view);
    }

    /**
     * Opens a multi-choice dialog over the field's value list, passing the row's current text. On
     * OK the picks are joined with commas on the row and stored in Meta as a JSONArray; picking
     * nothing shows the label again and stores an empty array.
     */
    public void Dlg_ChackBox(final Cp_Ad_Fields obj, final View v) {


        Dlg_Fragment_ChackBox Dlg = new Dlg_Fragment_ChackBox(obj.Get_Field_Label(), getResources().getString(R.string.alert_del_ok), getResources().getString(R.string.alert_del_cancle), Cp_Ad_Fields.GetValue(obj.Get_Field_Values()), new Dlg_Fragment_ChackBox.ondo() {


            @Override
            public void Click_Ok(List<String> value) {

                String Str = "";
                JSONArray Jarry = new JSONArray();

                for (String objvalue : value) {
                    Str += objvalue + ",";
                    Jarry.put(objvalue);
                }

                Meta.remove(obj.Get_Field_Name());

                // Drops the trailing comma, e.g. picks "a" and "b" build "a,b," and show as "a,b".
                if (Str.length() > 0) {
                    Str = Str.substring(0, Str.length() - 1);
                    ((TextView) v).setText(Str);
                } else {
                    ((TextView) v).setText(obj.Get_Field_Label());

                }
                try {
                    Meta.put(obj.Get_Field_Name(), Jarry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void Click_Cancle() {

            }
        }, ((TextView) v).getText().toString());


        Dlg.show(getFragmentManager(), null);
    }
    /**
     * Opens a single-choice dialog; on OK the row shows the choice, or the label when the choice
     * is "", and Meta holds the chosen string, "" included.
     */
    public void Dlg_RadioButton(final Cp_Ad_Fields obj, final View v) {


        Dlg_Fragment_RadioButton Dlg = new Dlg_Fragment_RadioButton(obj.Get_Field_Label(), getResources().getString(R.string.alert_del_ok), getResources().getString(R.string.alert_del_cancle), Cp_Ad_Fields.GetValue(obj.Get_Field_Values()), new Dlg_Fragment_RadioButton.ondo() {
            @Override
            public void Click_Ok(String value) {
                if (value.equals("")) {
                    ((TextView) v).setText(obj.Get_Field_Label());

                } else {
                    ((TextView) v).setText(value);
                }

                try {
                    Meta.remove(obj.Get_Field_Name());
                    Meta.put(obj.Get_Field_Name(), value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void Click_Cancle() {

            }
        }, ((TextView) v).getText().toString());


        Dlg.show(getFragmentManager(), null);
    }
    /**
     * Works as Dlg_RadioButton does, but also records the chosen state and resets the district
     * row.
     */
    public void Dlg_State(final Cp_Ad_Fields obj, final View v) {


        Dlg_Fragment_RadioButton Dlg = new Dlg_Fragment_RadioButton(obj.Get_Field_Label(), getResources().getString(R.string.alert_del_ok), getResources().getString(R.string.alert_del_cancle), Cp_Ad_Fields.GetValue(obj.Get_Field_Values()), new Dlg_Fragment_RadioButton.ondo() {
            @Override
            public void Click_Ok(String value) {
                if (value.equals("")) {
                    ((TextView) v).setText(obj.Get_Field_Label());

                } else {
                    ((TextView) v).setText(value);
                }

                try {
                    Meta.remove(obj.Get_Field_Name());
                    Meta.put(obj.Get_Field_Name(), value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Read back from the row, so choosing "" leaves the label here rather than "-1",
                // and the district dialog then looks up that label as a state name.
                sel_State = ((TextView) v).getText().toString();

                // Districts belong to a state, so a new state clears both the district text and
                // its Meta value, if the form has a district field.
                if (txtview_mahalat == null)
                    return;
                txtview_mahalat.setText(obj_mahalat.Get_Field_Label());
                try {
                    Meta.remove(obj_mahalat.Get_Field_Name());
                    Meta.put(obj_mahalat.Get_Field_Name(), "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void Click_Cancle() {

            }
        }, ((TextView) v).getText().toString());


        Dlg.show(getFragmentManager(), null);
    }
    /**
     * Opens the district dialog for the chosen state. With no state chosen it shows a toast
     * starting with the state row's text instead. Otherwise it finds the city row whose name
     * matches sel_State, loads the rows whose parent is that row's term_id, and writes their names
     * into the field's values before opening the same single-choice dialog as Dlg_RadioButton.
     */
    public void Dlg_Mahalat(final Cp_Ad_Fields obj, final View v) {
        if (sel_State.equals("-1")){
            Toast.makeText(context, String.format("%s %s",txtview_state.getText().toString(),"را انتخاب کنید."),Toast.LENGTH_SHORT).show();
        }else {
            SQLsource_City db = new SQLsource_City(context);
            db.open();
            // quotes are doubled so the state name stays a literal in the where clause
            List<City> lst_city = db.GetCity("name like '" + sel_State.replace("'", "''") + "'");
            // No match leaves the empty result, so the dialog gets no values; when several rows
            // match, only the first one's children are loaded.
            if (lst_city.size() > 0) {
                lst_city = db.GetCity("parent = " + lst_city.get(0).term_id);
            }
            db.close();
            String value = "";
            for (City city : lst_city) {
                value += city.name + ",";
            }

            if (value.length() > 0) {
                // e.g. cities A and B build "A,B," and then "A,B"; the values are rewritten on
                // every open, so they follow the current state.
                obj.field_values = value.substring(0,value.length() -1);
            } else {
                obj.field_values = "";
            }


            Dlg_Fragment_RadioButton Dlg = new Dlg_Fragment_RadioButton(obj.Get_Field_Label(), getResources().getString(R.string.alert_del_ok), getResources().getString(R.string.alert_del_cancle), Cp_Ad_Fields.GetValue(obj.Get_Field_Values()), new Dlg_Fragment_RadioButton.ondo() {
                @Override
                public void Click_Ok(String value) {
                    if (value.equals("")) {
                        ((TextView) v).setText(obj.Get_Field_Label());

                    } else {
                        ((TextView) v).setText(value);
                    }

                    try {
                        Meta.remove(obj.Get_Field_Name());
                        Meta.put(obj.Get_Field_Name(), value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void Click_Cancle() {

                }
            }, ((TextView) v).getText().toString());


            Dlg.show(getFragmentManager(), null);
        }


    }

    /**
     * Sends one page request with the current Page, COUNT_POST and Meta. A parsed reply is
     * appended to lst_tickets, its size kept in sizeChecker for the scroll check, and Page raised.
     * On a parse or connection failure the progress bar stops, Loading is cleared and a toast
     * shows, leaving Page and the list as they were.
     */
    private void GetTickets(){
        AsyncDataNetPost Sync=new AsyncDataNetPost(context, LinkMaker.Link_GetTickets(),
                LinkMaker.ValuePair_GetTickets_City(Page,COUNT_POST,Meta)
                ,false);
        Sync.myonDone = new AsyncDataNetPost.onComplete() {
            // The callbacks that take a Dialog_Async are left empty; only the two-argument ones
            // act here.
            @Override
            public void onDone(String result, int token, Dialog_Async bar) {

            }

            @Override
            public void onError(Exception e, int token, Dialog_Async bar) {

            }

            @Override
            public void onDone(String result, int token) {
                pbar.stop();

                try {
                    // A parse exception skips the rest of this block, so no rows are added and
                    // Page is not raised.
                    List<Obj_Tickets> lsttmp = Parse.GetTickets(result);
                    sizeChecker = lsttmp.size();
                    lst_tickets.addAll(lsttmp);
                    Loading=false;
                    Page++;
                    Adp.notifyDataSetChanged();
                    // The alarm text appears only when the whole list is empty, not when a later
                    // page comes back with no rows.
                    if (lst_tickets.size()==0){
                        txt_alarm.setVisibility(View.VISIBLE);
                    }else {
                        txt_alarm.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Loading=false;
                    Toast.makeText(context,context.getResources().getString(R.string.internet_error) + "\n" + context.getResources().getString(R.string.ErrorServer),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e, int token) {
                pbar.stop();
                // Scrolling to the end asks for the failed page again.
                Loading=false;
                Toast.makeText(context,context.getResources().getString(R.string.internet_error) + "\n" + context.getResources().getString(R.string.ErrorConnection),Toast.LENGTH_SHORT).show();

            }
        };
        Sync.execute();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 3 is handled; the request code is not checked.
        if (resultCode == 3) {
            // The old form's views, keys, chosen state and district field are removed before a
            // new one is built.
            LnMain.removeAllViews();
            Meta = new JSONObject();
            sel_State = "-1";
            txtview_mahalat = null;
            // The reply must carry extras with a "form_id" string, or this line fails.
            FormId = data.getExtras().getString("form_id");
            if (FormId.equals("-1")){
                // "-1" means no form: the find button hides and no rows are built, leaving the
                // form empty.
                Btn_find.setVisibility(View.GONE);
            }else {

                Prepare();
            }


        }
    }
}
