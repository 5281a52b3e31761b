/*
 * Holds one row of the city table as public fields and converts it to ContentValues for insertion.
 * Each column name matches the field name. The full constructor sets all seventeen fields from
 * arguments. The short one takes only id, name, slug and parent and fills the rest with defaults.
 * SQLsource_City builds City objects in GetCity from positional cursor columns and writes them
 * back through Values in Ins_City.
 */
package com.mivanix.tickets.database_city;

import android.content.ContentValues;

public class City {
    public int term_id, term_group, term_taxonomy_id, parent, count, cat_ID, category_count, category_parent;
    public String name, slug, taxonomy, description, filter, cat_name, category_nicename, icon, json;

    public City(int term_id, String name, String slug, int term_group, int term_taxonomy_id, String taxonomy, String description, int parent, int count, String filter, int cat_ID, int category_count, String cat_name, String category_nicename, int category_parent, String icon, String json) {
        this.term_id = term_id;
        this.name = name;
        this.slug = slug;

        this.term_group = term_group;
        this.term_taxonomy_id = term_taxonomy_id;
        this.taxonomy = taxonomy;
        this.description = description;
        this.parent = parent;
        this.count = count;
        this.filter = filter;
        this.cat_ID = cat_ID;
        this.category_count = category_count;
        this.cat_name = cat_name;
        this.category_nicename = category_nicename;
        this.category_parent = category_parent;
        this.icon = icon;
        this.json = json;
    }

    /**
     * Every int not passed in becomes 0 and every String becomes "" rather than null. A City built
     * here therefore writes empty text, not SQL NULL, through Values.
     */
    public City(int term_id, String name, String slug, int parent) {
        this.term_id = term_id;
        this.name = name;
        this.slug = slug;

        this.term_group = 0;
        this.term_taxonomy_id = 0;
        this.taxonomy = "";
        this.description = "";
        this.parent = parent;
        this.count = 0;
        this.filter = "";
        this.cat_ID = 0;
        this.category_count = 0;
        this.cat_name = "";
        this.category_nicename = "";
        this.category_parent = 0;
        this.icon = "";
        this.json = "";
    }

    /**
     * Puts all seventeen fields, term_id included, under keys equal to the city table's column
     * names, so an insert stores the caller's id. These keys must stay in step with the column
     * list in SQLsource_City.GetCity.
     */
    public static ContentValues Values(City obj) {

        ContentValues cv = new ContentValues();

        cv.put("term_id", obj.term_id);
        cv.put("name", obj.name);
        cv.put("slug", obj.slug);

        cv.put("term_group", obj.term_group);

        cv.put("term_taxonomy_id", obj.term_taxonomy_id);
        cv.put("taxonomy", obj.taxonomy);
        cv.put("description", obj.description);

        cv.put("parent", obj.parent);
        cv.put("count", obj.count);
        cv.put("filter", obj.filter);

        cv.put("cat_ID", obj.cat_ID);
        cv.put("category_count", obj.category_count);
        cv.put("cat_name", obj.cat_name);
        cv.put("category_nicename", obj.category_nicename);
        cv.put("category_parent", obj.category_parent);
        cv.put("icon", obj.icon);
        cv.put("json", obj.json);

        return cv;
    }


}
