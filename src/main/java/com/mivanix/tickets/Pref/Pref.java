/*
 * Wraps one private SharedPreferences file named by PREF with typed get and set helpers, holds the
 * key names and defaults the app stores there, keeps a search-history string set, and turns the
 * stored font choice into a font file name or a Typeface loaded through TFace. Each call reopens
 * the preferences from the Context passed to the constructor, so instances cache no values and any
 * number of them see the same data. Writes use commit, so they finish before the setter returns.
 */
package com.mivanix.tickets.Pref;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import com.mivanix.tickets.TFace.TFace;

import java.util.HashSet;
import java.util.Set;

public class Pref
{
    /**
     * Used by every instance accessor; GetLastSearch instead uses the Context it is given.
     */
    Context context;

    public Pref(Context con)
    {
        context = con;
    }

    private final static String PREF = "pref";
    public static final String PREFS_SEARCH_HISTORY = "SearchHistory";

    public final static String Pref_Json_Info_Fav = "pref_info_fav";
    public final static String Pref_Ostan_Selected = "pref_state_selected";
    public final static String Pref_Ostan_Selected_Defult = "";
    public final static String Pref_Ostan_Pos = "pref_state_pos";
    public final static int Pref_Ostan_Pos_Defult = 7;
    public final static String Pref_Json_InfoLogin = "pref_info_login";
    public final static String Pref_Json_InfoLogin_Defult = "";
    public final static String Pref_Setting = "pref_setting";
    /**
     * Default for Pref_Setting: a JSON object whose app_setting entry holds only string values,
     * with colour entries as six hex digits without a leading '#' and several left empty.
     */
    public final static String Pref_Setting_Defult = "" +
            "{\"app_setting\":{\n" +
            "\"sticky_price\":\"100\",\n" +
            "\"str_tools_content\":\"\",\n" +
            "\"str_about_content\":\"\",\n" +
            "\"str_imgsplash\":\"\",\n" +
            "\"str_delay_splash\":\"\",\n" +
            "\"clr_main_bg\":\"ffffff\",\n" +
            "\"clr_act_bg\":\"ce3b3c\",\n" +
            "\"clr_act_text\":\"ffffff\",\n" +
            "\"clr_tab_bg\":\"f7f7f7\",\n" +
            "\"clr_tab_text\":\"5d5c5b\",\n" +
            "\"clr_pbtn_bg\":\"eaeaea\",\n" +
            "\"clr_pbtn_text\":\"000000\",\n" +
            "\"clr_vip_text\":\"ce3b3c\",\n" +
            "\"clr_sold_text\":\"ce3b3c\",\n" +
            "\"str_tell_fields\":\"\"\n" +
            "}}";

    public final static String Pref_App_Font = "DEFAULT_FONT_APP";
    /**
     * Stored as a string; GetFontApp and GetNameFontApp map "5" to IRANSans.ttf, so an unset font
     * key yields IRANSans.
     */
    public final static String Pref_App_Font_Defult = "5";
    public final static String Pref_Setting_FontApp_Yekan = "yekan.ttf";
    public final static String Pref_Setting_FontApp_Kodak = "koodak.ttf";
    public final static String Pref_Setting_FontApp_Terafik = "trafic.ttf";
    public final static String Pref_Setting_FontApp_Nazanin = "nazanin.ttf";
    public  final static String Pref_Setting_FontApp_IRANSANS= "IRANSans.ttf";

    /**
     * getBoolean takes a primitive, so a null defult throws NullPointerException on unboxing, and
     * a non-boolean value stored under the key makes SharedPreferences throw ClassCastException.
     */
    public Boolean GetValue(String pref, Boolean defult)
    {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getBoolean(pref, defult);
    }

    public String GetValue(String pref, String defult)
    {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(pref,defult);
    }

    public long GetValue(String pref, long defult)
    {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getLong(pref, defult);
    }


    /**
     * commit writes synchronously and its success result is dropped; a null Boolean throws
     * NullPointerException when unboxed for putBoolean.
     */
    public void SetValue(String pref, Boolean defult)
    {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putBoolean(pref, defult).commit();
    }

    public void SetValue(String pref, String defult)
    {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(pref, defult).commit();
    }

    public void SetValue(String pref, long defult)
    {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putLong(pref, defult).commit();
    }

    // String Set for last Search
    public Set<String> GetLastSearch(Context context)
    {
        // Below Honeycomb string sets are not read, so the history is always empty there;
        // otherwise an empty HashSet comes back when nothing is stored yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getStringSet(PREFS_SEARCH_HISTORY, new HashSet<>());
        }
        else
        {
            return new HashSet<>();

        }
    }

    public void SetLastSearch(Set<String> value)
    {
        // On older versions this stores nothing, matching GetLastSearch returning an empty set
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            this.context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putStringSet(PREFS_SEARCH_HISTORY,value).commit();
        }
    }

    //Font Controller
    public static Typeface GetFontApp(Context context)
    {
        Pref pref=new Pref(context);
        // Each branch reads the key again; "1" to "5" pick Yekan, Koodak, trafic, nazanin and
        // IRANSans, and any other stored value falls back to Yekan. Example: a stored "3" loads
        // the asset font/trafic.ttf through TFace.GetFont.
        if (pref.GetValue(Pref_App_Font, Pref_App_Font_Defult).equals("1"))
        {
            return TFace.GetFont(context, Pref_Setting_FontApp_Yekan);
        }
        else if (pref.GetValue(Pref_App_Font, Pref_App_Font_Defult).equals("2"))
        {
            return TFace.GetFont(context, Pref_Setting_FontApp_Kodak);
        }
        else if (pref.GetValue(Pref_App_Font, Pref_App_Font_Defult).equals("3"))
        {
            return TFace.GetFont(context, Pref_Setting_FontApp_Terafik);
        }
        else if (pref.GetValue(Pref_App_Font, Pref_App_Font_Defult).equals("4"))
        {
            return TFace.GetFont(context, Pref_Setting_FontApp_Nazanin);
        }
        else if (pref.GetValue(Pref_App_Font, Pref_App_Font_Defult).equals("5"))
        {
            return TFace.GetFont(context, Pref_Setting_FontApp_IRANSANS);
        }
        else
            return TFace.GetFont(context, Pref_Setting_FontApp_Yekan);
    }
    /**
     * Same mapping as GetFontApp but returns only the file name without loading a Typeface, so the
     * two agree only while their branches match.
     */
    public static String GetNameFontApp(Context context)
    {
        Pref pref=new Pref(context);
        if (pref.GetValue(Pref_App_Font, Pref_App_Font_Defult).equals("1"))
        {
            return Pref_Setting_FontApp_Yekan;
        }
        else if (pref.GetValue(Pref_App_Font, Pref_App_Font_Defult).equals("2"))
        {
            return Pref_Setting_FontApp_Kodak;
        }
        else if (pref.GetValue(Pref_App_Font, Pref_App_Font_Defult).equals("3"))
        {
            return Pref_Setting_FontApp_Terafik;
        }
        else if (pref.GetValue(Pref_App_Font, Pref_App_Font_Defult).equals("4"))
        {
            return Pref_Setting_FontApp_Nazanin;
        }
        else if (pref.GetValue(Pref_App_Font, Pref_App_Font_Defult).equals("5"))
        {
            return Pref_Setting_FontApp_IRANSANS;
        }
        else
            return Pref_Setting_FontApp_Yekan;
    }
}
