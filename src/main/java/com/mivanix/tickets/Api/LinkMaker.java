/*
 * Builds the request addresses and JSON request bodies that the app sends to its ad server. Most
 * addresses are the base from Parse.stringTransform(Aplication.bl), then "/?", then an action name
 * held in a public static String field; the fields next to it hold that action's JSON keys. Link_
 * helpers that take arguments put the payload in the query as "&in=" plus JSON text. ValuePair_
 * helpers wrap the same kind of JSON in one form pair named "in". JSON errors are printed and
 * swallowed, so each method still returns whatever it built before the failure.
 */
package com.mivanix.tickets.Api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.mivanix.tickets.Act.Aplication;
import com.mivanix.tickets.Object.ObjPicTickets;
import com.mivanix.tickets.Object.Obj_Tickets;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkMaker {
	//! Send PicTickets
    public static String Link_PostSendPicTickets() {
        return Parse.stringTransform(Aplication.bl) + "/?" + Post_SendPicTickets;
    }
    public static String Post_SendPicTickets = "ad2app_img";
    public static String Post_SendPicTickets_Post = "post";
    public static String Post_SendPicTickets_Image = "image";
    public static String Post_SendPicTickets_Img_Id = "img_id";
    /**
     * The body carries the post id, the picture turned into text by Obj_Tickets.BitmapToString,
     * and the picture id. The catch takes any Exception, not just JSONException, so if the
     * conversion fails, the keys already put are still sent and "image" and "img_id" are missing.
     */
    public static ArrayList<NameValuePair> ValuePair_PostSendPicTickes(Context con,String post_id, ObjPicTickets pic) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put(Post_SendPicTickets_Post, post_id);
            obj.put(Post_SendPicTickets_Image,
                    Obj_Tickets.BitmapToString(con, pic.GetPic()));
            obj.put(Post_SendPicTickets_Img_Id, pic.GetId());

        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Every ValuePair_ builder returns a one-element list whose single form field, "in",
        // carries the whole JSON text.
        nameValuePairs.add(new BasicNameValuePair("in", obj.toString()));
        return nameValuePairs;
    }
    public static String Put_Tickets_Sold = "ad2app_SET_sold";
    public static String Put_Tickets_Sold_ID = "id";
    /**
     * The id goes into the query as raw JSON text. For example, id 42 gives base +
     * "/?ad2app_SET_sold&in={"id":42}".
     */
    public static String Link_Put_Tickets_Sold(int id_ticket) {
        JSONObject json=new JSONObject();
        try {
            json.put(Put_Tickets_Sold_ID, id_ticket);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Parse.stringTransform(Aplication.bl) + "/?"
                + Put_Tickets_Sold+"&in="+json.toString();
    }
    //! Get Adverisement Tickets
	public static String Link_GetTickets() {
		// GET_Ads is declared further down, but static fields are set before any call, so the
		// reference is fine. The listing filters are sent separately by the ValuePair_GetTickets_
		// builders.
		return Parse.stringTransform(Aplication.bl) + "/?" + GET_Ads;
	}
	/**
	 * Keys read by ValuePair_GetPayment when it builds the payment JSON.
	 */
	public static String GET_Payment = "ad2app_payment";
	public static String GET_Payment_Order_Id="order_id";
	public static String GET_Payment_Gateway="gateway";
	public static String GET_Payment_Username="username";
	public static String GET_Payment_Password="password";
	public static String Link_GetPayment() {
		return Parse.stringTransform(Aplication.bl) + "/?" + GET_Payment;
	}
	public static String GET_ForgetPass = "ad2app_forget";
	public static String GET_ForgetPass_Username="user_name";
	/**
	 * JSONObject.quote wraps the name in double quotes and escapes it, and URLEncoder then
	 * percent-encodes the result. For example, "a b" becomes %22a+b%22, so the query ends in
	 * &in={"user_name":%22a+b%22}. The braces and the key are added literally and are not encoded.
	 * This address uses "?" without the "/" that the other links have.
	 */
	public static String getForgetPassLink(String UserName) {
		String name = "";
		try {
			name = URLEncoder.encode(JSONObject.quote(UserName), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Parse.stringTransform(Aplication.bl) + "?" + GET_ForgetPass
				+ "&in={\"" +GET_ForgetPass_Username +  "\":" + name + "}";
	}

	/**
	 * These keys also name the stored credentials that Link_GetPayment_Ladder and
	 * ValuePair_GetPayment read from their jsoninfo argument.
	 */
	public static String Login = "ad2app_login";
	public static String Login_Username="username";
	public static String Login_Password="pass";
	public static String Link_GetLogin() {
		return Parse.stringTransform(Aplication.bl) + "/?" + Login;
	}
	public static String Register = "ad2app_register";
	public static String Register_Username = "username";
	public static String Register_Email = "email";
	public static String Register_Password = "pass";
	public static String Link_PostRegister() {
		return Parse.stringTransform(Aplication.bl) + "/?" + Register;
	}
	// **************************************************GET Ads INfo
	public static String GET_Ads = "ad2app_new_get_ads";
	public static String GET_Ads_Category = "category";
	public static String GET_Ads_City = "city";
	public static String GET_Ads_Search = "search";
	public static String GET_Ads_Page = "page";
	public static String GET_Ads_Count = "count";
	public static String GET_Ads_Filter = "filter";
	/**
	 * page and count sit at the top level, and category, city and an empty search sit under
	 * "filter". For example, page 2, count 10, category "5", city "X" gives
	 * {"page":2,"count":10,"filter":{"category":"5","city":"X","search":""}}. city must not be
	 * null, because equals is called on it.
	 */
	public static ArrayList<NameValuePair> ValuePair_GetTickets_Category(
			int page, int count, String category, String city) {
		JSONObject json = new JSONObject();
		try {
			JSONObject JFilter = new JSONObject();
			JFilter.put(GET_Ads_Category, category);
			// "all provinces" means no city filter
			if(city.equals("\u0647\u0645\u0647 \u0627\u0633\u062a\u0627\u0646 \u0647\u0627")){
				JFilter.put(GET_Ads_City,"" );	
			}else{
				JFilter.put(GET_Ads_City, city);
			}
			JFilter.put(GET_Ads_Search, "");
			json.put(GET_Ads_Page, page);
			json.put(GET_Ads_Count, count);
			json.put(GET_Ads_Filter, JFilter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("in", json.toString()));
		return nameValuePairs;
	}

	/**
	 * Same layout as the category request, but category and city are blank and only the search
	 * text narrows the results.
	 */
	public static ArrayList<NameValuePair> ValuePair_GetTickets_Search(int page,
			int count, String search) {
		JSONObject json = new JSONObject();
		try {
			JSONObject JFilter = new JSONObject();
			JFilter.put(GET_Ads_Category, "");
			JFilter.put(GET_Ads_City, "");
			JFilter.put(GET_Ads_Search, search);
			json.put(GET_Ads_Page, page);
			json.put(GET_Ads_Count, count);
			json.put(GET_Ads_Filter, JFilter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("in", json.toString()));
		return nameValuePairs;
	}

	/**
	 * The caller's meta object goes in under "filter" as it is, so its keys must already be the
	 * ones the server expects.
	 */
	public static ArrayList<NameValuePair> ValuePair_GetTickets_City(int page,
			int count, JSONObject meta) {
		
		JSONObject json = new JSONObject();
		try {
			json.put(GET_Ads_Page, page);
			json.put(GET_Ads_Count, count);
			json.put(GET_Ads_Filter, meta);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("in", json.toString()));
		return nameValuePairs;
	}

	// **************************************************My Ads INfo
	public static String GET_My_Ads = "ad2app_my_ads";
	public static String GET_My_Ads_Id = "id";
	public static String GET_My_Ads_TId = "p_id";

	/**
	 * Sends only the customer id. The full address is also written to the info log before it is
	 * returned.
	 */
	public static String Link_GetMYTickets(String customer_id) {
		JSONObject json = new JSONObject();
		try {
			json.put(GET_My_Ads_Id, customer_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("Place", "My_Ads<>" + Parse.stringTransform(Aplication.bl) + "/?"
				+ GET_My_Ads + "&in=" + json.toString());
		return Parse.stringTransform(Aplication.bl) + "/?" + GET_My_Ads
				+ "&in=" + json.toString();
	}

	/**
	 * Same action as Link_GetMYTickets, with "p_id" added alongside the customer id. Both ids are
	 * strings, so "3" and "8" give &in={"id":"3","p_id":"8"}.
	 */
	public static String Link_GetMYTickets_One(String customer_id, String tid) {
		JSONObject json = new JSONObject();
		try {
			json.put(GET_My_Ads_Id, customer_id);
			json.put(GET_My_Ads_TId, tid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("Place",
				"Url<>" + Parse.stringTransform(Aplication.bl) + "/?"
						+ GET_My_Ads + "&in=" + json.toString());
		return Parse.stringTransform(Aplication.bl) + "/?" + GET_My_Ads
				+ "&in=" + json.toString();
	}

	// **************************************************Category INfo

	public static String GET_Cats = "ad2app_GET_ads_cat";

	public static String Link_GetCats() {
		// Takes no payload: just the base and the action name.
		return Parse.stringTransform(Aplication.bl) + "/?" + GET_Cats;
	}

	// **************************************************Setting INfo
	public static String GET_Setting = "ad2app_setting";

	public static String Link_GetSetting() {
		// Takes no payload, like the category link.
		return Parse.stringTransform(Aplication.bl) + "/?" + GET_Setting;
	}

	// **************************************************Post Ad INfo
	public static String Post_Tickets = "ad2app_send_ads";
	/**
	 * Keys for the top level of a posted ad. The Post_Tickets_Meta_ keys below go inside the
	 * nested "meta" object.
	 */
	public static String Post_Tickets_User = "user";
	public static String Post_Tickets_Title = "title";
	public static String Post_Tickets_Desc = "desc";
	public static String Post_Tickets_Cats = "cats";
	public static String Post_Tickets_Sticky = "sticky";
	public static String Post_Tickets_Meta = "meta";
	public static String Post_Tickets_Order_Category = "category";
	public static String Post_Tickets_Order_Featured = "featured";
	public static String Post_Tickets_Order_Single = "single";

	public static String Post_Tickets_Meta_Post_Title = "post_title";
	public static String Post_Tickets_Meta_Cp_Price = "cp_price";
	public static String Post_Tickets_Meta_Cp_State = "cp_state";
	public static String Post_Tickets_Meta_Cp_City = "cp_city";
	public static String Post_Tickets_Meta_Cp_Street = "cp_street";
	public static String Post_Tickets_Meta_Post_Content = "post_content";

	public static String Link_PostTickets() {
		return Parse.stringTransform(Aplication.bl) + "/?" + Post_Tickets;
	}

	public static String Link_PostTickets2() {
		// Uses a literal action name that is not held in any field, so renaming Post_Tickets does
		// not change it.
		return Parse.stringTransform(Aplication.bl) + "/?ad2app_send_ads_cf";
	}

	/**
	 * Meta gets title, price, state, city, street and desc. Title and desc are also repeated at
	 * the top level. stk goes under "sticky" as a number, while category, featured and single are
	 * strings. The finished body is written to the info log.
	 */
	public static ArrayList<NameValuePair> ValuePair_PostTickets(String user,
			String title, String price, String city, String state,
			String street, String tags, String images, String desc,
			String phone, String email, String cats, int stk,
			String category, String featured, String single) {

		JSONObject Meta = new JSONObject();
		try {
			Meta.put(Post_Tickets_Meta_Post_Title, title);
			Meta.put(Post_Tickets_Meta_Cp_Price, price);
			Meta.put(Post_Tickets_Meta_Cp_State, state);
			Meta.put(Post_Tickets_Meta_Cp_City, city);
			Meta.put(Post_Tickets_Meta_Cp_Street, street);
			Meta.put(Post_Tickets_Meta_Post_Content, desc);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put(Post_Tickets_User, user);
			obj.put(Post_Tickets_Title, title);
			obj.put(Post_Tickets_Desc, desc);
			obj.put(Post_Tickets_Cats, cats);
			obj.put(Post_Tickets_Meta, Meta);
			obj.put(Post_Tickets_Sticky, stk);
			obj.put(Post_Tickets_Order_Category, category);
			obj.put(Post_Tickets_Order_Featured, featured);
			obj.put(Post_Tickets_Order_Single, single);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("Place", "ValuePair_PostTickets<>" + obj.toString());
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("in", obj.toString()));
		return nameValuePairs;
	}

	/**
	 * Same top-level keys as ValuePair_PostTickets, but the caller builds meta and it is embedded
	 * as it is.
	 */
	public static ArrayList<NameValuePair> ValuePair_PostTickets2(String user,
			String cats, String title, String des, JSONObject Meta, int stk,
			String category, String featured, String single) {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put(Post_Tickets_User, user);
			obj.put(Post_Tickets_Title, title);
			obj.put(Post_Tickets_Desc, des);
			obj.put(Post_Tickets_Cats, cats);
			obj.put(Post_Tickets_Meta, Meta);
			obj.put(Post_Tickets_Sticky, stk);
			obj.put(Post_Tickets_Order_Category, category);
			obj.put(Post_Tickets_Order_Featured, featured);
			obj.put(Post_Tickets_Order_Single, single);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("Place", "ValuePair_PostTickets2<>" + obj.toString());
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("in", obj.toString()));
		return nameValuePairs;
	}

	// **************************************************Put Ad INfo
	public static String Put_Tickets = "ad2app_edit_ads";
	/**
	 * Keys for the edit body. The nested meta is written under Post_Tickets_Meta, not
	 * Put_Tickets_Meta; both hold "meta", so changing only one would split the key.
	 */
	public static String Put_Tickets_Id = "id";
	public static String Put_Tickets_Title = "title";
	public static String Put_Tickets_Desc = "desc";
	public static String Put_Tickets_Cats = "cats";
	public static String Put_Tickets_Meta = "meta";

	public static String Put_Tickets_Meta_Post_Title = "post_title";
	public static String Put_Tickets_Meta_Cp_Price = "cp_price";
	public static String Put_Tickets_Meta_Cp_State = "cp_state";
	public static String Put_Tickets_Meta_Cp_City = "cp_city";
	public static String Put_Tickets_Meta_Cp_Street = "cp_street";
	public static String Put_Tickets_Meta_Post_Content = "post_content";

	public static String Link_PutTickets() {
		return Parse.stringTransform(Aplication.bl) + "/?" + Put_Tickets;
	}

	public static String Link_PutTickets2() {
		// Literal action name, like Link_PostTickets2.
		return Parse.stringTransform(Aplication.bl) + "/?ad2app_edit_ads_cf";
	}

	/**
	 * Meta gets the same six fields as a new post. The top level carries only id, title, desc and
	 * meta.
	 */
	public static ArrayList<NameValuePair> ValuePair_PutTickets(String id,
			String title, String price, String city, String state,
			String street, String tags, String images, String desc,
			String phone, String email, String cats) {

		JSONObject Meta = new JSONObject();
		try {
			Meta.put(Put_Tickets_Meta_Post_Title, title);
			Meta.put(Put_Tickets_Meta_Cp_Price, price);
			Meta.put(Put_Tickets_Meta_Cp_State, state);
			Meta.put(Put_Tickets_Meta_Cp_City, city);
			Meta.put(Put_Tickets_Meta_Cp_Street, street);
			Meta.put(Put_Tickets_Meta_Post_Content, desc);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put(Put_Tickets_Id, id);
			obj.put(Put_Tickets_Title, title);
			obj.put(Put_Tickets_Desc, desc);
			obj.put(Post_Tickets_Meta, Meta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("in", obj.toString()));
		return nameValuePairs;
	}

	/**
	 * Edit body that embeds a caller-built meta object, in the same way as ValuePair_PostTickets2.
	 */
	public static ArrayList<NameValuePair> ValuePair_PutTickets2(String id,
			String title, String des, JSONObject Meta) {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put(Put_Tickets_Id, id);
			obj.put(Put_Tickets_Title, title);
			obj.put(Put_Tickets_Desc, des);
			obj.put(Post_Tickets_Meta, Meta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("in", obj.toString()));
		return nameValuePairs;
	}

	// **************************************************Del Ad INfo
	public static String Del_Tickets = "ad2app_delete_ads";

	public static String Del_Tickets_Id = "id";

	/**
	 * The id is sent as a JSON string, so "7" gives base + "/?ad2app_delete_ads&in={"id":"7"}".
	 */
	public static String Link_GetDelTickets(String id) {
		JSONObject json = new JSONObject();
		try {
			json.put(Del_Tickets_Id, id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Parse.stringTransform(Aplication.bl) + "/?" + Del_Tickets
				+ "&in=" + json.toString();
	}

	/**
	 * Form-pair version of the forgot-password request. The username goes into the JSON as is,
	 * with none of the extra quoting and encoding that getForgetPassLink does.
	 */
	public static ArrayList<NameValuePair> ValuePair_ForgetPass(
			String username) {
		JSONObject json=new JSONObject();
		try {
			json.put(GET_ForgetPass_Username, username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("in", json.toString()));
		return nameValuePairs;
	}
	/**
	 * Login body with the keys "username" and "pass".
	 */
	public static ArrayList<NameValuePair> ValuePair_GetLogin(
			String username, String password) {

		JSONObject json = new JSONObject();
		try {
			json.put(Login_Username, username);
			json.put(Login_Password, password);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("in", json.toString()));
		return nameValuePairs;
	}

	/**
	 * Register body with the keys "username", "email" and "pass".
	 */
	public static ArrayList<NameValuePair> ValuePair_PostRegister(
			String username, String email, String password) {

		JSONObject json = new JSONObject();
		try {
			json.put(Register_Username, username);
			json.put(Register_Email, email);
			json.put(Register_Password, password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("in", json.toString()));
		return nameValuePairs;
	}

	/**
	 * Username and password come from jsoninfo under "username" and "pass". If jsoninfo is null,
	 * both stay "". If "username" is missing, getString throws before the password is read, so
	 * both stay "". If only "pass" is missing, the username is kept. The id and credentials go
	 * into the query as raw JSON.
	 */
	public static String Link_GetPayment_Ladder(int id, JSONObject jsoninfo) {
		JSONObject obj = new JSONObject();
		String User = "";
		String Pass = "";
		if (jsoninfo != null) {
			try {
				User = jsoninfo.getString(Login_Username);
				Pass = jsoninfo.getString(Login_Password);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		try {
			obj.put("id", id);
			obj.put("username", User);
			obj.put("pass", Pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("Place",
				"<>URL" + Parse.stringTransform(Aplication.bl) + "/?"
						+ GET_Payment);
		return Parse.stringTransform(Aplication.bl) + "/?" + "ad2app_on_top_payment"
				+ "&in=" + obj.toString();	
	}

	/**
	 * Returns a URL-encoded JSON string, not pairs. The password is read from jsoninfo under
	 * "pass" but written under "password". Gateway "g" becomes %22gateway%22%3A%22g%22 inside the
	 * encoded text. If encoding fails, the result is "".
	 */
	public static String ValuePair_GetPayment(String order_id,
			String gateway, JSONObject jsoninfo) {
		JSONObject obj = new JSONObject();
		String User = "";
		String Pass = "";
		if (jsoninfo != null) {
			try {
				User = jsoninfo.getString(Login_Username);
				Pass = jsoninfo.getString(Login_Password);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		try {
			obj.put(GET_Payment_Order_Id, order_id);
			obj.put(GET_Payment_Gateway, gateway);
			obj.put(GET_Payment_Username, User);
			obj.put(GET_Payment_Password, Pass);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = "";
		try {
			s = URLEncoder.encode(obj.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Uri.encode leaves letters, digits and the listed characters alone and percent-encodes
	 * everything else, so a space becomes %20. Because '%' is listed, escapes already in the text
	 * are not encoded a second time.
	 */
	public static String encodeString(String URL){
		
		String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
        return Uri.encode(URL, ALLOWED_URI_CHARS);
	}
}
