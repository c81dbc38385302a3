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
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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
        /** Beans a minute of a video / voice call with this user costs (0: calls are free). */
        int videoPrice, voicePrice;
        /** Chat: level badge (0: none) and whether the user plays the mora game. */
        int level;
        boolean mora;
        /** Mine: signature, contact details and whether they are shown. */
        String sign, weixin, qq, contactStatus = "0";
        /** Mine tab: do-not-disturb, how many visited and the free call tickets held. */
        boolean dnd;
        int visits, tickets;
        /** A listed anchor: its channel, call state ("1" free, "2" live, "3" busy, "4" offline) and listing. */
        String channel, status, liveStatus, age, loginDate;
        double distance;
        /** A listed anchor's home page values. */
        String city, answeringRate, score;
    }

    /** A gift: its price in beans, whether it is for VIPs, its TYPE ("4" lucky) and SVGA file. */
    static class Gift {
        int GIFT_ID, price;
        String GIFT_NAME, TYPE, svga;
        boolean vip;
    }

    /** A one-to-one call room. */
    static class Room {
        String id, placeId, caller, callee;
        boolean ended;
    }

    static class Seed {
        Map<String, String> thirdPartyConfig;
        List<User> users;
        List<Gift> gifts;
        List<Map<String, String>> burnPrices;
        Home home;
        List<Map<String, String>> channels, banners, ads;
        /** The people of the home lists (anchors of a channel, listed online and nearby too), users as well. */
        List<User> anchors;
        boolean discount;
        Map<String, Integer> cooldown;
        Map<String, List<String>> goods;
    }

    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, Object>> endpoints = new HashMap<>();
    private final List<User> users;
    private final Map<String, String> thirdPartyConfig;
    private final Seed seed;
    /** "top:" or "hello:" + user id -> when it was last used (ms). */
    private final Map<String, Long> lastUsed = new HashMap<>();
    /** productNum -> names of its description images. */
    private final Map<String, List<String>> goods;
    /** "upload/<n>.jpg" -> an uploaded picture. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** "type:openId" of a third-party sign-in -> user id. */
    private final Map<String, String> ssoAccounts = new HashMap<>();
    /** accesstoken or sessionId -> user id. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextId = 10001;
    private final List<Gift> gifts;
    /** Chat: prices a paid photo may ask, texts sent in paid chats, uploaded images, published paid photos. */
    private final List<Map<String, String>> burnPrices;
    private final List<String> chatLog = new java.util.ArrayList<>();
    private final List<byte[]> uploads = new java.util.ArrayList<>();
    /** The publishBurn requests (image, sender's userId, price), img_id "B" + position + 1. */
    private final List<Map<String, String>> burns = new java.util.ArrayList<>();
    /** "viewer>img_id" of the paid photos (private or chat) each viewer has paid for. */
    private final java.util.Set<String> paidPhotos = new java.util.HashSet<>();
    /** Billing: every account is unpaid (no beans, no VIP) unless a test sets it. */
    private final Map<String, Integer> balances = new HashMap<>();
    private final java.util.Set<String> vips = new java.util.HashSet<>();
    /** Users setBalance ever gave beans: they have charged before. */
    private final Set<String> charged = new HashSet<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final java.util.Set<String> matchPool = new java.util.LinkedHashSet<>();
    private final java.util.Set<String> previewUsed = new java.util.HashSet<>();
    private final java.util.Set<String> cameraForbidden = new java.util.HashSet<>();
    private String signKey = SIGN_KEY;
    /** Shared with the app (res/values/server.xml server_sign_key): payment replies are signed with it. */
    private static final String SIGN_KEY = "caibo-pay-7f3a";

    private BackendServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, Seed.class);
            users = seed.users;
            thirdPartyConfig = seed.thirdPartyConfig;
            gifts = seed.gifts;
            burnPrices = seed.burnPrices;
            home = seed.home;
            goods = seed.goods;
        }
        for (User u : users) {
            nextId = Math.max(nextId, Integer.parseInt(u.id) + 1);
        }
        for (User a : seed.anchors) {
            a.userName = a.nickName.toLowerCase(Locale.ROOT);
            users.add(a);
        }
        endpoints.put("getVerifyCode", this::getVerifyCode);
        endpoints.put("fastLogin", this::fastLogin);
        endpoints.put("login", this::login);
        endpoints.put("ssoUnionLogin", this::ssoUnionLogin);
        endpoints.put("submitInviteCode", this::submitInviteCode);
        endpoints.put("getThirdPartyConfig", this::getThirdPartyConfig);
        endpoints.put("getTitleList", p -> data(seed.channels));
        endpoints.put("checkDiscount", p -> answer("code", seed.discount ? "0000" : "0001", "message", ""));
        endpoints.put("requestTop", p -> cooldown("top", p.get("userId"), "置顶成功"));
        endpoints.put("requestHello", p -> cooldown("hello", p.get("userId"), "打招呼成功"));
        endpoints.put("getLiveRecommendList", this::getLiveRecommendList);
        endpoints.put("getBannerList", this::getBannerList);
        endpoints.put("getIndexAd", this::getIndexAd);
        endpoints.put("getRankList", this::getRankList);
        endpoints.put("requestOnlineUserList", this::requestOnlineUserList);
        endpoints.put("saveNicknameAndSex", this::saveNicknameAndSex);
        // ---- calls ----
        endpoints.put("checkForbidCamera", p -> cameraForbidden.contains(p.get("userName"))
                ? data(ok(), "user_value", "4", "user_message", "您的摄像头已被禁用") : data(ok(), "user_value", "0", "user_message", ""));
        endpoints.put("getFalseVideoUrl", this::getFalseVideoUrl);
        endpoints.put("startFalseVideo", this::startFalseVideo);
        endpoints.put("endFalseVideo", p -> ok());
        endpoints.put("updateMatchStatus", p -> {
            matchPool.remove(p.get("userName")); // "0" left the pool, "1" a match was taken
            return ok();
        });
        endpoints.put("enterMatchPool", this::enterMatchPool);
        endpoints.put("exitMatchPool", p -> {
            matchPool.remove(p.get("userName"));
            return ok();
        });
        endpoints.put("getFreeAnchor", this::getFreeAnchor);
        endpoints.put("checkCharge", this::checkCharge);
        endpoints.put("deductMoney", this::deductMoney);
        endpoints.put("deductMatchMoney", this::deductMatchMoney);
        endpoints.put("createRoom", this::createRoom);
        endpoints.put("postCall", p -> ok());
        endpoints.put("enterOneToOneRoom", this::enterOneToOneRoom);
        endpoints.put("getFreeHint", this::getFreeHint);
        endpoints.put("sendHeartBeat", this::sendHeartBeat);
        endpoints.put("endOneToOneRoom", this::endRoom);
        endpoints.put("rejectCall", this::endRoom);
        endpoints.put("sendCallMessage", this::sendCallMessage);
        endpoints.put("getGoldenMoney", p -> data(ok(), "gold_amount", String.valueOf(balance(p.get("userName")))));
        endpoints.put("getLuckyMost", this::getLuckyMost);
        endpoints.put("getGiftList", this::getGiftList);
        endpoints.put("sendGift", this::sendGift);
        // ---- chat ----
        endpoints.put("getUserInfoByNickname", this::getUserInfoByNickname);
        endpoints.put("getWelcomeMessage", p -> ok());
        endpoints.put("checkMessageLimit", this::checkMessageLimit);
        endpoints.put("sendChatMessage", this::sendChatMessage);
        endpoints.put("getConversationHint", this::getConversationHint);
        endpoints.put("checkVipStatus", this::checkVipStatus);
        endpoints.put("getBurnPrices", p -> data(ok(), "readList", burnPrices));
        endpoints.put("publishBurn", this::publishBurn);
        endpoints.put("openBurn", this::openBurn);
        endpoints.put("getGameUrl", this::getGameUrl);
        homeEndpoints();
        endpoints.put("completeInfo", this::completeInfo);
        endpoints.put("updateUserHead", this::updateUserHead);
        endpoints.put("getLiveMission", p -> data(Collections.singletonMap("goldCount", "")));
        endpoints.put("getUserStatus", this::getUserStatus);
        endpoints.put("updateUserStatus", this::updateUserStatus);
        endpoints.put("findUserInfo", this::findUserInfo);
        endpoints.put("saveInfo", this::saveInfo);
        endpoints.put("getGoodsIntroduction", this::getGoodsIntroduction);
        endpoints.put("getInviteData", this::getInviteData);
        endpoints.put("getUserInfo", this::getUserInfo);
        endpoints.put("setOnlineStatus", this::setOnlineStatus);
        endpoints.put("getFreeTicketList", this::getFreeTicketList);
        endpoints.put("getUserState", this::getUserState);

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

    /** Test only: the user's balance in beans (the stand-in sells none). */
    public synchronized void setBalance(String userName, int beans) {
        balances.put(userName, beans);
        if (beans > 0) {
            charged.add(userName);
        }
    }

    /** Test only: the user's balance now. */
    public synchronized int balance(String userName) {
        return balances.getOrDefault(userName, 0);
    }

    /** Test only: makes the user a VIP. */
    public synchronized void setVip(String userName) {
        vips.add(userName);
    }

    /** Test only: forbids the user's camera in calls. */
    public synchronized void forbidCamera(String userName) {
        cameraForbidden.add(userName);
    }

    /** Test only: whether the user waits in the match pool. */
    public synchronized boolean inMatchPool(String userName) {
        return matchPool.contains(userName);
    }

    /** Test only: signs payment replies with another key, as a forged reply would be. */
    public synchronized void setSignKey(String key) {
        signKey = key;
    }

    /** Test hook: the anchors of a channel leave it, so its list comes back empty. */
    public synchronized void closeChannel(String channel) {
        seed.anchors.removeIf(a -> a.channel.equals(channel));
        seed.ads.removeIf(a -> channel.equals(a.get("channel")));
    }

    /** Test hook: the server lists one more channel, at this position. */
    public synchronized void addChannel(int at, String name, String type, String status) {
        Map<String, String> channel = new LinkedHashMap<>();
        channel.put("name", name);
        channel.put("type", type);
        channel.put("status", status);
        seed.channels.add(at, channel);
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
        if (path.matches("(avatar|photo|cover|gift|badge|goods)/[\\w-]+\\.png")) {
            body = avatar(path);
            type = "image/png";
        } else if (path.startsWith("files/")) {
            body = file(path);
            type = "application/octet-stream";
        } else if (path.startsWith("uploads/")) {
            body = uploads.get(Integer.parseInt(path.replaceAll("\\D", "")) - 1);
            type = "image/jpeg";
        } else if (path.startsWith("games/")) {
            body = "<html><body>game</body></html>".getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        } else if (path.matches("page/\\w+")) {
            body = ("<html><body>" + path.substring(5) + "</body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        } else if (path.equals("uploadImage")) {
            byte[] form = readBytes(exchange.getRequestBody());
            synchronized (this) {
                body = GSON.toJson(uploadImage(form, exchange.getRequestHeaders().getFirst("Content-Type")))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.equals("uploadPic")) {
            body = GSON.toJson(uploadPic(readBytes(exchange.getRequestBody()))).getBytes(StandardCharsets.UTF_8);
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

    // ---- calls ----

    private User user(String userName) {
        return find(u -> u.userName.equals(userName));
    }

    private int price(User u, String callType) {
        return u == null ? 0 : "2".equals(callType) ? u.voicePrice : u.videoPrice;
    }

    /** Of two users, the one who pays: the other one has a price. Null when the call is free. */
    private String payer(String a, String b, String callType) {
        return price(user(b), callType) > 0 ? a : price(user(a), callType) > 0 ? b : null;
    }

    private int pairPrice(String a, String b, String callType) {
        return Math.max(price(user(a), callType), price(user(b), callType));
    }

    private Object getFalseVideoUrl(Map<String, String> p) {
        if (previewUsed.contains(p.get("userName"))) {
            return answer("code", "0003", "message", "免费体验已用完，请先充值");
        }
        return data(ok(), "videoUrl", url() + "files/preview.mp4");
    }

    private Object startFalseVideo(Map<String, String> p) {
        if (!previewUsed.add(p.get("userName"))) {
            return answer("code", "0004", "message", "免费体验已用完，请先充值");
        }
        return ok();
    }

    private Object enterMatchPool(Map<String, String> p) {
        String name = p.get("userName");
        java.util.List<String> avatars = new java.util.ArrayList<>();
        int minPrice = Integer.MAX_VALUE;
        for (User u : users) {
            if (u.videoPrice > 0 && !u.userName.equals(name)) {
                minPrice = Math.min(minPrice, u.videoPrice);
                if (avatars.size() < 5) {
                    avatars.add(avatarUrl(u));
                }
            }
        }
        if (avatars.isEmpty() || balance(name) < minPrice) {
            return answer("code", "0051", "message", "余额不足，请先充值");
        }
        matchPool.add(name);
        Map<String, Object> a = ok();
        a.put("data", map("detailId", "M" + name, "imges_list", avatars, "num", avatars.size()));
        return a;
    }

    private Object getFreeAnchor(Map<String, String> p) {
        User free = find(u -> u.videoPrice > 0 && !u.userName.equals(p.get("userName")) && busyRoom(u.userName) == null);
        return free == null ? ok() : data(ok(), "nick_name", free.nickName, "user_level", levelImg(free), "vip_img", vipImg(free),
                "user_name", free.userName, "user_id", free.id, "user_img", avatarUrl(free));
    }

    private Object checkCharge(Map<String, String> p) {
        String caller = p.get("callerName"), callee = p.get("calleeName");
        User priced = price(user(callee), "1") > 0 ? user(callee) : user(caller);
        String payer = payer(caller, callee, "1");
        String status = payer == null ? "0" : "1".equals(p.get("side")) == payer.equals(caller) ? "1" : "2";
        return data(ok(), "groupId", "call_" + caller + "_" + callee, "amount_status", status,
                "videoPrice", String.valueOf(price(priced, "1")), "voicePrice", String.valueOf(price(priced, "2")),
                "content", payer == null ? "" : "通话按分钟计费");
    }

    /** phase "0" checks that the payer can afford a minute, phase "1" takes a minute's price. */
    private Object deductMoney(Map<String, String> p) {
        String me = p.get("userName"), other = p.get("otherUserName"), callType = p.get("callType");
        String payer = payer(me, other, callType);
        int price = pairPrice(me, other, callType);
        String code;
        String status = "1";
        if (payer == null) {
            code = "0".equals(p.get("phase")) ? "0001" : "0004";
        } else if (balance(payer) < price) {
            code = "0".equals(p.get("phase")) ? "0003" : "0005";
        } else if ("0".equals(p.get("phase"))) {
            code = "0002";
        } else {
            balances.put(payer, balance(payer) - price);
            code = "0004";
            status = balance(payer) < price ? "2" : "1";
        }
        Map<String, Object> a = answer("code", code, "message", code.equals("0003") || code.equals("0005") ? "余额不足" : "");
        a.put("data", map("sign", sign(code, p.get("timestamp")), "videoPrice", String.valueOf(pairPrice(me, other, "1")),
                "voicePrice", String.valueOf(pairPrice(me, other, "2")), "status", status,
                "price_content", payer == null || payer.equals(me) ? "" : "对方支付" + price + "金豆/分钟"));
        return a;
    }

    private Object deductMatchMoney(Map<String, String> p) {
        String me = p.get("userName");
        int price = pairPrice(me, p.get("otherUserName"), "1");
        if (balance(me) < price) {
            return answer("code", "0003", "message", "余额不足");
        }
        balances.put(me, balance(me) - price);
        return data(ok(), "status", balance(me) < price ? "0" : "1");
    }

    private Object createRoom(Map<String, String> p) {
        Room room = new Room();
        room.id = String.valueOf(rooms.size() + 1);
        room.placeId = "P" + room.id;
        rooms.put(room.id, room);
        return data(ok(), "roomID", room.id, "placeID", room.placeId, "onetoone_place_id", String.valueOf(100000 + rooms.size()));
    }

    /** The open call room the user is in, if any. */
    private Room busyRoom(String userName) {
        for (Room r : rooms.values()) {
            if (!r.ended && (userName.equals(r.caller) || userName.equals(r.callee))) {
                return r;
            }
        }
        return null;
    }

    private Object enterOneToOneRoom(Map<String, String> p) {
        Room room = rooms.get(p.get("roomId"));
        if (room == null) {
            return answer("code", "0002", "message", "房间不存在");
        }
        if (busyRoom(p.get("otherUserName")) != null) {
            return answer("code", "0001", "message", "对方正忙");
        }
        room.caller = p.get("userName");
        room.callee = p.get("otherUserName");
        return data(ok(), "type", "1");
    }

    private Object getFreeHint(Map<String, String> p) {
        String payer = payer(p.get("callerName"), p.get("userName"), p.get("callType"));
        return payer != null && payer.equals(p.get("userName")) ? ok() : answer("code", "1003", "message", "本次通话对您免费");
    }

    private Object sendHeartBeat(Map<String, String> p) {
        Room room = rooms.get(p.get("roomId"));
        if (room == null) {
            return answer("code", "0003", "message", "房间不存在");
        }
        if (room.ended) {
            return answer("code", "0001", "message", "通话已结束");
        }
        String me = p.get("userName");
        String other = me.equals(room.caller) ? room.callee : room.caller;
        String payer = payer(me, other, "1");
        boolean peerLow = other.equals(payer) && balance(other) < pairPrice(me, other, "1");
        String forbid = cameraForbidden.contains(me) ? "4" : cameraForbidden.contains(other) ? "6" : "0";
        return data(ok(), "forbid_status", forbid, "forbid_message", "4".equals(forbid) ? "您的摄像头已被禁用" : "6".equals(forbid) ? "对方的摄像头已被禁用" : "",
                "amount_message", peerLow ? "对方余额不足，通话即将结束" : "");
    }

    private Object endRoom(Map<String, String> p) {
        Room room = rooms.get(p.get("roomId"));
        if (room == null) {
            room = busyRoom(p.getOrDefault("userName", ""));
        }
        if (room != null) {
            room.ended = true;
        }
        return ok();
    }

    private Object sendCallMessage(Map<String, String> p) {
        Room room = rooms.get(p.get("roomId"));
        if (room == null || room.ended) {
            return answer("code", "0001", "message", "通话已结束");
        }
        return p.getOrDefault("text", "").trim().isEmpty() ? answer("code", "0002", "message", "消息不能为空") : ok();
    }

    private Gift gift(String id) {
        for (Gift g : gifts) {
            if (String.valueOf(g.GIFT_ID).equals(id)) {
                return g;
            }
        }
        return null;
    }

    private Object getLuckyMost(Map<String, String> p) {
        Gift g = gift(p.get("giftId"));
        Map<String, Object> a = ok();
        a.put("isLuckGift", g != null && "4".equals(g.TYPE) ? "1" : "0");
        a.put("returnAccount", g == null ? "0" : String.valueOf(g.price * 10));
        return a;
    }

    private Object getGiftList(Map<String, String> p) {
        List<Object> list = new java.util.ArrayList<>();
        for (Gift g : gifts) {
            if (g.vip == "2".equals(p.get("vip"))) {
                list.add(map("GIFT_ID", g.GIFT_ID, "GIFT_NAME", g.GIFT_NAME, "TYPE", g.TYPE,
                        "GIFT_LOGO_LOCATION", url() + "avatar/gift" + g.GIFT_ID + ".png",
                        "GIFT_SVGA", g.svga == null ? "" : url() + "files/" + g.svga));
            }
        }
        Map<String, Object> a = ok();
        a.put("data", list);
        return a;
    }

    private Object sendGift(Map<String, String> p) {
        Gift g = gift(p.get("giftId"));
        String me = p.get("userName");
        int cost = g == null ? 0 : g.price * Math.max(1, Integer.parseInt(p.getOrDefault("giftCount", "1")));
        String code = g == null ? "0002" : g.vip && !vips.contains(me) ? "0901" : balance(me) < cost ? "0331" : "0000";
        Map<String, Object> a = answer("code", code, "message", code.equals("0002") ? "礼物不存在" : "");
        if (code.equals("0000")) {
            balances.put(me, balance(me) - cost);
            List<Object> lucky = new java.util.ArrayList<>();
            if ("4".equals(g.TYPE)) {
                lucky.add(map("image", url() + "avatar/lucky" + (1 + random.nextInt(9)) + ".png"));
            }
            a.put("luckGiftLotteryList", lucky);
        }
        a.put("sign", sign(code, p.get("timestamp")));
        return a;
    }

    /** Hex MD5 of code, timestamp and the shared key. */
    private String sign(String code, String timestamp) {
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5")
                    .digest((code + timestamp + signKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, md5));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- chat ----

    /** Beans one text of a paid chat costs a user who is not VIP. */
    private static final int MESSAGE_PRICE = 10;

    private User userById(String id) {
        return find(u -> u.id.equals(id));
    }

    private Object getUserInfoByNickname(Map<String, String> p) {
        User u = find(x -> x.nickName.equals(p.get("nickName")));
        if (u == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        return data(ok(), "userName", u.userName, "userId", u.id, "head", avatarUrl(u),
                "user_level", levelImg(u), "vip_img", vipImg(u), "fl_mora", u.mora ? "1" : "0");
    }

    /** type "1": a VIP sends for free, others pay MESSAGE_PRICE from the balance ("0005" when it is too low). */
    private Object checkMessageLimit(Map<String, String> p) {
        User me = userById(p.get("userId"));
        if (me == null || user(p.get("otherUserName")) == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        boolean vip = vips.contains(me.userName);
        if ("1".equals(p.get("type")) && !vip) {
            if (balance(me.userName) < MESSAGE_PRICE) {
                return answer("code", "0005", "message", "余额不足，请充值");
            }
            balances.put(me.userName, balance(me.userName) - MESSAGE_PRICE);
        }
        return data(ok(), "content1", vip ? "VIP畅聊中" : "每条消息" + MESSAGE_PRICE + "金豆，余额" + balance(me.userName));
    }

    private Object sendChatMessage(Map<String, String> p) {
        User me = userById(p.get("userId"));
        if (me == null || user(p.get("otherUserName")) == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        chatLog.add(me.userName + "->" + p.get("otherUserName") + ": " + p.get("text"));
        return ok();
    }

    private Object getConversationHint(Map<String, String> p) {
        User me = userById(p.get("userId"));
        boolean vip = me != null && vips.contains(me.userName);
        return data(ok(), "content", vip ? "VIP畅聊中" : "开通VIP，畅聊更多", "msg_status", "0", "vip_status", vip ? "0" : "1");
    }

    private Object checkVipStatus(Map<String, String> p) {
        User me = userById(p.get("userId"));
        return me != null && vips.contains(me.userName) ? ok() : answer("code", "0010", "message", "开通VIP后可送礼物");
    }

    /** Keeps the "file" part of the multipart upload; it is served at uploads/<n>.jpg. */
    private Object uploadImage(byte[] body, String contentType) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        int part = raw.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : raw.indexOf("\r\n\r\n", part) + 4;
        int end = start < 4 ? -1 : raw.indexOf("\r\n" + boundary, start);
        if (end < 0) {
            return answer("code", "0001", "message", "上传失败");
        }
        uploads.add(java.util.Arrays.copyOfRange(body, start, end));
        Map<String, Object> a = ok();
        a.put("url", url() + "uploads/" + uploads.size() + ".jpg");
        return a;
    }

    /** A paid photo of an uploaded image, for the peer at the price. */
    private Object publishBurn(Map<String, String> p) {
        String img = p.getOrDefault("imgUrl", "");
        if (!img.startsWith(url() + "uploads/") || userById(p.get("userId")) == null || user(p.get("otherUserName")) == null
                || !p.getOrDefault("price", "").matches("\\d+")) {
            return answer("code", "0001", "message", "发布失败");
        }
        burns.add(p);
        Map<String, Object> a = ok();
        a.put("data", java.util.Collections.singletonList(map("img_id", "B" + burns.size(), "img_url", img)));
        return a;
    }

    /** The chat's paid photo for the viewer: the sender and a free photo open free, others pay once ("0005" too few beans). */
    private Object openBurn(Map<String, String> p) {
        int index = p.getOrDefault("imgId", "").matches("B\\d+") ? Integer.parseInt(p.get("imgId").substring(1)) - 1 : -1;
        Map<String, String> burn = index < 0 || index >= burns.size() ? null : burns.get(index);
        if (burn == null) {
            return answer("code", "0001", "message", "图片不存在");
        }
        if (!payOnce(p.get("userName"), p.get("imgId"), userById(burn.get("userId")).userName, burn.get("price"))) {
            return answer("code", "0005", "message", "余额不足，请充值");
        }
        Map<String, Object> a = ok();
        a.put("data", java.util.Collections.singletonList(map("img_id", p.get("imgId"), "img_url", burn.get("imgUrl"))));
        return a;
    }

    /** Whether the viewer may see a photo of the owner at the price: the owner and a free photo yes, others once paid. */
    private boolean payOnce(String viewer, String imgId, String owner, String price) {
        if (mayView(viewer, imgId, owner, price)) {
            return true;
        }
        int beans = Integer.parseInt(price);
        if (balance(viewer) < beans) {
            return false;
        }
        balances.put(viewer, balance(viewer) - beans);
        return paidPhotos.add(viewer + ">" + imgId);
    }

    /** Whether the viewer sees the photo without paying: the owner, a free photo, or one paid for before. */
    private boolean mayView(String viewer, String imgId, String owner, String price) {
        return owner.equals(viewer) || Integer.parseInt(price) == 0 || paidPhotos.contains(viewer + ">" + imgId);
    }

    private Object getGameUrl(Map<String, String> p) {
        if (!"24".equals(p.get("gameId"))) {
            return answer("code", "0001", "message", "游戏不存在");
        }
        Map<String, Object> a = ok();
        a.put("url", url() + "games/24.html");
        return a;
    }

    // ---- home page ----

    /**
     * A user's home page as seeded: profile texts, call state, media and tags. A user
     * without one (a new account) has an empty page, offline.
     */
    static class Profile {
        String age, city, signature, videoStatus, videoPrice, answeringRate, score, intention, voiceTime;
        String level = "0", answer = "0";
        List<Map<String, String>> tags;
        /** The price of each private photo in gold, "0" = free. */
        List<String> photos = new ArrayList<>();
        int videos;

        Profile() {
        }

        /** A listed anchor's page: age, price, call state and page values as listed. */
        Profile(User anchor) {
            age = anchor.age;
            city = anchor.city;
            answeringRate = anchor.answeringRate;
            score = anchor.score;
            answer = anchor.status;
            videoStatus = "0";
            videoPrice = anchor.videoPrice + "金币/分钟";
        }
    }

    static class GiftRecord {
        String from, to, gift;
        int sum;
    }

    static class Home {
        Map<String, Profile> profiles;
        /** [follower, followed] user names. */
        List<List<String>> follows;
        List<GiftRecord> gifts;
        List<String> reportReasons;
    }

    private Home home;
    /** "viewer>target" pairs, by user name. */
    private final Set<String> follows = new HashSet<>();
    private final Set<String> blocks = new HashSet<>();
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
        endpoints.put("getFollowList", p -> {
            User user = byNick(p.get("nickName"));
            int side = "2".equals(p.get("type")) ? 1 : 0;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String pair : follows) {
                String[] names = pair.split(">");
                if (user != null && names[side].equals(user.userName)) {
                    User other = user(names[1 - side]);
                    rows.add(map("nick_name", other.nickName, "head", avatarUrl(other)));
                }
            }
            return data(rows);
        });
        endpoints.put("blackUser", p -> toggle(p, blocks, "已加入黑名单", "已移出黑名单"));
        endpoints.put("getReportList", p -> {
            List<Map<String, Object>> reasons = new ArrayList<>();
            for (String reason : home.reportReasons) {
                reasons.add(map("content", reason));
            }
            return data(reasons);
        });
        endpoints.put("reportUser", p -> {
            if (user(p.get("userName")) == null || byNick(p.get("nickName")) == null) {
                return answer("code", "0001", "message", "举报失败");
            }
            reports.add(p.get("userName") + ">" + p.get("nickName") + ":" + p.get("content"));
            return answer("code", "0000", "message", "举报成功，我们会尽快处理");
        });
        endpoints.put("getAnchorVoice", p -> {
            Profile profile = profile(user(p.get("targetName")));
            boolean has = profile != null && profile.voiceTime != null;
            Map<String, Object> a = answer("code", "0000", "message", "");
            a.put("anchor_map", map("voice_url", has ? url() + "voice/" + p.get("targetName") + ".wav" : "",
                    "status", has ? "1" : "0", "voice_time", has ? profile.voiceTime : ""));
            return a;
        });
        endpoints.put("getDatingIntention", p -> {
            Profile profile = profile(user(p.get("targetName")));
            return data(map("dating_intention", profile == null ? "" : profile.intention));
        });
        endpoints.put("getPersonalTags", p -> {
            Profile profile = profile(user(p.get("targetName")));
            return data(profile == null || profile.tags == null ? Collections.emptyList() : profile.tags);
        });
        endpoints.put("getPrivatePhotoList", this::getPrivatePhotoList);
        endpoints.put("unlockPrivatePhoto", p -> {
            String[] id = p.getOrDefault("imgId", "").matches("\\d+-\\d+") ? p.get("imgId").split("-") : new String[]{"", "0"};
            User owner = userById(id[0]);
            Profile profile = profile(owner);
            int i = Integer.parseInt(id[1]);
            if (profile == null || i >= profile.photos.size()) {
                return answer("code", "0001", "message", "图片不存在");
            }
            return payOnce(p.get("userName"), p.get("imgId"), owner.userName, profile.photos.get(i))
                    ? ok() : answer("code", "0004", "message", "余额不足，请先充值");
        });
        endpoints.put("getShortVideoList", p -> {
            User owner = user(p.get("targetName"));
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
            for (GiftRecord g : home.gifts) {
                if (p.getOrDefault("targetName", "").equals(received ? g.to : g.from)) {
                    records.add(map("gift_name", g.gift, "image", giftImage(g.gift), "sum", String.valueOf(g.sum),
                            "nick_name", user(received ? g.from : g.to).nickName));
                }
            }
            return data(records);
        });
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
        d.put("user_level", levelImg(user));
        d.put("her_vip_img", vipImg(user));
        d.put("sex", user.sex);
        d.put("age", profile.age);
        d.put("signature", profile.signature);
        List<Map<String, Object>> fans = new ArrayList<>();
        int followSum = 0;
        for (String pair : follows) {
            if (pair.endsWith(">" + user.userName)) {
                fans.add(map("head", avatarUrl(user(pair.substring(0, pair.indexOf('>'))))));
            } else if (pair.startsWith(user.userName + ">")) {
                followSum++;
            }
        }
        int received = 0;
        int shown = 0;
        boolean female = "2".equals(user.sex);
        Map<String, Integer> gifts = new LinkedHashMap<>();
        for (GiftRecord g : home.gifts) {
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
        User owner = user(p.get("targetName"));
        Profile profile = profile(owner);
        if (profile == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        List<Map<String, Object>> photos = new ArrayList<>();
        for (int i : page(p, profile.photos.size())) {
            String amount = profile.photos.get(i);
            boolean visible = mayView(p.get("userName"), owner.id + "-" + i, owner.userName, amount);
            photos.add(map("img_id", owner.id + "-" + i, "img_url", url() + "photo/" + owner.id + "-" + i + ".png",
                    "amount", amount, "look_status", visible ? "1" : "0", "user_nick_name", owner.nickName));
        }
        return data(photos);
    }

    /**
     * Only a VIP may look at contacts; one seen before is shown without asking again. Hidden contacts are
     * not asked for: getContactAccount tells of them.
     */
    private Object checkContactStatus(Map<String, String> p) {
        String viewer = p.getOrDefault("userName", "");
        if (contactsHidden(p.get("targetName"))) {
            return data(map("look_status", "1"));
        }
        if (!vips.contains(viewer)) {
            return answer("code", "0004", "message", "开通VIP即可查看TA的联系方式");
        }
        String status = p.getOrDefault("status", "1");
        boolean seen = seenContacts.contains(viewer + ">" + p.get("targetName") + ":" + status);
        return data(map("look_status", seen ? "1" : "0",
                "content1", "确定查看TA的" + ("2".equals(status) ? "微信号" : "3".equals(status) ? "QQ号" : "手机号") + "吗？",
                "content2", "VIP会员可免费查看"));
    }

    /**
     * The contact the user saved (status "1" phone, "2" WeChat, "3" QQ) for a VIP; an unpaid viewer is told to
     * recharge, a missing or hidden contact sends to chat.
     */
    private Object getContactAccount(Map<String, String> p) {
        String viewer = p.getOrDefault("userName", "");
        if (contactsHidden(p.get("targetName"))) {
            return answer("code", "0005", "message", "TA未公开联系方式，去私信问问吧");
        }
        if (!vips.contains(viewer)) {
            return answer("code", "0004", "message", "余额不足，请先充值");
        }
        User target = user(p.get("targetName"));
        String status = p.getOrDefault("status", "");
        String contact = target == null ? null : status.equals("1") ? target.mobile : status.equals("2") ? target.weixin
                : status.equals("3") ? target.qq : null;
        if (contact == null) {
            return answer("code", "0005", "message", "TA还没有填写，去私信问问吧");
        }
        seenContacts.add(viewer + ">" + p.get("targetName") + ":" + p.get("status"));
        return data(map("contact", contact));
    }

    /** The user turned contacts off in the contact settings (contact_status "0"). */
    private boolean contactsHidden(String targetName) {
        User target = user(targetName);
        return target != null && !"1".equals(target.contactStatus);
    }

    /** Adds the viewer>target pair (by the target's nickname) or removes it when present. */
    private Object toggle(Map<String, String> p, Set<String> pairs, String added, String removed) {
        User viewer = user(p.get("userName"));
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
        return user == null ? null : home.profiles.computeIfAbsent(user.userName, name -> user.channel == null ? new Profile() : new Profile(user));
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

    // ---- tabs ----

    /** Top or hello: once per cooldown ("cooldown" in data.json, seconds) for a signed-in user. */
    private Object cooldown(String what, String userId, String done) {
        User user = find(u -> u.id.equals(userId));
        if (user == null) {
            return answer("code", "0001", "message", "请先登录");
        }
        if (user.videoPrice <= 0) {
            return answer("code", "0003", "message", "仅主播可以使用");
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
        for (User a : seed.anchors) {
            if (a.channel.equals(p.get("type"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("adveType", "0");
                row.put("status", a.status);
                row.put("nickName", a.nickName);
                row.put("roomId", "room" + a.id);
                row.put("placeId", a.id);
                row.put("img", avatarUrl(a));
                row.put("price", String.valueOf(a.videoPrice));
                row.put("liveStatus", a.liveStatus);
                row.put("distance", String.format(Locale.US, "%.1fkm", a.distance));
                row.put("sex", a.sex);
                row.put("age", a.age);
                row.put("user_level", levelImg(a));
                row.put("vip_img", vipImg(a));
                rows.add(row);
            }
        }
        for (Map<String, String> ad : select(seed.ads, "channel", p.get("type"))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("adveType", ad.get("adveType"));
            row.put("adveList", Collections.singletonList(adRow(ad)));
            rows.add(Math.min(rows.size(), Integer.parseInt(ad.get("place"))), row);
        }
        return data(page(rows, p));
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
        return data(rows);
    }

    /** The floating ad of a list type, its picture drawn by this server. */
    private Object getIndexAd(Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> ad : select(seed.ads, "type", p.get("type"))) {
            rows.add(adRow(ad));
        }
        return data(rows);
    }

    /** An ad as the app reads it, its picture drawn by this server. */
    private Map<String, String> adRow(Map<String, String> ad) {
        Map<String, String> row = new LinkedHashMap<>(ad);
        row.put("adve_img", url() + "avatar/ad" + ad.get("id") + ".png");
        return row;
    }

    /** The first "count" anchors, as the charm ranking. */
    private Object getRankList(Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<>();
        int count = Integer.parseInt(p.getOrDefault("count", "3"));
        for (User a : seed.anchors.subList(0, Math.min(count, seed.anchors.size()))) {
            rows.add(Collections.singletonMap("image", avatarUrl(a)));
        }
        Map<String, Object> a = answer("code", "0000", "message", "");
        a.put("data", Collections.singletonMap("list", rows));
        return a;
    }

    /** "online": the anchors not offline; "nearby": everyone, nearest first. A page at a time. */
    private Object requestOnlineUserList(Map<String, String> p) {
        boolean nearby = "nearby".equals(p.get("type"));
        List<User> people = new ArrayList<>(seed.anchors);
        if (nearby) {
            people.sort(Comparator.comparingDouble(a -> a.distance));
        } else {
            people.removeIf(a -> "4".equals(a.status));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User a : people) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("status", a.status);
            row.put("nick_name", a.nickName);
            row.put("distance", String.format(Locale.US, "%.1fkm", a.distance));
            row.put("login_date", a.loginDate);
            row.put("user_img", avatarUrl(a));
            rows.add(row);
        }
        return data(page(rows, p));
    }

    private static <T> List<T> page(List<T> rows, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        int from = Math.min(rows.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static List<Map<String, String>> select(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.containsKey(key) && row.get(key).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    // ---- mine: profile, contact details, goods, invites ----

    /** Keeps the uploaded picture (the request body) and answers where it is served. */
    private synchronized Object uploadPic(byte[] image) {
        uploads.add(image);
        String path = "uploads/" + uploads.size() + ".jpg";
        Map<String, Object> a = answer("code", "0000", "message", "");
        a.put("url", url() + path);
        return a;
    }

    private Object completeInfo(Map<String, String> p) {
        User user = user(p.get("userName"));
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
        User user = user(p.get("userName"));
        if (user == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        return data(Collections.singletonMap("contact_status", user.contactStatus));
    }

    private Object updateUserStatus(Map<String, String> p) {
        User user = user(p.get("userName"));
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
        return data(data);
    }

    /** Saves one contact value: type "0" the phone, "1" WeChat, "2" QQ. */
    private Object saveInfo(Map<String, String> p) {
        User user = user(p.get("userName"));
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
        User user = user(p.get("userName"));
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
        return data(data);
    }

    // ---- mine tab: header, do-not-disturb, free tickets ----

    /** The user's header: follows and fans kept here, photos and videos of the home page, VIP, do-not-disturb. */
    private Object getUserInfo(Map<String, String> p) {
        User user = userById(p.get("userId"));
        if (user == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        Profile profile = profile(user);
        int followSum = 0;
        int fansSum = 0;
        for (String pair : follows) {
            followSum += pair.startsWith(user.userName + ">") ? 1 : 0;
            fansSum += pair.endsWith(">" + user.userName) ? 1 : 0;
        }
        boolean vip = vips.contains(user.userName);
        String status = user.dnd ? "-1" : "1";
        Map<String, Object> d = map("head", avatarUrl(user), "sex", user.sex, "FKID", user.id,
                "user_level", levelImg(user), "vip_img", vipImg(user),
                "visiting_status", vip ? "1" : "0", "visiting_num", String.valueOf(user.visits),
                "followSum", String.valueOf(followSum), "fansSum", String.valueOf(fansSum),
                "photoNum", String.valueOf(profile.photos.size()), "videoNum", String.valueOf(profile.videos));
        d.put("userSetting", map("videoStatus", status, "voiceStatus", status));
        return data(d);
    }

    /** status "2" turns do-not-disturb on, "1" off. */
    private Object setOnlineStatus(Map<String, String> p) {
        User user = userById(p.get("userId"));
        String status = p.getOrDefault("status", "");
        if (user == null || !status.matches("[12]")) {
            return answer("code", "0001", "message", "设置失败");
        }
        user.dnd = status.equals("2");
        return ok();
    }

    private Object getFreeTicketList(Map<String, String> p) {
        User user = userById(p.get("userId"));
        if (user == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        List<Map<String, Object>> tickets = new ArrayList<>();
        for (int i : page(p, user.tickets)) {
            tickets.add(map("ticket_id", user.id + "-" + i, "status", p.getOrDefault("status", "1")));
        }
        return data(tickets);
    }

    /**
     * The signed-in user's state: charged before (setBalance gave beans), anchor (a priced user),
     * level and VIP badges, whether it is customer service, and customer service's nickname.
     */
    private Object getUserState(Map<String, String> p) {
        User user = user(p.get("userName"));
        if (user == null) {
            return answer("code", "0001", "message", "用户不存在");
        }
        User service = find(u -> u.nickName != null && u.nickName.startsWith("官方客服"));
        return data(ok(), "charge_before", charged.contains(user.userName) ? 1 : 0, "is1v1anchor", user.videoPrice > 0 ? "1" : "0",
                "user_level", levelImg(user), "vip_img", vipImg(user), "official", user == service ? "1" : "0", "service", service.nickName);
    }

    private String levelImg(User user) {
        return url() + "badge/level" + profile(user).level + ".png";
    }

    private String vipImg(User user) {
        return vips.contains(user.userName) ? url() + "badge/vip.png" : "";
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

    /**
     * A file the app downloads: an SVGA animation (a ZIP whose movie.spec describes 2 s at 20 fps)
     * for .svga paths, otherwise a few bytes naming the file (the preset video).
     */
    private static byte[] file(String path) throws IOException {
        if (!path.endsWith(".svga")) {
            return ("file " + path).getBytes(StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("movie.spec"));
            zip.write("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":300,\"height\":300},\"fps\":20,\"frames\":40}}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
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

    private static Map<String, Object> ok() {
        return answer("code", "0000", "message", "");
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** The answer with a data object of these fields. */
    private static Map<String, Object> data(Map<String, Object> answer, Object... keysAndValues) {
        answer.put("data", map(keysAndValues));
        return answer;
    }

    private static Map<String, Object> answer(String codeKey, String code, String msgKey, String msg) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put(codeKey, code);
        a.put(msgKey, msg);
        return a;
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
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
