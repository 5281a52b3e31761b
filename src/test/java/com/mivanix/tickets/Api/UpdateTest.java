/*
 * Checks what Update leaves behind after loadSite runs it twice: category rows in SQLsource,
 * provinces and cities in SQLsource_City, and the settings JSON under pref_setting. Ids and names
 * are joined into one string, so a single assertion checks values and order together.
 */
package com.mivanix.tickets.Api;

import android.content.Context;

import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.database.SQLsource;
import com.mivanix.tickets.database_city.City;
import com.mivanix.tickets.database_city.Ostan;
import com.mivanix.tickets.database_city.SQLsource_City;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class UpdateTest extends AppTestBase {

    @Test
    public void updateFillsCategoriesProvincesCitiesAndStoresTheSettings() throws Exception {
        loadSite();
        // A second run replaces the rows instead of adding to them.
        loadSite();
        Context app = RuntimeEnvironment.getApplication();
        SQLsource cats = new SQLsource(app);
        cats.open();
        // GetCats(null) reads every category, while the parent = ? form with 1 picks only that
        // category's children.
        List<Obj_Cats> all = cats.GetCats(null), vehicles = cats.GetCats("parent = ?", "1");
        cats.close();
        SQLsource_City places = new SQLsource_City(app);
        places.open();
        List<Ostan> provinces = places.GetOstan2("");
        // Only the cities under province 101.
        List<City> tehran = places.GetCity("parent = 101");
        places.close();

        // Ten rows after two runs show that the second run replaced the rows rather than appending
        // to them.
        assertEquals(10, all.size());
        String names = "";
        for (Obj_Cats c : vehicles) names += c.Get_Id() + " " + c.Get_Name() + ",";
        for (Ostan o : provinces) names += o.Get_Ostan() + ",";
        for (City c : tehran) names += c.name + ",";
        assertEquals("11 خودرو,12 موتورسیکلت,تهران,اصفهان,فارس,خراسان رضوی,آذربایجان شرقی,شمیران,ری,اسلامشهر,", names);

        JSONObject settings = new JSONObject(new Pref(app).GetValue("pref_setting", ""));
        // Spot checks that the whole settings object from the server was stored, not just a part
        // of it.
        assertEquals("cp_phone", settings.getJSONObject("app_setting").getString("str_tell_fields"));
        assertEquals(3, settings.getJSONArray("cp_ad_forms").length());
        assertEquals(17, settings.getJSONArray("mahalat").length());
    }
}
