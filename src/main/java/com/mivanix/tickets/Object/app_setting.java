/*
 * Wraps the settings JSON returned by the server and answers lookups against its nested
 * "app_setting" object. The constructor parses the text once; GetColor and GetValue then read
 * keys, most of them named by the static constants, and each falls back to its own default. Static
 * helpers load a cached background image and format amounts with US digit grouping.
 */
package com.mivanix.tickets.Object;

import android.content.Context;
import android.graphics.Bitmap;

import com.mivanix.tickets.cachepic.FileCache;
import com.mivanix.tickets.cachepic.ImageLoader2;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class app_setting {
    JSONObject Json;
    public static String Pay_Inside="1";
    public static String Pay_Outside="2";

    public static String App_Setting="app_setting";
    public static String Sticky_Price ="sticky_price";
    public static String On_Top ="on_top";

    public static String Str_Tools_Content="str_tools_content";
    public static String Str_About_Content="str_about_content";
    public static String Str_Imgsplash="str_imgsplash";
    public static String Str_Delay_Splash="str_delay_splash";

    public static String Browser_Pay="browser_pay";


    public static String Clr_Main_Bg="clr_main_bg";

    public static String Clr_Act_Bg="clr_act_bg";
    public static String Clr_Act_Text="clr_act_text";

    public static String Clr_Tab_Bg="clr_tab_bg";
    public static String Clr_Tab_Text="clr_tab_text";

    public static String Clr_Pbtn_Bg="clr_pbtn_bg";
    public static String Clr_Pbtn_text="clr_pbtn_text";

    public static String Clr_Vip_Text="clr_vip_text";
    public static String Clr_Sold_Text="clr_sold_text";


    public static String Str_Tell_fields="str_tell_fields";

    public static String Clr_Cell_BG="clr_cell_bg";

    /**
     * Static and mutable, so one value is shared by every instance.
     */
    public static int Color_Strock_Cell_BG=0;



    /**
     * When the text fails to parse, the exception is printed and Json stays null.
     */
    public app_setting(String result){

        try {
            Json=new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "eaeaea" when the key is missing or null, or when "app_setting" cannot be read.
     * Unlike GetValue, an empty string stored under the key is returned as it is.
     */
    public String GetColor(String key){
        String Value="eaeaea";
        String s=key.trim();
        try {
            JSONObject Json2= Json.getJSONObject(App_Setting);
            if(!Json2.isNull(s))
                Value=Json2.getString(s);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Value;
    }

    /**
     * An empty or blank stored value counts as missing, so {"str_delay_splash":""} called with
     * default "3000" returns "3000". The key is trimmed before lookup.
     */
    public String GetValue(String key,String defult){
        String Value="";
        String s=key.trim();
        try {
            JSONObject Json2= Json.getJSONObject(App_Setting);
            if(!Json2.isNull(s))
                Value=Json2.getString(s);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(Value.trim().equals(""))
            Value=defult;

        return Value;
    }

    /**
     * Reads the file FileCache maps to this url and decodes it with ImageLoader2; nothing is
     * downloaded here.
     */
    public static Bitmap GetPicBg(Context context,String url)
    {
        ImageLoader2 loder = new ImageLoader2(context);
        FileCache fileCache = new FileCache(context);
        File f = fileCache.getFile(url);
        Bitmap bitmap = loder.decodeFile(f);
        return bitmap;
    }


    public static String getFormatedAmount(int amount) {
        // Groups digits with commas: 1234567 gives "1,234,567".
        String formatedAmount = NumberFormat.getNumberInstance(Locale.US).format(amount);
        return formatedAmount;
    }
    public static String getFormatedAmount(Long amount) {
        String formatedAmount = NumberFormat.getNumberInstance(Locale.US).format(amount);
        return formatedAmount;
    }
    /**
     * Text that Long.valueOf cannot parse, such as "12.5" or "", is formatted as 0 and gives "0".
     */
    public static String getFormatedAmount(String amount) {
        Long price =0L;
        try {
            price = Long.valueOf(amount);
        } catch (Exception ex) {
        }
        String formatedAmount = NumberFormat.getNumberInstance(Locale.US).format(price);
        return formatedAmount;
    }

}
