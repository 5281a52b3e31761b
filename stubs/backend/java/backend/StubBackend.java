// Stand-in for the site's web backend (the ad2app plug-in of a WordPress-style classifieds site).
// Answers every ad2app_* request the app sends from stubs/backend/data.json; what the app sends is
// kept in memory only. Run from the project root: java backend.StubBackend [port]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubBackend {
    private static final String DATA = "stubs/backend/data.json";
    private static final String IMAGES = "stubs/backend/images/";
    private static final String ALL_STATES = "همه استان ها";

    private final ServerSocket front;
    private final HttpServer inner;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Thread acceptor;
    private final String url;

    private final JSONObject data;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> cats = new ArrayList<>();
    private final List<JSONObject> ads = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<Integer, JSONObject> orders = new HashMap<>();
    private int nextImageId = 1001;
    private int nextOrderId = 1;

    public static StubBackend start(int port) throws IOException {
        return new StubBackend(port);
    }

    public static void main(String[] args) throws Exception {
        StubBackend server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    public String url() {
        return url;
    }

    public void stop() {
        try {
            front.close();
            acceptor.join();
        } catch (IOException | InterruptedException ignored) {
        }
        inner.stop(0);
        pool.shutdownNow();
    }

    private StubBackend(int port) throws IOException {
        InetAddress host = InetAddress.getByName("127.0.0.1");
        front = new ServerSocket(port, 50, host);
        url = "http://127.0.0.1:" + front.getLocalPort() + "/";
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8).replace("{site}/", url));
            load();
        } catch (JSONException e) {
            front.close();
            throw new IOException("bad " + DATA, e);
        }
        inner = HttpServer.create(new InetSocketAddress(host, 0), 0);
        inner.createContext("/", this::handle);
        inner.start();
        acceptor = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    if (front.isClosed()) client.close();
                    else pool.execute(() -> relay(client));
                } catch (IOException ignored) {
                }
            }
        }, "stub-backend");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void load() throws JSONException {
        for (JSONObject o : list(data.getJSONArray("users"))) users.add(o);
        for (JSONObject o : list(data.getJSONArray("categories"))) cats.add(o);
        for (JSONObject ad : list(data.getJSONArray("ads"))) {
            ad.put("post_meta", meta(ad.getJSONObject("post_meta")));
            JSONArray images = new JSONArray();
            for (int i = 0; i < ad.getJSONArray("images").length(); i++)
                images.put(new JSONObject().put("id", String.valueOf(nextImageId++))
                        .put("url", url + "images/" + ad.getJSONArray("images").getString(i)));
            ad.remove("images");
            ad.put("new_images", images);
            ads.add(ad);
        }
    }

    // ------------------------------------------------------------------ transport
    // The app's GET links carry raw JSON ({, ", spaces, UTF-8) and often a doubled slash ("//?..."),
    // which the JDK server rejects; this front percent-encodes the request target and passes the
    // connection on to it unchanged otherwise.
    private void relay(Socket client) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getByName("127.0.0.1"), inner.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while (!endsWithBlankLine(head) && (b = in.read()) != -1) head.write(b);
            byte[] h = head.toByteArray();
            int eol = 0;
            while (eol < h.length && h[eol] != '\r' && h[eol] != '\n') eol++;
            String line = new String(h, 0, eol, StandardCharsets.ISO_8859_1);
            int sp1 = line.indexOf(' '), sp2 = line.lastIndexOf(' ');
            if (sp1 < 0 || sp2 <= sp1) return;
            StringBuilder out = new StringBuilder(line.substring(0, sp1)).append(' ')
                    .append(encodeTarget(line.substring(sp1 + 1, sp2))).append(line.substring(sp2)).append("\r\n");
            for (String header : new String(h, eol, h.length - eol, StandardCharsets.ISO_8859_1).split("\r?\n"))
                if (!header.isEmpty() && !header.toLowerCase().startsWith("connection:"))
                    out.append(header).append("\r\n");
            out.append("Connection: close\r\n\r\n");
            OutputStream so = s.getOutputStream();
            so.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            so.flush();
            pool.execute(() -> {
                try {
                    in.transferTo(so);
                } catch (IOException ignored) {
                }
            });
            s.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static boolean endsWithBlankLine(ByteArrayOutputStream head) {
        byte[] h = head.toByteArray();
        int n = h.length;
        return n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n';
    }

    /** The target as ISO-8859-1 chars (one per byte); bytes a URI may not hold become %XX. */
    private static String encodeTarget(String target) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char c = target.charAt(i);
            boolean escape = c == '%' && i + 2 < target.length() && isHex(target.charAt(i + 1)) && isHex(target.charAt(i + 2));
            if (escape || (c < 128 && (Character.isLetterOrDigit(c) || "-._~:/?@!$&'()*+,;=".indexOf(c) >= 0)))
                sb.append(c);
            else
                sb.append(String.format("%%%02X", (int) c));
        }
        return sb.toString().replaceFirst("^/+", "/");
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/images/")) {
            byte[] img = image(path.substring("/images/".length()));
            send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
            return;
        }
        String action = query == null ? "" : query.split("[&=]", 2)[0];
        JSONObject in = input(query, new String(body, StandardCharsets.ISO_8859_1));
        Object reply;
        try {
            synchronized (this) {
                reply = answer(action, in);
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (reply == null)
            send(ex, 404, "text/plain; charset=UTF-8", ("unknown request: " + action).getBytes(StandardCharsets.UTF_8));
        else if (reply instanceof String && ((String) reply).startsWith("<"))
            send(ex, 200, "text/html; charset=UTF-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
        else if (reply instanceof String)
            send(ex, 200, "text/plain; charset=UTF-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
        else
            send(ex, 200, "application/json; charset=UTF-8", ascii(reply.toString()).getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    /** Non-ASCII written as \\uXXXX, as PHP's json_encode does, so any reader charset decodes it. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c < 0x7f) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    /** "in" from the query (raw or percent-encoded JSON, always the last parameter) or from the form body. */
    private static JSONObject input(String query, String form) {
        String value = null;
        if (query != null && query.contains("&in="))
            value = percentDecode(query.substring(query.indexOf("&in=") + 4));
        for (String pair : form.split("&"))
            if (pair.startsWith("in=")) value = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
        try {
            return value == null || value.trim().isEmpty() ? new JSONObject() : new JSONObject(value);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String percentDecode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.write(c);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private byte[] image(String name) throws IOException {
        synchronized (this) {
            if (uploads.containsKey(name)) return uploads.get(name);
        }
        Path file = Paths.get(IMAGES, name);
        return name.matches("[A-Za-z0-9_.-]+") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    // ------------------------------------------------------------------ requests
    private Object answer(String action, JSONObject in) throws JSONException {
        switch (action) {
            case "ad2app_setting": return setting();
            case "ad2app_GET_ads_cat": return categories();
            case "ad2app_new_get_ads": return listAds(in);
            case "ad2app_my_ads": return myAds(in);
            case "ad2app_login": return login(in);
            case "ad2app_register": return register(in);
            case "ad2app_forget": return userByName(in.optString("user_name")) == null ? "-1" : "1";
            case "ad2app_send_ads":
            case "ad2app_send_ads_cf": return sendAd(in);
            case "ad2app_edit_ads":
            case "ad2app_edit_ads_cf": return editAd(in);
            case "ad2app_img": return picture(in);
            case "ad2app_delete_ads": return deleteAd(in);
            case "ad2app_SET_sold": return toggleSold(in);
            case "ad2app_payment": return paymentPage(in);
            case "ad2app_on_top_payment": return onTopPage(in);
            default: return null;
        }
    }

    private JSONObject setting() throws JSONException {
        JSONObject s = new JSONObject();
        for (String key : new String[]{"app_setting", "cp_options", "single_price", "cp_ad_forms", "cp_ad_meta",
                "cp_ad_fields", "setting_fields"})
            s.put(key, data.get(key));
        JSONArray cities = new JSONArray();
        for (JSONObject m : list(data.getJSONArray("mahalat"))) {
            int count = 0;
            for (JSONObject ad : ads)
                if (ad.getString("post_status").equals("publish") && (values(ad, "cp_shahr").contains(m.getString("name"))
                        || values(ad, "cp_mantaghe").contains(m.getString("name")) || values(ad, "cp_state").contains(m.getString("name"))))
                    count++;
            cities.put(new JSONObject()
                    .put("term_id", m.getInt("term_id")).put("name", m.getString("name")).put("slug", m.getString("slug"))
                    .put("term_group", 0).put("term_taxonomy_id", m.getInt("term_id")).put("taxonomy", "mahalat")
                    .put("description", "").put("parent", m.getInt("parent")).put("count", count).put("filter", "raw")
                    .put("cat_ID", m.getInt("term_id")).put("category_count", count).put("category_description", "")
                    .put("cat_name", m.getString("name")).put("category_nicename", m.getString("slug"))
                    .put("category_parent", m.getInt("parent")).put("icon", ""));
        }
        s.put("mahalat", cities);
        return s;
    }

    private JSONArray categories() throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject c : cats)
            arr.put(new JSONObject().put("term_id", c.getInt("term_id")).put("name", c.getString("name"))
                    .put("slug", c.getString("slug")).put("parent", c.getInt("parent")).put("icon", c.getString("icon")));
        return arr;
    }

    private JSONArray listAds(JSONObject in) throws JSONException {
        JSONObject filter = in.optJSONObject("filter");
        if (filter == null) filter = new JSONObject();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject ad : newestFirst())
            if (ad.getString("post_status").equals("publish") && matches(ad, filter)) found.add(ad);
        int count = in.optInt("count", 10) > 0 ? in.optInt("count", 10) : 10;
        int from = (Math.max(in.optInt("page", 1), 1) - 1) * count;
        JSONArray arr = new JSONArray();
        for (int i = from; i < found.size() && i < from + count; i++) arr.put(ticket(found.get(i)));
        return arr;
    }

    private boolean matches(JSONObject ad, JSONObject filter) throws JSONException {
        Iterator<String> keys = filter.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object want = filter.get(key);
            if (want instanceof JSONObject) {
                List<String> have = values(ad, key);
                double value;
                try {
                    value = Double.parseDouble(have.get(have.size() - 1).replace(",", "").trim());
                } catch (RuntimeException e) {
                    return false;
                }
                JSONObject range = (JSONObject) want;
                if (value < range.optDouble("min", Double.NEGATIVE_INFINITY) || value > range.optDouble("max", Double.POSITIVE_INFINITY))
                    return false;
                continue;
            }
            if (want instanceof JSONArray) {
                if (((JSONArray) want).length() == 0) continue;
                boolean any = false;
                for (int i = 0; i < ((JSONArray) want).length(); i++)
                    any |= values(ad, key).contains(((JSONArray) want).getString(i));
                if (!any) return false;
                continue;
            }
            if (want == JSONObject.NULL) continue;
            String text = String.valueOf(want).trim();
            if (text.isEmpty()) continue;
            switch (key) {
                case "category":
                    if (!inCategory(ad.getInt("cat_id"), text)) return false;
                    break;
                case "search":
                    String t = text.toLowerCase();
                    if (!ad.getString("post_title").toLowerCase().contains(t) && !ad.getString("post_content").toLowerCase().contains(t))
                        return false;
                    break;
                case "city":
                case "cp_shahr":
                    if (!text.equals(ALL_STATES) && !values(ad, "cp_shahr").contains(text)
                            && !(values(ad, "cp_shahr").isEmpty() && values(ad, "cp_state").contains(text)))
                        return false;
                    break;
                default:
                    String type = fieldType(key);
                    if (type.equals("text box") || type.equals("text area")) {
                        boolean any = false;
                        for (String v : values(ad, key)) any |= v.toLowerCase().contains(text.toLowerCase());
                        if (!any) return false;
                    } else if (!values(ad, key).contains(text)) {
                        return false;
                    }
            }
        }
        return true;
    }

    private boolean inCategory(int catId, String wanted) throws JSONException {
        for (JSONObject c = cat(catId); c != null; c = c.getInt("parent") == 0 ? null : cat(c.getInt("parent")))
            if (String.valueOf(c.getInt("term_id")).equals(wanted)) return true;
        return false;
    }

    private Object myAds(JSONObject in) throws JSONException {
        JSONObject user = user(in.optInt("id", -1));
        String one = in.optString("p_id");
        JSONArray arr = new JSONArray();
        for (JSONObject ad : newestFirst()) {
            if (user == null || ad.getInt("author") != user.getInt("id")) continue;
            if (one.isEmpty()) arr.put(ticket(ad));
            else if (String.valueOf(ad.getInt("ID")).equals(one)) return ticket(ad);
        }
        return one.isEmpty() ? arr : new JSONObject();
    }

    private JSONObject login(JSONObject in) throws JSONException {
        JSONObject user = userByName(in.optString("username"));
        if (user == null || !user.getString("pass").equals(in.optString("pass")))
            return new JSONObject().put("error", 0).put("msg", "نام کاربری یا رمز عبور اشتباه است");
        return new JSONObject().put("error", 1).put("user", publicUser(user));
    }

    private JSONObject register(JSONObject in) throws JSONException {
        String name = in.optString("username").trim(), email = in.optString("email").trim(), pass = in.optString("pass");
        String msg = null;
        if (name.isEmpty() || email.isEmpty() || pass.isEmpty()) msg = "همه موارد را وارد کنید";
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) msg = "ایمیل معتبر نیست";
        else if (userByName(name) != null) msg = "این نام کاربری قبلا ثبت شده است";
        else if (userByName(email) != null) msg = "این ایمیل قبلا ثبت شده است";
        if (msg != null) return new JSONObject().put("error", 0).put("msg", msg);
        int id = 0;
        for (JSONObject u : users) id = Math.max(id, u.getInt("id"));
        JSONObject user = new JSONObject().put("id", id + 1).put("username", name).put("email", email).put("pass", pass);
        users.add(user);
        return new JSONObject().put("error", 1).put("user", publicUser(user));
    }

    private JSONObject sendAd(JSONObject in) throws JSONException {
        JSONObject user = user(in.optInt("user", -1));
        JSONObject cat = cat(in.optInt("cats", -1));
        String title = in.optString("title").trim();
        String msg = user == null ? "کاربر یافت نشد" : cat == null ? "دسته بندی معتبر نیست" : title.isEmpty() ? "عنوان آگهی خالی است" : null;
        if (msg != null) return new JSONObject().put("result", "0").put("msg", msg);

        JSONObject options = data.getJSONObject("cp_options");
        boolean featured = in.optString("featured").equals("1") || in.optInt("sticky") == 1;
        long amount = 0;
        if (options.optBoolean("charge_ads")) {
            String scheme = options.optString("price_scheme");
            if (scheme.equals("category"))
                amount += number(options.getJSONObject("price_per_cat").optString(String.valueOf(cat.getInt("term_id"))));
            if (scheme.equals("single"))
                for (JSONObject p : list(data.getJSONArray("single_price")))
                    if (String.valueOf(p.getInt("id")).equals(in.optString("single"))) amount += number(p.getString("price"));
            if (featured) amount += number(options.optString("sys_feat_price"));
        }
        int id = 0;
        for (JSONObject ad : ads) id = Math.max(id, ad.getInt("ID"));
        id++;
        int orderId = 0;
        if (amount > 0) {
            orderId = nextOrderId++;
            orders.put(orderId, new JSONObject().put("post_id", id).put("amount", amount));
        }
        boolean pending = amount > 0 || options.optBoolean("moderate_ads");
        JSONObject ad = new JSONObject().put("ID", id).put("author", user.getInt("id")).put("cat_id", cat.getInt("term_id"))
                .put("post_title", title).put("post_content", in.optString("desc"))
                .put("post_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("post_status", pending ? "pending" : "publish").put("sticky", featured && amount == 0 ? 1 : 0)
                .put("payment", amount > 0 ? 0 : 1).put("post_meta", meta(in.optJSONObject("meta")))
                .put("new_images", new JSONArray());
        ads.add(ad);
        msg = amount > 0 ? "آگهی شما ثبت شد و پس از پرداخت منتشر می شود"
                : pending ? "آگهی شما ثبت شد و پس از تایید مدیر منتشر می شود" : "آگهی شما با موفقیت ثبت شد";
        return new JSONObject().put("result", "1").put("order_id", orderId).put("post_id", id).put("msg", msg);
    }

    private JSONObject editAd(JSONObject in) throws JSONException {
        JSONObject ad = ad(in.optInt("id", -1));
        String title = in.optString("title").trim();
        if (ad == null || title.isEmpty()) return new JSONObject().put("error", "0").put("data", 0);
        ad.put("post_title", title).put("post_content", in.optString("desc"));
        JSONObject changed = meta(in.optJSONObject("meta"));
        Iterator<String> keys = changed.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            ad.getJSONObject("post_meta").put(key, changed.get(key));
        }
        if (data.getJSONObject("cp_options").optBoolean("moderate_edited_ads")) ad.put("post_status", "pending");
        return new JSONObject().put("error", "1").put("data", ad.getInt("ID"));
    }

    /** A base64 JPEG becomes a new picture of the ad; an empty image with an img_id removes that picture. */
    private JSONObject picture(JSONObject in) throws JSONException {
        JSONObject ad = ad(in.optInt("post", -1));
        String image = in.optString("image").trim(), imgId = in.optString("img_id").trim();
        if (ad == null) return new JSONObject().put("error", 0);
        JSONArray images = ad.getJSONArray("new_images");
        if (image.isEmpty()) {
            for (int i = 0; i < images.length(); i++) {
                if (images.getJSONObject(i).getString("id").equals(imgId)) {
                    images.remove(i);
                    return new JSONObject().put("error", 1);
                }
            }
            return new JSONObject().put("error", 0);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            return new JSONObject().put("error", 0);
        }
        String id = String.valueOf(nextImageId++);
        uploads.put("up_" + id + ".jpg", bytes);
        JSONObject pic = new JSONObject().put("id", id).put("url", url + "images/up_" + id + ".jpg");
        images.put(pic);
        return new JSONObject().put("error", 1).put("id", id).put("url", pic.getString("url"));
    }

    private JSONObject deleteAd(JSONObject in) throws JSONException {
        JSONObject ad = ad(in.optInt("id", -1));
        if (ad != null) ads.remove(ad);
        return new JSONObject().put("error", ad == null ? 0 : 1);
    }

    private JSONObject toggleSold(JSONObject in) throws JSONException {
        JSONObject ad = ad(in.optInt("id", -1));
        if (ad == null) return new JSONObject().put("error", 0);
        ad.getJSONObject("post_meta").put("cp_ad_sold", new JSONArray().put(sold(ad) == 1 ? "no" : "yes"));
        return new JSONObject().put("error", 1);
    }

    /** Billing is not part of this stand-in: the page reports the order as unpaid and changes nothing. */
    private String paymentPage(JSONObject in) throws JSONException {
        JSONObject order = orders.get(in.optInt("order_id", -1));
        String text = order == null ? "سفارش یافت نشد."
                : "سفارش شماره " + in.optInt("order_id") + " برای آگهی " + order.getInt("post_id") + "<br>مبلغ: "
                + order.getLong("amount") + " " + data.getJSONObject("cp_options").optString("curr_symbol")
                + "<br>درگاه: " + escape(in.optString("gateway")) + "<br>وضعیت: پرداخت نشده";
        return page(text);
    }

    private String onTopPage(JSONObject in) throws JSONException {
        JSONObject ad = ad(in.optInt("id", -1));
        String text = ad == null ? "آگهی یافت نشد."
                : "انتقال آگهی «" + escape(ad.getString("post_title")) + "» به بالای فهرست<br>مبلغ: "
                + data.getJSONObject("app_setting").optString("on_top") + " "
                + data.getJSONObject("cp_options").optString("curr_symbol") + "<br>وضعیت: پرداخت نشده";
        return page(text);
    }

    private static String page(String text) {
        return "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"UTF-8\"><title>پرداخت</title></head>"
                + "<body><h3>پرداخت</h3><p>" + text + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ data helpers
    private JSONObject ticket(JSONObject ad) throws JSONException {
        JSONObject author = user(ad.getInt("author"));
        JSONObject cat = cat(ad.getInt("cat_id"));
        return new JSONObject()
                .put("ID", ad.getInt("ID"))
                .put("post_title", ad.getString("post_title"))
                .put("post_content", ad.getString("post_content"))
                .put("post_date", ad.getString("post_date"))
                .put("post_meta", ad.getJSONObject("post_meta"))
                .put("new_images", ad.getJSONArray("new_images"))
                .put("sticky", ad.getInt("sticky"))
                .put("cats", cat == null ? "" : cat.getString("name"))
                .put("cat_id", ad.getInt("cat_id"))
                .put("payment", ad.getInt("payment"))
                .put("sold", sold(ad))
                .put("post_status", ad.getString("post_status"))
                .put("guid", url + "?p=" + ad.getInt("ID"))
                .put("author", author == null ? "" : author.getString("username"))
                .put("email", author == null ? "" : author.getString("email"))
                .put("gravatar", url + "images/avatar.jpg");
    }

    private int sold(JSONObject ad) throws JSONException {
        List<String> v = values(ad, "cp_ad_sold");
        return !v.isEmpty() && v.get(v.size() - 1).trim().equals("yes") ? 1 : 0;
    }

    private List<JSONObject> newestFirst() throws JSONException {
        List<JSONObject> sorted = new ArrayList<>(ads);
        sorted.sort((a, b) -> {
            try {
                int c = b.getString("post_date").compareTo(a.getString("post_date"));
                return c != 0 ? c : Integer.compare(b.getInt("ID"), a.getInt("ID"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        return sorted;
    }

    /** Every meta value is stored as WordPress returns it: an array of strings. */
    private static JSONObject meta(JSONObject sent) throws JSONException {
        JSONObject meta = new JSONObject();
        if (sent == null) return meta;
        Iterator<String> keys = sent.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object v = sent.get(key);
            JSONArray arr = new JSONArray();
            if (v instanceof JSONArray)
                for (int i = 0; i < ((JSONArray) v).length(); i++) arr.put(((JSONArray) v).getString(i));
            else
                arr.put(String.valueOf(v));
            meta.put(key, arr);
        }
        return meta;
    }

    private static List<String> values(JSONObject ad, String key) throws JSONException {
        List<String> v = new ArrayList<>();
        JSONArray arr = ad.getJSONObject("post_meta").optJSONArray(key);
        for (int i = 0; arr != null && i < arr.length(); i++) v.add(arr.getString(i));
        return v;
    }

    private String fieldType(String name) throws JSONException {
        for (JSONObject f : list(data.getJSONArray("cp_ad_fields")))
            if (f.getString("field_name").equals(name)) return f.getString("field_type");
        return "";
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject publicUser(JSONObject user) throws JSONException {
        return new JSONObject().put("id", String.valueOf(user.getInt("id")))
                .put("username", user.getString("username")).put("email", user.getString("email"));
    }

    private JSONObject userByName(String name) throws JSONException {
        for (JSONObject u : users)
            if (!name.trim().isEmpty() && (u.getString("username").equalsIgnoreCase(name.trim()) || u.getString("email").equalsIgnoreCase(name.trim())))
                return u;
        return null;
    }

    private JSONObject user(int id) throws JSONException {
        for (JSONObject u : users) if (u.getInt("id") == id) return u;
        return null;
    }

    private JSONObject cat(int id) throws JSONException {
        for (JSONObject c : cats) if (c.getInt("term_id") == id) return c;
        return null;
    }

    private JSONObject ad(int id) throws JSONException {
        for (JSONObject a : ads) if (a.getInt("ID") == id) return a;
        return null;
    }

    private static List<JSONObject> list(JSONArray arr) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) l.add(arr.getJSONObject(i));
        return l;
    }
}
