/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 that keeps
 * accounts, SMS codes and sessions in memory, seeded from stubs/server/data.json (read relative to
 * the working directory, the project root). Each endpoint is a form post (or GET) to
 * /<endpoint> answered with JSON; avatars and product images are placeholder PNGs it draws itself
 * at /avatar/<id>.png and /goods/<name>; uploaded pictures (the body of /uploadPic) are served back
 * at /upload/<n>.jpg.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
        String sign, weixin, qq, contactStatus = "0";
    }

    static class Seed {
        Map<String, String> thirdPartyConfig;
        List<User> users;
        Map<String, List<String>> goods;
    }

    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, Object>> endpoints = new HashMap<>();
    private final List<User> users;
    private final Map<String, String> thirdPartyConfig;
    /** productNum -> names of its description images. */
    private final Map<String, List<String>> goods;
    /** "upload/<n>.jpg" -> an uploaded picture. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** "type:openId" of a third-party sign-in -> user id. */
    private final Map<String, String> ssoAccounts = new HashMap<>();
    /** accesstoken or sessionId -> user id. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextId = 10001;

    private BackendServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            Seed seed = GSON.fromJson(in, Seed.class);
            users = seed.users;
            thirdPartyConfig = seed.thirdPartyConfig;
            goods = seed.goods;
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
        endpoints.put("saveNicknameAndSex", this::saveNicknameAndSex);
        endpoints.put("completeInfo", this::completeInfo);
        endpoints.put("updateUserHead", this::updateUserHead);
        endpoints.put("getLiveMission", p -> withData(Collections.singletonMap("goldCount", "")));
        endpoints.put("getUserStatus", this::getUserStatus);
        endpoints.put("updateUserStatus", this::updateUserStatus);
        endpoints.put("findUserInfo", this::findUserInfo);
        endpoints.put("saveInfo", this::saveInfo);
        endpoints.put("getGoodsIntroduction", this::getGoodsIntroduction);
        endpoints.put("getInviteData", this::getInviteData);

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

    /** The SMS code last issued to this phone (what the user would read on it), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The signature the user saved last, or null. */
    public synchronized String sign(String userName) {
        User user = find(u -> u.userName.equals(userName));
        return user == null ? null : user.sign;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("avatar/") || path.startsWith("goods/")) {
            body = avatar(path);
            type = "image/png";
        } else if (path.equals("uploadPic")) {
            body = GSON.toJson(uploadPic(readAll(exchange.getRequestBody()))).getBytes(StandardCharsets.UTF_8);
        } else if (uploads.containsKey(path)) {
            body = uploads.get(path);
            type = "image/jpeg";
        } else if (endpoints.containsKey(path)) {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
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

    // ---- mine: profile, contact details, goods, invites ----

    /** Keeps the uploaded picture (the request body) and answers where it is served. */
    private synchronized Object uploadPic(byte[] image) {
        String path = "upload/" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, image);
        Map<String, Object> a = answer("code", "0000", "message", "");
        a.put("url", url() + path);
        return a;
    }

    private User named(Map<String, String> p) {
        return find(u -> u.userName.equals(p.get("userName")));
    }

    private Object completeInfo(Map<String, String> p) {
        User user = named(p);
        if (user == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        user.sign = p.getOrDefault("sign", "");
        return answer("code", "0000", "message", "保存成功");
    }

    private Object updateUserHead(Map<String, String> p) {
        User user = find(u -> u.id.equals(p.get("userId")));
        String head = p.getOrDefault("headUrl", "");
        if (user == null || head.isEmpty()) {
            return answer("result", "fail", "message", "头像保存失败");
        }
        user.image = head;
        return answer("result", "succ", "message", "");
    }

    private Object getUserStatus(Map<String, String> p) {
        User user = named(p);
        if (user == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        return withData(Collections.singletonMap("contact_status", user.contactStatus));
    }

    private Object updateUserStatus(Map<String, String> p) {
        User user = named(p);
        String value = p.getOrDefault("value", "");
        if (user == null || !"contact_status".equals(p.get("key")) || !value.matches("[01]")) {
            return answer("code", "0001", "message", "设置失败");
        }
        user.contactStatus = value;
        return answer("code", "0000", "message", "设置成功");
    }

    /** The contact details of the user named findUserName, or with id findUserId when no name is given. */
    private Object findUserInfo(Map<String, String> p) {
        String name = p.getOrDefault("findUserName", "");
        User user = find(u -> name.isEmpty() ? u.id.equals(p.get("findUserId")) : u.userName.equals(name));
        if (user == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        Map<String, Object> data = answer("mobile", user.mobile, "weixin", user.weixin);
        data.put("qq", user.qq);
        return withData(data);
    }

    /** Saves one contact value: type "0" the phone, "1" WeChat, "2" QQ. */
    private Object saveInfo(Map<String, String> p) {
        User user = named(p);
        String type = p.getOrDefault("type", "");
        String value = p.getOrDefault("value", "").trim();
        if (user == null || !type.matches("[012]")) {
            return answer("code", "0001", "message", "保存失败");
        }
        if (value.isEmpty()) {
            return answer("code", "0001", "message", "请填写内容");
        }
        if (type.equals("0")) {
            user.mobile = value;
        } else if (type.equals("1")) {
            user.weixin = value;
        } else {
            user.qq = value;
        }
        return answer("code", "0000", "message", "保存成功");
    }

    private Object getGoodsIntroduction(Map<String, String> p) {
        List<String> images = goods.get(p.getOrDefault("productNum", ""));
        List<Map<String, String>> list = new ArrayList<>();
        for (String image : images == null ? new ArrayList<String>() : images) {
            list.add(Collections.singletonMap("url", url() + "goods/" + image));
        }
        Map<String, Object> a = answer("code", images == null ? "0001" : "0000", "message", images == null ? "商品不存在" : "");
        a.put("goodsDetailList", list);
        return a;
    }

    /** The user's invite code (its id), what a share of it carries, and the friends who signed up with it. */
    private Object getInviteData(Map<String, String> p) {
        User user = named(p);
        if (user == null) {
            return answer("code", "0001", "message", "请先登录");
        }
        List<String> friends = new ArrayList<>();
        for (User u : users) {
            if (user.id.equals(u.inviteCode)) {
                friends.add(u.nickName);
            }
        }
        Map<String, Object> data = answer("inviteCode", user.id, "shareUrl", url() + "invite/" + user.id);
        data.put("shareTitle", "邀请你一起来聊");
        data.put("shareContent", "注册时填写我的邀请码 " + user.id);
        data.put("shareImg", avatarUrl(user));
        data.put("friends", friends);
        return withData(data);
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

    /** A success answer (code "0000") carrying data. */
    private static Map<String, Object> withData(Object data) {
        Map<String, Object> a = answer("code", "0000", "message", "");
        a.put("data", data);
        return a;
    }

    private static Map<String, Object> answer(String codeKey, String code, String msgKey, String msg) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put(codeKey, code);
        a.put(msgKey, msg);
        return a;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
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
