/*
 * Tests rules that each live in a single helper. These are Persian date conversion and formatting
 * in Obj_Tickets and JavaSource_Calendar, the JSON that LinkMaker packs into the in parameter of
 * ad-list requests, and the category picker's walk through the tree that loadSite fills. The
 * picker is driven by real taps through AppTestBase.tap and read back from the visible row texts.
 */
package com.mivanix.tickets.Api;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mivanix.tickets.Act.Act_Select_Cat;
import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Calender.JavaSource_Calendar;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestBase {

    @Test
    public void persianDatesAtMonthAndYearEdges() {
        // One second before midnight and then midnight itself at the 2019 year change: the last
        // day of 1397, then the first day of 1398.
        assertEquals("1397/12/29", Obj_Tickets.getShortDate("2019-03-20 23:59:59"));
        assertEquals("1398/01/01", Obj_Tickets.getShortDate("2019-03-21 00:00:00"));
        assertEquals("1398/06/31", Obj_Tickets.getShortDate("2019-09-22 10:00:00"));
        assertEquals("1398/07/01", Obj_Tickets.getShortDate("2019-09-23 10:00:00"));
        // 1399 is a leap year: its Esfand has a 30th day.
        assertEquals("1399/12/30", Obj_Tickets.getShortDate("2021-03-20 10:00:00"));
        assertEquals("1400/01/01", Obj_Tickets.getShortDate("2021-03-21 10:00:00"));
        // The long form puts the time first, with the seconds not zero-padded, then the weekday,
        // day, month name and year.
        assertEquals("12:15:0 - پنجشنبه 30 اسفند 1403", Obj_Tickets.getLongDate("2025-03-20 12:15:00"));

        JavaSource_Calendar day = new JavaSource_Calendar(2025, 0, 1);
        // The last day of 1403 and the first day of 1404 map back to 20 and 21 March 2025, and
        // getIranianDate pads the month and day to two digits.
        day.setIranianDate(1403, 12, 30);
        assertEquals("2025/03/20", day.getGregorianDate());
        day.setIranianDate(1404, 1, 1);
        assertEquals("2025/03/21 1404/01/01", day.getGregorianDate() + " " + day.getIranianDate());

        String threeHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 3 * 3600000L));
        assertEquals("3 ساعت پیش", Obj_Tickets.getDate_BeforeTime(threeHoursAgo, RuntimeEnvironment.getApplication()));
    }

    private static String in(java.util.List<org.apache.http.NameValuePair> pairs) {
        assertEquals("in", pairs.get(0).getName());
        return pairs.get(0).getValue();
    }

    @Test
    public void adListRequestsCarryPageCountAndFilter() throws Exception {
        JSONObject district = new JSONObject().put("cp_shahr", "تهران").put("cp_mantaghe", "");
        assertEquals("{\"page\":2,\"count\":50,\"filter\":{\"cp_shahr\":\"تهران\",\"cp_mantaghe\":\"\"}}",
                in(LinkMaker.ValuePair_GetTickets_City(2, 50, district)));
        assertEquals("{\"page\":1,\"count\":30,\"filter\":{\"category\":\"\",\"city\":\"\",\"search\":\"پژو\"}}",
                in(LinkMaker.ValuePair_GetTickets_Search(1, 30, "پژو")));
    }

    @Test
    public void categoryPickerWalksDownAndBackAndAFormlessLeafGivesNoForm() throws Exception {
        loadSite();
        Intent forFind = new Intent(RuntimeEnvironment.getApplication(), Act_Select_Cat.class)
                .putExtra(Act_Select_Cat.EXT_CALL_ACT, Act_Select_Cat.EXT_CALL_FIND);
        Act_Select_Cat cats = launch(Act_Select_Cat.class, forFind);
        RecyclerView list = cats.findViewById(R.id.select_cat_lstview);
        TextView title = cats.findViewById(R.id.imageView_activity_cat_txt_title);
        // Tapping a parent category replaces the list with its children and sets the title to the
        // parent's name.
        tap(list, "املاک");
        assertEquals("فروش آپارتمان\nاجاره آپارتمان\n", texts(list));
        assertEquals("املاک", title.getText().toString());
        // The first back press goes up one level to the root list with an empty title and leaves
        // the screen open; the second, at the root, finishes it.
        cats.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("وسایل نقلیه\nاملاک\nکالای دیجیتال\nسایر\n", texts(list));
        assertEquals("", title.getText().toString());
        assertFalse(cats.isFinishing());
        cats.onBackPressed();
        assertTrue(cats.isFinishing());

        Act_Select_Cat again = launch(Act_Select_Cat.class, forFind);
        tap(again.findViewById(R.id.select_cat_lstview), "سایر");
        // A leaf with no form returns result code 3 and form_id -1 instead of opening a form.
        assertEquals(3, shadowOf(again).getResultCode());
        assertEquals("-1", shadowOf(again).getResultIntent().getStringExtra("form_id"));
    }
}
