/*
 * Shows the account menu as a two-column grid of six entries and opens the screen or dialog that
 * matches the tapped position. The view and the grid are set up first, then onResume rebuilds the
 * list through Init, so the first entry reads as login or logout from the stored login info at
 * that moment. Clicks arrive from AccountAdapter as positions and are matched against the
 * constants below. Logging out clears the stored login and calls Init again. A city chosen in the
 * selection screen comes back through onActivityResult under request code 6 and is saved in
 * preferences.
 */
package com.mivanix.tickets.Frg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivanix.tickets.Act.Act_FavTicket;
import com.mivanix.tickets.Act.Act_Login;
import com.mivanix.tickets.Act.Act_Main;
import com.mivanix.tickets.Act.Act_MyTicket;
import com.mivanix.tickets.Act.Act_Select_State;
import com.mivanix.tickets.Act.Act_ShowContent;
import com.mivanix.tickets.Adp.AccountAdapter;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.mivanix.tickets.pojo.ItemAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class Frg_Main_Pfile1 extends Fragment {
    /**
     * These positions must follow the order in which Init adds the items, because the click
     * listener only gets the index: the login entry is added first (0) and the about entry last
     * (5).
     */
    private final int LOGIN = 0;
    private final int MY_ADS = 1;
    private final int FAVORITE = 2;
    private final int SELECT_CITY = 3;
    private final int POLICY = 4;
    private final int ABOUT_US = 5;
    /**
     * Filled by ButterKnife.bind in onCreateView, so it is null until the view has been inflated.
     */
    @BindView(R.id.recyclerView_activity_account)
    RecyclerView recyclerView;
    Typeface TF;
    private Pref pref;
    private app_setting setting;
    private Context context;
    /**
     * Act_Main's callback, invoked on every onResume after the menu is rebuilt.
     */
    private Act_Main.OnIFace onref;

    /**
     * Used when the framework re-creates the fragment. Act_Main then puts a new one built with its
     * callback in its place before it resumes.
     */
    public Frg_Main_Pfile1() {
    }

    public Frg_Main_Pfile1(Act_Main.OnIFace onref) {
        this.onref = onref;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pref, setting and TF are set here, and onViewCreated runs before onResume, so they are
        // ready when onResume calls Init.
        context = getActivity();
        pref = new Pref(context);
        // When no pref_setting has been stored, the JSON literal given as the default is parsed
        // instead.
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        TF = Pref.GetFontApp(context);

        // Two columns, so the six entries fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setHasFixedSize(true);


    }

    /**
     * Builds a new list and a new adapter on each call, so after login or logout the first entry's
     * label matches the current state. Called from onResume and after logout is confirmed.
     */
    void Init() throws JSONException {
        List<ItemAccount> items = new ArrayList<>();
        // six items in the profile menu, positions 0 to 5
        if (pref.GetValue("pref_info_login", "").equals("")) {
            // An empty stored login value means no user is logged in, so the first entry offers
            // login; any other value gives the logout label.
            items.add(new ItemAccount(R.string.login_register, R.drawable.ic_add_circle_dark));
        } else {
            items.add(new ItemAccount(R.string.logout_register, R.drawable.ic_add_circle_dark));
        }

        items.add(new ItemAccount(R.string.my_ads, R.drawable.ic_fav_24));
        items.add(new ItemAccount(R.string.favorite, R.drawable.ic_fav_24));
        items.add(new ItemAccount(R.string.select_city, R.drawable.ic_map_24));
        items.add(new ItemAccount(R.string.policy, R.drawable.ic_rule_24));
        items.add(new ItemAccount(R.string.about_us, R.drawable.ic_info_24));

        // The adapter reports taps by position to onItemClickListener, which maps them through the
        // constants above.
        AccountAdapter accountAdapter = new AccountAdapter(TF, items, onItemClickListener);
        recyclerView.setAdapter(accountAdapter);
    }

    /**
     * Each position opens a different screen; the login state is read again on every tap, not
     * taken from the label built by Init.
     */
    private AccountAdapter.OnItemClickListener onItemClickListener = new AccountAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position) {

            Intent intent;
            switch (position) {
                case LOGIN:
                    // The same entry toggles: logged out it opens the login screen, logged in it
                    // asks to confirm logout.
                    if (pref.GetValue("pref_info_login", "").equals("")) {
                        startActivity(new Intent(context, Act_Login.class));
                    } else {
                        AlertLogOut();
                    }
                    break;
                case MY_ADS:
                    // Viewing the user's own ads needs a login; without one the user is offered
                    // the login screen instead.
                    if (pref.GetValue("pref_info_login", "").equals("")) {
                        AleartDialog();
                    } else {
                        startActivity(new Intent(context, Act_MyTicket.class));
                    }
                    break;
                case FAVORITE:
                    startActivity(new Intent(context, Act_FavTicket.class));
                    break;
                case SELECT_CITY:
                    // Request code 6 is the one onActivityResult checks for to save the chosen
                    // state.
                    startActivityForResult(new Intent(context, Act_Select_State.class), 6);
                    break;
                case POLICY:
                    intent = new Intent(context, Act_ShowContent.class);
                    // The page's HTML comes from app_setting, and the title comes from a string
                    // resource; Act_ShowContent reads both extras.
                    intent.putExtra(Act_ShowContent.Ext_Html, setting.GetValue(app_setting.Str_Tools_Content, ""));
                    intent.putExtra(Act_ShowContent.Ext_Title, getActivity().getResources().getString(R.string.frg_pfile_rule));
                    startActivity(intent);
                    break;
                case ABOUT_US:
                    intent = new Intent(context, Act_ShowContent.class);
                    intent.putExtra(Act_ShowContent.Ext_Html, setting.GetValue(app_setting.Str_About_Content, ""));
                    intent.putExtra(Act_ShowContent.Ext_Title, getActivity().getResources().getString(R.string.frg_pfile_info));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Asks to confirm logout; only the positive button does anything, and it also closes the
     * dialog.
     */
    private void AlertLogOut() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(getActivity().getResources().getString(R.string.frg_pfile_logout));
        alertDialogBuilder.setPositiveButton(getActivity().getResources().getString(R.string.frg_pfile_taeid), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Clearing the stored login makes Init, and every later click check, treat the
                // user as logged out, so the first entry flips back to login.
                pref.SetValue("pref_info_login", "");

                try {
                    Init();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        alertDialogBuilder.create().show();
    }

    /**
     * Shown when My ads is tapped without a login; the positive button leads to the login screen.
     */
    void AleartDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(getResources().getString(R.string.frg_pfile_alert_login));
        alertDialogBuilder.setPositiveButton("ورود", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                Intent i = new Intent(context, Act_Login.class);
                // When the login screen closes, onResume calls Init again, so the menu then shows
                // the new state.
                startActivity(i);


            }
        });
        // The empty listener still gives a button that just closes the dialog, because AlertDialog
        // buttons dismiss it after their listener runs.
        alertDialogBuilder.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialogBuilder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the state selection screen, started with code 6, are handled.
        if (requestCode == 6) {
            try {
                // If the selection returned no data or no extras, the call throws, the catch
                // ignores it, and the previously stored state stays.
                pref.SetValue("pref_state_selected",
                        data.getExtras().getString("state"));

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onResume() {
        try {
            // Rebuilding here means returning from the login screen updates the first entry's
            // label.
            Init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after Init on every resume.
        onref.Ref();
        super.onResume();
    }

}
