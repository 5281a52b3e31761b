package com.mivanix.tickets.database_city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

/**
 * The province and city database file. SQLsource_City opens DB_PATH + DB_NAME itself, after
 * createDataBase has made the file and its ostan and city tables if they were missing.
 */
public class SQLbase_City extends SQLiteOpenHelper {

    /**
     * The app's databases folder with a trailing separator. Set by the constructor.
     */
    public static String DB_PATH = "";
    public static final String DB_NAME = "tickets_city.db";
    private static final int DB_VERSION = 1;

    public SQLbase_City(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;
    }

    /**
     * Creates the file and its tables when missing; an existing file is left as it is.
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
        // Ostan.Values writes no id, so each row gets the next one and GetOstan's "order by id"
        // keeps insertion order.
        db.execSQL("CREATE TABLE IF NOT EXISTS ostan ("
                + "id INTEGER PRIMARY KEY, "
                + "name TEXT, "
                + "latitude REAL, "
                + "longitude REAL)");
        // One column per field of City, as City.Values writes them and GetCity reads them.
        db.execSQL("CREATE TABLE IF NOT EXISTS city ("
                + "term_id INTEGER, "
                + "name TEXT, "
                + "slug TEXT, "
                + "term_group INTEGER, "
                + "term_taxonomy_id INTEGER, "
                + "taxonomy TEXT, "
                + "description TEXT, "
                + "parent INTEGER, "
                + "count INTEGER, "
                + "filter TEXT, "
                + "cat_ID INTEGER, "
                + "category_count INTEGER, "
                + "cat_name TEXT, "
                + "category_nicename TEXT, "
                + "category_parent INTEGER, "
                + "icon TEXT, "
                + "json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
