/*
 * Holds one listing from the server's JSON and converts it between JSON and objects in both
 * directions. GetTicket(JSONObject) and GetTickets(String) build objects from server text.
 * GetTicket(Obj_Tickets) and GetTickets(List) write them back under the same keys, so a list can
 * be saved as text and parsed again; jsonData itself is not written back. The inner MetaPost class
 * pulls single strings out of post_meta, where each entry is an array. Static helpers format
 * server date strings through HamiCalendar, encode a bitmap as Base64 JPEG text and convert dp to
 * pixels.
 */
package com.mivanix.tickets.Object;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.mivanix.tickets.Api.HamiCalendar;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Obj_Tickets {
    public int sticky;
    public String post_title;
    public String post_content;
    public String post_date;
    /**
     * Keyed by the PostMeta_ constants below; each value is read as a JSON array of strings by
     * MetaPost.
     */
    public JSONObject post_meta;
    /**
     * Array of objects, each read through its "id" and "url" entries by GetImages.
     */
    public JSONArray images;
    /**
     * 1 when the listing is marked sold, 0 otherwise; set from post_meta by the long constructor
     * but read straight from the "sold" key by GetTicket(JSONObject).
     */
    public int sold;
    public int ID;
    public int payment;
    public String Cats;
    public int Cats_Id;
    public String guid;
    public String author;
    public String author_email;
    public String author_garavatar;
    public String post_status;
    /**
     * Full text of the JSON object this instance was parsed from, as stored by
     * GetTicket(JSONObject).
     */
    public String jsonData;


    public Obj_Tickets(int post_id, String post_title, String post_content, String post_date, JSONArray images, String jsonData, JSONObject post_meta, int sticky, String cats, int payment, int Sold, String post_status, int Cat_Id, String guid, String Author, String Author_Email, String Author_Gravatar) {
        this.ID = post_id;
        this.post_title = post_title;
        this.post_content = post_content;
        this.post_date = post_date;
        this.images = images;
        this.jsonData = jsonData;
        this.post_meta = post_meta;
        this.sticky = sticky;
        this.Cats = cats;
        this.payment = payment;
        this.Cats_Id = Cat_Id;
        this.guid = guid;
        this.author = Author;
        this.author_email = Author_Email;
        this.author_garavatar = Author_Gravatar;
        // Sold is worked out from the meta entry, not taken from a number: only the exact text
        // "yes" after trimming gives 1, so "Yes" or "" gives 0. This needs post_meta to be
        // assigned first, which is why it follows the field assignments.
        if (GetPostMeta().GetSold().trim().equals("yes"))
            this.sold = 1;
        else
            this.sold = 0;

        this.post_status = post_status;
    }

    /**
     * Left empty so that GetTicket(JSONObject) can fill the public fields one by one.
     */
    public Obj_Tickets() {
    }

    public static String PostMeta_City = "cp_city";
    public static String PostMeta_State = "cp_state";
    public static String PostMeta_Street = "cp_street";
    public static String PostMeta_Country = "cp_country";
    public static String PostMeta_Price = "cp_price";
    public static String PostMeta_Phone = "cp__";
    public static String PostMeta_Mail = "cp_id_472";
    public static String PostMeta_Sold = "cp_ad_sold";
    public static String PostMeta_Mantaghe = "cp_mantaghe";


    public static String Post_Status_Pending = "pending";
    public static String Post_Status_Draft = "draft";
    public static String Post_Status_Publish = "publish";

    public static String Post_Image_Id = "id";
    public static String Post_Image_Url = "url";

    public int GetId() {
        return this.ID;
    }

    public int GetSticky() {
        return sticky;
    }

    public String Getpost_title() {
        return post_title;
    }

    public String GetCats() {
        return Cats;
    }

    public String Getpost_content() {
        return post_content;
    }

    public String Getpost_date() {
        return post_date;
    }


    /**
     * Builds a new wrapper on each call; it shares the same post_meta object and does no caching.
     */
    public MetaPost GetPostMeta() {
        return new MetaPost(post_meta);
    }


    public int GetPayment() {
        return payment;
    }

    public int GetSold() {
        return sold;
    }


    public int GetCatId() {
        return Cats_Id;
    }

    public String GetPost_status() {
        return post_status;
    }

    public String GetGuid() {
        return guid;
    }

    public String GetAuthor() {
        return author;
    }

    public String GetAuthor_Email() {
        return author_email;
    }

    public String GetAuthor_Gravatar() {
        return author_garavatar;
    }

    /**
     * Builds one ObjPicTickets per array element from its "url" and "id" strings. If element k is
     * not an object or lacks a key, the JSONException stops the loop and the first k entries are
     * returned; an empty array gives an empty list.
     */
    public List<ObjPicTickets> GetImages() {
        List<ObjPicTickets> lst = new ArrayList<>();
        try {
            JSONArray ArrJson = images;
            for (int i = 0; i < ArrJson.length(); i++) {
                JSONObject json = ArrJson.getJSONObject(i);
                lst.add(new ObjPicTickets(null, json.getString(Post_Image_Url), json.getString(Post_Image_Id)));

            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return lst;
    }

    public String GetJsonData() {
        return jsonData;
    }


    /**
     * Each getter reads an array under one PostMeta_ key and returns its last element, so
     * ["100","200"] gives "200". An empty array, or a missing key (the JSONException is caught),
     * leaves the default in place: "0" for price, "" for everything else.
     */
    public class MetaPost {
        JSONObject json;

        public MetaPost(JSONObject Json) {
            this.json = Json;
        }

        public String GetPrice() {
            String Price = "0";
            try {
                JSONArray Jarr = json.getJSONArray(PostMeta_Price);
                for (int i = 0; i < Jarr.length(); i++) {
                    Price = Jarr.getString(i);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return Price;
        }

        public String GetState() {
            String state = "";
            try {
                JSONArray Jarr = json.getJSONArray(PostMeta_State);
                for (int i = 0; i < Jarr.length(); i++) {
                    state = Jarr.getString(i);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return state;
        }

        public String GetStreet() {
            String street = "";
            try {
                JSONArray Jarr = json.getJSONArray(PostMeta_Street);
                for (int i = 0; i < Jarr.length(); i++) {
                    street = Jarr.getString(i);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return street;
        }

        public String GetPhone() {
            String phone = "";
            try {
                JSONArray Jarr = json.getJSONArray(PostMeta_Phone);
                for (int i = 0; i < Jarr.length(); i++) {
                    phone = Jarr.getString(i);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return phone;
        }

        public String GetCity() {
            String City = "";
            try {
                JSONArray Jarr = json.getJSONArray(PostMeta_City);
                for (int i = 0; i < Jarr.length(); i++) {
                    City = Jarr.getString(i);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return City;
        }

        public String GetMail() {
            String mail = "";
            try {
                JSONArray Jarr = json.getJSONArray(PostMeta_Mail);
                for (int i = 0; i < Jarr.length(); i++) {
                    mail = Jarr.getString(i);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return mail;
        }


        public String GetSold() {
            String sold = "";
            try {
                JSONArray Jarr = json.getJSONArray(PostMeta_Sold);
                for (int i = 0; i < Jarr.length(); i++) {
                    sold = Jarr.getString(i);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return sold;
        }

        public String GetMantagh() {
            String mantaghe = "";
            try {
                JSONArray Jarr = json.getJSONArray(PostMeta_Mantaghe);
                for (int i = 0; i < Jarr.length(); i++) {
                    mantaghe = Jarr.getString(i);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return mantaghe;
        }


    }

    /**
     * The date helpers all parse "yyyy-MM-dd HH:mm:ss", the server's 24-hour time. If parsing fails,
     * the exception is printed and the current time is used instead, so bad input shows as "now"
     * rather than an error.
     */
    public static String getShortDate(String Date1) {

        // Parsing uses the device's default time zone and locale, so the same server string can
        // map to different instants on differently set devices.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(Date1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return HamiCalendar.getCurrentShamsidateHalf(convertedDate);
    }

    public static String getLongDate(String Date1) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(Date1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(convertedDate.getTime());
        // Date's hour, minute and second getters are used without padding, so 09:05:03 shows as
        // "9:5:3" before the " - " separator and the full date text.
        return cal.getTime().getHours() + ":" + cal.getTime().getMinutes() + ":" + cal.getTime().getSeconds() + " - " + HamiCalendar.getCurrentShamsidateFull(convertedDate);
    }

    public static String getDate_Gregorain(String Date1) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(Date1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return HamiCalendar.getGregorainDate(convertedDate);
    }

    public static String getDate_BeforeTime(String Date1, Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(Date1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return HamiCalendar.getBeforeDate(convertedDate, context);
    }

    public static String BitmapToString(Context con, Bitmap bmp) {
        String EncodedImage = "";
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 JPEG; Base64.DEFAULT adds line breaks to the output. On any exception,
            // such as a null bitmap, the empty string is returned.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            EncodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return EncodedImage;
    }

    /**
     * Writes each ticket in list order through GetTicket(Obj_Tickets); an empty list gives "[]".
     */
    public static JSONArray GetTickets(List<Obj_Tickets> lst) throws JSONException {
        JSONArray jarr = new JSONArray();
        for (Obj_Tickets obj : lst) {
            jarr.put(GetTicket(obj));
        }
        return jarr;
    }

    public static List<Obj_Tickets> GetTickets(String JSONArray1) throws JSONException {
        List<Obj_Tickets> lst = new ArrayList<>();
        String S = JSONArray1;
        // An empty string is treated as an empty array, so nothing stored yet gives an empty list
        // instead of a parse error.
        if (S.equals(""))
            S = "[]";
        JSONArray jarr = new JSONArray(S);
        for (int i = 0; i < jarr.length(); i++) {
            lst.add(GetTicket(jarr.getJSONObject(i)));
        }
        return lst;
    }


    /**
     * Every key read with getInt, getString, getJSONArray or getJSONObject is required; one
     * missing key throws JSONException out of this method and, through GetTickets(String), out of
     * the whole list parse.
     */
    public static Obj_Tickets GetTicket(JSONObject json) throws JSONException {
        Obj_Tickets obj = new Obj_Tickets();

        obj.ID = json.getInt("ID");
        obj.post_title = json.getString("post_title");
        obj.post_content = json.getString("post_content");
        obj.post_date = json.getString("post_date");
        obj.images = json.getJSONArray("new_images");
        obj.Cats = json.getString("cats");
        obj.post_meta = json.getJSONObject("post_meta");
        obj.sticky = json.getInt("sticky");
        obj.payment = json.getInt("payment");
        obj.sold = json.getInt("sold");
        obj.post_status = json.getString("post_status");
        obj.jsonData = json.toString();
        obj.guid = json.getString("guid");
        obj.author = json.getString("author");
        obj.author_email = json.getString("email");
        obj.author_garavatar = json.getString("gravatar");
        int cat_id = 0;
        // isNull is true both for a JSON null and for an absent key, so either case gives category
        // id 0.
        if (!json.isNull("cat_id"))
            cat_id = json.getInt("cat_id");
        obj.Cats_Id = cat_id;
        return obj;
    }

    /**
     * Writes the same keys GetTicket(JSONObject) reads, so parsing the result gives back equal
     * field values. cat_id is always written, even when it is 0.
     */
    public static JSONObject GetTicket(Obj_Tickets obj) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("ID", obj.GetId());
        json.put("post_title", obj.Getpost_title());
        json.put("post_content", obj.Getpost_content());
        json.put("post_date", obj.Getpost_date());
        json.put("new_images", obj.images);
        json.put("cats", obj.GetCats());
        json.put("post_meta", obj.post_meta);
        json.put("sticky", obj.GetSticky());
        json.put("payment", obj.GetPayment());
        json.put("sold", obj.GetSold());
        json.put("post_status", obj.GetPost_status());
        json.put("cat_id", obj.GetCatId());
        json.put("guid", obj.GetGuid());
        json.put("author", obj.GetAuthor());
        json.put("email", obj.GetAuthor_Email());
        json.put("gravatar", obj.GetAuthor_Gravatar());

        return json;
    }

    public static float pxFromDp(final Context context, final float dp) {
        // Scales by screen density: 16 dp at density 2.0 gives 32.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
