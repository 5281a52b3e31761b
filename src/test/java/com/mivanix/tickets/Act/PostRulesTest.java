/*
 * Checks what the posting screens refuse before anything is sent and what they compute locally.
 * This covers the order of required-field messages, whether an ad costs money under the stored
 * price options, and how form rows fill the Meta object. The tests reuse PostAdTest's helpers
 * through the static import, and every send reads the latest toast after a reset.
 */
package com.mivanix.tickets.Act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeSet;

import static com.mivanix.tickets.Act.PostAdTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PostRulesTest extends AppTestBase {

    /** Taps send and returns the message it shows. */
    static String send(Activity screen) {
        // The reset makes a tap that shows no toast return null instead of an earlier message.
        ShadowToast.reset();
        screen.findViewById(R.id.act_send_tickets_btnsend).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void formChecksTitleDescriptionTheFormsRequiredFieldsByLabelThenRules() throws Exception {
        loadSite();
        Act_Send_Tikets post = form(11);
        // The checks run title, then description, then the form's required rows in form order,
        // named by label, then the rules; each fix moves the message to the next check.
        assertEquals("عنوان نمی تواند خالی باشد.", send(post));
        type(post, R.id.act_send_tickets_edt_title, "پراید");
        assertEquals("توضیحات بیشتر نمی تواند خالی باشد.", send(post));
        type(post, R.id.act_send_tickets_edt_des, "سالم");
        assertEquals("قیمت (تومان) نمی تواند خالی باشد.", send(post));
        type(row(post, "قیمت (تومان)"), "1000");
        assertEquals("استان نمی تواند خالی باشد.", send(post));
        choose(post, "استان", "فارس");
        assertEquals("تلفن تماس نمی تواند خالی باشد.", send(post));
        type(row(post, "تلفن تماس"), "0917");
        assertEquals("برای ارسال آگهی، قوانین را بپذیرید.", send(post));

        // Category 31 uses another form, which requires the item-condition row but not the phone.
        Act_Send_Tikets mobile = form(31);
        type(mobile, R.id.act_send_tickets_edt_title, "گوشی");
        type(mobile, R.id.act_send_tickets_edt_des, "سالم");
        type(row(mobile, "قیمت (تومان)"), "1000");
        choose(mobile, "استان", "فارس");
        assertEquals("وضعیت کالا نمی تواند خالی باشد.", send(mobile));
        choose(mobile, "وضعیت کالا", "نو");
        assertEquals("برای ارسال آگهی، قوانین را بپذیرید.", send(mobile)); // form 3 leaves the phone optional
    }

    @Test
    public void fixedFieldsFormChecksEachFieldInOrderThenRules() throws Exception {
        loadSite();
        Act_Send_Tikets2 post = launch(Act_Send_Tikets2.class, formIntent(Act_Send_Tikets2.class, 4));
        // A 0 marks the state step, which is filled through the state picker instead of a box.
        int[] boxes = {R.id.act_send_tickets_edtsubject, R.id.act_send_tickets_edtdes, R.id.act_send_tickets_edtprice, 0,
                R.id.act_send_tickets_edtcity, R.id.act_send_tickets_edtstreet};
        String[] messages = {"عنوان آگهی را وارد کنید.", "توضیحات آگهی را وارد کنید.", "قیمت را وارد کنید.",
                "استان را انتخاب کنید.", "شهر را وارد کنید.", "آدرس را وارد کنید."};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(messages[i], send(post));
            if (boxes[i] != 0) type(post, boxes[i], "x");
            else {
                post.findViewById(R.id.act_send_tickets_rlstate).performClick();
                Intent toStates = shadowOf(post).getNextStartedActivityForResult().intent;
                // Result code 6 with a "state" extra is the reply the form expects from the state
                // picker.
                shadowOf(post).receiveResult(toStates, 6, new Intent().putExtra("state", "تهران"));
            }
        }
        assertEquals("برای ارسال آگهی، قوانین را بپذیرید.", send(post));
    }

    @Test
    public void cheackPriceChargesForFeaturedForThePricedCategoryAndForAPaidSinglePackage() throws Exception {
        loadSite();
        Act_Send_Tikets free = form(11);
        // Category 11 is free unless the featured option is picked, while category 21 is always
        // charged.
        assertFalse(free.CheackPrice());
        free.findViewById(R.id.act_send_tickets_rlspiceal).performClick();
        assertTrue(free.CheackPrice());
        free.findViewById(R.id.act_send_tickets_rlfree).performClick();
        assertFalse(free.CheackPrice());
        assertTrue(form(21).CheackPrice());

        // setOption writes the stored settings, so this change and the next one both stay for the
        // rest of the test; the last form sees single pricing and charging turned off.
        setOption("price_scheme", "single");
        Act_Send_Tikets single = form(21);
        assertEquals(View.VISIBLE, single.findViewById(R.id.act_send_tickets_rl_siprice).getVisibility());
        assertFalse(single.CheackPrice());
        ((Spinner) single.findViewById(R.id.act_send_tickets_spn_siprice)).setSelection(1);
        assertTrue(single.CheackPrice());

        setOption("charge_ads", "false");
        Act_Send_Tikets off = form(21);
        assertEquals(View.GONE, off.findViewById(R.id.act_send_tickets_rlspiceal).getVisibility());
        ((Spinner) off.findViewById(R.id.act_send_tickets_spn_siprice)).setSelection(1);
        // With charge_ads false, the featured row is hidden and even a paid package costs nothing.
        assertFalse(off.CheackPrice());
    }

    @Test
    public void metaHoldsOneEntryPerFormRowTextForBoxesAndChoicesArrayForCheckboxes() throws Exception {
        loadSite();
        Act_Send_Tikets post = form(11);
        TreeSet<String> keys = new TreeSet<>();
        post.Meta.keys().forEachRemaining(keys::add);
        // The TreeSet sorts the keys, one per form row; cp_brand stays an empty string until it is
        // filled.
        assertEquals("[cp_brand, cp_color, cp_extras, cp_mantaghe, cp_phone, cp_price, cp_shahr, cp_year]", keys.toString());
        type(row(post, "سال ساخت"), "1399");
        choose(post, "رنگ", "مشکی");
        choose(post, "امکانات", "سانروف", "ترمز ABS");
        assertEquals("1399|مشکی|[\"سانروف\",\"ترمز ABS\"]|", post.Meta.get("cp_year") + "|" + post.Meta.get("cp_color")
                + "|" + post.Meta.get("cp_extras") + "|" + post.Meta.get("cp_brand"));
        // After a choice, the checkbox row shows its values joined by commas and is found by that
        // text; choosing the same values again unticks them, leaving an empty array, and the row
        // shows its label again.
        choose(post, "سانروف,ترمز ABS", "سانروف", "ترمز ABS");
        assertEquals("[]", post.Meta.get("cp_extras").toString());
        assertNotNull(row(post, "امکانات"));
    }
}
