// Stand-in for the app's backend servers (shop API, template/font cloud, commodity centre, update, crash): one local HTTP server on 127.0.0.1:18321, data in memory.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * URL prefixes: /shop/ (myshop_cloud_url), /weida/ (weida_cloud_url), /commodity/ (commodity_center_cloud_url),
 * /cloud/ (cloud_url), /crash/ (crash_cloud_url), /update/ (dzview_check_update_url),
 * /agreement/ (user_agreement_url, user_agreement_url_cn, privacy_policy_url, other_agreement_url, dz_help_url).
 * Envelope of the API answers: {statusCode, errorMsg, resultInfo}; 0 = success, 19 = log in again.
 */
public final class StandInServer {
    public static final int PORT = 18321;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    static final int OK = 0, BAD_PARAM = 2, CODE_MISMATCH = 6, WRONG_PASSWORD = 10, INVALID_PHONE = 15,
            NEED_RELOGIN = 19, INVALID_OBJ = 20;

    private static StandInServer sInstance;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The pages the agreement, privacy and help URL strings open (/agreement/name.html): each names itself only. */
    private static final Map<String, String> AGREEMENT_PAGES = new HashMap<>();

    static {
        AGREEMENT_PAGES.put("/user.html", "User Agreement");
        AGREEMENT_PAGES.put("/user_cn.html", "User Agreement (Chinese)");
        AGREEMENT_PAGES.put("/privacy.html", "Privacy Policy");
        AGREEMENT_PAGES.put("/other.html", "Other Agreement");
        AGREEMENT_PAGES.put("/help.html", "Help");
    }

    private HttpServer server;
    private final Object lock = new Object();

    // ---- shop API data ----
    private final Map<String, String> smsCodes = new HashMap<>();          // phone -> code
    private final Map<String, JSONObject> bosses = new LinkedHashMap<>();  // id -> boss
    private final Set<String> expiredBosses = new HashSet<>();
    private final Map<String, JSONObject> cities = new LinkedHashMap<>();  // ID -> city
    private final Map<String, String> organisations = new HashMap<>();    // cityID + "/" + code -> boss id
    private final Map<String, JSONObject> shops = new LinkedHashMap<>();
    private final Map<String, JSONObject> assistants = new LinkedHashMap<>();
    private final Map<String, Map<String, JSONObject>> goods = new HashMap<>();      // bossID -> goodsID -> goods
    private final Map<String, Integer> goodsVersions = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> shopPrices = new HashMap<>(); // shopID -> goodsID -> price
    private final Map<String, Integer> shopPriceVersions = new HashMap<>();
    private final List<JSONObject> prints = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JSONObject> commodities = new HashMap<>();
    // ---- template cloud data ----
    private final List<JSONObject> factoryGroups = new ArrayList<>();
    private int factoryGroupVersion;
    private final Map<String, Map<String, JSONObject>> templates = new LinkedHashMap<>(); // loginID -> templateID -> template
    private final Map<String, Integer> templateVersions = new HashMap<>();
    private final Map<String, JSONObject> fonts = new LinkedHashMap<>();
    private final Map<String, byte[]> fontZips = new HashMap<>();
    private int fontVersion;
    private final Map<String, String[]> cloudUsers = new HashMap<>(); // factory/username -> {password, userID}
    private final List<JSONObject> crashes = new ArrayList<>();
    private final Map<String, JSONObject> updates = new HashMap<>();
    private final Map<String, byte[]> apks = new HashMap<>();

    // ---------------------------------------------------------------- lifecycle

    /** Starts the one server instance (again after stop()); a second call while running does nothing. */
    public static synchronized StandInServer start() throws IOException {
        if (sInstance != null && sInstance.server != null) {
            return sInstance;
        }
        StandInServer s = new StandInServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        sInstance = s;
        return s;
    }

    public static synchronized void stop() {
        if (sInstance != null && sInstance.server != null) {
            sInstance.server.stop(0);
            sInstance.server = null;
        }
        sInstance = null;
    }

    public static synchronized StandInServer get() {
        return sInstance;
    }

    // ---------------------------------------------------------------- accessors for tests and the start command

    /** The last SMS code the server sent to this phone, or null. */
    public static String lastSmsCode(String phone) {
        StandInServer s = sInstance;
        if (s == null) {
            // the server runs elsewhere (another process or class loader): ask it
            try (InputStream in = new java.net.URL(BASE + "standin/sms?phone=" + java.net.URLEncoder.encode(phone, "UTF-8")).openStream()) {
                String code = new String(readAll(in), StandardCharsets.UTF_8).trim();
                return code.isEmpty() ? null : code;
            } catch (IOException e) {
                return null;
            }
        }
        synchronized (s.lock) {
            return s.smsCodes.get(phone);
        }
    }

    /** Ends the login of a boss: its next shop-API request gets status 19 until it logs in again. */
    public void expireLogin(String bossId) {
        synchronized (lock) {
            expiredBosses.add(bossId);
        }
    }

    public void addCity(String id, String cityName) {
        synchronized (lock) {
            JSONObject c = new JSONObject(true);
            c.put("ID", id);
            c.put("cityName", cityName);
            cities.put(id, c);
        }
    }

    /** Registers an organisation code of a city that may log in with city-shop login. */
    public void addOrganisation(String cityId, String organisationCode) {
        synchronized (lock) {
            organisations.put(cityId + "/" + organisationCode, null);
        }
    }

    public void putCommodity(String code, String goodsName, String goodsPrice) {
        synchronized (lock) {
            JSONObject g = new JSONObject(true);
            g.put("code", code);
            g.put("goodsName", goodsName);
            g.put("goodsPrice", goodsPrice);
            commodities.put(code, g);
        }
    }

    public void addFactoryGroup(String userID, String username, String groupName) {
        synchronized (lock) {
            JSONObject g = new JSONObject(true);
            g.put("userID", userID);
            g.put("username", username);
            g.put("groupName", groupName);
            g.put("userFlag", 0);
            g.put("hasManagePassword", false);
            factoryGroups.add(g);
            factoryGroupVersion++;
        }
    }

    /** Stores a template of a cloud user (factory group); bumps that user's template version. */
    public void putTemplate(String loginID, String templateID, String templateName, String templateContent) {
        JSONObject t = new JSONObject(true);
        t.put("templateID", templateID);
        t.put("templateName", templateName);
        t.put("templateContent", templateContent);
        synchronized (lock) {
            storeTemplate(loginID, t);
        }
    }

    /** Publishes a font: its zip (holding name.ttf) is served at /cloud/font/name.zip. */
    public void addFont(String fontName, byte[] ttf) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry(fontName + ".ttf"));
            zip.write(ttf);
            zip.closeEntry();
        }
        synchronized (lock) {
            fontVersion++;
            JSONObject f = new JSONObject(true);
            f.put("fontName", fontName);
            f.put("fontVersion", String.valueOf(fontVersion));
            f.put("fileSize", ttf.length);
            fonts.put(fontName, f);
            fontZips.put(fontName, bos.toByteArray());
        }
    }

    public void addCloudUser(String factoryName, String username, String password) {
        synchronized (lock) {
            cloudUsers.put(factoryName + "/" + username, new String[]{password, UUID.randomUUID().toString()});
        }
    }

    /** Publishes an app version: /update/appName_V.html describes it, /update/appName.apk serves it. */
    public void publishUpdate(String appName, int versionCode, String versionName, String description, byte[] apk) {
        JSONObject v = new JSONObject(true);
        v.put("versionCode", versionCode);
        v.put("versionName", versionName);
        v.put("description", description);
        synchronized (lock) {
            updates.put(appName, v);
            apks.put(appName, apk);
        }
    }

    public List<JSONObject> getCrashes() {
        synchronized (lock) {
            return new ArrayList<>(crashes);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JSONObject o = JSON.parseObject(text);
                for (String k : o.keySet()) {
                    Object v = o.get(k);
                    p.put(k, v == null ? null : (v instanceof String ? (String) v : JSON.toJSONString(v)));
                }
                p.put("@body", text);
            } else if (text.startsWith("[")) {
                p.put("@body", text);
            } else if (!text.isEmpty()) {
                parseForm(text, p);
            }
            String[] parts = path.split("/", 3);
            String prefix = parts.length > 1 ? parts[1] : "";
            String rest = "/" + (parts.length > 2 ? parts[2] : "");
            String api = rest.toLowerCase(Locale.ROOT);
            if (api.length() > 1 && api.endsWith("/")) api = api.substring(0, api.length() - 1);
            synchronized (lock) {
                switch (prefix) {
                    case "shop":
                        if (api.startsWith("/files/")) {
                            sendBytes(ex, files.get(rest.substring(7)));
                        } else {
                            send(ex, shopApi(method, api, p));
                        }
                        return;
                    case "commodity":
                        send(ex, commodityApi(p));
                        return;
                    case "weida":
                    case "cloud":
                        if (api.startsWith("/font/") && api.endsWith(".zip")) {
                            String name = URLDecoder.decode(rest.substring(6, rest.length() - 4), "UTF-8");
                            sendBytes(ex, fontZips.get(name));
                        } else {
                            send(ex, cloudApi(method, api, p));
                        }
                        return;
                    case "crash":
                        JSONObject c = new JSONObject(true);
                        c.putAll(p);
                        crashes.add(c);
                        send(ex, ok(true));
                        return;
                    case "standin": {
                        // for tests outside this process: the last SMS code sent to a phone
                        String code = api.equals("/sms") ? smsCodes.get(p.get("phone")) : null;
                        sendBytes(ex, (code == null ? "" : code).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    case "agreement": {
                        String title = AGREEMENT_PAGES.get(api);
                        if (title != null) ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                        sendBytes(ex, title == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                                + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    case "update":
                        if (api.endsWith("_v.html")) {
                            JSONObject v = updates.get(rest.substring(1, rest.length() - "_V.html".length()));
                            sendBytes(ex, v == null ? null : v.toJSONString().getBytes(StandardCharsets.UTF_8));
                        } else if (api.endsWith(".apk")) {
                            sendBytes(ex, apks.get(rest.substring(1, rest.length() - 4)));
                        } else {
                            sendBytes(ex, null);
                        }
                        return;
                    default:
                        sendBytes(ex, null);
                }
            }
        } catch (Throwable e) {
            send(ex, fail(1, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> out) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            out.put(k, v);
        }
    }

    private static void send(HttpExchange ex, JSONObject envelope) throws IOException {
        byte[] b = JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void sendBytes(HttpExchange ex, byte[] b) throws IOException {
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static JSONObject ok(Object result) {
        JSONObject o = new JSONObject(true);
        o.put("statusCode", OK);
        o.put("errorMsg", "");
        o.put("resultInfo", result);
        return o;
    }

    static JSONObject fail(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("statusCode", code);
        o.put("errorMsg", msg);
        o.put("resultInfo", msg);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }

    // ---------------------------------------------------------------- shop API (/shop/)

    private JSONObject shopApi(String method, String api, Map<String, String> p) {
        // A boss whose login expired gets 19 on every request naming it, until it logs in again.
        for (String key : new String[]{"bossID", "id"}) {
            if (p.get(key) != null && expiredBosses.contains(p.get(key))) {
                return fail(NEED_RELOGIN, "login expired");
            }
        }
        switch (api) {
            case "/api/login":
                if (p.containsKey("templateMark")) return sendSms(p.get("phoneNumber"));
                return cityLogin(p);
            case "/api/login/register":
                return register(p.get("phoneNumber"), p.get("verificationCode"));
            case "/api/jinsilicity": {
                JSONObject r = new JSONObject(true);
                r.put("cityList", new ArrayList<>(cities.values()));
                return ok(r);
            }
            case "/api/boss":
                return boss(method, p);
            case "/api/shop":
                return shop(method, p);
            case "/api/shopassistant":
                return assistant(method, p);
            case "/api/goods/boss":
                return changedSince(goods.get(p.get("bossID")), goodsVersions, p.get("bossID"), p.get("version"));
            case "/api/goods/shop":
                return changedSince(shopPrices.get(p.get("shopID")), shopPriceVersions, p.get("shopID"), p.get("version"));
            case "/api/version/boss":
                return ok(String.valueOf(goodsVersions.getOrDefault(p.get("bossID"), 0)));
            case "/api/version/shop":
                return ok(String.valueOf(shopPriceVersions.getOrDefault(p.get("shopID"), 0)));
            case "/api/goods":
                return goodsApi(method, p);
            case "/api/shopprice":
                return shopPrice(p);
            case "/api/goodslist":
                return goodsList(p);
            case "/api/file":
                return uploadFile(p);
            case "/api/print":
                return print(p);
            default:
                return fail(BAD_PARAM, "unknown api " + api);
        }
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("\\+?[0-9]{5,15}");
    }

    private JSONObject sendSms(String phone) {
        if (!validPhone(phone)) return fail(INVALID_PHONE, "invalid phone number");
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        // The code is only kept in smsCodes, where lastSmsCode or /standin/sms can read it back.
        // No message reaches the phone, unlike a live SMS login service, which texts the code.
        smsCodes.put(phone, code);
        return ok(true);
    }

    /** True when code is the one sent to phone; a used code is spent. */
    private boolean takeCode(String phone, String code) {
        String expected = smsCodes.get(phone);
        if (expected == null || code == null || !expected.equals(code.trim())) return false;
        smsCodes.remove(phone);
        return true;
    }

    private JSONObject register(String phone, String code) {
        if (!validPhone(phone)) return fail(INVALID_PHONE, "invalid phone number");
        if (!takeCode(phone, code)) return fail(CODE_MISMATCH, "verification code mismatched");
        JSONObject boss = findBossByPhone(phone);
        if (boss == null) {
            boss = newBoss(phone, phone);
        }
        expiredBosses.remove(boss.getString("id"));
        return ok(bossWithShops(boss));
    }

    private JSONObject cityLogin(Map<String, String> p) {
        String cityId = p.get("cityID");
        String org = p.get("phoneNumber");
        if (toInt(p.get("type")) != 1 || empty(cityId) || empty(org)) return fail(BAD_PARAM, "missing city or organisation");
        if (!cities.containsKey(cityId)) return fail(INVALID_OBJ, "unknown city");
        String key = cityId + "/" + org;
        if (!organisations.containsKey(key)) return fail(WRONG_PASSWORD, "unknown organisation code");
        String bossId = organisations.get(key);
        JSONObject boss = bossId == null ? null : bosses.get(bossId);
        if (boss == null) {
            boss = newBoss(org, null);
            organisations.put(key, boss.getString("id"));
        }
        expiredBosses.remove(boss.getString("id"));
        return ok(bossWithShops(boss));
    }

    private JSONObject findBossByPhone(String phone) {
        for (JSONObject b : bosses.values()) {
            if (phone.equals(b.getString("bossPhone"))) return b;
        }
        return null;
    }

    private JSONObject newBoss(String name, String phone) {
        JSONObject b = new JSONObject(true);
        b.put("id", newId());
        b.put("bossName", name);
        b.put("bossPhone", phone);
        b.put("version", "1");
        bosses.put(b.getString("id"), b);
        return b;
    }

    private void bumpBoss(JSONObject b) {
        b.put("version", String.valueOf(toInt(b.getString("version")) + 1));
    }

    private List<JSONObject> shopsOf(String bossId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : shops.values()) {
            if (s.getString("bossID").equals(bossId)) list.add(s);
        }
        return list;
    }

    private JSONObject bossWithShops(JSONObject boss) {
        JSONObject r = new JSONObject(true);
        r.putAll(boss);
        r.put("shops", JSON.toJSONString(shopsOf(boss.getString("id"))));
        return r;
    }

    private JSONObject boss(String method, Map<String, String> p) {
        String id = !empty(p.get("id")) ? p.get("id") : p.get("bossID");
        JSONObject boss = id == null ? null : bosses.get(id);
        if (boss == null) return fail(INVALID_OBJ, "unknown boss");
        if ("DELETE".equals(method)) {
            // log off: the boss goes with its shops, assistants, goods and prices
            for (JSONObject s : shopsOf(id)) deleteShop(s.getString("id"));
            goods.remove(id);
            goodsVersions.remove(id);
            bosses.remove(id);
            organisations.values().removeIf(id::equals);
            return ok(true);
        }
        if (!empty(p.get("bossPhone"))) {
            String phone = p.get("bossPhone");
            if (!validPhone(phone)) return fail(INVALID_PHONE, "invalid phone number");
            if (!takeCode(phone, p.get("verificationCode"))) return fail(CODE_MISMATCH, "verification code mismatched");
            JSONObject other = findBossByPhone(phone);
            if (other != null && other != boss) return fail(30, "phone number already used");
            boss.put("bossPhone", phone);
            bumpBoss(boss);
            return ok(boss);
        }
        if (!empty(p.get("bossName"))) {
            boss.put("bossName", p.get("bossName"));
            bumpBoss(boss);
            return ok(boss);
        }
        return ok(bossWithShops(boss));
    }

    private JSONObject shop(String method, Map<String, String> p) {
        String id = p.get("id");
        if ("DELETE".equals(method)) {
            if (empty(id) || !shops.containsKey(id)) return fail(INVALID_OBJ, "unknown shop");
            deleteShop(id);
            return ok(true);
        }
        if ("GET".equals(method) && empty(p.get("shopName"))) {
            if (!empty(id)) {
                JSONObject s = shops.get(id);
                return s == null ? fail(INVALID_OBJ, "unknown shop") : ok(s);
            }
            return ok(shopsOf(p.get("bossID")));
        }
        JSONObject s;
        if (empty(id)) {
            String bossId = p.get("bossID");
            if (empty(bossId) || !bosses.containsKey(bossId)) return fail(INVALID_OBJ, "unknown boss");
            if (empty(p.get("shopName"))) return fail(BAD_PARAM, "missing shop name");
            s = new JSONObject(true);
            s.put("id", newId());
            s.put("bossID", bossId);
        } else {
            s = shops.get(id);
            if (s == null) return fail(INVALID_OBJ, "unknown shop");
        }
        for (String k : new String[]{"shopName", "shopAddress", "shopTelephone"}) {
            if (p.get(k) != null) s.put(k, p.get(k));
        }
        shops.put(s.getString("id"), s);
        if (p.get("assistants") != null) {
            // the list sent is the shop's whole assistant list
            JSONArray list = empty(p.get("assistants")) ? new JSONArray() : JSON.parseArray(p.get("assistants"));
            Set<String> kept = new HashSet<>();
            for (int i = 0; i < list.size(); i++) kept.add(list.getJSONObject(i).getString("id"));
            String shopId = s.getString("id");
            assistants.values().removeIf(a -> shopId.equals(a.getString("shopID")) && !kept.contains(a.getString("id")));
            for (int i = 0; i < list.size(); i++) {
                JSONObject a = list.getJSONObject(i);
                JSONObject stored = new JSONObject(true);
                String aid = empty(a.getString("id")) ? newId() : a.getString("id");
                stored.put("id", aid);
                stored.put("shopID", s.getString("id"));
                stored.put("assistantName", a.getString("assistantName"));
                stored.put("assistantPhone", a.getString("assistantPhone"));
                stored.put("assistantLevel", a.getIntValue("assistantLevel"));
                assistants.put(aid, stored);
            }
        }
        JSONObject boss = bosses.get(s.getString("bossID"));
        if (boss != null) bumpBoss(boss);
        return ok(s);
    }

    private void deleteShop(String id) {
        shops.remove(id);
        assistants.values().removeIf(a -> id.equals(a.getString("shopID")));
        shopPrices.remove(id);
        shopPriceVersions.remove(id);
    }

    private JSONObject assistant(String method, Map<String, String> p) {
        if ("DELETE".equals(method) || (empty(p.get("shopID")) && !empty(p.get("id")))) {
            return assistants.remove(p.get("id")) == null ? fail(INVALID_OBJ, "unknown assistant") : ok(true);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : assistants.values()) {
            if (a.getString("shopID").equals(p.get("shopID"))) list.add(a);
        }
        return ok(list);
    }

    /** Items of a versioned map changed after the given version (all live ones when no version). */
    private JSONObject changedSince(Map<String, JSONObject> items, Map<String, Integer> versions, String owner, String version) {
        int since = toInt(version);
        List<JSONObject> out = new ArrayList<>();
        if (items != null) {
            for (JSONObject it : items.values()) {
                if (empty(version) ? it.getIntValue("state") == 0 : it.getIntValue("_ver") > since) {
                    JSONObject c = (JSONObject) it.clone();
                    c.remove("_ver");
                    out.add(c);
                }
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("version", String.valueOf(versions.getOrDefault(owner, 0)));
        r.put("items", out);
        return ok(r);
    }

    private int bump(Map<String, Integer> versions, String owner) {
        int v = versions.getOrDefault(owner, 0) + 1;
        versions.put(owner, v);
        return v;
    }

    private JSONObject saveGoods(String bossId, JSONObject g) {
        Map<String, JSONObject> map = goods.computeIfAbsent(bossId, k -> new LinkedHashMap<>());
        JSONObject stored = new JSONObject(true);
        String id = g.getString("id");
        if (!empty(id) && map.containsKey(id)) stored.putAll(map.get(id));
        stored.putAll(g);
        if (empty(id)) stored.put("id", newId());
        stored.put("bossID", bossId);
        stored.put("state", 0);
        stored.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        stored.put("_ver", bump(goodsVersions, bossId));
        map.put(stored.getString("id"), stored);
        JSONObject r = (JSONObject) stored.clone();
        r.remove("_ver");
        return r;
    }

    private boolean deleteGoods(String bossId, String goodsId) {
        Map<String, JSONObject> map = goods.get(bossId);
        JSONObject g = map == null ? null : map.get(goodsId);
        if (g == null || g.getIntValue("state") != 0) return false;
        g.put("state", 1);
        g.put("_ver", bump(goodsVersions, bossId));
        return true;
    }

    private JSONObject goodsApi(String method, Map<String, String> p) {
        if ("DELETE".equals(method) || (!p.containsKey("@body") && !empty(p.get("goodsID")))) {
            return deleteGoods(p.get("bossID"), p.get("goodsID")) ? ok(true) : fail(INVALID_OBJ, "unknown goods");
        }
        JSONObject g = p.containsKey("@body") ? JSON.parseObject(p.get("@body")) : new JSONObject(new HashMap<>(p));
        String bossId = g.getString("bossID");
        if (empty(bossId) || !bosses.containsKey(bossId)) return fail(INVALID_OBJ, "unknown boss");
        return ok(saveGoods(bossId, g));
    }

    private JSONObject shopPrice(Map<String, String> p) {
        String shopId = p.get("shopID");
        if (empty(shopId) || !shops.containsKey(shopId) || empty(p.get("goodsID"))) return fail(INVALID_OBJ, "unknown shop or goods");
        JSONObject sp = new JSONObject(true);
        sp.put("shopID", shopId);
        sp.put("goodsID", p.get("goodsID"));
        sp.put("goodsPrice", p.get("goodsPrice"));
        sp.put("state", empty(p.get("goodsPrice")) ? 1 : 0);
        sp.put("_ver", bump(shopPriceVersions, shopId));
        shopPrices.computeIfAbsent(shopId, k -> new LinkedHashMap<>()).put(p.get("goodsID"), sp);
        JSONObject r = (JSONObject) sp.clone();
        r.remove("_ver");
        return ok(r);
    }

    private JSONObject goodsList(Map<String, String> p) {
        String bossId = p.get("bossID");
        if (empty(bossId) || !bosses.containsKey(bossId)) return fail(INVALID_OBJ, "unknown boss");
        if (!empty(p.get("goodsList"))) {
            JSONArray list = JSON.parseArray(p.get("goodsList"));
            for (int i = 0; i < list.size(); i++) saveGoods(bossId, list.getJSONObject(i));
        }
        if (!empty(p.get("goodsIDList"))) {
            String ids = p.get("goodsIDList").trim();
            List<String> list = ids.startsWith("[") ? JSON.parseArray(ids, String.class) : java.util.Arrays.asList(ids.split(","));
            for (String id : list) deleteGoods(bossId, id.trim());
        }
        return ok(true);
    }

    private JSONObject uploadFile(Map<String, String> p) {
        if (empty(p.get("fileData")) || empty(p.get("fileName"))) return fail(BAD_PARAM, "missing file");
        byte[] data;
        try {
            // the goods screen sends "SUFFIX,<base64>"
            data = Base64.getMimeDecoder().decode(p.get("fileData").substring(p.get("fileData").indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            data = p.get("fileData").getBytes(StandardCharsets.UTF_8);
        }
        String suffix = empty(p.get("suffix")) ? "" : (p.get("suffix").startsWith(".") ? p.get("suffix") : "." + p.get("suffix"));
        String name = p.get("fileName").replaceAll("[^A-Za-z0-9_.-]", "_") + suffix;
        files.put(name, data);
        files.put("thumb_" + name, data);
        JSONObject r = new JSONObject(true);
        r.put("originalFilePath", BASE + "shop/files/" + name);
        r.put("thumbnailFilePath", BASE + "shop/files/thumb_" + name);
        return ok(r);
    }

    private JSONObject print(Map<String, String> p) {
        if (p.containsKey("pages") || p.containsKey("goodsName")) {
            if (empty(p.get("bossID"))) return fail(BAD_PARAM, "missing boss");
            JSONObject r = new JSONObject(true);
            for (String k : new String[]{"bossID", "shopID", "goodsID", "templateID"}) r.put(k, p.getOrDefault(k, ""));
            r.put("pages", Math.max(1, toInt(p.get("pages"))));
            r.put("printDate", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()));
            prints.add(r);
            return ok(true);
        }
        // statistics: one row per shop, goods, template and date, filtered by what was given
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        String begin = p.get("beginPrintDate"), end = p.get("endPrintDate");
        for (JSONObject r : prints) {
            boolean match = r.getString("bossID").equals(p.get("bossID"));
            for (String k : new String[]{"shopID", "goodsID", "templateID"}) {
                match &= empty(p.get(k)) || p.get(k).equals(r.getString(k));
            }
            String date = r.getString("printDate");
            match &= (empty(begin) || toInt(date) >= day(begin)) && (empty(end) || toInt(date) <= day(end));
            if (!match) continue;
            String key = r.getString("shopID") + "|" + r.getString("goodsID") + "|" + r.getString("templateID") + "|" + date;
            JSONObject row = rows.get(key);
            if (row == null) {
                row = (JSONObject) r.clone();
                row.put("pages", 0);
                rows.put(key, row);
            }
            row.put("pages", row.getIntValue("pages") + r.getIntValue("pages"));
        }
        return ok(new ArrayList<>(rows.values()));
    }

    /** A date as the statistics screen sends it (y-M-d, unpadded) or as yyyyMMdd, as the number yyyyMMdd. */
    private static int day(String date) {
        String[] ymd = date.split("-");
        return ymd.length == 3 ? toInt(ymd[0]) * 10000 + toInt(ymd[1]) * 100 + toInt(ymd[2]) : toInt(date);
    }

    // ---------------------------------------------------------------- commodity centre (/commodity/)

    private JSONObject commodityApi(Map<String, String> p) {
        JSONObject g = commodities.get(p.get("code"));
        if (g == null) return fail(INVALID_OBJ, "goods not found");
        JSONObject r = new JSONObject(true);
        r.put("goods", g);
        return ok(r);
    }

    // ---------------------------------------------------------------- template / font cloud (/cloud/, /weida/)

    private void storeTemplate(String loginID, JSONObject t) {
        if (empty(t.getString("templateID"))) t.put("templateID", newId());
        int v = bump(templateVersions, loginID);
        t.put("templateVersion", String.valueOf(v));
        t.put("templateFlag", t.getIntValue("templateFlag"));
        t.put("templateState", t.getIntValue("templateState"));
        templates.computeIfAbsent(loginID, k -> new LinkedHashMap<>()).put(t.getString("templateID"), t);
    }

    /** The versioned list of a user's templates (without their content). */
    private JSONObject templateList(String loginID) {
        JSONObject r = version(String.valueOf(templateVersions.getOrDefault(loginID, 0)));
        List<JSONObject> items = new ArrayList<>();
        Map<String, JSONObject> m = templates.get(loginID);
        if (m != null) {
            for (JSONObject t : m.values()) {
                JSONObject info = (JSONObject) t.clone();
                info.remove("templateContent");
                items.add(info);
            }
        }
        r.put("items", items);
        return r;
    }

    private JSONObject cloudApi(String method, String api, Map<String, String> p) {
        String loginID = p.get("loginID");
        switch (api) {
            case "/api/user": {
                JSONObject r = new JSONObject(true);
                r.put("version", String.valueOf(factoryGroupVersion));
                r.put("language", p.get("language"));
                r.put("items", factoryGroups);
                return ok(r);
            }
            case "/api/version/template":
                return ok(templateList(loginID));
            case "/api/template": {
                if ("DELETE".equals(method)) {
                    Map<String, JSONObject> m = templates.get(loginID);
                    if (m == null || m.remove(p.get("templateID")) == null) return fail(INVALID_OBJ, "unknown template");
                    bump(templateVersions, loginID);
                    JSONObject r = new JSONObject(true);
                    r.put("templateID", p.get("templateID"));
                    return ok(r);
                }
                if ("POST".equals(method) || "PUT".equals(method)) {
                    if (empty(p.get("templateContent"))) return fail(BAD_PARAM, "missing template content");
                    // uploaded to each user named in userIDs (comma separated), else to the caller
                    String users = empty(p.get("userIDs")) ? loginID : p.get("userIDs");
                    for (String user : users.split(",")) {
                        JSONObject t = new JSONObject(true);
                        t.put("templateID", p.get("templateID"));
                        t.put("templateName", p.get("templateName"));
                        t.put("templateContent", p.get("templateContent"));
                        storeTemplate(user.trim(), t);
                    }
                    JSONObject r = new JSONObject(true);
                    r.put("templateID", p.get("templateID"));
                    r.put("templateName", p.get("templateName"));
                    r.put("userIDs", users);
                    return ok(r);
                }
                if (!empty(p.get("templateID"))) {
                    // the app asks for the id lower-cased: ids match whatever their case, and the
                    // answer carries the id as asked
                    for (Map<String, JSONObject> m : templates.values()) {
                        for (JSONObject t : m.values()) {
                            if (!t.getString("templateID").equalsIgnoreCase(p.get("templateID"))) continue;
                            JSONObject r = new JSONObject(new LinkedHashMap<>(t));
                            r.put("templateID", p.get("templateID"));
                            return ok(r);
                        }
                    }
                    return fail(INVALID_OBJ, "unknown template");
                }
                return ok(templateList(loginID));
            }
            case "/api/version/font":
                return ok(version(String.valueOf(fontVersion)));
            case "/api/font": {
                JSONObject r = version(String.valueOf(fontVersion));
                r.put("language", p.get("language"));
                r.put("items", new ArrayList<>(fonts.values()));
                if (!fonts.isEmpty()) r.put("defaultFontName", fonts.keySet().iterator().next());
                return ok(r);
            }
            case "/api/login": {
                String[] user = cloudUsers.get(p.get("factoryName") + "/" + p.get("username"));
                if (user == null || !user[0].equals(p.get("password"))) return fail(WRONG_PASSWORD, "wrong user name or password");
                JSONObject r = new JSONObject(true);
                r.put("loginID", user[1]);
                r.put("userID", user[1]);
                r.put("loginType", 4);
                r.put("factoryID", p.get("factoryName"));
                r.put("factoryName", p.get("factoryName"));
                r.put("username", p.get("username"));
                r.put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                r.put("templateVersion", String.valueOf(templateVersions.getOrDefault(user[1], 0)));
                r.put("userVersion", String.valueOf(factoryGroupVersion));
                return ok(r);
            }
            case "/api/version": {
                JSONObject r = new JSONObject(true);
                r.put("templateVersion", String.valueOf(templateVersions.getOrDefault(loginID, 0)));
                r.put("userVersion", String.valueOf(factoryGroupVersion));
                return ok(r);
            }
            case "/api/pinfo":
                // genuine-printer query: this stand-in vouches for no printer
                return ok(null);
            case "/api/crash": {
                JSONObject c = new JSONObject(true);
                c.putAll(p);
                crashes.add(c);
                return ok(true);
            }
            default:
                return fail(BAD_PARAM, "unknown api " + api);
        }
    }

    private static JSONObject version(String v) {
        JSONObject r = new JSONObject(true);
        r.put("version", v);
        return r;
    }

    /** Start command: runs the server until the process ends. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on " + BASE);
        Thread.currentThread().join();
    }
}
