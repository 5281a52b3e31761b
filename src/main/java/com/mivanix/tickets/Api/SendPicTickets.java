/*
 * Uploads a ticket's pictures with one HTTP POST per picture, starting every request at once from
 * Send. Each successful response increments NumbRequst. complete fires once that count reaches
 * CountRequst, the list size fixed in the constructor. Failures go to Error instead and are not
 * counted. setOndone must be called before Send, because every callback calls mOndone without a
 * null check.
 */
package com.mivanix.tickets.Api;

import android.content.Context;
import android.util.Log;

import com.mivanix.tickets.Custom.Dialog_Async;
import com.mivanix.tickets.Object.ObjPicTickets;
import com.mivanix.tickets.cachepic.FileCache;

import java.util.ArrayList;
import java.util.List;

public class SendPicTickets {

    Context context;
    List<ObjPicTickets> lstbmp = new ArrayList<ObjPicTickets>();
    int Id_Tickets;
    /**
     * Counts only successful responses; it is compared with CountRequst after each one.
     */
    int NumbRequst = 0;
    int CountRequst;
    onDone mOndone;
    public static String Tag = "update";

    public interface onDone {
        void complete(int token);

        void Error(Exception e);

    }

    public SendPicTickets(Context context, int Id_Tickets, List<ObjPicTickets> lstbmp) {
        this.context = context;
        this.lstbmp = lstbmp;
        this.Id_Tickets = Id_Tickets;
        CountRequst = lstbmp.size();
    }

    public void setOndone(onDone ondone) {
        mOndone = ondone;
    }

    public void Send() {

        for (final ObjPicTickets obj : lstbmp) {
            doImage(obj);
        }
        // With no pictures, no request is made, so complete(2) is the only signal the caller
        // receives.
        if (lstbmp.size() == 0) {
            mOndone.complete(2);
        }

    }


    private void doImage(ObjPicTickets BmpOBj) {
        // A picture not held in memory is loaded from the file cache by its URL. A load failure is
        // only printed, and the upload is still attempted.
        if (BmpOBj.GetPic() == null) {
            try {
                FileCache FCach = new FileCache(context);
                BmpOBj.pic = FCach.GetPic(context, FCach.getFile(BmpOBj.GetUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        AsyncDataNetPost Sync = new AsyncDataNetPost(
                context
                , LinkMaker.Link_PostSendPicTickets()
                , LinkMaker.ValuePair_PostSendPicTickes(context, String.valueOf(Id_Tickets), BmpOBj)
                , false);
        Sync.myonDone = new AsyncDataNetPost.onComplete() {

            @Override
            public void onDone(String result, int token, Dialog_Async bar) {

            }

            @Override
            public void onError(Exception Error, int token, Dialog_Async bar) {

            }

            // Only the two-argument callbacks do work. complete receives the token of whichever
            // response happens to arrive last.
            @Override
            public void onDone(String result, int token) {
                Log.i("Place", "doImage<>Id_Tickets:" + Id_Tickets);
                Log.i("Place", "doImage<>" + result);
                NumbRequst += 1;
                if (CountRequst == NumbRequst) {
                    mOndone.complete(token);
                }
            }

            @Override
            public void onError(Exception e, int token) {
                mOndone.Error(e);
            }
        };
        Sync.execute();
    }
}
