/*
 * Lists the payment gateways enabled in the stored app settings and returns the one the user
 * picks. The constructor reads the settings JSON from preferences and collects the enabled gateway
 * keys. It turns each key into an ObjPay pairing a title with that key. onCreate colors the pay
 * button from the same settings and binds the list to Adp_Pay. Pressing the button passes the
 * adapter's current selection to the callback and closes the dialog.
 */
package com.mivanix.tickets.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.mivanix.tickets.Adp.Adp_Pay;
import com.mivanix.tickets.Object.Cp_Options;
import com.mivanix.tickets.Object.ObjPay;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_Payment extends Dialog {
    /**
     * These gateway keys get fixed titles instead of one read from the gateway JSON.
     */
    public static String constant_bank_transfer = "bank-transfer";
    public static String constant_paypal = "paypal";
    public Activity c;
    Typeface TF;
    LinearLayoutManager LnManager;
    List<ObjPay> lstpay = new ArrayList<>();
    private OnClick ondo;
    RecyclerView lstview;
    Adp_Pay adp;
    Button btn_pay;
    Pref pref;
    Cp_Options option;
    app_setting setting;

    public Dialog_Payment(Activity a, OnClick onclick) {
        super(a);
        this.c = a;
        TF = Pref.GetFontApp(a);
        this.ondo = onclick;
        pref = new Pref(a);
        option = new Cp_Options(pref.GetValue("pref_setting", ""));
        setting = new app_setting(pref.GetValue("pref_setting", ""));
        List<String> lst = new ArrayList<>();
        JSONObject json = null;
        try {
            json = new JSONObject(option.GetValue(Cp_Options.Gateways));
            // Only entries in the "enabled" object count. A Boolean true adds its key, while false
            // and nested objects are skipped. For example, {"paypal":true,"cod":false} keeps only
            // "paypal".
            JSONObject jsonObject = json.getJSONObject("enabled");
            Iterator<?> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object o = jsonObject.get(key);
                if (o instanceof JSONObject) {

                } else if (o instanceof Boolean) {

                    if (jsonObject.getBoolean(key)) {
                        lst.add(key);

                    }
                }
            }
        } catch (JSONException e) {
            // If the gateways value or its "enabled" object can't be parsed, lst stays empty (or
            // keeps the keys read so far), and the list shows nothing more.
            e.printStackTrace();
        }
        // bank-transfer gets a fixed label and paypal gets "paypal". Any other key takes its title
        // from the object of the same name at the top level of the gateways JSON, not from
        // "enabled".
        for (String str : lst) {
            if (str.equals(constant_bank_transfer))
                lstpay.add(new ObjPay("واریز به حساب", str));
            else if (str.equals(constant_paypal))
                lstpay.add(new ObjPay("paypal", str));
            else
                lstpay.add(new ObjPay(GetTitlePay(json, str), str));
        }
    }

    /**
     * Returns "" when the key has no object or that object has no "title", so the gateway is
     * listed with an empty title.
     */
    String GetTitlePay(JSONObject json, String key) {
        String titlepay = "";
        try {
            titlepay = json.getJSONObject(key).getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return titlepay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_lst_pay);
        btn_pay = (Button) findViewById(R.id.dlg_pay_btn);
        // Colors come from the settings as bare hex digits, so '#' is prepended. A malformed value
        // makes parseColor throw here.
        btn_pay.setTextColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Text)));
        btn_pay.setBackgroundColor(Color.parseColor("#" + setting.GetColor(app_setting.Clr_Act_Bg)));
        lstview = (RecyclerView) findViewById(R.id.dlg_pay_lst);
        lstview.addItemDecoration(new SpacesItemDecoration(4, 4, 2, 2));
        lstview.setHasFixedSize(true);
        lstview.setItemViewCacheSize(20);
        lstview.setDrawingCacheEnabled(true);
        lstview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LnManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lstview.setLayoutManager(LnManager);

        btn_pay.setTypeface(TF);
        adp = new Adp_Pay(getContext(), R.layout.cell_adp_pay, lstpay);
        lstview.setAdapter(adp);
        Lestiner();
        setCanceledOnTouchOutside(false);
    }

    void Lestiner() {
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ondo.ondo(adp.selected);
                // dismiss() rather than cancel(), so a cancel listener does not run for a
                // confirmed choice. The back key still cancels without calling the callback.
                dismiss();
            }
        });

    }

    public interface OnClick {
        void ondo(String selected);
    }
}
