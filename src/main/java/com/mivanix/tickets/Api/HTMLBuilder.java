/*
 * Turns HTML into text summaries, lists of image URLs and whole pages that load fonts from the
 * app's assets. getHtmlForShow strips gallery items, then wraps the markup in a style block, a
 * right-to-left body and a script that sets tables to 98% width. Jsoup does the parsing and text
 * extraction, and Uri.encode percent-encodes image sources. SetFontHtml and SetFontHtml2 wrap
 * markup in a complete html document with inline CSS.
 */
package com.mivanix.tickets.Api;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HTMLBuilder {
    /**
     * Placed after the body so that every table is already parsed when the script runs; it strips
     * each table's style and width attributes and sets an inline width of 98%.
     */
    public static final String SCRIPT_RESIZE =
            "<script type=\"text/javascript\"> " +
                    "var element = document.getElementsByTagName(\"table\");" +
                    "for (index = element.length - 1; index >= 0; index--) {" +
                    "element[index].removeAttribute('style');" +
                    "element[index].removeAttribute('width');" +
                    "element[index].style.width = \"98%\";} " +
                    "</script>";
    /**
     * Caps every element at its container's width with auto height, and gives h3 headings a font
     * loaded from the app's assets.
     */
    private static final String IMAGES_CSS_STYLE =
            "<style type=\"\">" +
                    "* { max-width: 100%; height: auto }" + " " + "@font-face {font-family: \"MyFont\";src: url('file:///android_asset/font/trafic.ttf');}h3 { font-family:\"MyFont\"}" +
                    "</style>";
    private static final String FONT_Base = "file:///android_asset/font/";
    private static final String FONT =
            "@font-face {font-family: \"MyFont\";src: url('file:///android_asset/font/trafic.ttf');}h3 { font-family:\"MyFont\"}";
    /**
     * Right-to-left text direction, black text and a 1.6 line height for the whole page.
     */
    private static final String BODY_START =
            "<body dir=\"rtl\" style=\" max-width: 100%; height: auto ; color:#000000;line-height:1.6;\" >";
    private static final String BODY_END = "</body>";

    /**
     * Returns the text before the first <!--more--> marker when one exists, otherwise the first
     * words of the whole text; for example, <p>Intro</p><!--more--><p>Rest</p> gives Intro.
     */
    private static String getShort(String html) {
        if (html.contains("<!--more-->")) {
            int vNext = html.indexOf("<!--more-->");
            html = html.substring(0, vNext);
            return html2text(html);
        } else {
            return getWords(html2text(html));
        }
    }

    /**
     * Jsoup joins the text of all nodes and collapses whitespace, so <p>a</p><p>b</p> gives a b.
     */
    public static String html2text(String html) {
        return Jsoup.parse(html).text();
    }

    /**
     * Gallery items are removed only when at least one img sits inside an element of class
     * gallery; the re-serialised Jsoup document then brings its own html, head and body tags
     * inside BODY_START. Without gallery images the markup passes through untouched.
     */
    public static String getHtmlForShow(String Html) {
        String img_tag = "";
        List<String> img = GetGallery(Html);
        if (img.size() > 0) {
            Document doc = Jsoup.parse(Html);


            Elements tab = doc.getElementsByClass("gallery-item"); //remove new style gallery
            tab.remove();
            Html = doc.toString();
        }

        Html = img_tag + Html;
        return IMAGES_CSS_STYLE + BODY_START + Html + BODY_END + SCRIPT_RESIZE;
    }

    /**
     * Splits on single spaces, so two spaces in a row count an empty word. Each word gets a
     * trailing space, and at index 20 the loop adds ... and stops. So 21 or more words give the
     * first 21 followed by ..., while 5 words give those 5 with a trailing space.
     */
    public static String getWords(String Statement) {
        String str = "";
        String spt = " ";
        String[] split = Statement.split(spt);
        for (int i = 0; i < split.length; i++) {
            str += split[i] + " ";
            if (i == 20) {
                str = str + "...";
                break;
            }
        }
        return str;
    }

    /**
     * Every img src in the whole document, encoded, in document order.
     */
    public static List<String> URLParser(String html) {
        List<String> lst = new ArrayList<>();
        Document doc = Jsoup.parse(html);
        Elements galleryTag = doc.select("img");
        for (Element element : galleryTag) {
            lst.add(encodeString(element.attr("src")));
        }
        return lst;
    }

    /**
     * Only images inside elements of class gallery; a gallery nested inside another is visited
     * twice, so its images appear twice.
     */
    public static List<String> GetGallery(String html) {
        List<String> lst = new ArrayList<>();
        Document doc = Jsoup.parse(html);
        Elements content = doc.getElementsByClass("gallery");
        for (Element element : content) {
            Elements img_tags = element.getElementsByTag("img");
            for (Element image : img_tags) {
                lst.add(encodeString(image.attr("src")));
            }
        }
        return lst;
    }

    /**
     * Uri.encode keeps letters, digits and its own unreserved marks, plus the characters listed
     * here, and turns everything else into UTF-8 percent escapes. Because % is allowed, existing
     * escapes are kept, and a b.jpg becomes a%20b.jpg.
     */
    public static String encodeString(String URL) {
        String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
        return Uri.encode(URL, ALLOWED_URI_CHARS);
    }

    /**
     * PathFont is a file name under the app's font asset folder and size is any CSS length such as
     * 16px; both are inserted verbatim, as is Html, without escaping.
     */
    public static String SetFontHtml(String PathFont, String Html, String size) {
        String str =
                "<html> \n" +
                        "<head> \n<style type=\"text/css\"> \n" +
                        "@font-face {" +
                        "font-family: MyFont;src: url('file:///android_asset/font/" + PathFont + "');" +
                        "} \n" +
                        "body { \n" +
                        "font-family: MyFont; \n" +
                        "font-size: " + size + "; \n" +
                        "direction: rtl; \n" +
                        "padding-right: 0; \n" +
                        "padding-left: 0; \n" +
                        "width:100%; \n" +
                        "background-color: white;\n" +
                        "} \n" +
                        "*{ \n" +
                        "margin-left: 2; \n" +
                        "margin-right: 2; \n" +
                        "max-width: 99%; \n" +
                        "height: auto; \n" +
                        "} \n" +
                        "</style> \n" +
                        "</head> \n" +
                        "<body> \n" +
                        Html + "</body> \n" +
                        "</html> \n";
        return str;
    }

    /**
     * The same frame without a font: the body is 98% wide and floated right, with zero side
     * margins.
     */
    public static String SetFontHtml2(String Html) {
        String str =
                "<html> \n" +
                        "<head> \n<style type=\"text/css\"> \n" +
                        "body { \n" +
                        "width:98%; \n" +
                        "height: 98%; \n" +
                        "float:right} \n" +
                        "*{ \n" +
                        "margin-left: 0; \n" +
                        "margin-right: 0; \n" +
                        "max-width: 98%; \n" +
                        "height: auto; \n" +
                        "} \n" +
                        "</style> \n" +
                        "</head> \n" +
                        "<body> \n" +
                        Html + "</body> \n" +
                        "</html> \n";
        return str;
    }
}
