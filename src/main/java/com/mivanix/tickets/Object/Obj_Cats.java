/*
 * Represents a category and converts it between forms. Values builds ContentValues for database
 * writes, and the two ConvertCats overloads write it to and read it from JSON text.
 */
package com.mivanix.tickets.Object;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class Obj_Cats {
    public int Id;
    public String name;
    public String slug;
    public int parent;
    public String img;

    public Obj_Cats(int id,String name,String slug,int parent,String img){
        this.Id=id;
        this.name=name;
        this.slug=slug;
        this.parent=parent;
        this.img=img;
    }
    public Obj_Cats(){}

    public int Get_Id(){
        return this.Id;
    }
    public String Get_Name(){
        return this.name;
    }

    public String Get_Slug(){
        return this.slug;
    }
    public int Get_Parent(){
        return this.parent;
    }
    public String Get_Img(){ return this.img; }


    /**
     * Column names differ from field names: Id goes to id_cat and img goes to icon.
     */
    public static ContentValues Values(Obj_Cats obj)
    {
        ContentValues cv=new ContentValues();

        cv.put("id_cat",obj.Get_Id());
        cv.put("name",obj.Get_Name());
        cv.put("slug",obj.Get_Slug());
        cv.put("parent",obj.Get_Parent());
        cv.put("icon",obj.Get_Img());
        return cv;
    }

    /**
     * Writes id_cat, name, parent and slug but not img, so an object passed through both
     * ConvertCats overloads comes back with img null.
     */
    public static String ConvertCats(Obj_Cats obj)
    {
        JSONObject json=new JSONObject();
        try {
            json.put("id_cat",obj.Get_Id());
            json.put("name",obj.Get_Name());
            json.put("parent",obj.Get_Parent());
            json.put("slug",obj.Get_Slug());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Fields are set in order, so a failed read keeps the earlier values. For example, text
     * lacking parent leaves Id and name set, parent at 0 and slug null.
     */
    public static Obj_Cats ConvertCats(String Json)
    {
        Obj_Cats obj=new Obj_Cats();
        try {
            JSONObject json=new JSONObject(Json);
            obj.Id=json.getInt("id_cat");
            obj.name=json.getString("name");
            obj.parent=json.getInt("parent");
            obj.slug=json.getString("slug");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
