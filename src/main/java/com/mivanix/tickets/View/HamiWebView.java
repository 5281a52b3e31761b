package com.mivanix.tickets.View;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivanix.tickets.cachepic.FileCache;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HamiWebView extends WebView {
    /**
     * Kept from construction to create a FileCache in the load methods.
     */
    Context context;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HamiWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
    }

    public HamiWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    public HamiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public HamiWebView(Context context) {
        super(context);
        this.context=context;
    }
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
    {
        data=Wremover(data);
        FileCache fileCache=new FileCache(context);
        List<String> Img = URLParser(data);
        for (int i = 0; i < Img.size(); i++)
        {
            Boolean isSrc = fileCache.getFile(Img.get(i)).isFile();
            if (isSrc) {
                // String.replace swaps every occurrence, but matches only where the HTML contains
                // exactly the encoded form produced by encodeString.
                data = data.replace(Img.get(i), "file://" + fileCache.getFile(Img.get(i)).toString());
            }
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void setWebViewClient(WebViewClient client)
    {
        super.setWebViewClient(client);
    }



    @Override
    public void loadData(String data, String mimeType, String encoding)
    {
        Boolean isSrc = false;
        FileCache fileCache=new FileCache(context);
        List<String> Img = URLParser(data);
        for (int i = 0; i < Img.size(); i++)
        {
            isSrc = fileCache.getFile(Img.get(i)).isFile();
            if (isSrc)
            {
                data = data.replace(Img.get(i), "file://" + fileCache.getFile(Img.get(i)).toString());
            }
        }
        super.loadData(data, mimeType, encoding);
    }


    @Override
    public void loadUrl(String url)
    {
        // No rewriting here, so pages loaded by URL keep their remote image sources.
        super.loadUrl(url);
    }
    /**
     * The argument is HTML. Returns each img src in document order, encoded by encodeString.
     * Duplicates are kept, and a missing src gives "".
     */
    public static List<String> URLParser(String html)
    {
        List<String> lst = new ArrayList<String>();
        Document doc = null;
        Elements img = null;

        doc = Jsoup.parse(html);
        img = doc.select("img");
        for (Element resource : img)
        {
            lst.add(encodeString(resource.attr("src")));
        }
        return lst;
    }
    public static String encodeString(String URL)
    {
        // Characters in this set are kept as they are and all others are percent-encoded, e.g. a
        // space becomes %20 while slashes, colons and query marks survive.
        String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
        return Uri.encode(URL, ALLOWED_URI_CHARS);
    }
    private String Wremover(String html)
    {
        return html.replace("www.","");
    }
}
