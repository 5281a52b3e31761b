/*
 * Parses the cp_ad_meta array from a JSON response into Cp_Ad_Meta records, keeping only entries
 * whose form_id equals the given form id. Each record holds the six string values of one field
 * entry, and the static key names tie the parser to the JSON layout.
 */
package com.mivanix.tickets.Object;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cp_Ad_Meta {
    public static  String Cp_Ad_Meta = "cp_ad_meta";
    public static  String Cp_Ad_Meta_Meta_Id = "meta_id";
    public static  String Cp_Ad_Meta_Form_Id = "form_id";
    public static  String Cp_Ad_Meta_Field_Id = "field_id";
    public static  String Cp_Ad_Meta_Field_Req = "field_req";
    public static  String Cp_Ad_Meta_Field_Pos = "field_pos";
    public static  String Cp_Ad_Meta_Field_Search = "field_search";

    String meta_id;
    String form_id;
    String field_id;
    String field_req;
    String field_pos;
    String field_search;

    public Cp_Ad_Meta(String meta_id, String form_id, String field_id, String field_req, String field_pos, String field_search){
        this.meta_id = meta_id;
        this.form_id = form_id;
        this.field_id = field_id;
        this.field_req = field_req;
        this.field_pos = field_pos;
        this.field_search =field_search;
    }

    public String Get_Meta_Id(){
        return meta_id;
    }
    public String Get_Form_Id(){
        return form_id;
    }
    public String Get_Field_Id(){
        return field_id;
    }
    public String Get_Field_Req(){
        return field_req;
    }
    public String Get_Field_Pos(){
        return field_pos;
    }
    public String Get_Field_Search(){
        return field_search;
    }

    /**
     * Returns matches in array order. An unparsable Result or a missing array gives an empty list,
     * and a JSONException in a later entry stops the loop but keeps earlier matches.
     */
    public static List<Cp_Ad_Meta> Get_Cp_Ad_Meta(String Result, String formid){
        List<Cp_Ad_Meta> Lst = new ArrayList<>();


        JSONObject Json;
        try {
            Json = new JSONObject(Result);
            JSONArray JArray = Json.getJSONArray(Cp_Ad_Meta);

            for(int i = 0; i< JArray.length(); i++){
                Json  = JArray.getJSONObject(i);
                // Calling equals on formid makes the comparison exact and case-sensitive, so "7"
                // does not match "07". When the array has any entry, a null formid throws
                // NullPointerException, which the JSONException handler does not catch.
                if (formid.equals(Json.getString(Cp_Ad_Meta_Form_Id))) {
                    Lst.add(new Cp_Ad_Meta(
                            Json.getString(Cp_Ad_Meta_Meta_Id),
                            Json.getString(Cp_Ad_Meta_Form_Id),
                            Json.getString(Cp_Ad_Meta_Field_Id),
                            Json.getString(Cp_Ad_Meta_Field_Req),
                            Json.getString(Cp_Ad_Meta_Field_Pos),
                            Json.getString(Cp_Ad_Meta_Field_Search)
                    ));
                }
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Lst;
    }

}
