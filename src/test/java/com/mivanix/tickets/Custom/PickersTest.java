/*
 * Robolectric tests that drive the app's picker dialogs and the payment-method adapter through
 * their views and callbacks. Each test launches Act_Select_Cat only to get a host context. It
 * builds the widget with a callback that writes into a small array, because a lambda can only
 * capture effectively final locals, then asserts on that array after simulated taps or a back
 * press. pressBack is shared by the dialog tests: it idles the main looper around the key events,
 * so work posted by show() and by the back handling has run before any assertion. Only the tests
 * that read the site's categories or provinces call loadSite first.
 */
package com.mivanix.tickets.Custom;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.NumberPicker;
import android.widget.CompoundButton;

import com.mivanix.tickets.Act.AccountTest;
import com.mivanix.tickets.Act.Act_Select_Cat;
import com.mivanix.tickets.Adp.Adp_Pay;
import com.mivanix.tickets.Object.ObjPay;
import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickersTest extends AppTestBase {

    /**
     * Idling first lets work still queued from show() or an earlier tap run before the key
     * arrives.
     */
    private static void pressBack(Dialog d) {
        shadowOf(Looper.getMainLooper()).idle();
        // Back is sent as a DOWN then UP pair because Android's Dialog acts on back only at a
        // key-up whose key-down it has tracked; a lone event would not reach the back handling.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling again runs anything the back handling posted, such as the dismiss or the
        // callback, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap on a branch replaces the list with its children and does not call onSelect. Back while
     * deeper returns to the top level and keeps the dialog open. A tap on a leaf passes that leaf
     * to onSelect and dismisses the dialog.
     */
    @Test
    public void categoryDialogWalksDownAndBackAndHandsALeafToOnSelect() throws Exception {
        loadSite();
        Act_Select_Cat act = launch(Act_Select_Cat.class);
        final Obj_Cats[] picked = {null};
        Dialog_Cat dlg = new Dialog_Cat(act, cat -> picked[0] = cat);
        dlg.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dlg.findViewById(R.id.dlg_cat_lstview);
        String top = texts(list);
        // The whole list text is the assertion message, so a failure shows what was on screen.
        assertTrue(top, top.contains("وسایل نقلیه") && top.contains("املاک") && top.contains("سایر"));

        tap(list, "املاک");
        String level = texts(list);
        // The absence of the top-level entry "سایر" proves the children replaced the list rather
        // than being appended to it.
        assertTrue(level, level.contains("فروش آپارتمان") && level.contains("اجاره آپارتمان") && !level.contains("سایر"));
        // Opening a branch must not reach the callback.
        assertNull(picked[0]);

        pressBack(dlg);
        assertTrue(dlg.isShowing());
        // This top-level entry was not checked before, so finding it confirms the list went back
        // up one level.
        assertTrue(texts(list).contains("کالای دیجیتال"));

        tap(list, "وسایل نقلیه");
        tap(list, "موتورسیکلت");
        // Both id and name are checked, so the callback must receive the category object and not
        // only its label.
        assertEquals(12, picked[0].Get_Id());
        assertEquals("موتورسیکلت", picked[0].Get_Name());
        assertFalse(dlg.isShowing());
    }

    /**
     * The three wheels with ids ending h, m and s hold year, month and day, and each starts at the
     * value passed to the constructor. Back both confirms the pick and closes the dialog.
     */
    @Test
    public void datePickerStartsAtTheDateAndBackHandsThePickedValues() throws Exception {
        Act_Select_Cat act = launch(Act_Select_Cat.class);
        final int[] got = new int[3];
        Dlg_Datepicker dlg = new Dlg_Datepicker(act, 1402, 11, 29, (y, m, d) -> {
            got[0] = y; got[1] = m; got[2] = d;
        });
        dlg.show();
        NumberPicker y = dlg.findViewById(R.id.dlg_datepicker_h), m = dlg.findViewById(R.id.dlg_datepicker_m),
                d = dlg.findViewById(R.id.dlg_datepicker_s);
        assertEquals(1402, y.getValue());
        assertEquals(11, m.getValue());
        assertEquals(29, d.getValue());
        assertEquals(31, d.getMaxValue());

        // NumberPicker.setValue does not fire the change listener, so getting 3 back means the
        // dialog reads the wheels when it closes; the day stays 29.
        m.setValue(3);
        pressBack(dlg);
        assertArrayEquals(new int[]{1402, 3, 29}, got);
        assertFalse(dlg.isShowing());
    }

    @Test
    public void provincePickerStartsAtStoredPositionAndBackHandsNameAndIndex() throws Exception {
        loadSite();
        Act_Select_Cat act = launch(Act_Select_Cat.class);
        final Object[] got = new Object[2];
        Dialog_State2 dlg = new Dialog_State2(act, (name, pos) -> { got[0] = name; got[1] = pos; });
        dlg.show();
        CustomNumberPicker np = dlg.findViewById(R.id.dlg_state_np_ostan);
        // The order matters: the index handed back is a position in this array.
        assertArrayEquals(new String[]{"تهران", "اصفهان", "فارس", "خراسان رضوی", "آذربایجان شرقی"}, np.getDisplayedValues());
        // No stored position: 7, which the wrapping wheel of five provinces turns into index 2.
        pressBack(dlg);
        assertEquals("فارس", got[0]);
        assertEquals(2, got[1]);

        // The stored position is written as a long under Pref_Ostan_Pos, before the second dialog
        // is built.
        new Pref(act).SetValue(Pref.Pref_Ostan_Pos, 1L);
        // A fresh dialog, shown after the value is stored, must start on index 1 ("اصفهان")
        // without any wheel being touched.
        Dialog_State2 again = new Dialog_State2(act, (name, pos) -> { got[0] = name; got[1] = pos; });
        again.show();
        pressBack(again);
        assertEquals("اصفهان", got[0]);
        assertEquals(1, got[1]);
        assertFalse(again.isShowing());
    }

    /**
     * The adapter is given an empty list that is filled afterwards, so the first item can only be
     * chosen when rows are bound, not when the adapter is made.
     */
    @Test
    public void paymentMethodsFilledAfterTheListIsMadeStartWithTheFirstChosen() throws Exception {
        Act_Select_Cat act = launch(Act_Select_Cat.class);
        List<ObjPay> methods = new ArrayList<>();
        Adp_Pay adp = new Adp_Pay(act, R.layout.cell_adp_pay, methods);
        RecyclerView list = new RecyclerView(act);
        // Without a layout manager a RecyclerView lays out no rows, and row lookups would find
        // nothing.
        list.setLayoutManager(new LinearLayoutManager(act));
        list.setAdapter(adp);
        methods.add(new ObjPay("paypal", "paypal"));
        methods.add(new ObjPay("واریز به حساب", "bank_transfer"));
        // Rows are bound only after this notify, since the items were added behind the adapter's
        // back.
        adp.notifyDataSetChanged();
        // AccountTest.row returns the row view at a position; only the first radio button should
        // be checked.
        assertTrue(((CompoundButton) AccountTest.row(list, 0).findViewById(R.id.cell_adp_pay_rd)).isChecked());
        assertFalse(((CompoundButton) AccountTest.row(list, 1).findViewById(R.id.cell_adp_pay_rd)).isChecked());
        assertEquals("paypal", adp.selected);
    }
}
