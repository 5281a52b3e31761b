/*
 * Describes one priced package with an id, duration, price, name and description, all read from a
 * JSON array. Get_Si_Price turns each array element into one instance; the static strings are the
 * JSON keys it uses. The class is Serializable, so instances can be passed where Java
 * serialization is used.
 */
package com.mivanix.tickets.Object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Si_Price implements Serializable {
    public static String Single_Price="single_price";
    public static String Single_Price_Id="id";
    public static String Single_Price_Duration="duration";
    public static String Single_Price_Price="price";
    public static String Single_Price_Pack_Name="pack_name";
    public static String Single_Price_Description="description";

    int id;
    String duration;
    String price;
    String pack_name;
    String description;

    public Si_Price(int id, String duration, String price, String pack_name, String description) {
       this.id=id;
       this.duration=duration;
       this.price=price;
       this.pack_name=pack_name;
       this.description=description;
    }

    public int Get_Id(){return this.id;}
    public String Get_Duration(){return this.duration;}
    public String Get_Price(){return this.price;}
    public String Get_Pack_Name(){return this.pack_name;}
    public String Get_Description(){return this.description;}

    /**
     * Every element needs all five keys, and "id" must convert to an int. On the first bad element
     * the JSONException is caught and the entries parsed so far are returned; an empty array gives
     * an empty list.
     */
    public static List<Si_Price> Get_Si_Price(JSONArray ArrayJson){
        List<Si_Price> lst=new ArrayList<>();
        try {
            for(int i=0;i<ArrayJson.length();i++){
                JSONObject Json=ArrayJson.getJSONObject(i);
                lst.add(new Si_Price(
                        Json.getInt(Single_Price_Id),
                        Json.getString(Single_Price_Duration),
                        Json.getString(Single_Price_Price),
                        Json.getString(Single_Price_Pack_Name),
                                Json.getString(Single_Price_Description)
                        ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lst;
    }
}
