/*
 * Runs an HTTP GET for one URL on a background thread and posts the outcome to a callback through
 * a Handler of the constructing thread. execute() submits run(). run() posts onError with a null
 * exception when Net.Is returns false or the status is not 200, and onError with the exception on
 * any throw. Otherwise it posts onDone with the whole body. Unlike ACT_AsyncDataNet, there is no
 * dialog and the callback has only the two-argument onError and onDone.
 */
package com.mivanix.tickets.Api;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncDataNet implements Runnable {
    public int tokenError = -1;
    public int tokenDone = 0;

    /**
     * Binds to the Looper of the thread that runs the constructor, so build this on the UI thread
     * if the callbacks touch views.
     */
    Handler handler = new Handler();
    ExecutorService executorService;
    String myUrl;
    Context context;
    /**
     * Does nothing until setonDone replaces it; the posted runnables read myonDone when they run,
     * not when they are posted.
     */
    public onComplete myonDone = new onComplete() {


        @Override
        public void onError(final Exception e, int token) {

        }

        @Override
        public void onDone(String result, int token) {

        }
    };

    /**
     * Only stores its arguments; no network work starts until execute().
     */
    public AsyncDataNet(final Context con, String url) {
        context = con;
        myUrl = url;
    }

    public void execute() {
        // A new pool on each call, so a second execute() sends the request again.
        executorService = Executors.newFixedThreadPool(1);
        executorService.submit(this);
        // The pool's one thread ends once this request is done.
        executorService.shutdown();
    }

    public void setonDone(onComplete onDone) {
        myonDone = onDone;
    }

    @Override
    public void run() {
        Log.i("hami", "myUrl: " + myUrl);
        if (!Net.Is(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    myonDone.onError(null, tokenError);
                    Log.i("hami", "Check onError no access net");

                }
            });
        } else {
            {

                Boolean hasError = false;
                final StringBuffer strb = new StringBuffer();
                try {
                    URL url = new URL(myUrl);
                    HttpURLConnection urlconnection = (HttpURLConnection) url.openConnection();
                    // Reading the status code connects and sends the request, so network failures
                    // from here on land in the catch.
                    int res = urlconnection.getResponseCode();
                    if (res == HttpURLConnection.HTTP_OK) {

                        Log.i("hami", "res<>" + res + "<>myUrl:" + myUrl);

                        try (BufferedReader input = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()))) {

                            int chr;
                            // Appends one char per read(); an empty 200 body ends the loop at once
                            // and onDone gets an empty string.
                            while ((chr = input.read()) != -1) {
                                strb.append((char) chr);
                            }
                        }


                    } else {
                        // The callback receives neither the status code nor the message; they are
                        // only logged.
                        Log.i("hami", "res<>" + urlconnection.getResponseMessage() + "<>myUrl:" + myUrl);
                        hasError = true;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                myonDone.onError(null, tokenError);
                            }
                        });
                    }
                    urlconnection.disconnect();

                } catch (final Exception e) {
                    hasError = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("hami", "Async Catch Error: " + e.toString());
                            myonDone.onError(e, tokenError);

                        }
                    });
                }
                // A 200 response whose body was read without throwing is the only case that leaves
                // hasError false.
                if (!hasError) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            myonDone.onDone(strb.toString(), tokenDone);

                        }
                    });
                }

            }


        }
    }

    /**
     * shutdown() does not interrupt anything: a running request still completes and posts its
     * callback. Calling this before execute() throws, as executorService is still null.
     */
    public void Stop() {
        executorService.shutdown();
    }

    public interface onComplete {
        void onError(final Exception e, int token);

        void onDone(String result, int token);
    }

}
