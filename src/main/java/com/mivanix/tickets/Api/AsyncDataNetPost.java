/*
 * Sends a form-encoded POST on one background thread and posts the response body or an error to a
 * callback on the constructing thread's Looper. The constructor can show a wait dialog straight
 * away. execute() submits run() and keeps its Future so that Stop can interrupt it. run() and Stop
 * share the volatile cancled flag, which decides whether a finished request reports its body
 * through onDone or reports the stop through onError with a null exception.
 */
package com.mivanix.tickets.Api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.mivanix.tickets.Custom.Dialog_Async;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncDataNetPost implements Runnable {
    /**
     * Passed unchanged with every callback, success or error, so its default of -1 does not by
     * itself mark an error.
     */
    public int token = -1;
    ExecutorService executorService;
    Context context;
    String myUrl;
    /**
     * The empty list set here is always replaced by the constructor's argument.
     */
    ArrayList<NameValuePair> MyValuePair = new ArrayList<NameValuePair>();
    Handler handler = new Handler();
    /**
     * Written by Stop on the caller's thread and read by the worker and by the posted runnable,
     * hence volatile; each place that acts on it resets it to false.
     */
    public volatile boolean cancled = false;
    Future<?> future;
    Dialog_Async bar;
    public Boolean ShowDialogBar = false;
    public onComplete myonDone = new onComplete() {

        @Override
        public void onError(Exception e, int token) {

        }


        @Override
        public void onDone(String result, int token) {

        }

        @Override
        public void onError(Exception e, int token, Dialog_Async bar) {

        }

        @Override
        public void onDone(String result, int token, Dialog_Async bar) {

        }

    };

    /**
     * With ShowDialogBar true, con must be an Activity for the cast, and the dialog is shown
     * before execute() is called.
     */
    public AsyncDataNetPost(final Context con, String url, ArrayList<NameValuePair> NameValuePair, Boolean ShowDialogBar) {
        context = con;
        myUrl = url;
        MyValuePair = NameValuePair;
        this.ShowDialogBar = ShowDialogBar;
        if (ShowDialogBar) {
            bar = new Dialog_Async((Activity) context);
            bar.SetMessage("چند لحظه صبر کنید...");
            bar.setCanceledOnTouchOutside(false);
            bar.show();
        }
    }

    public void execute() {
        executorService = Executors.newFixedThreadPool(1);
        future = executorService.submit(this);
        // The pool's one thread ends once this request is done; Stop can still cancel it.
        executorService.shutdown();
    }

    public void setonDone(onComplete onDone) {
        myonDone = onDone;
    }

    @Override
    public void run() {
        Boolean hasError = false;
        final StringBuffer strb = new StringBuffer();
        try {

            // The wrapper's client is cast to DefaultHttpClient, so any other type throws here and
            // the request ends in onError.
            DefaultHttpClient httpclient = (DefaultHttpClient) WebClientDevWrapper.getNewHttpClient();
            HttpPost httppost = new HttpPost(myUrl);
            // Pairs are form-encoded as UTF-8, so a pair name with value a b is sent as name=a+b.
            UrlEncodedFormEntity form = new UrlEncodedFormEntity(MyValuePair, "UTF-8");
            httppost.setEntity(form);
            // No status check follows: a 404 or 500 body is read and delivered to onDone like a
            // 200 body, and only exceptions lead to onError.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            InputStreamReader in = new InputStreamReader(is);
            try (BufferedReader bf = new BufferedReader(in)) {
                // readLine drops line terminators, so a body with the lines a and b is delivered
                // as ab.
                String line = bf.readLine();
                while (line != null) {
                    strb.append(line);
                    line = bf.readLine();
                }
            }

        } catch (final Exception e) {
            // Any failure, from building the client to reading the body, ends here and the
            // exception is passed on.
            hasError = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ShowDialogBar) {
                        myonDone.onError(e, token, bar);
                    } else {
                        myonDone.onError(e, token);
                    }

                }
            });
        }
        // A stopped request that has not already posted its error posts the three-argument
        // onError through the handler. bar is null when no dialog was shown.
        if (cancled) {
            cancled = false;
            if (!hasError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        myonDone.onError(null, token, bar);
                    }
                });
            }
        } else {
            if (!hasError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stopped after this answer came in, but before it was handed on: the
                        // stop is told instead, as on the cancel path above.
                        if (cancled) {
                            cancled = false;
                            myonDone.onError(null, token, bar);
                        } else if (ShowDialogBar) {
                            myonDone.onDone(strb.toString(), token, bar);
                        } else {
                            myonDone.onDone(strb.toString(), token);
                        }

                    }
                });
            }
        }
    }

    /**
     * future is null until execute() runs. cancel(true) interrupts the worker. The flag is set
     * last, so run() takes the cancel path only if it reaches the check afterwards; an answer
     * already posted by then is not handed on.
     */
    public void Stop() {
        future.cancel(true);
        // The pool was already shut down by execute(), so shutdownNow only adds another interrupt
        // of the worker.
        executorService.shutdownNow();
        cancled = true;
    }

    /**
     * The three-argument forms are called when ShowDialogBar is true and on the stop path; the
     * two-argument forms are called otherwise.
     */
    public interface onComplete {
        void onError(final Exception e, int token);

        void onError(final Exception e, int token, Dialog_Async bar);

        void onDone(String result, int token, Dialog_Async bar);

        void onDone(String result, int token);
    }

}
