/*
 * Wraps a parsed JSON settings object and answers lookups from it. GetValue and Get_Price_Per_Cat
 * read strings from the nested cp_options object, and Get_Single_Price reads an array. Each getter
 * catches JSONException and returns an empty string or an empty array instead.
 */
package com.mivanix.tickets.Object;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cp_Options {


    public static String Cp_Options = "cp_options";
    public static String Sys_Feat_Price = "sys_feat_price";
    public static String Num_Images = "num_images";
    public static String Charge_Ads = "charge_ads";
    public static String Curr_Symbol = "curr_symbol";

    public static String Gateways= "gateways";
    public static String Cp_Options_Moderate_Ads = "moderate_ads";
    public static String Cp_Options_Moderate_Edited_Ads = "moderate_edited_ads";
    public static String Cp_Options_Price_Scheme = "price_scheme";
    public static String Price_Scheme_Category = "category";
    public static String Price_Scheme_Single = "single";
    public static String Price_Scheme_Featured = "featured";
    public static String Cp_Options_Price_Per_Cat = "price_per_cat";
    public static String Cp_Options_Single_Prices = "single_price";

    JSONObject Json = new JSONObject();
    /**
     * If Value does not parse, Json stays empty, so the getters below return their defaults.
     */
    public Cp_Options(String Value){
        try {
            Json = new JSONObject(Value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Trims the key, then returns cp_options[key] as a string. A key that is missing or JSON null,
     * or a missing cp_options object, yields an empty string.
     */
    public String GetValue(String key){
        key = key.trim();
        try {
            JSONObject J = Json.getJSONObject(Cp_Options);
            if (!J.isNull(key))
                return J.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Looks up cp_options.price_per_cat using the category id written as decimal text, so id 12
     * reads key "12". A missing level at any point gives an empty string.
     */
    public String Get_Price_Per_Cat(int id_cat){
        String key = String.valueOf(id_cat).trim();
        try {
            JSONObject J = Json.getJSONObject(Cp_Options);
            J = J.getJSONObject(Cp_Options_Price_Per_Cat);
            if (!J.isNull(key))
                return J.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Reads single_price from the top level of the parsed object, not from inside cp_options. If
     * it is absent, the new empty array is returned.
     */
    public JSONArray Get_Single_Price(){
        JSONArray arr = new JSONArray();
        try {
            arr = Json.getJSONArray(Cp_Options_Single_Prices);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }


}
