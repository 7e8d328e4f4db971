// The replacement for the vendor's servers (accounts and watch data, step ranking, weather, WeChat
// authorisation, firmware and app packages, the ranking's help page). One JDK HttpServer on
// 127.0.0.1:80 serves every host name stubs/hosts points here. It answers the requests that
// BrinoToManager, HttpRankManager, APKManager, UpgradeActivity and HBDescribeActivity make, in the
// shapes their parsers read, from the state it keeps; weather comes from stubs/peers/weather.json.
package com.brinoto.peers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status numbers follow com.brinoto.jyou.watch.Constants: 1 success, 2 user name taken, 3 e-mail
 * taken, 15 no such e-mail, 16 no such user name, 17 wrong password, 20 no such user; 0 a request
 * it cannot carry out. Tests share one server: start() is idempotent, reset() empties it.
 */
public final class VendorServer {

    /** The HttpServer is kept in the system properties so Robolectric sandboxes share the port. */
    private static final String SHARED = "com.brinoto.peers.VendorServer";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String WEATHER_FILE = "stubs/peers/weather.json";
    private static final String HELP_PAGE = "<html><body><h3>Step ranking</h3><p>Walkers are ranked by the"
            + " steps their watches uploaded today. Your own place shows how many walkers you are ahead of."
            + " Tap a walker to see the steps by hour.</p></body></html>";

    private static HttpHandler handler;
    private static int lastId;
    /** id → the user as GetUser gives it. */
    private static final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** id → the parameters of an AddStep, AddSleep or AddHeart as sent ("m" tells which). */
    private static final Map<String, JSONObject> records = new LinkedHashMap<>();
    /** Every step count received: {userId, "yyyy-MM-dd HH:mm:ss", the day's count then}. */
    private static final List<String[]> counts = new ArrayList<>();
    private static final List<JSONObject> visits = new ArrayList<>();
    private static final Set<Long> macs = new LinkedHashSet<>();
    private static final List<JSONObject> packages = new ArrayList<>();
    private static final Map<String, byte[]> files = new HashMap<>();

    private VendorServer() {
    }

    public static synchronized void start() throws IOException {
        if (handler != null) {
            return;
        }
        HttpServer server = (HttpServer) System.getProperties().get(SHARED);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            server.start();
            System.getProperties().put(SHARED, server);
        } else {
            server.removeContext("/");
        }
        handler = VendorServer::serve;
        server.createContext("/", handler);
        reset();
    }

    public static synchronized void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(SHARED);
        if (server != null) {
            server.stop(0);
        }
        handler = null;
    }

    /** Forgets everything it was sent or given; ids are not reused. */
    public static synchronized void reset() {
        users.clear();
        records.clear();
        counts.clear();
        visits.clear();
        macs.clear();
        packages.clear();
        files.clear();
        files.put("/help/hb.jsp", HELP_PAGE.getBytes(StandardCharsets.UTF_8));
    }

    /** Holds a package for GetUpdateApk to offer; returns the httppath it is downloaded from. */
    public static synchronized String addPackage(String brand, String manufacture, String packageName, int version,
                                                 byte[] bytes) throws JSONException {
        String path = "/download/" + (++lastId) + "/" + packageName;
        packages.add(new JSONObject().put("brand", brand).put("manufacture", manufacture)
                .put("packageName", packageName).put("version", version).put("httppath", path));
        files.put(path, bytes);
        return path;
    }

    public static synchronized List<JSONObject> visits() {
        return new ArrayList<>(visits);
    }

    public static synchronized Set<Long> authorizedMacs() {
        return new LinkedHashSet<>(macs);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=UTF-8";
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = form(exchange.getRequestBody());
            String reply;
            try {
                JSONObject json = answer(path, form);
                reply = json == null ? null : json.toString();
            } catch (Exception e) {
                // a parameter missing or malformed
                e.printStackTrace();
                reply = "{\"status\":0}";
            }
            body = reply == null ? null : ascii(reply).getBytes(StandardCharsets.UTF_8);
        } else {
            synchronized (VendorServer.class) {
                body = files.get(path);
            }
            type = path.endsWith(".jsp") ? "text/html; charset=UTF-8" : "application/octet-stream";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static synchronized JSONObject answer(String path, Map<String, String> p) throws Exception {
        if (path.equals("/wechat/jauthorizeApi.action")) {
            macs.add(Long.parseLong(p.get("mac")));
            return status(1);
        }
        if (path.equals("/wechat/jdeleteAuthorizeApi.action")) {
            macs.remove(Long.parseLong(p.get("mac")));
            return status(1);
        }
        if (!path.equals("/qt/api.action") && !path.equals("/qt/watchApi.action")) {
            return null;
        }
        String m = String.valueOf(p.get("m"));
        switch (m) {
            case "VerifyUserName":
                return status(find("userName", p.get("userName")) != null ? 1 : 16);
            case "VerifyEmail":
                return status(find("email", p.get("userEmail")) != null ? 1 : 15);
            case "AddNetUser":
                return addUser(p);
            case "LoginByUserName": {
                JSONObject user = find("userName", p.get("userName"));
                if (user == null) {
                    return status(16);
                }
                if (!user.getString("userPassword").equals(p.get("userPassword"))) {
                    return status(17);
                }
                return status(1).put("id", user.getString("id"));
            }
            case "GetUser": {
                JSONObject user = users.get(p.get("id"));
                return user == null ? status(20) : status(1).put("user", user.toString());
            }
            case "UpdateUser":
                return updateUser(p);
            case "AddStep":
            case "AddSleep":
            case "AddHeart":
                return addRecord(m, p);
            case "UpdateStep": {
                JSONObject step = records.get(p.get("stepId"));
                if (step == null || !"AddStep".equals(step.getString("m"))
                        || !step.getString("userId").equals(p.get("userId"))) {
                    return status(0);
                }
                int data = Integer.parseInt(p.get("stepData"));
                step.put("stepData", data);
                // UpdateStep carries no time: the count is the day's as of now (or the day's end,
                // when the record is of an earlier day)
                String day = step.getString("createTime").substring(0, 10);
                String now = new SimpleDateFormat(TIME, Locale.US).format(new Date());
                counts.add(new String[]{p.get("userId"), now.startsWith(day) ? now : day + " 23:59:59", "" + data});
                return status(1);
            }
            case "AddVisitRecord":
                visits.add(new JSONObject(p));
                return status(1);
            case "GetStepRank":
                return rank(p.get("fromTime").substring(0, 10), Integer.parseInt(p.get("totalRow")), p.get("userId"));
            case "FindAllStepTime":
                return stepsByHour(p.get("userId"), p.get("fromTime"), p.get("toTime"));
            case "GetWeather": {
                String all = new String(Files.readAllBytes(Paths.get(WEATHER_FILE)), StandardCharsets.UTF_8);
                JSONObject weather = new JSONObject(all).optJSONObject(p.get("location"));
                if (weather == null) {
                    return status(0);
                }
                weather.put("updateTime", new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date()));
                return status(1).put("heweather", weather);
            }
            case "GetUpdateApk": {
                JSONObject newest = null;
                for (JSONObject pack : packages) {
                    if (pack.getString("brand").equals(p.get("brand"))
                            && pack.getString("manufacture").equals(p.get("manufacture"))
                            && pack.getString("packageName").equals(p.get("packageName"))
                            && pack.getInt("version") > Integer.parseInt(p.get("version"))
                            && (newest == null || pack.getInt("version") > newest.getInt("version"))) {
                        newest = pack;
                    }
                }
                return newest == null ? status(0) : status(1).put("httppath", newest.getString("httppath"));
            }
            default:
                // an error reply, not a 404: the app's HttpClient keeps its one connection after any
                // reply but a 200, and fails every later request
                return status(0);
        }
    }

    private static JSONObject addUser(Map<String, String> p) throws JSONException {
        String name = p.get("userName");
        if (name.isEmpty() || p.get("userPassword").isEmpty()) {
            return status(0);
        }
        if (find("userName", name) != null) {
            return status(2);
        }
        if (find("email", p.get("userEmail")) != null) {
            return status(3);
        }
        String id = String.valueOf(++lastId);
        users.put(id, new JSONObject().put("id", id).put("userName", name).put("userPassword", p.get("userPassword"))
                .put("nickName", p.get("nickName")).put("email", p.get("userEmail")).put("phone", "")
                .put("sex", 0).put("age", 0).put("height", 0).put("weight", 0).put("photo", "")
                .put("createTime", p.get("userCreateTime")));
        return status(1).put("id", id);
    }

    private static JSONObject updateUser(Map<String, String> p) throws JSONException {
        JSONObject user = users.get(p.get("id"));
        if (user == null) {
            return status(20);
        }
        if (p.get("userName").isEmpty() || p.get("userPassword").isEmpty()) {
            return status(0);
        }
        JSONObject sameName = find("userName", p.get("userName"));
        if (sameName != null && sameName != user) {
            return status(2);
        }
        JSONObject sameEmail = find("email", p.get("userEmail"));
        if (sameEmail != null && sameEmail != user) {
            return status(3);
        }
        user.put("userName", p.get("userName")).put("userPassword", p.get("userPassword"))
                .put("nickName", p.get("nickName")).put("email", p.get("userEmail")).put("phone", p.get("userPhone"))
                .put("sex", Integer.parseInt(p.get("userSex"))).put("age", Integer.parseInt(p.get("userAge")))
                .put("height", Integer.parseInt(p.get("userHeight")))
                .put("weight", Integer.parseInt(p.get("userWeight"))).put("photo", p.get("userPhoto"));
        return status(1);
    }

    private static JSONObject addRecord(String m, Map<String, String> p) throws Exception {
        if (!users.containsKey(p.get("userId"))) {
            return status(20);
        }
        if (m.equals("AddStep")) {
            // the record's own time, which also tells the day it counts for
            new SimpleDateFormat(TIME, Locale.US).parse(p.get("createTime"));
            counts.add(new String[]{p.get("userId"), p.get("createTime"), "" + Integer.parseInt(p.get("stepData"))});
        }
        String id = String.valueOf(++lastId);
        records.put(id, new JSONObject(p));
        return status(1).put("id", id);
    }

    /** The top totalRow walkers of the day by steps, then the asker's own place when userId is given. */
    private static JSONObject rank(String day, int totalRow, String asker) throws JSONException {
        Map<String, Integer> steps = new HashMap<>();
        for (JSONObject record : records.values()) {
            if (record.getString("m").equals("AddStep") && record.getString("createTime").startsWith(day)) {
                steps.merge(record.getString("userId"), record.getInt("stepData"), Math::max);
            }
        }
        List<String> order = new ArrayList<>();
        for (String id : users.keySet()) {
            if (steps.containsKey(id)) {
                order.add(id);
            }
        }
        order.sort((a, b) -> steps.get(b) - steps.get(a));
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(totalRow, order.size()); i++) {
            list.put(rankEntry(order.get(i), i + 1, steps));
        }
        if (asker != null && users.containsKey(asker)) {
            int place = order.indexOf(asker);
            list.put(rankEntry(asker, place < 0 ? order.size() + 1 : place + 1, steps));
        }
        return status(1).put("ranklist", list);
    }

    private static JSONObject rankEntry(String id, int sortno, Map<String, Integer> steps) throws JSONException {
        int own = steps.containsKey(id) ? steps.get(id) : 0;
        int less = 0;
        for (int other : steps.values()) {
            if (other < own) {
                less++;
            }
        }
        JSONObject user = users.get(id);
        String nickname = user.optString("nickName");
        return new JSONObject().put("stepData", own).put("sortno", sortno).put("userId", id).put("lessSortno", less)
                .put("nickname", nickname.isEmpty() ? user.getString("userName") : nickname);
    }

    /** The user's steps of each hour from fromTime to toTime (yyyyMMddHHmmss): the rise of the day's count in it. */
    private static JSONObject stepsByHour(String userId, String from, String to) throws JSONException {
        List<String[]> own = new ArrayList<>();
        for (String[] count : counts) {
            if (count[0].equals(userId)) {
                own.add(new String[]{count[1].replaceAll("\\D", ""), count[2]});
            }
        }
        own.sort((a, b) -> a[0].compareTo(b[0]));
        Map<String, Integer> hours = new LinkedHashMap<>();
        String day = "";
        int before = 0;
        for (String[] count : own) {
            if (!count[0].substring(0, 8).equals(day)) {
                day = count[0].substring(0, 8);
                before = 0;
            }
            int now = Integer.parseInt(count[1]);
            if (now > before && count[0].compareTo(from) >= 0 && count[0].compareTo(to) <= 0) {
                hours.merge(count[0].substring(0, 10), now - before, Integer::sum);
            }
            before = Math.max(before, now);
        }
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Integer> hour : hours.entrySet()) {
            items.put(new JSONObject().put("createTime", hour.getKey() + "0000").put("step", hour.getValue()));
        }
        return status(1).put("item", items);
    }

    /** The user whose field holds the value; none for an empty value. */
    private static JSONObject find(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject user : users.values()) {
            if (user.optString(field).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    /** UTF-8 form fields; a field sent without '=' (a null value) reads as "". */
    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.US_ASCII).split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            form.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    /** JSON with non-ASCII text as \\u escapes: the app reads replies in the phone's default charset. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }
}
