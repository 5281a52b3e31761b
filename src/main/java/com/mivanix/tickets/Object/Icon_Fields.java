/*
 * Reads per-field display settings from a JSON response. Each method parses Result again, descends
 * to setting_fields and then to the entry named by cp_field, and reads one value. Any
 * JSONException along the way is caught and the method returns its default.
 */
package com.mivanix.tickets.Object;

import org.json.JSONException;
import org.json.JSONObject;

public class Icon_Fields {

    public static String ICON_FIELDS = "setting_fields";
    public static String ICON_FIELDS_NAME = "name";
    public static String ICON_FIELDS_URL = "icon";

    /**
     * Returns the entry's icon value, or an empty string when any level or the key is missing.
     */
    public static String Icon_Fields(String Result, String cp_field){
        JSONObject Json; String Out="";
        try {
            Json = new JSONObject(Result);
            JSONObject jo_Icon_Fields = Json.getJSONObject(ICON_FIELDS);
            JSONObject jo = jo_Icon_Fields.getJSONObject(cp_field);
            Out =jo.getString(ICON_FIELDS_URL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Out;
    }
    /**
     * True only when range is exactly 1. A range of 0 or 2, or a missing entry, gives false.
     */
    public static Boolean ISRange_Fields(String Result, String cp_field){
        JSONObject Json;
        try {
            Json = new JSONObject(Result);
            JSONObject jo_Icon_Fields = Json.getJSONObject(ICON_FIELDS);
            JSONObject jo = jo_Icon_Fields.getJSONObject(cp_field);
            if (jo.getInt("range")==1)
                return true;
            else
                return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the entry's max as an int, or 0 when it cannot be read.
     */
    public static int MAXRange_Fields(String Result, String cp_field){
        JSONObject Json;
        int Max=0;
        try {
            Json = new JSONObject(Result);
            JSONObject jo_Icon_Fields = Json.getJSONObject(ICON_FIELDS);
            JSONObject jo = jo_Icon_Fields.getJSONObject(cp_field);
            Max =jo.getInt("max");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Max;
    }
    /**
     * Follows the same path as MAXRange_Fields but reads min, with the same default of 0.
     */
    public static int MINRange_Fields(String Result, String cp_field){
        JSONObject Json; int Min=0;
        try {
            Json = new JSONObject(Result);
            JSONObject jo_Icon_Fields = Json.getJSONObject(ICON_FIELDS);
            JSONObject jo = jo_Icon_Fields.getJSONObject(cp_field);
            Min = jo.getInt("min");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Min;
    }
}
