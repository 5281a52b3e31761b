/*
 * Parses a JSON object holding a "cp_ad_fields" array into Cp_Ad_Fields descriptors, each one a
 * field with a name, label, type, value list, and flags kept as raw strings. The static helpers
 * all take the JSON text and rescan the whole array. One builds the full list, one keeps only the
 * fields whose name appears in a metadata object, and two return the last element whose id or name
 * matches. The helpers catch JSONException themselves and return what they have so far.
 * Get_ValueMeta reads the first value of a metadata array, and GetValue splits a comma-separated
 * value string into a list.
 */
package com.mivanix.tickets.Object;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cp_Ad_Fields {
    /**
     * The top-level key whose array every parsing helper reads; the other keys name each element's
     * properties.
     */
    public static String Cp_Ad_Fields = "cp_ad_fields";
    public static String Cp_Ad_Fields_Field_Id = "field_id";
    public static String Cp_Ad_Fields_Field_Name = "field_name";
    public static String Cp_Ad_Fields_Field_Label = "field_label";
    public static String Cp_Ad_Fields_Field_Desc = "field_desc";
    public static String Cp_Ad_Fields_Field_Type = "field_type";
    public static String Cp_Ad_Fields_Field_Values = "field_values";
    public static String Cp_Ad_Fields_Field_Tooltip = "field_tooltip";
    public static String Cp_Ad_Fields_Field_Search = "field_search";
    public static String Cp_Ad_Fields_Field_Perm = "field_perm";
    public static String Cp_Ad_Fields_Field_Core = "field_core";
    public static String Cp_Ad_Fields_Field_Req = "field_req";
    public static String Cp_Ad_Fields_Field_Owner = "field_owner";
    public static String Cp_Ad_Fields_Field_Created = "field_created";
    public static String Cp_Ad_Fields_Field_Modified = "field_modified";
    public static String Cp_Ad_Fields_Field_Min_Length = "field_min_length";
    public static String Cp_Ad_Fields_Field_Validation = "field_validation";

    /**
     * Literal strings naming the five input kinds a field_type may hold. Compare them with equals,
     * because they are plain strings.
     */
    public static final String Fields_Type_TextView = "text box";
    public static final String Fields_Type_TextArea = "text area";
    public static final String Fields_Type_CheckBox = "checkbox";
    public static final String Fields_Type_DropDown = "drop-down";
    public static final String Fields_Type_Radio = "radio";

    /**
     * Every property is kept exactly as the JSON gave it, numbers and flags included, and no
     * parsing or validation is done here.
     */
    String field_id;
    String field_name;
    String field_label;
    String field_desc;
    String field_type;
    String field_tooltip;
    public String field_values;
    public String field_req;
    public String field_search;
    String field_perm;
    String field_core;
    String field_owner;
    String field_created;
    String field_modified;
    String field_min_length;
    String field_validation;


    /**
     * Sixteen positional String parameters in a different order from the field declarations. Check
     * the order carefully when calling, because a swap does not cause a compile error.
     */
    public Cp_Ad_Fields(String field_id, String field_name, String field_label, String field_desc,
                        String field_type, String field_values, String field_tooltip, String field_search,
                        String field_perm, String field_core, String field_req, String field_owner,
                        String field_created, String field_modified, String field_min_length,
                        String field_validation) {
        this.field_id = field_id;
        this.field_name = field_name;
        this.field_label = field_label;
        this.field_desc = field_desc;
        this.field_type = field_type;
        this.field_values = field_values;
        this.field_tooltip = field_tooltip;
        this.field_search = field_search;
        this.field_perm = field_perm;
        this.field_core = field_core;
        this.field_req = field_req;
        this.field_owner = field_owner;
        this.field_created = field_created;
        this.field_modified = field_modified;
        this.field_min_length = field_min_length;
        this.field_validation = field_validation;
    }


    public String Get_Field_Id() {
        return field_id;
    }

    public String Get_Field_Name() {
        return field_name;
    }

    public String Get_Field_Label() {
        return field_label;
    }

    public String Get_Field_Desc() {
        return field_desc;
    }

    public String Get_Field_Type() {
        return field_type;
    }

    public String Get_Field_Values() {
        return field_values;
    }

    public String Get_Field_Tooltip() {
        return field_tooltip;
    }

    public String Get_Field_Search() {
        return field_search;
    }

    public String Get_Field_Perm() {
        return field_perm;
    }

    public String Get_Field_Core() {
        return field_core;
    }

    public String Get_Field_Req() {
        return field_req;
    }

    public String Get_Field_Owner() {
        return field_owner;
    }

    public String Get_Field_Created() {
        return field_created;
    }

    public String Get_Field_Modified() {
        return field_modified;
    }

    public String Get_Field_Min_Length() {
        return field_min_length;
    }

    public String Get_Field_Validation() {
        return field_validation;
    }

    public static List<Cp_Ad_Fields> Get_Cp_Ad_Fields(String result) {
        List<Cp_Ad_Fields> lst = new ArrayList<>();
        try {
            // Input that cannot be parsed, or an object without the "cp_ad_fields" array, throws
            // here, so the method returns an empty list.
            JSONObject Json = new JSONObject(result);
            JSONArray JArray = Json.getJSONArray(Cp_Ad_Fields);
            for (int i = 0; i < JArray.length(); i++) {
                // The parsed root is no longer needed, so the variable is reused for each array
                // element.
                Json = JArray.getJSONObject(i);
                // getString throws when a key is missing. The catch then ends the whole loop, so
                // the list holds only the elements read before the bad one.
                lst.add(new Cp_Ad_Fields(
                        Json.getString(Cp_Ad_Fields_Field_Id),
                        Json.getString(Cp_Ad_Fields_Field_Name),
                        Json.getString(Cp_Ad_Fields_Field_Label),
                        Json.getString(Cp_Ad_Fields_Field_Desc),
                        Json.getString(Cp_Ad_Fields_Field_Type),
                        Json.getString(Cp_Ad_Fields_Field_Values),
                        Json.getString(Cp_Ad_Fields_Field_Tooltip),
                        Json.getString(Cp_Ad_Fields_Field_Search),
                        Json.getString(Cp_Ad_Fields_Field_Perm),
                        Json.getString(Cp_Ad_Fields_Field_Core),
                        Json.getString(Cp_Ad_Fields_Field_Req),
                        Json.getString(Cp_Ad_Fields_Field_Owner),
                        Json.getString(Cp_Ad_Fields_Field_Created),
                        Json.getString(Cp_Ad_Fields_Field_Modified),
                        Json.getString(Cp_Ad_Fields_Field_Min_Length),
                        Json.getString(Cp_Ad_Fields_Field_Validation)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lst;
    }

    /**
     * Parses the same way as the single-argument version but skips fields that have no value in
     * the metadata object. A failure on one element likewise ends the scan early.
     */
    public static List<Cp_Ad_Fields> Get_Cp_Ad_Fields(String Ad_Fields,JSONObject JsonMeta) {
        List<Cp_Ad_Fields> lst = new ArrayList<>();
        try {
            JSONObject Json = new JSONObject(Ad_Fields);
            JSONArray JArray = Json.getJSONArray(Cp_Ad_Fields);
            for (int i = 0; i < JArray.length(); i++) {
                Json = JArray.getJSONObject(i);
                // isNull is true both for a missing key and for an explicit JSON null. With
                // metadata {"color":["red"]}, a field named "color" is kept, and one named "size"
                // is dropped.
                if(!JsonMeta.isNull(Json.getString(Cp_Ad_Fields_Field_Name))) {
                    lst.add(new Cp_Ad_Fields(
                            Json.getString(Cp_Ad_Fields_Field_Id),
                            Json.getString(Cp_Ad_Fields_Field_Name),
                            Json.getString(Cp_Ad_Fields_Field_Label),
                            Json.getString(Cp_Ad_Fields_Field_Desc),
                            Json.getString(Cp_Ad_Fields_Field_Type),
                            Json.getString(Cp_Ad_Fields_Field_Values),
                            Json.getString(Cp_Ad_Fields_Field_Tooltip),
                            Json.getString(Cp_Ad_Fields_Field_Search),
                            Json.getString(Cp_Ad_Fields_Field_Perm),
                            Json.getString(Cp_Ad_Fields_Field_Core),
                            Json.getString(Cp_Ad_Fields_Field_Req),
                            Json.getString(Cp_Ad_Fields_Field_Owner),
                            Json.getString(Cp_Ad_Fields_Field_Created),
                            Json.getString(Cp_Ad_Fields_Field_Modified),
                            Json.getString(Cp_Ad_Fields_Field_Min_Length),
                            Json.getString(Cp_Ad_Fields_Field_Validation)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lst;
    }

    /**
     * Returns the first string in the array stored under key. It returns "" when the key is
     * missing or null, the array is empty, or the value is not an array, because getJSONArray then
     * throws and the catch falls through.
     */
    public static String Get_ValueMeta(JSONObject JsonMeta,String key){
        // Starts empty so that a missing key leads to zero loop iterations and the "" result.
        JSONArray Jarray = new JSONArray();
        try {
            if(!JsonMeta.isNull(key))
                Jarray = JsonMeta.getJSONArray(key);
            for (int i = 0; i < Jarray.length(); i++) {
                // Returns during the first iteration, so only index 0 is ever read.
                return Jarray.getString(i);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Looks up a field by id and returns null when none matches or the JSON cannot be read. Unlike
     * the list builders, it tolerates missing or null properties.
     */
    public static Cp_Ad_Fields Get_Fields(String result, String fields_id) {
        Cp_Ad_Fields obj = null;
        try {
            JSONObject Json = new JSONObject(result);
            JSONArray JArray = Json.getJSONArray(Cp_Ad_Fields);
            // The scan does not stop at a match, so when ids repeat, the last matching element
            // wins.
            for (int i = 0; i < JArray.length(); i++) {
                Json = JArray.getJSONObject(i);
                // Only the stored id is trimmed. A stored " 7 " matches "7", but a fields_id of "
                // 7" matches nothing. An element without an id throws and ends the scan.
                if (Json.getString(Cp_Ad_Fields_Field_Id).trim().equals(fields_id)) {

                    // Each property defaults to an empty string, which is what the result holds
                    // for any key that is missing or null below.
                    String Field_Id = "";
                    String Field_Name = "";
                    String Field_Label = "";
                    String Field_Desc = "";
                    String Field_Type = "";
                    String Field_Values = "";
                    String Field_Tooltip = "";
                    String Field_Search = "";
                    String Field_Perm = "";
                    String Field_Core = "";
                    String Field_Req = "";
                    String Field_Owner = "";
                    String Field_Created = "";
                    String Field_Modified = "";
                    String Field_Min_Length = "";
                    String Field_Validation = "";


                    // These isNull checks are what keep a missing property from throwing here.
                    if (!Json.isNull(Cp_Ad_Fields_Field_Id))
                        Field_Id = Json.getString(Cp_Ad_Fields_Field_Id);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Name))
                        Field_Name = Json.getString(Cp_Ad_Fields_Field_Name);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Label))
                        Field_Label = Json.getString(Cp_Ad_Fields_Field_Label);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Desc))
                        Field_Desc = Json.getString(Cp_Ad_Fields_Field_Desc);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Type))
                        Field_Type = Json.getString(Cp_Ad_Fields_Field_Type);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Values))
                        Field_Values = Json.getString(Cp_Ad_Fields_Field_Values);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Tooltip))
                        Field_Tooltip = Json.getString(Cp_Ad_Fields_Field_Tooltip);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Search))
                        Field_Search = Json.getString(Cp_Ad_Fields_Field_Search);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Perm))
                        Field_Perm = Json.getString(Cp_Ad_Fields_Field_Perm);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Core))
                        Field_Core = Json.getString(Cp_Ad_Fields_Field_Core);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Req))
                        Field_Req = Json.getString(Cp_Ad_Fields_Field_Req);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Owner))
                        Field_Owner = Json.getString(Cp_Ad_Fields_Field_Owner);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Created))
                        Field_Created = Json.getString(Cp_Ad_Fields_Field_Created);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Modified))
                        Field_Modified = Json.getString(Cp_Ad_Fields_Field_Modified);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Min_Length))
                        Field_Min_Length = Json.getString(Cp_Ad_Fields_Field_Min_Length);
                    if (!Json.isNull(Cp_Ad_Fields_Field_Validation))
                        Field_Validation = Json.getString(Cp_Ad_Fields_Field_Validation);

                    obj = new Cp_Ad_Fields(
                            Field_Id, Field_Name, Field_Label, Field_Desc, Field_Type, Field_Values, Field_Tooltip,
                            Field_Search, Field_Perm, Field_Core, Field_Req, Field_Owner, Field_Created, Field_Modified,
                            Field_Min_Length, Field_Validation);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Looks up a field by trimmed name rather than id. As in Get_Fields, the last match wins and
     * null means no match.
     */
    public static Cp_Ad_Fields Get_Fields2(String result, String fields_Name) {
        Cp_Ad_Fields obj = null;
        try {
            JSONObject Json = new JSONObject(result);
            JSONArray JArray = Json.getJSONArray(Cp_Ad_Fields);
            for (int i = 0; i < JArray.length(); i++) {
                Json = JArray.getJSONObject(i);
                if (Json.getString(Cp_Ad_Fields_Field_Name).trim().equals(fields_Name)) {
                    // Unlike Get_Fields, this uses getString with no isNull guards. A matching
                    // element that lacks any property throws, and the result keeps any earlier
                    // match or stays null.
                    obj = new Cp_Ad_Fields(
                            Json.getString(Cp_Ad_Fields_Field_Id),
                            Json.getString(Cp_Ad_Fields_Field_Name),
                            Json.getString(Cp_Ad_Fields_Field_Label),
                            Json.getString(Cp_Ad_Fields_Field_Desc),
                            Json.getString(Cp_Ad_Fields_Field_Type),
                            Json.getString(Cp_Ad_Fields_Field_Values),
                            Json.getString(Cp_Ad_Fields_Field_Tooltip),
                            Json.getString(Cp_Ad_Fields_Field_Search),
                            Json.getString(Cp_Ad_Fields_Field_Perm),
                            Json.getString(Cp_Ad_Fields_Field_Core),
                            Json.getString(Cp_Ad_Fields_Field_Req),
                            Json.getString(Cp_Ad_Fields_Field_Owner),
                            Json.getString(Cp_Ad_Fields_Field_Created),
                            Json.getString(Cp_Ad_Fields_Field_Modified),
                            Json.getString(Cp_Ad_Fields_Field_Min_Length),
                            Json.getString(Cp_Ad_Fields_Field_Validation));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Splits a field_values string on commas with no trimming. So "a, b" gives "a" and " b", and
     * an empty string gives a single empty entry.
     */
    public static List<String> GetValue(String Value) {
        List<String> lst = new ArrayList<>();
        // String.split drops trailing empty pieces. So "a,,b" gives "a", "", "b", while "a,b,"
        // gives only "a" and "b".
        String[] ArrayStr = Value.split(",");
        for (int i = 0; i < ArrayStr.length; i++) {
            lst.add(ArrayStr[i]);
        }
        return lst;
    }


}
