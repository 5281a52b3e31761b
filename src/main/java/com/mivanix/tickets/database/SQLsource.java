package com.mivanix.tickets.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mivanix.tickets.Object.Obj_Cats;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SQLsource {

    SQLiteDatabase db;
    SQLbase base;

    public SQLsource(Context context) {
        base = new SQLbase(context);

    }

    /**
     * Prepares the database file through SQLbase, then opens it read-write. If preparing fails, the
     * IOException is thrown on as unchecked and nothing is opened.
     */
    public void open() {
        try {
            base.createDataBase();
        } catch (IOException e) {

            throw new RuntimeException(e);
        }
        db = SQLiteDatabase.openDatabase(SQLbase.DB_PATH + SQLbase.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

    }

    public void close() {

        db.close();
    }

    public List<Obj_Cats> GetCats(String where, String... args) {
        String[] col_ind = {"id", "id_cat", "name", "slug", "parent", "icon"};
        List<Obj_Cats> lst = new ArrayList<>();
        Cursor cursor;

        // where is raw SQL whose ? marks are bound to args, and null selects every row. Results
        // are ordered by id.
        cursor = db.query("cat", col_ind, where, args, null, null, "id");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Log.i("Place", "DATA");
            // Column 0 (id) is selected but not passed on. Indexes 1 to 5 follow col_ind order.
            lst.add(new Obj_Cats(cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));

            cursor.moveToNext();

        }
        cursor.close();
        return lst;

    }

    public void Ins_Cats(List<Obj_Cats> lstcats) {

        // An empty where clause deletes every row, so the table ends up holding exactly lstcats.
        db.delete("cat", "", null);

        for (Obj_Cats obj : lstcats) {
            db.insert("cat", null, Obj_Cats.Values(obj));
        }


    }


}
