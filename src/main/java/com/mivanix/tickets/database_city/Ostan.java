/*
 * Holds one row of the ostan table, an id, a name and Double coordinates. It can turn them into a
 * Location or into ContentValues for SQLsource_City.Ins.
 */
package com.mivanix.tickets.database_city;

import android.content.ContentValues;
import android.location.Location;

public class Ostan {

    int id;
    String name;
    Double latitude;
    Double longitude ;

    public Ostan(int id, String name,Double lat, Double lon) {
        this.id = id;
        this.name = name;
        this.latitude = lat;
        this.longitude = lon;
    }

    public int Get_Id() {
        return id;
    }
    public String Get_Ostan() {
        return name;
    }
    public Double Get_Latitude() {
        return latitude;
    }
    public Double Get_Lotgitude() {
        return longitude;
    }
    /**
     * Latitude and longitude are unboxed here, so a null coordinate throws NullPointerException.
     */
    public Location Get_Location() {
        Location l = new Location("GPS");
        l.setLatitude(latitude);
        l.setLongitude(longitude);

        return l;
    }


    /**
     * Only name, latitude and longitude are written; the id is left out, so a stored row does not
     * take its id from this object.
     */
    public static ContentValues Values(Ostan ostan) {

        ContentValues cv = new ContentValues();

        cv.put("name", ostan.Get_Ostan());
        cv.put("latitude", ostan.Get_Latitude());
        cv.put("longitude", ostan.Get_Lotgitude());


        return cv;
    }
}
