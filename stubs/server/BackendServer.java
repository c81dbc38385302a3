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
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

public class BackendServer {

    private static final Gson GSON = new Gson();

    /** One account, as seeded from data.json or created by a login. */
    static class User {
        String id, userName, nickName, password, mobile, sex, registerSource, inviteCode, image;
    }

    static class Seed {
        Map<String, String> thirdPartyConfig;
        List<User> users;
        Home home;
    }

    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, Object>> endpoints = new HashMap<>();
    private final List<User> users;
    private final Map<String, String> thirdPartyConfig;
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
            home = seed.home;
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
        homeEndpoints();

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

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.matches("(avatar|photo|cover|gift|badge)/[\\w-]+\\.png")) {
            body = avatar(path);
            type = "image/png";
        } else if (path.matches("voice/\\w+\\.wav")) {
            body = tone(12);
            type = "audio/wav";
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

    // ---- home page ----

    /**
     * A user's home page as seeded: profile texts, call state, media, tags and contacts. A user
     * without one (a new account) has an empty page, offline.
     */
    static class Profile {
        String age, city, signature, videoStatus, videoPrice, answeringRate, score, intention, voiceTime;
        String level = "0", answer = "0";
        List<Map<String, String>> tags;
        /** "1" phone, "2" WeChat, "3" QQ -> account. */
        Map<String, String> contacts;
        /** The price of each private photo in gold, "0" = free. */
        List<String> photos = new ArrayList<>();
        int videos;
    }

    static class Gift {
        String from, to, gift;
        int sum;
    }

    static class Home {
        Map<String, Profile> profiles;
        /** [follower, followed] user names. */
        List<List<String>> follows;
        List<Gift> gifts;
        List<String> reportReasons;
    }

    private Home home;
    /** "viewer>target" pairs, by user name. */
    private final Set<String> follows = new HashSet<>();
    private final Set<String> blocks = new HashSet<>();
    private final Set<String> vips = new HashSet<>();
    /** "viewer>target:status" of contacts already shown. */
    private final Set<String> seenContacts = new HashSet<>();
    private final Set<String> handledPushes = new HashSet<>();
    private final List<String> reports = new ArrayList<>();

    private void homeEndpoints() {
        for (List<String> pair : home.follows) {
            follows.add(pair.get(0) + ">" + pair.get(1));
        }
        endpoints.put("getLiveHomepage", this::getLiveHomepage);
        endpoints.put("updateJmsStatus", p -> {
            handledPushes.add(p.get("userName") + ":" + p.get("jmsId"));
            return answer("code", "0000", "message", "");
        });
        endpoints.put("followUser", p -> toggle(p, follows, "已关注", "已取消关注"));
        endpoints.put("blackUser", p -> toggle(p, blocks, "已加入黑名单", "已移出黑名单"));
        endpoints.put("getReportList", p -> {
            List<Map<String, Object>> reasons = new ArrayList<>();
            for (String reason : home.reportReasons) {
                reasons.add(map("content", reason));
            }
            return data(reasons);
        });
        endpoints.put("reportUser", p -> {
            if (byName(p.get("userName")) == null || byNick(p.get("nickName")) == null) {
                return answer("code", "0001", "message", "举报失败");
            }
            reports.add(p.get("userName") + ">" + p.get("nickName") + ":" + p.get("content"));
            return answer("code", "0000", "message", "举报成功，我们会尽快处理");
        });
        endpoints.put("getAnchorVoice", p -> {
            Profile profile = profile(byName(p.get("targetName")));
            boolean has = profile != null && profile.voiceTime != null;
            Map<String, Object> a = answer("code", "0000", "message", "");
            a.put("anchor_map", map("voice_url", has ? url() + "voice/" + p.get("targetName") + ".wav" : "",
                    "status", has ? "1" : "0", "voice_time", has ? profile.voiceTime : ""));
            return a;
        });
        endpoints.put("getDatingIntention", p -> {
            Profile profile = profile(byName(p.get("targetName")));
            return data(map("dating_intention", profile == null ? "" : profile.intention));
        });
        endpoints.put("getPersonalTags", p -> {
            Profile profile = profile(byName(p.get("targetName")));
            return data(profile == null || profile.tags == null ? Collections.emptyList() : profile.tags);
        });
        endpoints.put("getPrivatePhotoList", this::getPrivatePhotoList);
        endpoints.put("getShortVideoList", p -> {
            User owner = byName(p.get("targetName"));
            Profile profile = profile(owner);
            List<Map<String, Object>> videos = new ArrayList<>();
            for (int i : page(p, profile == null ? 0 : profile.videos)) {
                videos.add(map("img_url", url() + "cover/" + owner.id + "-" + i + ".png"));
            }
            return data(videos);
        });
        endpoints.put("checkContactStatus", this::checkContactStatus);
        endpoints.put("getContactAccount", this::getContactAccount);
        endpoints.put("getGiftRecords", p -> {
            boolean received = "1".equals(p.get("type"));
            List<Map<String, Object>> records = new ArrayList<>();
            for (Gift g : home.gifts) {
                if (p.getOrDefault("targetName", "").equals(received ? g.to : g.from)) {
                    records.add(map("gift_name", g.gift, "image", giftImage(g.gift), "sum", String.valueOf(g.sum),
                            "nick_name", byName(received ? g.from : g.to).nickName));
                }
            }
            return data(records);
        });
    }

    /** Test hook of the billing stand-in: every account is unpaid until a test makes it VIP. */
    public synchronized void setVip(String userName, boolean vip) {
        if (vip) {
            vips.add(userName);
        } else {
            vips.remove(userName);
        }
    }

    /** Whether the app told the server that this user opened this push. */
    public synchronized boolean isPushHandled(String userName, String jmsId) {
        return handledPushes.contains(userName + ":" + jmsId);
    }

    public synchronized boolean isFollowing(String userName, String targetName) {
        return follows.contains(userName + ">" + targetName);
    }

    public synchronized boolean isBlocked(String userName, String targetName) {
        return blocks.contains(userName + ">" + targetName);
    }

    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private Object getLiveHomepage(Map<String, String> p) {
        User user = byNick(p.get("nickName"));
        Profile profile = profile(user);
        if (profile == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        String viewer = p.getOrDefault("userName", "");
        Map<String, Object> d = map("userName", user.userName, "head", avatarUrl(user));
        d.put("FKID", user.id);
        d.put("answer", profile.answer);
        d.put("user_level", url() + "badge/level" + profile.level + ".png");
        d.put("her_vip_img", vips.contains(user.userName) ? url() + "badge/vip.png" : "");
        d.put("sex", user.sex);
        d.put("age", profile.age);
        d.put("signature", profile.signature);
        List<Map<String, Object>> fans = new ArrayList<>();
        int followSum = 0;
        for (String pair : follows) {
            if (pair.endsWith(">" + user.userName)) {
                fans.add(map("head", avatarUrl(byName(pair.substring(0, pair.indexOf('>'))))));
            } else if (pair.startsWith(user.userName + ">")) {
                followSum++;
            }
        }
        int received = 0;
        int shown = 0;
        boolean female = "2".equals(user.sex);
        Map<String, Integer> gifts = new LinkedHashMap<>();
        for (Gift g : home.gifts) {
            received += g.to.equals(user.userName) ? g.sum : 0;
            if (user.userName.equals(female ? g.to : g.from)) {
                gifts.merge(g.gift, g.sum, Integer::sum);
                shown += g.sum;
            }
        }
        List<Map<String, Object>> giftList = new ArrayList<>();
        gifts.forEach((name, sum) -> giftList.add(map("image", giftImage(name), "sum", String.valueOf(sum))));
        d.put("profile", map("city", profile.city, "receiveSum", String.valueOf(received)));
        d.put("fansSum", String.valueOf(fans.size()));
        d.put("followSum", String.valueOf(followSum));
        d.put("isfollow", follows.contains(viewer + ">" + user.userName) ? "1" : "0");
        d.put("answeringRate", profile.answeringRate);
        d.put("score", profile.score);
        d.put("userSetting", map("videoPrice", profile.videoPrice, "videoStatus", profile.videoStatus));
        d.put("fansList", fans.subList(0, Math.min(3, fans.size())));
        d.put("giftList", giftList);
        d.put("giftCount", String.valueOf(shown));
        d.put("visiting", Collections.emptyList());
        return data(d);
    }

    private Object getPrivatePhotoList(Map<String, String> p) {
        User owner = byName(p.get("targetName"));
        Profile profile = profile(owner);
        if (profile == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        List<Map<String, Object>> photos = new ArrayList<>();
        for (int i : page(p, profile.photos.size())) {
            String amount = profile.photos.get(i);
            boolean visible = "0".equals(amount) || owner.userName.equals(p.get("userName"));
            photos.add(map("img_id", owner.id + "-" + i, "img_url", url() + "photo/" + owner.id + "-" + i + ".png",
                    "amount", amount, "look_status", visible ? "1" : "0", "user_nick_name", owner.nickName));
        }
        return data(photos);
    }

    /** Only a VIP may look at contacts; one seen before is shown without asking again. */
    private Object checkContactStatus(Map<String, String> p) {
        String viewer = p.getOrDefault("userName", "");
        if (!vips.contains(viewer)) {
            return answer("code", "0004", "message", "开通VIP即可查看TA的联系方式");
        }
        String status = p.getOrDefault("status", "1");
        boolean seen = seenContacts.contains(viewer + ">" + p.get("targetName") + ":" + status);
        return data(map("look_status", seen ? "1" : "0",
                "content1", "确定查看TA的" + ("2".equals(status) ? "微信号" : "3".equals(status) ? "QQ号" : "手机号") + "吗？",
                "content2", "VIP会员可免费查看"));
    }

    /** The contact for a VIP; an unpaid viewer is told to recharge, a missing contact sends to chat. */
    private Object getContactAccount(Map<String, String> p) {
        String viewer = p.getOrDefault("userName", "");
        if (!vips.contains(viewer)) {
            return answer("code", "0004", "message", "余额不足，请先充值");
        }
        Profile profile = profile(byName(p.get("targetName")));
        String contact = profile == null || profile.contacts == null ? null : profile.contacts.get(p.get("status"));
        if (contact == null) {
            return answer("code", "0005", "message", "TA还没有填写，去私信问问吧");
        }
        seenContacts.add(viewer + ">" + p.get("targetName") + ":" + p.get("status"));
        return data(map("contact", contact));
    }

    /** Adds the viewer>target pair (by the target's nickname) or removes it when present. */
    private Object toggle(Map<String, String> p, Set<String> pairs, String added, String removed) {
        User viewer = byName(p.get("userName"));
        User target = byNick(p.get("nickName"));
        if (viewer == null || target == null) {
            return answer("code", "0001", "message", "操作失败");
        }
        String pair = viewer.userName + ">" + target.userName;
        boolean add = pairs.add(pair);
        if (!add) {
            pairs.remove(pair);
        }
        return answer("code", "0000", "message", add ? added : removed);
    }

    /** The indexes of the asked page (page from 1) of a list this long. */
    private static int[] page(Map<String, String> p, int size) {
        int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * pageSize;
        return IntStream.range(Math.min(from, size), Math.min(from + pageSize, size)).toArray();
    }

    private Profile profile(User user) {
        return user == null ? null : home.profiles.computeIfAbsent(user.userName, name -> new Profile());
    }

    private User byName(String userName) {
        return find(u -> u.userName.equals(userName));
    }

    private User byNick(String nickName) {
        return find(u -> u.nickName != null && u.nickName.equals(nickName));
    }

    private String giftImage(String gift) {
        return url() + "gift/" + Math.abs(gift.hashCode()) + ".png";
    }

    private static Map<String, Object> map(String... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** A voice intro: this many seconds of a 440 Hz tone, 8 kHz 8-bit mono WAV. */
    private static byte[] tone(int seconds) {
        int n = 8000 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return wav.array();
    }

    /** A success answer carrying this data. */
    private static Map<String, Object> data(Object data) {
        Map<String, Object> a = answer("code", "0000", "message", "");
        a.put("data", data);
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
