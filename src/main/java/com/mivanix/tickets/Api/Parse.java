/*
 * Turns JSON text from the server into the app's model objects: lists of tickets, a single ticket,
 * categories, cities and the logged-in customer. The string constants are the JSON keys that the
 * parsers read. Every method is static and keeps no state. Optional ticket fields fall back to 0
 * or an empty string, and a missing required key raises JSONException. GetTickets and GetCity
 * catch that exception and return what they have built so far, while GetTickets2, GetCats and
 * GetCustomer declare it.
 */
package com.mivanix.tickets.Api;

import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Object.Obj_Customer;
import com.mivanix.tickets.Object.Obj_Tickets;
import com.mivanix.tickets.database_city.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parse {

    //Tickets
    public static final String Tickets_ID = "ID";
    public static final String Tickets_Title = "post_title";
    public static final String Tickets_Content = "post_content";
    public static final String Tickets_Date = "post_date";
    public static final String Tickets_PostMeta = "post_meta";
    public static final String Tickets_Images = "new_images";
    public static final String Tickets_Sticky = "sticky";
    public static final String Tickets_Cats = "cats";
    public static final String Tickets_Payment = "payment";
    public static final String Tickets_Sold = "sold";
    public static final String Tickets_Post_Status = "post_status";
    public static final String Tickets_Cat_Id = "cat_id";
    public static final String Tickets_Guid = "guid";
    public static final String Tickets_Post_Author = "author";
    public static final String Tickets_Author_Email = "email";
    public static final String Tickets_Author_Gravatar = "gravatar";
    //Cats
    public static final String Cats_ID = "term_id";
    public static final String Cats_Name = "name";
    public static final String Cats_Parent = "parent";
    public static final String Cats_Slug = "slug";
    public static final String Cats_Icon = "icon";

    //City
    public static final String CITY = "mahalat";
    public static final String CITY_term_id = "term_id";
    public static final String CITY_name = "name";
    public static final String CITY_slug = "slug";
    public static final String CITY_term_group = "term_group";
    public static final String CITY_term_taxonomy_id = "term_taxonomy_id";
    public static final String CITY_taxonomy = "taxonomy";
    public static final String CITY_description = "description";
    public static final String CITY_parent = "parent";
    public static final String CITY_count = "count";
    public static final String CITY_filter = "filter";
    public static final String CITY_cat_ID = "cat_ID";
    public static final String CITY_category_count = "category_count";
    public static final String CITY_category_description = "category_description";
    public static final String CITY_cat_name = "cat_name";
    public static final String CITY_category_nicename = "category_nicename";
    public static final String CITY_category_parent = "category_parent";
    public static final String CITY_icon = "icon";
    public static final String CITY_json = "json";
    //Login Val
    public static final String Login_ID = "id";
    public static final String Login_UserName = "username";
    public static final String Login_Email = "email";
    //Login Get
    public static final String InfoLogin_Email = "email";
    public static final String InfoLogin_Pasword = "pass";




    /**
     * Returns its argument unchanged, null included.
     */
    public static String stringTransform(String string) {

        return string;
    }




    /**
     * Expects a JSON array of ticket objects and builds one Obj_Tickets per element, in array
     * order. A JSONException on any element ends the loop, so the caller gets the tickets before
     * it. This happens when a required key is missing: ID, post_title, post_content, post_date,
     * post_meta, sticky, payment, post_status or guid. For example, three elements where the
     * second lacks "guid" give a list of one. Text that is not a JSON array gives an empty list.
     */
    public static List<Obj_Tickets> GetTickets(String json_str) {
        List<Obj_Tickets> lst = new ArrayList<Obj_Tickets>();
        try {
            JSONArray jArr = new JSONArray(json_str);
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject obj = jArr.getJSONObject(i);


                // Starts as an empty array because getJSONArray throws when the key is absent or
                // not an array, and the empty catch below keeps this default.
                JSONArray img = new JSONArray("[]");
                try {
                    img = obj.getJSONArray(Tickets_Images);
                } catch (Exception e) {
                }

                int cat_Id = 0;
                // isNull is true both for an absent key and for a JSON null, so either case leaves
                // the default of 0.
                if (!obj.isNull(Tickets_Cat_Id)) {
                    cat_Id = obj.getInt(Tickets_Cat_Id);
                }

                // Unlike GetTickets2, "cats" is optional here and defaults to an empty string.
                String cats = "";
                if (!obj.isNull(Tickets_Cats)) {
                    cats = obj.getString(Tickets_Cats);
                }

                int Sold = 0;
                if (!obj.isNull(Tickets_Sold)) {
                    Sold = obj.getInt(Tickets_Sold);
                }

                String Author = "";
                if (!obj.isNull(Tickets_Post_Author)) {
                    Author = obj.getString(Tickets_Post_Author);
                }

                String Email = "";
                if (!obj.isNull(Tickets_Author_Email)) {
                    Email = obj.getString(Tickets_Author_Email);
                }


                String Gravatar = "";
                if (!obj.isNull(Tickets_Author_Gravatar)) {
                    Gravatar = obj.getString(Tickets_Author_Gravatar);
                }


                // Arguments must follow the Obj_Tickets constructor order. The raw-JSON argument
                // is obj.toString(), which re-serializes the element rather than copying the
                // substring from json_str.
                Obj_Tickets objTickets = new Obj_Tickets(
                        obj.getInt(Tickets_ID),
                        obj.getString(Tickets_Title),
                        obj.getString(Tickets_Content),
                        obj.getString(Tickets_Date),
                        img,
                        obj.toString(),
                        obj.getJSONObject(Tickets_PostMeta),
                        obj.getInt(Tickets_Sticky),
                        cats,
                        obj.getInt(Tickets_Payment),
                        Sold,
                        obj.getString(Tickets_Post_Status),
                        cat_Id,
                        obj.getString(Tickets_Guid),
                        Author,
                        Email,
                        Gravatar);
                // A ticket is added only after every field has been read, so a failing element
                // never leaves a partial entry.
                lst.add(objTickets);

            }

        } catch (JSONException e) {
            // After the stack trace is printed, the method still returns the tickets completed
            // before the failure.
            e.printStackTrace();
        }
        return lst;
    }

    /**
     * Parses one ticket object and lets JSONException reach the caller. Unlike GetTickets, "cats"
     * is required here, and the raw-JSON argument is json_str exactly as passed in.
     */
    public static Obj_Tickets GetTickets2(String json_str) throws JSONException {
        JSONObject obj = new JSONObject(json_str);

        // Same fallback as in GetTickets: a missing or non-array "new_images" leaves an empty
        // array.
        JSONArray img = new JSONArray("[]");
        try {
            img = obj.getJSONArray(Tickets_Images);
        } catch (Exception e) {
        }

        int cat_Id = 0;
        if (!obj.isNull(Tickets_Cat_Id)) {
            cat_Id = obj.getInt(Tickets_Cat_Id);
        }

        int Sold = 0;
        if (!obj.isNull(Tickets_Sold)) {
            Sold = obj.getInt(Tickets_Sold);
        }

        String Author = "";
        if (!obj.isNull(Tickets_Post_Author)) {
            Author = obj.getString(Tickets_Post_Author);
        }

        String Email = "";
        if (!obj.isNull(Tickets_Author_Email)) {
            Email = obj.getString(Tickets_Author_Email);
        }


        String Gravatar = "";
        if (!obj.isNull(Tickets_Author_Gravatar)) {
            Gravatar = obj.getString(Tickets_Author_Gravatar);
        }

        // Every remaining getter here throws on a missing key, and that exception propagates out
        // of the method.
        Obj_Tickets objTickets = new Obj_Tickets(
                obj.getInt(Tickets_ID),
                obj.getString(Tickets_Title),
                obj.getString(Tickets_Content),
                obj.getString(Tickets_Date),
                img,
                json_str,
                obj.getJSONObject(Tickets_PostMeta),
                obj.getInt(Tickets_Sticky),
                obj.getString(Tickets_Cats),
                obj.getInt(Tickets_Payment),
                Sold,
                obj.getString(Tickets_Post_Status),
                cat_Id,
                obj.getString(Tickets_Guid),
                Author,
                Email,
                Gravatar
        );
        return objTickets;

    }

    /**
     * Throws if json_str is not a JSON array. Each element that fails inside the inner try is
     * skipped silently, whether from a missing key or a wrong type. The result can therefore be
     * shorter than the input: two of three elements parse, two entries come back.
     */
    public static List<Obj_Cats> GetCats(String json_str) throws JSONException {
        List<Obj_Cats> lst = new ArrayList<Obj_Cats>();
        JSONArray jArr = new JSONArray(json_str);
        for (int i = 0; i < jArr.length(); i++) {
            // This call sits outside the inner try, so a non-object element throws out of the
            // method instead of being skipped.
            JSONObject obj = jArr.getJSONObject(i);
            try {
                Obj_Cats objCats = new Obj_Cats(
                        obj.getInt(Cats_ID),
                        obj.getString(Cats_Name),
                        obj.getString(Cats_Slug),
                        obj.getInt(Cats_Parent),
                        obj.getString(Cats_Icon)
                );
                lst.add(objCats);
            } catch (Exception e) {
            }
        }
        return lst;
    }

    /**
     * Expects a JSON object whose "mahalat" key holds an array of city objects. Each City receives
     * the element's re-serialized text as its last argument. Any JSONException, including a
     * missing "mahalat" key, stops parsing and returns the cities built so far.
     */
    public static List<City> GetCity(String json_str) {
        List<City> LstCity = new ArrayList<City>();
        try {
            JSONObject json = new JSONObject(json_str);
            JSONArray jarray = json.getJSONArray(CITY);
            for (int i = 0; i < jarray.length(); i++) {
                // Reusing json is harmless because jarray was already taken from the outer object.
                json = jarray.getJSONObject(i);
                City city = new City(
                        json.getInt(CITY_term_id),
                        json.getString(CITY_name),
                        json.getString(CITY_slug),
                        json.getInt(CITY_term_group),
                        json.getInt(CITY_term_taxonomy_id),
                        json.getString(CITY_taxonomy),
                        json.getString(CITY_description),
                        json.getInt(CITY_parent),
                        json.getInt(CITY_count),
                        json.getString(CITY_filter),
                        json.getInt(CITY_cat_ID),
                        json.getInt(CITY_category_count),
                        json.getString(CITY_cat_name),
                        json.getString(CITY_category_nicename),
                        json.getInt(CITY_category_parent),
                        json.getString(CITY_icon),
                        json.toString()
                );
                LstCity.add(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return LstCity;
    }

    /**
     * All three keys are required, and a missing one throws before the customer is returned. The
     * values are assigned straight to the public fields of a fresh Obj_Customer.
     */
    public static Obj_Customer GetCustomer(String jsonStr) throws JSONException {
        Obj_Customer customer = new Obj_Customer();
        JSONObject json = new JSONObject(jsonStr);
        customer.id = json.getInt(Login_ID);
        customer.User = json.getString(Login_UserName);
        customer.Email = json.getString(Login_Email);
        return customer;
    }
}
