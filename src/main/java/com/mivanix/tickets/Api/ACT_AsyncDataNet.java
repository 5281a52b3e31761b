/*
 * Fetches a URL with HTTP GET on one background thread and hands the body or an error to an
 * onComplete callback on the thread that built the object. The constructor may show a modal wait
 * dialog at once. execute() submits run(), which checks Net.Is and reads a 200 response character
 * by character. It then posts an error, or onDone when nothing failed, through handler. When the
 * dialog is shown, the callbacks get the three-argument overloads with the dialog, which this
 * class never dismisses, so the callback owns closing it.
 */
package com.mivanix.tickets.Api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mivanix.tickets.Custom.Dialog_Async;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ACT_AsyncDataNet implements Runnable {
    /**
     * Passed as the token of error callbacks, while tokenDone goes with onDone; both are public,
     * so a caller may set them before execute().
     */
    public int tokenError = -1;
    public int tokenDone = 0;

    /**
     * Created with no Looper argument, so it binds to the Looper of the constructing thread; build
     * this object on the UI thread for the callbacks to run there.
     */
    Handler handler = new Handler();
    ExecutorService executorService;
    Context context;
    String myUrl;
    Dialog_Async bar;
    Boolean ShowDialogBar = false;
    /**
     * Default callback with empty bodies, so results are dropped until setonDone replaces it; the
     * posted runnables read myonDone only when they run.
     */
    public onComplete myonDone = new onComplete() {
        @Override
        public void onError(Exception e, int token) {

        }

        @Override
        public void onDone(String result, int token, Dialog_Async bar) {

        }

        @Override
        public void onError(Exception e, int token, Dialog_Async bar) {

        }

        @Override
        public void onDone(String result, int token) {

        }
    };

    /**
     * With ShowDialogBar true, con must be an Activity because it is cast for the dialog, and the
     * dialog appears during construction, before execute() is called; a null ShowDialogBar fails
     * on unboxing.
     */
    public ACT_AsyncDataNet(Context con, String url, Boolean ShowDialogBar) {
        context = con;
        this.myUrl = url;
        this.ShowDialogBar = ShowDialogBar;
        if (ShowDialogBar) {
            bar = new Dialog_Async((Activity) context);
            bar.SetMessage("چند لحظه صبر کنید...");
            bar.setCanceledOnTouchOutside(false);
            bar.show();
        }
    }

    public void execute() {
        // Each call makes a fresh one-thread pool, so calling execute() twice sends the request
        // twice.
        executorService = Executors.newFixedThreadPool(1);
        executorService.submit(this);
        // The pool's one thread ends once this request is done.
        executorService.shutdown();
    }

    public void setonDone(onComplete onDone) {
        myonDone = onDone;
    }

    /**
     * Posts onError with a null exception to the UI thread, with the dialog when one is shown:
     * for no network and for a status other than 200.
     */
    private void postErrorWithoutException() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ShowDialogBar) {
                    myonDone.onError(null, tokenError, bar);
                } else {
                    myonDone.onError(null, tokenError);
                }
            }
        });
    }

    @Override
    public void run() {
        // Final because the posted onDone runnable reads it after run() returns; only the worker
        // writes to it, and it does so before posting.
        final StringBuffer strb = new StringBuffer();
        Log.i("hami", "myUrl: " + myUrl);
        Boolean hasError = false;
        if (!Net.Is(context)) {
            postErrorWithoutException();
            return;
        }


        try {
            URL url = new URL(myUrl);
            HttpURLConnection urlconnection = (HttpURLConnection) url.openConnection();

            // Any other status, such as 404 or 500, goes to the error path with a null exception,
            // and the body of that response is not read.
            if (urlconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (BufferedReader input = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()))) {
                    int chr;
                    // read() returns one UTF-16 unit at a time and -1 at end of stream;
                    // try-with-resources closes the reader and the stream under it.
                    while ((chr = input.read()) != -1) {
                        strb.append((char) chr);
                    }
                }


            } else {
                hasError = true;
                postErrorWithoutException();
            }
            urlconnection.disconnect();

        } catch (final Exception e) {
            // Covers a malformed URL, connection failures and read errors, and the exception
            // itself is passed to the callback.
            hasError = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("hami", "Async Catch Error: " + String.valueOf(e));
                    if (ShowDialogBar) {
                        myonDone.onError(e, tokenError, bar);
                    } else {
                        myonDone.onError(e, tokenError);
                    }
                }
            });
        }
        // onDone is posted only when neither the status check nor the catch set hasError; the
        // no-network path has already returned.
        if (!hasError) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ShowDialogBar) {
                        myonDone.onDone(strb.toString(), tokenDone, bar);
                    } else {
                        myonDone.onDone(strb.toString(), tokenDone);
                    }

                }
            });
        }

    }

    /**
     * Needs execute() first, since executorService is null before it; shutdown() lets an already
     * submitted request finish and post its callback.
     */
    public void Canceled() {
        executorService.shutdown();
    }

    public interface onComplete {
        void onError(final Exception e, int token);

        void onError(final Exception e, int token, Dialog_Async bar);

        void onDone(String result, int token, Dialog_Async bar);

        void onDone(String result, int token);
    }

}
