/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 that keeps
 * accounts, SMS codes and sessions in memory, seeded from stubs/server/data.json (read relative to
 * the working directory, the project root). Each endpoint is a form post (or GET) to
 * /<endpoint> answered with JSON; avatars are placeholder PNGs it draws itself at /avatar/<id>.png.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class BackendServer {

    private static final Gson GSON = new Gson();

    /** One account, as seeded from data.json or created by a login. */
    static class User {
        String id, userName, nickName, password, mobile, sex, registerSource, inviteCode, image;
    }

    /** A person of the home lists: an anchor of a channel, listed online and nearby too. */
    static class Anchor {
        String id, nickName, channel, status, price, liveStatus, age, sex, loginDate;
        double distance;
    }

    static class Seed {
        Map<String, String> thirdPartyConfig;
        List<User> users;
        List<Map<String, String>> channels, banners, ads;
        List<Anchor> anchors;
        boolean discount;
        Map<String, Integer> cooldown;
    }

    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, Object>> endpoints = new HashMap<>();
    private final List<User> users;
    private final Map<String, String> thirdPartyConfig;
    private final Seed seed;
    /** "top:" or "hello:" + user id -> when it was last used (ms). */
    private final Map<String, Long> lastUsed = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** "type:openId" of a third-party sign-in -> user id. */
    private final Map<String, String> ssoAccounts = new HashMap<>();
    /** accesstoken or sessionId -> user id. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextId = 10001;

    private BackendServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, Seed.class);
            users = seed.users;
            thirdPartyConfig = seed.thirdPartyConfig;
        }
        for (User u : users) {
            nextId = Math.max(nextId, Integer.parseInt(u.id) + 1);
        }
        endpoints.put("getVerifyCode", this::getVerifyCode);
        endpoints.put("fastLogin", this::fastLogin);
        endpoints.put("login", this::login);
        endpoints.put("ssoUnionLogin", this::ssoUnionLogin);
        endpoints.put("submitInviteCode", this::submitInviteCode);
        endpoints.put("getThirdPartyConfig", this::getThirdPartyConfig);
        endpoints.put("getTitleList", p -> list(seed.channels));
        endpoints.put("checkDiscount", p -> answer("code", seed.discount ? "0000" : "0001", "message", ""));
        endpoints.put("requestTop", p -> cooldown("top", p.get("userId"), "置顶成功"));
        endpoints.put("requestHello", p -> cooldown("hello", p.get("userId"), "打招呼成功"));
        endpoints.put("getLiveRecommendList", this::getLiveRecommendList);
        endpoints.put("getBannerList", this::getBannerList);
        endpoints.put("getIndexAd", this::getIndexAd);
        endpoints.put("getRankList", this::getRankList);
        endpoints.put("requestOnlineUserList", this::requestOnlineUserList);
        endpoints.put("saveNicknameAndSex", this::saveNicknameAndSex);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Test hook: the anchors of a channel leave it, so its list comes back empty. */
    public synchronized void closeChannel(String channel) {
        seed.anchors.removeIf(a -> a.channel.equals(channel));
    }

    /** The SMS code last issued to this phone (what the user would read on it), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("avatar/")) {
            body = avatar(path);
            type = "image/png";
        } else if (endpoints.containsKey(path)) {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(readAll(exchange.getRequestBody()), params);
            Object answer;
            synchronized (this) {
                answer = endpoints.get(path).apply(params);
            }
            body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            body = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- endpoints ----

    private Object getVerifyCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return answer("status", "0001", "message", "手机号有误，请输入正确号码");
        }
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        System.out.println("[server] SMS code for " + mobile + ": " + smsCodes.get(mobile));
        return answer("status", "0000", "message", "验证码已发送");
    }

    private Object fastLogin(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        String code = p.get("code");
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return answer("code", "1", "msg", "验证码错误");
        }
        smsCodes.remove(mobile);
        User user = find(u -> mobile.equals(u.mobile));
        if (user == null) {
            user = newUser("0");
            user.mobile = mobile;
        }
        Map<String, Object> a = session(user);
        a.put("activityGold", "0");
        return a;
    }

    private Object login(Map<String, String> p) {
        String name = p.getOrDefault("userName", "");
        String password = p.get("password");
        User user = find(u -> name.equals(u.userName) || name.equals(u.mobile));
        if (user == null || user.password == null || !user.password.equals(password)) {
            return answer("code", "1", "msg", "用户名或密码错误");
        }
        return session(user);
    }

    private Object ssoUnionLogin(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        String openId = p.getOrDefault("openId", "");
        if (type.isEmpty() || openId.isEmpty()) {
            return answer("code", "1", "msg", "登录失败");
        }
        String key = type + ":" + openId;
        User user = find(u -> u.id.equals(ssoAccounts.get(key)));
        boolean created = user == null;
        if (created) {
            user = newUser(type);
            ssoAccounts.put(key, user.id);
        }
        Map<String, Object> a = answer("code", "0", "msg", "登录成功");
        a.put("accesstoken", newSession(user));
        a.put("userId", user.id);
        a.put("userName", user.userName);
        a.put("nickName", user.nickName);
        a.put("sex", user.sex);
        a.put("untion_status", "0");
        a.put("trueName", "");
        a.put("midImage", avatarUrl(user));
        a.put("isBindMobile", bound(user));
        a.put("login_status", created ? "1" : "0");
        return a;
    }

    private Object submitInviteCode(Map<String, String> p) {
        String inviteCode = p.getOrDefault("inviteCode", "");
        User user = find(u -> u.userName.equals(p.get("userName")));
        if (user == null || inviteCode.isEmpty()) {
            return answer("code", "0001", "message", "邀请码提交失败");
        }
        user.inviteCode = inviteCode;
        return answer("code", "0000", "message", "提交成功");
    }

    private Object getThirdPartyConfig(Map<String, String> p) {
        Map<String, Object> a = answer("code", "0000", "message", "");
        a.put("data", thirdPartyConfig);
        return a;
    }

    private Object saveNicknameAndSex(Map<String, String> p) {
        String nickName = p.getOrDefault("nickName", "").trim();
        String sex = p.getOrDefault("sex", "");
        User user = find(u -> u.id.equals(p.get("userId")));
        if (user == null || nickName.isEmpty() || !(sex.equals("1") || sex.equals("2"))) {
            return answer("code", "0001", "msg", "资料提交失败");
        }
        user.nickName = nickName;
        user.sex = sex;
        user.image = p.get("image");
        Map<String, Object> a = answer("code", "0000", "msg", "提交成功");
        a.put("userInfo", userInfo(user));
        return a;
    }

    // ---- tabs ----

    /** Top or hello: once per cooldown ("cooldown" in data.json, seconds) for a signed-in user. */
    private Object cooldown(String what, String userId, String done) {
        if (find(u -> u.id.equals(userId)) == null) {
            return answer("code", "0001", "message", "请先登录");
        }
        int interval = seed.cooldown.get(what);
        long now = System.currentTimeMillis();
        Long last = lastUsed.get(what + ":" + userId);
        if (last != null && now - last < interval * 1000L) {
            return answer("code", "0002", "message", "请" + (interval - (now - last) / 1000) + "秒后再试");
        }
        lastUsed.put(what + ":" + userId, now);
        Map<String, Object> a = answer("code", "0000", "message", done);
        a.put("data", Collections.singletonMap("interval_time", interval));
        return a;
    }

    /** The anchors of the channel whose number is "type", a page at a time. */
    private Object getLiveRecommendList(Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Anchor a : seed.anchors) {
            if (a.channel.equals(p.get("type"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("adveType", "0");
                row.put("status", a.status);
                row.put("nickName", a.nickName);
                row.put("roomId", "room" + a.id);
                row.put("placeId", a.id);
                row.put("img", url() + "avatar/" + a.id + ".png");
                row.put("price", a.price);
                row.put("liveStatus", a.liveStatus);
                row.put("distance", String.format(Locale.US, "%.1fkm", a.distance));
                row.put("sex", a.sex);
                row.put("age", a.age);
                row.put("user_level", "");
                row.put("vip_img", "");
                rows.add(row);
            }
        }
        return list(page(rows, p));
    }

    /** Banners of a channel; pictures are drawn placeholders, web pages live on this server. */
    private Object getBannerList(Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> b : select(seed.banners, "channel", p.get("channel"))) {
            Map<String, String> row = new LinkedHashMap<>(b);
            row.put("picUrl", url() + "avatar/banner" + rows.size() + b.get("channel") + ".png");
            row.put("h5Url", b.containsKey("h5Path") ? url() + b.get("h5Path") : "");
            rows.add(row);
        }
        return list(rows);
    }

    /** The floating ad of a list type, its picture drawn by this server. */
    private Object getIndexAd(Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> ad : select(seed.ads, "type", p.get("type"))) {
            Map<String, String> row = new LinkedHashMap<>(ad);
            row.put("adve_img", url() + "avatar/ad" + ad.get("id") + ".png");
            rows.add(row);
        }
        return list(rows);
    }

    /** The first "count" anchors, as the charm ranking. */
    private Object getRankList(Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<>();
        int count = Integer.parseInt(p.getOrDefault("count", "3"));
        for (Anchor a : seed.anchors.subList(0, Math.min(count, seed.anchors.size()))) {
            rows.add(Collections.singletonMap("image", url() + "avatar/" + a.id + ".png"));
        }
        Map<String, Object> a = answer("code", "0000", "message", "");
        a.put("data", Collections.singletonMap("list", rows));
        return a;
    }

    /** "online": the anchors not offline; "nearby": everyone, nearest first. A page at a time. */
    private Object requestOnlineUserList(Map<String, String> p) {
        boolean nearby = "nearby".equals(p.get("type"));
        List<Anchor> people = new ArrayList<>(seed.anchors);
        if (nearby) {
            people.sort(Comparator.comparingDouble(a -> a.distance));
        } else {
            people.removeIf(a -> "4".equals(a.status));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Anchor a : people) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("status", a.status);
            row.put("nick_name", a.nickName);
            row.put("distance", String.format(Locale.US, "%.1fkm", a.distance));
            row.put("login_date", a.loginDate);
            row.put("user_img", url() + "avatar/" + a.id + ".png");
            rows.add(row);
        }
        return list(page(rows, p));
    }

    private static <T> List<T> page(List<T> rows, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        int from = Math.min(rows.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static List<Map<String, String>> select(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.get(key).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** {"code":"0000","data":rows} */
    private static Map<String, Object> list(Object rows) {
        Map<String, Object> a = answer("code", "0000", "message", "");
        a.put("data", rows);
        return a;
    }

    // ---- state ----

    private User find(java.util.function.Predicate<User> match) {
        for (User u : users) {
            if (match.test(u)) {
                return u;
            }
        }
        return null;
    }

    private User newUser(String registerSource) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.userName = "u" + u.id;
        u.nickName = "";
        u.sex = "0";
        u.registerSource = registerSource;
        users.add(u);
        return u;
    }

    /** A new random key (accesstoken or sessionId) that stands for this user. */
    private String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        return token;
    }

    /** A login answer: code "0", accesstoken, sessionId and the account as userInfo. */
    private Map<String, Object> session(User user) {
        Map<String, Object> a = answer("code", "0", "msg", "登录成功");
        a.put("accesstoken", newSession(user));
        a.put("sessionId", newSession(user));
        a.put("userInfo", userInfo(user));
        return a;
    }

    /** The account as a login answer's userInfo. */
    private Map<String, Object> userInfo(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        String avatar = avatarUrl(user);
        info.put("id", user.id);
        info.put("user_name", user.userName);
        info.put("nick_name", user.nickName);
        info.put("sex", user.sex);
        info.put("mobile", user.mobile);
        info.put("image", avatar);
        info.put("big_image", avatar);
        info.put("mid_image", avatar);
        info.put("sma_image", avatar);
        info.put("true_name", "");
        info.put("id_number", "");
        info.put("unionStatus", "0");
        info.put("register_source", user.registerSource == null ? "0" : user.registerSource);
        info.put("authentication", "0");
        info.put("isbindmobile", bound(user));
        return info;
    }

    private static String bound(User user) {
        return user.mobile == null || user.mobile.isEmpty() ? "0" : "1";
    }

    /** The avatar the user gave, else a placeholder of its own. */
    private String avatarUrl(User user) {
        if (user.image != null && !user.image.isEmpty()) {
            return user.image;
        }
        return url() + "avatar/" + user.id + ".png";
    }

    /** A 96x96 PNG of one solid colour derived from the user id. */
    private static byte[] avatar(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static Map<String, Object> answer(String codeKey, String code, String msgKey, String msg) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put(codeKey, code);
        a.put(msgKey, msg);
        return a;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
