/*
 * Robolectric tests for logging in, registering, password recovery, the user's own ads and
 * favourites. They drive the screens by clicks and set text, wait with waitUntil for the server's
 * answers, and check toasts, dialogs, finishing state and the login JSON saved under
 * pref_info_login.
 */
package com.mivanix.tickets.Act;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Api.LinkMaker;
import com.mivanix.tickets.Api.Parse;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the text directly, with no focus or key events, as the screens read the field's text
     * only when the button is clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Answers arrive after a network call off the main thread, so the toast is polled for instead
     * of asserted at once.
     */
    private void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String stored(String key) {
        // An empty string means the key was never saved; the tests rely on this when a login
        // fails.
        return new Pref(app).GetValue(key, "");
    }

    public static View row(RecyclerView list, int position) {
        // RecyclerView in Robolectric lays out nothing by itself, so a fixed 480x4000 layout is
        // forced first. A row that falls outside those 4000px has no view holder, and this line
        // then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void logInChecksFieldsThenAsksTheServerAndKeepsTheUser() throws Exception {
        Act_Login login = launch(Act_Login.class);
        View button = login.findViewById(R.id.relativeLayout_activity_login);
        // The username is checked before the password, so each empty field gives its own toast in
        // that order.
        button.performClick();
        assertEquals(app.getString(R.string.act_login_edt_username_isnull), ShadowToast.getTextOfLatestToast());
        type(login, R.id.editText_activity_login_ic_username, "ali");
        button.performClick();
        assertEquals(app.getString(R.string.act_login_edt_pas_isnull), ShadowToast.getTextOfLatestToast());
        // The checks fail before any request, which the test sees as no dialog having been shown.
        assertNull("no request yet", ShadowDialog.getLatestDialog());

        EditText pass = login.findViewById(R.id.editText_activity_login_password);
        View show = login.findViewById(R.id.checkBox_activity_login_show_password);
        show.performClick();
        // The checkbox switches the field between visible and hidden password input, and a second
        // click switches it back.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pass.getInputType());
        show.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());

        pass.setText("wrong");
        button.performClick();
        waitForToast(app.getString(R.string.act_login_str_ResultApi_0));
        // After a refused login the progress dialog is closed, the screen stays open and nothing
        // is saved.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals("", stored("pref_info_login"));

        pass.setText("ali123");
        button.performClick();
        waitUntil(login::isFinishing);
        assertEquals(app.getString(R.string.act_login_str_ResultApi_1), ShadowToast.getTextOfLatestToast());
        // The saved JSON parses back to customer id 2 and keeps the typed password under the
        // LinkMaker.Login_Password key.
        assertEquals(2, Parse.GetCustomer(stored("pref_info_login")).Get_Id());
        assertEquals("ali123", new JSONObject(stored("pref_info_login")).getString(LinkMaker.Login_Password));
    }

    @Test
    public void registerFromTheLoginScreenKeepsTheNewUserAndClosesBoth() throws Exception {
        Act_Login login = launch(Act_Login.class);
        login.findViewById(R.id.textView_activity_login_register).performClick();
        // Registration is started for a result, and that result is how the login screen later
        // learns to close.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Act_Register.class.getName(), started.getComponent().getClassName());
        Act_Register register = launch(Act_Register.class, started);

        type(register, R.id.editText_activity_register_ic_username, "ali");
        type(register, R.id.editText_activity_register_email, "new@example.com");
        type(register, R.id.editText_activity_register_password, "pw1");
        type(register, R.id.editText_activity_register_password_repeat, "pw1");
        register.findViewById(R.id.relativeLayout_activity_register).performClick();
        // The server refuses a username that is already taken, and the register screen stays open
        // for another try.
        waitForToast("این نام کاربری قبلا ثبت شده است");
        assertFalse(register.isFinishing());

        type(register, R.id.editText_activity_register_ic_username, "reza");
        register.findViewById(R.id.relativeLayout_activity_register).performClick();
        waitUntil(register::isFinishing);
        assertEquals(app.getString(R.string.act_register_str_ResultApi_1), ShadowToast.getTextOfLatestToast());
        // Result code 1 from the register screen tells the login screen that the new user is now
        // logged in.
        assertEquals(1, shadowOf(register).getResultCode());
        assertEquals("reza", Parse.GetCustomer(stored("pref_info_login")).Get_UserName());

        // Feeding that result back makes the login screen finish, and logging in again shows the
        // server kept the account.
        shadowOf(login).receiveResult(started, 1, shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
        logIn("reza", "pw1");
    }

    @Test
    public void forgottenPasswordShowsTheServersAnswer() throws Exception {
        Act_Login login = launch(Act_Login.class);
        login.findViewById(R.id.imageView_activity_login_restore_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.dlg_forget_edt_mail);
        // Index 2 is the field's right-hand drawable; a non-zero width shows an icon was set with
        // bounds.
        assertTrue(name.getCompoundDrawables()[2].getBounds().width() > 0);
        View send = dialog.findViewById(R.id.dlg_forget_btnforget);

        // An empty name is rejected, and the dialog stays open.
        send.performClick();
        waitForToast("نام کاربری صحیح نمی باشد");
        assertTrue(dialog.isShowing());
        name.setText("sara");
        send.performClick();
        waitForToast("ایمیل خود را بررسی نمائید");
        assertFalse(dialog.isShowing());

        // Clearing both network types makes the app see no connection, so the same send ends in
        // ErrorConnection.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        login.findViewById(R.id.imageView_activity_login_restore_account).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_forget_edt_mail)).setText("sara");
        dialog.findViewById(R.id.dlg_forget_btnforget).performClick();
        waitForToast(app.getString(R.string.ErrorConnection));
    }

    @Test
    public void myAdsListsTheUsersAdsWithTheirMarksAndOpensOneAsOwner() throws Exception {
        logIn("ali", "ali123");
        Act_MyTicket my = launch(Act_MyTicket.class);
        RecyclerView list = my.findViewById(R.id.myticket_lstview);
        // The list fills only after the server answers.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        Map<Integer, View> rows = new HashMap<>();
        // Rows are keyed by the ad id from each row's tag, so the test does not depend on the
        // order of the rows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            rows.put(((Obj_Tickets) row(list, i).getTag()).GetId(), row(list, i));
        assertEquals(new HashSet<>(Arrays.asList(101, 103, 105, 107, 108)), rows.keySet());
        // Ad 103 is sold, so its sold label shows and its status is hidden. 101 shows the special
        // mark, and 105 hides it with INVISIBLE, so its space is kept.
        assertEquals(View.VISIBLE, rows.get(103).findViewById(R.id.cell_ticket_txt_sold).getVisibility());
        assertEquals(View.GONE, rows.get(103).findViewById(R.id.cell_ticket_txt_status).getVisibility());
        assertEquals(View.VISIBLE, rows.get(101).findViewById(R.id.cell_ticket_txt_special).getVisibility());
        assertEquals(View.INVISIBLE, rows.get(105).findViewById(R.id.cell_ticket_txt_special).getVisibility());
        assertTrue(texts(rows.get(105)).contains(app.getString(R.string.cell_adp_tickets_poststatus_publish)));
        assertTrue(texts(rows.get(108)).contains(app.getString(R.string.cell_adp_tickets_poststatus_pending)));

        rows.get(108).performClick();
        Intent open = nextStarted(my);
        assertEquals(Act_ShowTickets.class.getName(), open.getComponent().getClassName());
        // Opening from this list passes 1 under Ext_Call_Act_MyTicket, which marks the owner's
        // view of the ad.
        assertEquals(1, open.getIntExtra(Act_ShowTickets.Ext_Call_Act_MyTicket, 0));
        assertEquals(108, new JSONObject(open.getStringExtra("ext_json_tickets")).getInt("ID"));
    }

    /** The first page of the newest ads, as the ads tab fetches it. */
    public static List<Obj_Tickets> listedAds() throws Exception {
        return Parse.GetTickets(post(LinkMaker.Link_GetTickets(), LinkMaker.ValuePair_GetTickets_City(1, 10, new JSONObject())));
    }

    @Test
    public void favouritesListTheAdsMarkedInTheAdViewAndOpenThem() throws Exception {
        loadSite();
        Obj_Tickets ad = listedAds().get(0);
        Act_ShowTickets view = launch(Act_ShowTickets.class,
                new Intent(app, Act_ShowTickets.class).putExtra("ext_json_tickets", ad.GetJsonData()));
        // Tapping the star in the ad view is the only step that puts this ad into the favourites.
        view.findViewById(R.id.content_act_show_tickets_imgfav).performClick();

        Act_FavTicket fav = launch(Act_FavTicket.class);
        RecyclerView list = fav.findViewById(R.id.myticket_lstview);
        assertEquals(1, list.getAdapter().getItemCount());
        View cell = row(list, 0);
        assertTrue(texts(cell).contains(ad.Getpost_title()));
        // The click goes to the row's main layout, which is the view that opens the ad.
        cell.findViewById(R.id.cell_ticket_rlmain).performClick();
        Intent open = nextStarted(fav);
        assertEquals(Act_ShowTickets.class.getName(), open.getComponent().getClassName());
        assertEquals(ad.GetId(), new JSONObject(open.getStringExtra("ext_json_tickets")).getInt("ID"));
    }
}
