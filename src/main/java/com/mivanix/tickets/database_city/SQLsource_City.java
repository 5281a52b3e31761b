/*
 * Opens an SQLite file prepared by SQLbase_City and reads and writes its ostan and city tables.
 * open must run before any other method, since db stays null until then. close releases it. Ins
 * and Ins_City run a delete on their table and then insert each list element in order. Every read
 * takes where as a raw SQL selection with no bound arguments, so null selects every row, and
 * copies each cursor row into a list before closing the cursor.
 */
package com.mivanix.tickets.database_city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SQLsource_City {

    SQLiteDatabase db;
    SQLbase_City base;

    public SQLsource_City(Context context) {
        base = new SQLbase_City(context);

    }

    /**
     * Same sequence as SQLsource.open: a failed createDataBase is thrown on, and only a prepared
     * file is opened read-write.
     */
    public void open() {
        try {
            base.createDataBase();
        } catch (IOException e) {

            throw new RuntimeException(e);
        }
        db = SQLiteDatabase.openDatabase(SQLbase_City.DB_PATH + SQLbase_City.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

    }

    public void close() {

        db.close();
    }

    /**
     * The list is inserted in its own order. The ostan id is not written, because Ostan.Values
     * omits it.
     */
    public void Ins(List<Ostan> lst) {

        db.delete("ostan", "", null);

        for (Ostan obj : lst) {
            db.insert("ostan", null, Ostan.Values(obj));
        }


    }

    /**
     * Same delete-then-insert sequence as Ins, using City.Values, which includes term_id.
     */
    public void Ins_City(List<City> lst) {

        db.delete("city", "", null);

        for (City obj : lst) {
            db.insert("city", null, City.Values(obj));
        }


    }

    /**
     * Cursor indices 0 to 3 follow col_ind. Rows come back ordered by id, so stored ids 3 and 1
     * yield the id-1 Ostan first.
     */
    public List<Ostan> GetOstan2(String where) {

        String[] col_ind = {"id", "name", "latitude", "longitude"};
        List<Ostan> lst = new ArrayList<>();

        Cursor cursor ;

        cursor = db.query("ostan", col_ind, where, null,
                null, null, "id");
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Log.i("Place","DATA");

           lst.add(new Ostan(cursor.getInt(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3)));


            cursor.moveToNext();

        }
        cursor.close();
        return lst;

    }
    /**
     * Runs the same query as GetOstan2 but keeps only the name at index 1.
     */
    public List<String> GetOstan( String where) {

        String[] col_ind = {"id", "name", "latitude", "longitude"};
        List<String> lst = new ArrayList<>();

        Cursor cursor ;

        cursor = db.query("ostan", col_ind, where, null,
                null, null, "id");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Log.i("Place","DATA");

            lst.add(cursor.getString(1));


            cursor.moveToNext();

        }
        cursor.close();
        return lst;

    }
    /**
     * Repeats the GetOstan query and copies the names into an array sized to the list; no matching
     * rows gives a length-0 array.
     */
    public String [] GetArray_Ostan( String where) {

        String[] col_ind = {"id", "name", "latitude", "longitude"};
        List<String> lst = new ArrayList<>();

        Cursor cursor ;

        cursor = db.query("ostan", col_ind, where, null,
                null, null, "id");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Log.i("Place","DATA");

            lst.add(cursor.getString(1));


            cursor.moveToNext();

        }
        cursor.close();

        String[] Array_Ostan = new String[lst.size()];
        for (int i = 0 ;i<lst.size();i++){
            Array_Ostan[i]= lst.get(i);
        }

        return Array_Ostan;

    }
    /**
     * Reads the seventeen columns in City's full-constructor order. Each getInt or getString index
     * must match both col_ind and that parameter list; for example, index 7 is parent, read as
     * int. No orderBy is given, so row order is whatever SQLite returns.
     */
    public List<City> GetCity(String where) {
        String[] col_ind = {"term_id", "name", "slug", "term_group", "term_taxonomy_id", "taxonomy", "description", "parent", "count", "filter", "cat_ID", "category_count", "cat_name", "category_nicename", "category_parent", "icon", "json"};
        List<City> lst = new ArrayList<>();

        Cursor cursor;

        cursor = db.query("city", col_ind, where, null,
                null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            lst.add(new City(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getString(9), cursor.getInt(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getInt(14), cursor.getString(15), cursor.getString(16)));
            cursor.moveToNext();

        }
        cursor.close();

        return lst;

    }



}
