/*
 * Turns a JSON response into form records. Get_Cp_Ad_Forms parses the text, walks the array under
 * the cp_ad_forms key, and builds a Cp_Ad_Forms object for each entry whose form_cats text
 * contains the requested category id in quotes. The static key strings tie the parser to the JSON
 * layout, and each instance only carries the nine string values, read back through getters.
 */
package com.mivanix.tickets.Object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with only String fields, so a whole record serializes with default Java
 * serialization.
 */
public class Cp_Ad_Forms implements Serializable {

    /**
     * Key names used by Get_Cp_Ad_Forms. They are static but not final, so reassigning one changes
     * the key that every later parse looks up.
     */
    public static  String Cp_Ad_Forms = "cp_ad_forms";
    public static  String Cp_Ad_Forms_Id = "id";
    public static  String Cp_Ad_Forms_Form_Name = "form_name";
    public static  String Cp_Ad_Forms_Form_Label = "form_label";
    public static  String Cp_Ad_Forms_Form_Desc = "form_desc";
    public static  String Cp_Ad_Forms_Form_Cats = "form_cats";
    public static  String Cp_Ad_Forms_Form_Status = "form_status";
    public static  String Cp_Ad_Forms_Form_Owner = "form_owner";
    public static  String Cp_Ad_Forms_Form_Created= "form_created";
    public static  String Cp_Ad_Forms_Form_Modified = "form_modified";

    String id;
    String form_name;
    String form_label;
    String form_desc;
    String form_cats;
    String form_status;
    String form_owner;
    String form_created;
    String form_modified;

    public Cp_Ad_Forms(String id, String form_name, String form_label, String form_desc, String form_cats, String form_status, String form_owner, String form_created, String form_modified) {
        this.id = id;
        this.form_name = form_name;
        this.form_label = form_label;
        this.form_desc = form_desc;
        this.form_cats = form_cats;
        this.form_status = form_status;
        this.form_owner = form_owner;
        this.form_created = form_created;
        this.form_modified = form_modified;
    }

    public String Get_Id() {
        return id;
    }

    public String Get_Form_Name() {
        return form_name;
    }

    public String Get_Form_Label() {
        return form_label;
    }

    public String Get_Form_Desc() {
        return form_desc;
    }

    public String Get_Form_Cats() {
        return form_cats;
    }

    public String Get_Form_Status() {
        return form_status;
    }

    public String Get_Form_Owner() {
        return form_owner;
    }

    public String Get_Form_Created() {
        return form_created;
    }
    public String Get_Form_Modified() {
        return form_modified;
    }





    /**
     * Returns matching forms in array order. If Result does not parse or lacks the array, the list
     * comes back empty. A JSONException part way through, such as a missing key in one entry,
     * stops the loop but keeps the forms already added.
     */
    public static List<Cp_Ad_Forms> Get_Cp_Ad_Forms(String Result, String idcat){
        List<Cp_Ad_Forms> Lst = new ArrayList<>();

        JSONObject Json;
        try {
            Json = new JSONObject(Result);
            JSONArray JArray = Json.getJSONArray(Cp_Ad_Forms);
            for(int i = 0; i< JArray.length(); i++){
                Json  = JArray.getJSONObject(i);
                // Quoting idcat keeps the match whole. With form_cats holding ["3","13"], idcat 3
                // searches for "3" and matches, while idcat 1 searches for "1" and does not match
                // inside the 13 entry.
                if (Json.getString(Cp_Ad_Forms_Form_Cats).contains("\""+idcat+"\"")) {
                    Lst.add(new Cp_Ad_Forms(
                            Json.getString(Cp_Ad_Forms_Id),
                            Json.getString(Cp_Ad_Forms_Form_Name),
                            Json.getString(Cp_Ad_Forms_Form_Label),
                            Json.getString(Cp_Ad_Forms_Form_Desc),
                            Json.getString(Cp_Ad_Forms_Form_Cats),
                            Json.getString(Cp_Ad_Forms_Form_Status),
                            Json.getString(Cp_Ad_Forms_Form_Owner),
                            Json.getString(Cp_Ad_Forms_Form_Created),
                            Json.getString(Cp_Ad_Forms_Form_Modified)
                    ));
                }
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Lst;
    }
}
