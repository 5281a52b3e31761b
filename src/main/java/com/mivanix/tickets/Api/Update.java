/*
 * Refreshes the locally stored categories, provinces and cities from the server and saves the raw
 * settings JSON in preferences. Check starts two independent requests. Each successful step sets
 * its flag through markStepDone, and complete fires once both flags are set, in whichever order
 * they finish. Any network, parse or database failure goes to Error, while the other step may
 * still succeed. setOndone must be called before Check.
 */
package com.mivanix.tickets.Api;

import android.content.Context;
import android.util.Log;

import com.mivanix.tickets.Object.Cp_Ad_Fields;
import com.mivanix.tickets.Object.Obj_Cats;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.database.SQLsource;
import com.mivanix.tickets.database_city.Ostan;
import com.mivanix.tickets.database_city.SQLsource_City;

import java.util.ArrayList;
import java.util.List;

public class Update {
    Context context;
    onDone mOndone;
    public static String Tag = "update";
    Pref pref;
    /**
     * The flags are never reset, so calling Check again on the same instance lets complete fire as
     * soon as either step finishes.
     */
    boolean cat = false;
    boolean setting = false;

    public interface onDone {
        void complete(int token);

        void Error(Exception e);

    }

    public Update(Context context) {
        this.context = context;
        pref = new Pref(context);
    }

    public void setOndone(onDone ondone) {
        mOndone = ondone;
    }

    public void Check() {
        doCat();
        dosetting();
    }

    // Completes only once both the category and the settings steps are done
    private void markStepDone(int step, int token) {
        switch (step) {
            case 1:
                cat = true;
                break;
            case 2:
                setting = true;
                break;
        }
        // Example: categories finish first, so cat is true and setting false, and "No Updated" is
        // logged. When settings finish, both are true and complete receives the settings request's
        // token.
        if (cat && setting) {
            Log.i("Hami", "Updated");
            mOndone.complete(token);
        } else {
            Log.i("Hami", "No Updated");
        }
    }

    private void doCat() {
        AsyncDataNet AsyncCat = new AsyncDataNet(context, LinkMaker.Link_GetCats());
        AsyncCat.setonDone(new AsyncDataNet.onComplete() {
            @Override
            public void onDone(String result, int token) {
                try {
                    List<Obj_Cats> CatList = new ArrayList<Obj_Cats>();
                    // A parse failure is swallowed. The empty list is still handed to Ins_Cats,
                    // and the step still counts as done.
                    try {
                        CatList = Parse.GetCats(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An exception in Ins_Cats skips close and markStepDone and is passed to
                    // Error.
                    SQLsource db = new SQLsource(context);
                    db.open();
                    db.Ins_Cats(CatList);
                    db.close();
                    markStepDone(1, token);
                } catch (Exception e) {
                    mOndone.Error(e);
                }
            }

            @Override
            public void onError(Exception e, int token) {
                mOndone.Error(e);
            }
        });
        AsyncCat.execute();
    }

    private void dosetting() {
        AsyncDataNet AsyncSetting = new AsyncDataNet(context, LinkMaker.Link_GetSetting());
        AsyncSetting.setonDone(new AsyncDataNet.onComplete() {
            @Override
            public void onDone(String result, int token) {
                try {
                    // Reads the field "cp_shahr" from the settings response, and its values string
                    // is split on commas. Each part becomes an Ostan whose id is its position and
                    // whose two remaining values are 0.0. For example, "A,B,C" gives ids 0, 1 and
                    // 2.
                    Cp_Ad_Fields Fields = Cp_Ad_Fields.Get_Fields2(result,"cp_shahr");
                    String Value = Fields.Get_Field_Values();
                    String[] ArrayOstan = Value.split(",");
                    List<Ostan> lstostan = new ArrayList<Ostan>();
                    for (int i = 0; i <ArrayOstan.length ; i++) {
                        Ostan o = new Ostan(i,ArrayOstan[i],0.0,0.0);
                        lstostan.add(o);
                    }
                    SQLsource_City db = new SQLsource_City(context);
                    db.open();
                    db.Ins(lstostan);
                    // The same response is parsed again for its "mahalat" array. GetCity returns
                    // an empty or partial list rather than throwing on bad JSON.
                    db.Ins_City(Parse.GetCity(result));
                    db.close();
                    // The raw settings JSON is stored under "pref_setting" only after both
                    // database inserts have succeeded.
                    pref.SetValue("pref_setting", result);

                    markStepDone(2, token);
                } catch (Exception e) {
                    mOndone.Error(e);
                }
            }

            @Override
            public void onError(Exception e, int token) {
                mOndone.Error(e);
            }
        });
        AsyncSetting.execute();
    }


}
