package com.mivanix.tickets.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

/**
 * The category database file. SQLsource opens DB_PATH + DB_NAME itself, after createDataBase has
 * made the file and its cat table if they were missing.
 */
public class SQLbase extends SQLiteOpenHelper {

    /**
     * The app's databases folder with a trailing separator. Set by the constructor.
     */
    public static String DB_PATH = "";
    public static final String DB_NAME = "tickets_cat.db";
    private static final int DB_VERSION = 1;

    public SQLbase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;
    }

    /**
     * Creates the file and its table when missing; an existing file is left as it is.
     */
    public void createDataBase() throws IOException {
        try {
            getWritableDatabase();
            close();
        } catch (SQLiteException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns as SQLsource.GetCats reads them and Obj_Cats.Values writes them; id only orders
        // the rows in insertion order.
        db.execSQL("CREATE TABLE IF NOT EXISTS cat ("
                + "id INTEGER PRIMARY KEY, "
                + "id_cat INTEGER, "
                + "name TEXT, "
                + "slug TEXT, "
                + "parent INTEGER, "
                + "icon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
