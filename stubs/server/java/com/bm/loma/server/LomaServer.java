/*
 * Stand-in for the app's backend server (the /lm/mobi/... HTTP API), which can't be had here.
 * A small working replacement on the JDK's com.sun.net.httpserver and Gson, keeping everything in memory:
 * users and tokens, verification papers, publishes of every type with search filters and paging, details,
 * collections, one-click history, orders (grab), comments and replies, messages raised by events, member
 * statistics and franchise applications. Uploaded Base64 images are served back under /img/ on this server.
 * Plain stand-ins inside it: the SMS gateway (codes printed to the log, read with smsCode), ads (ads.json,
 * one-colour generated pictures), billing (the fee from terms.json; Alipay and UnionPay answer not paid; only
 * markPaid, a test's own call, makes a user paid) and terms (terms.json).
 * Requests are served by path whatever the host, so clients reach it through the http.proxyHost/Port settings.
 */
package com.bm.loma.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class LomaServer {

    private static final String OK = "000000", FAIL = "999999", NONE = "111111";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long SMS_VALID_MILLIS = 30 * 60 * 1000L;
    /** Publish fields as publish.mobi receives them and detail/search return them. */
    private static final List<String> PUBLISH_FIELDS = Arrays.asList("originatingLand", "destination", "goods",
            "weight", "models", "carbody", "carpool", "length", "cost", "number", "contactsName", "contactsPhone",
            "remarks", "availTime", "startTime", "endTime", "startTime2", "endTime2", "rate", "longStartTime", "gps",
            "desGps", "content");
    private static final List<String> USER_FIELDS = Arrays.asList("usersId", "userExid", "nickName", "userIcon",
            "realName", "phone", "email", "qqNumber", "age", "address", "role", "accountName", "carbody", "orgCode",
            "carNum", "payStatus", "applyStatus", "applyTime", "orderNum", "semaCodePath", "userStatus",
            "userCreateTime", "userUpdateUser", "userUpdateTime");
    /** Verification papers: the form field they arrive in, and the name they are read back under. */
    private static final String[][] PAPERS = {{"identity", "identity_card"}, {"identity2", "identity_card2"},
            {"car_license", "driving_rwc"}, {"driver_license", "driver_license"}, {"car_photo", "car_photo"},
            {"business_license", "business_license"}, {"orgCode_photo", "orgCode_photo"}};
    private static final Set<String> TYPES = new HashSet<>(Arrays.asList("8", "9", "11", "12", "13"));
    private static final Pattern RANGE = Pattern.compile("(\\d+(?:\\.\\d+)?)(-(\\d+(?:\\.\\d+)?)?)?");

    /** A stored row: string fields, plus a publish's images or a comment's replies. */
    private static final class Rec extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;
        final List<String> imgs = new ArrayList<>();
        final List<Rec> replies = new ArrayList<>();

        String s(String key) {
            String v = get(key);
            return v == null ? "" : v;
        }

        Rec with(String... kv) {
            for (int i = 0; i < kv.length; i += 2) put(kv[i], kv[i + 1]);
            return this;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Random random = new SecureRandom();
    private int nextId = 1;
    private final Map<String, Rec> users = new LinkedHashMap<>();      // by phone
    private final Map<String, Rec> usersById = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();        // token -> phone
    private final Map<String, String[]> sms = new HashMap<>();         // phone -> {code, sent millis}
    private final Map<String, Rec> publishes = new LinkedHashMap<>();
    private final Map<String, Rec> orders = new LinkedHashMap<>();
    private final Map<String, Rec> comments = new LinkedHashMap<>();
    private final Map<String, Rec> messages = new LinkedHashMap<>();
    private final List<Rec> leagues = new ArrayList<>();
    private final Set<String> collects = new HashSet<>();              // userId/publishId
    private final Set<String> hidden = new HashSet<>();                // h|o/userId/id: history or order hidden
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, List<String>> terms;
    private final List<Rec> ads = new ArrayList<>();
    private final Map<String, Rec> requests = new HashMap<>();        // action -> its last form

    private LomaServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        terms = read("terms.json", new TypeToken<Map<String, List<String>>>() { }.getType());
        List<Map<String, String>> adData = read("ads.json", new TypeToken<List<Map<String, String>>>() { }.getType());
        for (Map<String, String> a : adData) {
            String id = id();
            images.put("ad" + id + ".png", png(640, 260, Integer.parseInt(a.get("color"), 16)));
            ads.add(new Rec().with("id", id, "position", a.get("position"), "area", a.get("area"),
                    "adTitle", a.get("title"), "imgpath", base + "/img/ad" + id + ".png", "adLink", base + "/ad/" + id));
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "LomaServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    // ---- Java API (tests and the start) ----

    public static LomaServer start(int port) {
        try {
            LomaServer s = new LomaServer(port);
            s.http.start();
            log("serving on " + s.base);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server stand-in on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        String[] s = sms.get(phone);
        return s == null ? null : s[0];
    }

    /** Admin act: approve the user's verification (applyStatus "1"). */
    public synchronized void approve(String phone) {
        user(phone).put("applyStatus", "1");
    }

    /** Admin act: turn the user's verification down (applyStatus "2"). */
    public synchronized void reject(String phone) {
        user(phone).put("applyStatus", "2");
    }

    /** Admin act for tests only: the user has paid the service fee for a year. */
    public synchronized void markPaid(String phone) {
        Rec u = user(phone);
        LocalDateTime now = LocalDateTime.now();
        u.with("payStatus", "1", "payTime", now.format(TIME), "dueTime", now.plusYears(1).format(TIME),
                "payId", id());
    }

    /** The form of the last request to an action (e.g. "msg/MsgAction/message.mobi"), or null. */
    public synchronized Map<String, String> lastRequest(String action) {
        return requests.get(action);
    }

    public synchronized String addUser(String phone, String password, String role) {
        if (users.containsKey(phone)) throw new IllegalArgumentException("already registered: " + phone);
        return newUser(phone, password, role).s("usersId");
    }

    /** Stores a publish of the given type for the user, as publish.mobi does; returns its id. */
    public synchronized String addPublish(String phone, String type, Map<String, String> fields) {
        Rec p = new Rec();
        p.putAll(fields);
        return savePublish(user(phone), type, p);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] img;
                synchronized (this) {
                    img = images.get(path.substring(5));
                }
                send(ex, img, path.endsWith(".png") ? "image/png" : "image/jpeg");
                return;
            }
            if (path.startsWith("/ad/")) {
                Rec ad = ads.stream().filter(a -> path.equals("/ad/" + a.s("id"))).findFirst().orElse(null);
                send(ex, ad == null ? null : ("<html><head><meta charset=\"UTF-8\"><title>" + ad.s("adTitle")
                        + "</title></head><body><h1>" + ad.s("adTitle") + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
                return;
            }
            Rec p = new Rec();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            int at = path.indexOf("/mobi/");
            Object reply;
            synchronized (this) {
                reply = at < 0 ? null : route(path.substring(at + 6), p);
            }
            send(ex, reply == null ? null : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8),
                    "application/json;charset=UTF-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, GSON.toJson(reply(FAIL, "服务器错误", null)).getBytes(StandardCharsets.UTF_8),
                    "application/json;charset=UTF-8");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private static void form(String s, Rec into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Object route(String action, Rec p) {
        requests.put(action, p);
        Rec me = usersByToken(p.s("token"));
        switch (action) {
            // user: SMS, register, login, password
            case "user/SmsAuthCodeAction/authCode.mobi": return authCode(p);
            case "user/SmsAuthCodeAction/verification.mobi":
                return codeOk(p) ? ok(null, "") : fail("验证码错误");
            case "user/RegeditAction/regedit.mobi": return regedit(p);
            case "user/LoginAction/login.mobi": return login(p);
            case "user/LoginAction/logout.mobi":
                tokens.remove(p.s("token"));
                return ok(null, null);
            case "user/GetBackPasswordAction/getBackPassword.mobi": return getBackPassword(p);
            case "user/WebUserAction/statisticsTotalUser.mobi": return statistics();
            case "league/LeagueAction/apply.mobi": return leagueApply(me, p);
            case "services/SearchProxyAction/searchProxy.mobi": return searchProxy(p);
            case "ad/AdAction/queryAdList.mobi": return adList(p.s("area"));
            case "publish/PublishAction/getConditionKeys.mobi": return ok(null, termRows(p.s("code")));
            case "publish/PublishAction/search.mobi": return search(me, p);
            case "publish/PublishAction/detail.mobi": return detail(p.s("id"));
            case "cost/CostAction/queryFeeAmount.mobi": return ok(null, fee());
            case "commentReply/CommentReplyAction/queryList.mobi": return commentList(me, p);
            default:
        }
        if (me == null) return fail("用户未登录");
        switch (action) {
            case "user/WebUserAction/userInfo.mobi":
            case "user/WebUserAction/userDatum.mobi": return ok(null, ownInfo(me, true));
            case "user/WebUserAction/verifyStatus.mobi":
                return ok(null, map("pay", me.s("payStatus"), "verify", me.s("applyStatus")));
            case "user/WebUserAction/datumSubmit.mobi": return datumSubmit(me, p);
            case "user/WebUserAction/updateUserInfo.mobi": return updateUserInfo(me, p);
            case "publish/PublishAction/publish.mobi": return publish(me, p);
            case "publish/PublishAction/searchHistoryList.mobi":
                return page(mine(me, p.s("type"), true), p, r -> row(r, me, null));
            case "publish/PublishAction/delete.mobi": return deletePublish(me, p.s("id"));
            case "action/UserAction/action.mobi": return collect(me, p.s("relId"));
            case "action/UserAction/delAction.mobi":
                return publishes.containsKey(p.s("relId")) && publishes.get(p.s("relId")).s("type").equals(p.s("relType"))
                        && collects.remove(me.s("usersId") + "/" + p.s("relId")) ? ok(null, null) : fail("删除失败");
            case "action/UserAction/delHistoryPublish.mobi":
                hidden.add("h/" + me.s("usersId") + "/" + p.s("relId"));
                return ok(null, null);
            case "action/UserAction/getUserCollect.mobi": return collections(me, p);
            case "commentReply/CommentReplyAction/commentReply.mobi": return commentReply(me, p);
            case "order/OrderAction/orderAction.mobi": return grab(me, p.s("publishId"));
            case "order/OrderAction/search.mobi": return orderList(me, p);
            case "order/OrderAction/delete.mobi": return deleteOrder(me, p.s("id"));
            case "order/OrderAction/refundAction.mobi": return refundAction(me, p);
            case "msg/MsgAction/messageHint.mobi":
                return ok(null, String.valueOf(myMessages(me).stream().filter(m -> m.s("umStatus").equals("1")).count()));
            case "msg/MsgAction/message.mobi": return page(myMessages(me), p, m -> new LinkedHashMap<>(m));
            case "msg/MsgAction/updateMessage.mobi": return readMessage(me, p.s("id"));
            case "msg/MsgAction/delMessage.mobi": return deleteMessage(me, p.s("id"));
            case "cost/CostAction/payInfo.mobi": return payInfo(me);
            case "cost/CostAction/alipayRequest.mobi":
            case "cost/CostAction/unionPayRequest.mobi": return fail("支付暂不可用");
            default: return null;
        }
    }

    // ---- users ----

    private Object authCode(Rec p) {
        String phone = p.s("phone");
        if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
        boolean known = users.containsKey(phone);
        if (p.s("type").equals("1") != known) return fail(known ? "该手机号已注册" : "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis())});
        log("SMS to " + phone + ": 验证码 " + code);
        return ok("短信发送成功", "");
    }

    /** The code stays valid after a check: the app sends it again to register or reset. */
    private boolean codeOk(Rec p) {
        String[] s = sms.get(p.s("phone"));
        return s != null && s[0].equals(p.s("code"))
                && System.currentTimeMillis() - Long.parseLong(s[1]) < SMS_VALID_MILLIS;
    }

    private Object regedit(Rec p) {
        if (!codeOk(p)) return fail("验证码错误");
        if (users.containsKey(p.s("phone"))) return fail("该手机号已注册");
        if (!p.s("role").matches("[1-4]")) return fail("请选择角色");
        if (p.s("password").isEmpty()) return fail("请输入密码");
        newUser(p.s("phone"), p.s("password"), p.s("role"));
        return ok("注册成功", null);
    }

    private Rec newUser(String phone, String password, String role) {
        Rec u = new Rec().with("usersId", id(), "phone", phone, "password", password, "role", role,
                "nickName", phone, "applyStatus", "-1", "payStatus", "0", "userStatus", "1", "userCreateTime", now());
        users.put(phone, u);
        usersById.put(u.s("usersId"), u);
        return u;
    }

    private Rec user(String phone) {
        Rec u = users.get(phone);
        if (u == null) throw new IllegalArgumentException("no such user: " + phone);
        return u;
    }

    private Rec usersByToken(String token) {
        String phone = tokens.get(token);
        return phone == null ? null : users.get(phone);
    }

    private Object login(Rec p) {
        Rec u = users.get(p.s("account"));
        if (u == null) return fail("该用户不存在");
        if (!u.s("password").equals(p.s("password"))) return fail("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.s("phone"));
        return ok("登录成功", map("userId", u.s("usersId"), "phone", u.s("phone"), "icon", u.s("userIcon"),
                "status", u.s("userStatus"), "applyStatus", u.s("applyStatus"), "role", u.s("role"), "token", token,
                "identity", u.s("role"), "address", u.s("address"), "nickname", u.s("nickName"),
                "payStatus", u.s("payStatus")));
    }

    private Object getBackPassword(Rec p) {
        if (!codeOk(p)) return fail("验证码错误");
        Rec u = users.get(p.s("phone"));
        if (u == null) return fail("该手机号未注册");
        if (p.s("password").isEmpty()) return fail("请输入密码");
        u.put("password", p.s("password"));
        return ok("密码修改成功", "");
    }

    /** The user as the beans declare it (no password); with the papers when it is the user's own. */
    private Map<String, Object> ownInfo(Rec u, boolean own) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : USER_FIELDS) m.put(k, u.s(k));
        m.put("orderNum", String.valueOf(orders.values().stream().filter(o -> party(o, u)).count()));
        List<Map<String, Object>> res = new ArrayList<>();
        if (own) {
            m.put("idNum", u.s("idNum"));
            m.put("authCity", u.s("authCity"));
            for (String[] paper : PAPERS) {
                m.put(paper[1], u.s(paper[1]));
                if (!u.s(paper[1]).isEmpty()) {
                    res.add(map("resourceId", u.s("usersId") + "-" + paper[1], "relType", "0",
                            "relId", u.s("usersId"), "typeName", paper[1], "rsName", paper[1],
                            "rsPath", u.s(paper[1]), "rsUpdateUser", u.s("usersId"), "rsUpdateTime", u.s("applyTime"),
                            "rsStatus", "1"));
                }
            }
        }
        m.put("resources", res);
        return m;
    }

    private Object datumSubmit(Rec me, Rec p) {
        for (String k : new String[] {"realName", "carNum", "idNum", "authCity"}) me.put(k, p.s(k));
        for (String[] paper : PAPERS) {
            if (!p.s(paper[0]).isEmpty()) me.put(paper[1], saveImage(p.s(paper[0])));
        }
        me.with("applyStatus", "0", "applyTime", now());
        return ok("提交成功", null);
    }

    private Object updateUserInfo(Rec me, Rec p) {
        if (p.containsKey("nickName")) me.put("nickName", p.s("nickName"));
        if (p.containsKey("address")) me.put("address", p.s("address"));
        if (!p.s("icon").isEmpty()) me.put("userIcon", saveImage(p.s("icon")));
        me.put("userUpdateTime", now());
        return ok("修改成功", me.s("userIcon"));
    }

    private Object statistics() {
        long[] n = new long[5];
        for (Rec u : users.values()) if (u.s("role").matches("[1-4]")) n[Integer.parseInt(u.s("role"))]++;
        return ok(null, map("info", String.valueOf(n[4]), "liner", String.valueOf(n[3]), "goods", String.valueOf(n[2]),
                "car", String.valueOf(n[1]), "total", String.valueOf(users.size())));
    }

    // ---- franchise and agents ----

    private Object leagueApply(Rec me, Rec p) {
        if (p.s("userName").isEmpty() || p.s("lgTel").isEmpty()
                || (p.s("lgCity1") + p.s("lgCity2") + p.s("lgCity3")).trim().isEmpty()) {
            return fail("请填写完整信息");
        }
        Rec l = new Rec().with("id", id(), "usersId", me == null ? "" : me.s("usersId"), "createTime", now());
        for (String k : new String[] {"userName", "lgTel", "lgCity1", "lgCity2", "lgCity3", "lgBackStartTime",
                "lgBackEndTime"}) {
            l.put(k, p.s(k));
        }
        leagues.add(l);
        return ok("提交成功", null);
    }

    /** Agents: the franchise applicants, one row per city they applied for. */
    private Object searchProxy(Rec p) {
        String city = p.s("city").trim();
        List<Rec> rows = new ArrayList<>();
        for (Rec l : leagues) {
            for (int i = 1; i <= 3; i++) {
                String c = l.s("lgCity" + i).trim();
                if (!c.isEmpty() && (city.isEmpty() || c.contains(city) || city.contains(c))) {
                    rows.add(new Rec().with("id", l.s("id") + "-" + i, "remark", l.s("userName"),
                            "telphone", l.s("lgTel"), "city", c));
                }
            }
        }
        return page(rows, p, r -> new LinkedHashMap<>(r));
    }

    // ---- ads, terms, billing ----

    private Object adList(String area) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String pos : new String[] {"top", "bottom"}) {
            data.put("top".equals(pos) ? "adTop" : "adBottom", ads.stream()
                    .filter(a -> a.s("position").equals(pos)
                            && (a.s("area").equals("全国") || area.startsWith(a.s("area"))))
                    .map(LinkedHashMap::new).collect(Collectors.toList()));
        }
        return ok(null, data);
    }

    private List<Map<String, Object>> termRows(String code) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> names = terms.getOrDefault(code, Collections.emptyList());
        for (int i = 0; i < names.size(); i++) {
            rows.add(map("sysDictId", code + "-" + (i + 1), "sdName", names.get(i), "sdValue", names.get(i),
                    "sdCode", code, "sdParentId", "0", "sdOrder", String.valueOf(i + 1), "sdStatus", "1",
                    "sdUpdateUser", "", "sdUpdateTime", ""));
        }
        return rows;
    }

    private String fee() {
        return terms.get("service_fee").get(0);
    }

    private Object payInfo(Rec me) {
        if (!me.s("payStatus").equals("1")) return fail("未缴费");
        return ok(null, map("id", me.s("payId"), "customerId", me.s("usersId"),
                "orderCode", "LM" + me.s("payTime").replaceAll("\\D", "") + me.s("payId"), "remark", "会员服务费",
                "createTime", me.s("payTime"), "payTime", me.s("payTime"), "dueTime", me.s("dueTime"), "payType", "",
                "amount", fee(), "payStatus", "1", "nickName", me.s("nickName")));
    }

    // ---- publishes ----

    private Object publish(Rec me, Rec p) {
        if (!me.s("applyStatus").equals("1") || !me.s("payStatus").equals("1")) return fail("请先完成认证并缴纳服务费");
        try {
            return ok("发布成功", savePublish(me, p.s("type"), p));
        } catch (IllegalArgumentException e) {
            return fail(e.getMessage());
        }
    }

    private String savePublish(Rec owner, String type, Rec p) {
        if (!TYPES.contains(type)) throw new IllegalArgumentException("发布类型错误");
        for (String k : new String[] {"originatingLand", "destination"}) {
            String place = p.s(k);
            if (!place.equals("全国") && place.split("-").length != 3) throw new IllegalArgumentException("请选择地址");
        }
        Rec r = new Rec().with("id", id(), "type", type, "customerId", owner.s("usersId"), "publishStatus", "1",
                "publishTime", now());
        for (String k : PUBLISH_FIELDS) r.put(k, p.s(k).trim());
        if (r.s("availTime").isEmpty() && (type.equals("8") || type.equals("9"))) r.put("availTime", "24");
        for (int i = 1; i <= 9; i++) {
            String url = saveImage(p.s("img" + i));
            if (!url.isEmpty()) r.imgs.add(url);
        }
        publishes.put(r.s("id"), r);
        return r.s("id");
    }

    /** The status the app sees: an online publish past its hours is expired ("9"). */
    private static String status(Rec r) {
        if (!r.s("publishStatus").equals("1") || !r.s("availTime").matches("\\d+")) return r.s("publishStatus");
        LocalDateTime end = LocalDateTime.parse(r.s("publishTime"), TIME).plusHours(Long.parseLong(r.s("availTime")));
        return end.isBefore(LocalDateTime.now()) ? "9" : "1";
    }

    private Rec orderOf(Rec publish) {
        Rec last = null;
        for (Rec o : orders.values()) if (o.s("publishId").equals(publish.s("id"))) last = o;
        return last;
    }

    /** The fields a publish shows in lists and the detail (resources aside). */
    private Map<String, Object> info(Rec r) {
        Map<String, Object> m = new LinkedHashMap<>();
        Rec owner = usersById.get(r.s("customerId"));
        Rec o = orderOf(r);
        m.put("id", r.s("id"));
        m.put("publishId", r.s("id"));
        m.put("publishType", r.s("type"));
        m.put("customerId", r.s("customerId"));
        for (String k : PUBLISH_FIELDS) m.put(k, r.s(k));
        if (r.s("length").isEmpty()) m.put("length", "不限");
        if (r.s("content").isEmpty()) m.put("content", r.s("remarks"));
        m.put("publishStatus", status(r));
        m.put("publishTime", r.s("publishTime"));
        m.put("nickName", owner.s("nickName"));
        m.put("phone", r.s("contactsPhone").isEmpty() ? owner.s("phone") : r.s("contactsPhone"));
        m.put("titleImg", r.imgs.isEmpty() ? "" : r.imgs.get(0));
        m.put("wholeDistance", wholeDistance(r));
        m.put("path", r.s("originatingLand") + "→" + r.s("destination"));
        m.put("orderUser", o == null ? "" : o.s("orderUser"));
        m.put("orderStatus", o == null ? "" : o.s("orderStatus"));
        m.put("orderTime", o == null ? "" : o.s("orderTime"));
        return m;
    }

    /** A list row (GoodsDataRows): resources stays out, as the row bean holds it as a String. */
    private Map<String, Object> row(Rec r, Rec viewer, double[] at) {
        Map<String, Object> m = info(r);
        m.put("scStatus", viewer != null && collects.contains(viewer.s("usersId") + "/" + r.s("id")) ? "1" : "0");
        double d = distance(at, latLng(r.s("gps")));
        m.put("distance", Double.isNaN(d) ? "" : String.valueOf(Math.round(d)));
        return m;
    }

    private Object search(Rec me, Rec p) {
        boolean mine = p.s("status").equals("3");
        if (mine) {
            if (me == null) return fail("用户未登录");
            return page(mine(me, p.s("type"), false), p, r -> row(r, me, null));
        }
        double[] at = latLng(p.s("lat") + "," + p.s("lng"));
        List<Rec> list = new ArrayList<>();
        for (Rec r : newestFirst(publishes)) {
            if (r.s("type").equals(p.s("type")) && !r.containsKey("deleted") && status(r).equals("1") && matches(r, p)) {
                list.add(r);
            }
        }
        if (p.s("isSearchMap").equals("1")) {
            list.sort(Comparator.comparingDouble(r -> {
                double d = distance(at, latLng(r.s("gps")));
                return Double.isNaN(d) ? Double.MAX_VALUE : d;
            }));
        }
        return page(list, p, r -> row(r, me, at));
    }

    /** The user's publishes of a type, newest first; for the history, without those removed from it. */
    private List<Rec> mine(Rec me, String type, boolean history) {
        List<Rec> list = new ArrayList<>();
        for (Rec r : newestFirst(publishes)) {
            if (r.s("customerId").equals(me.s("usersId")) && r.s("type").equals(type) && !r.containsKey("deleted")
                    && !(history && hidden.contains("h/" + me.s("usersId") + "/" + r.s("id")))) {
                list.add(r);
            }
        }
        return list;
    }

    private boolean matches(Rec r, Rec p) {
        if (!place(p.s("starting"), r.s("originatingLand")) || !place(p.s("destination"), r.s("destination"))) {
            return false;
        }
        String models = p.s("models").trim();
        if (!models.equals("不限") && terms.get("car_type").contains(models) && !models.equals(r.s("models"))) {
            return false;
        }
        return range(p.s("length"), r.s("length")) && range(p.s("cost"), r.s("cost"));
    }

    /** Province and city must agree; "全国", or no place, on either side matches all. */
    private static boolean place(String filter, String item) {
        String[] f = filter.trim().split("-"), i = item.split("-");
        if (filter.trim().isEmpty() || filter.startsWith("全国") || f.length < 2 || item.equals("全国")) return true;
        return i.length >= 2 && f[0].equals(i[0]) && f[1].equals(i[1]);
    }

    /** "a-b", "a-" or "x"; other filter values, and values that are no number, do not filter. */
    private static boolean range(String filter, String value) {
        Matcher m = RANGE.matcher(filter.trim());
        double v;
        try {
            v = Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return true;
        }
        if (!m.matches()) return true;
        double lo = Double.parseDouble(m.group(1));
        double hi = m.group(2) == null ? lo : m.group(3) == null ? Double.MAX_VALUE : Double.parseDouble(m.group(3));
        return v >= lo && v <= hi;
    }

    private Object detail(String id) {
        Rec r = publishes.get(id);
        if (r == null || r.containsKey("deleted")) return fail("该信息不存在");
        Map<String, Object> info = info(r);
        List<Map<String, Object>> res = new ArrayList<>();
        for (int i = 0; i < r.imgs.size(); i++) {
            res.add(map("resourceId", r.s("id") + "-" + (i + 1), "relType", r.s("type"), "relId", r.s("id"),
                    "rsName", "img" + (i + 1), "rsPath", r.imgs.get(i), "rsUpdateUser", r.s("customerId"),
                    "rsUpdateTime", r.s("publishTime"), "rsStatus", "1"));
        }
        info.put("resources", res);
        info.put("distance", "");
        Rec owner = usersById.get(r.s("customerId"));
        Rec o = orderOf(r);
        Rec other = o == null ? owner : usersById.get(o.s("orderUser"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", r.s("type"));
        data.put("info", info);
        data.put("user", ownInfo(owner, false));
        data.put("user2", ownInfo(other, false));
        return ok(null, data);
    }

    private Object deletePublish(Rec me, String id) {
        Rec r = publishes.get(id);
        if (r == null || r.containsKey("deleted") || !r.s("customerId").equals(me.s("usersId"))) {
            return fail("删除失败");
        }
        r.put("deleted", "1");
        return ok("删除成功", null);
    }

    private Object collect(Rec me, String id) {
        Rec r = publishes.get(id);
        if (r == null || r.containsKey("deleted")) return fail("该信息不存在");
        collects.add(me.s("usersId") + "/" + id);
        return ok("收藏成功", null);
    }

    private Object collections(Rec me, Rec p) {
        List<Rec> list = new ArrayList<>();
        for (Rec r : newestFirst(publishes)) {
            if (r.s("type").equals(p.s("relType")) && !r.containsKey("deleted")
                    && collects.contains(me.s("usersId") + "/" + r.s("id"))) {
                list.add(r);
            }
        }
        return page(list, p, r -> row(r, me, null));
    }

    // ---- orders and messages ----

    private Object grab(Rec me, String publishId) {
        Rec r = publishes.get(publishId);
        if (r == null || r.containsKey("deleted")) return fail("该信息不存在");
        if (r.s("customerId").equals(me.s("usersId"))) return fail("不能抢自己发布的信息");
        String status = status(r);
        if (!status.equals("1")) return fail(status.equals("2") ? "该信息已被抢单" : "该信息不能抢单");
        if (!me.s("applyStatus").equals("1")) return fail("请先完成认证");
        if (me.s("role").equals("1") && !me.s("payStatus").equals("1")) return fail("请先缴纳服务费");
        Rec o = new Rec().with("id", id(), "publishId", r.s("id"), "publishType", r.s("type"),
                "customerId", r.s("customerId"), "orderUser", me.s("usersId"), "orderStatus", "0", "orderTime", now());
        orders.put(o.s("id"), o);
        r.with("publishStatus", "2", "orderUser", me.s("usersId"));
        message(r.s("customerId"), o, "抢单通知", "您发布的" + kind(r.s("type")) + "（" + r.s("originatingLand") + "→"
                + r.s("destination") + "）已被" + me.s("nickName") + "抢单，订单号：" + o.s("id"));
        return ok("抢单成功", o.s("id"));
    }

    private static String kind(String type) {
        switch (type) {
            case "8": return "货源";
            case "9": return "车源";
            case "11": return "专线";
            case "12": return "长期货源";
            default: return "长期车源";
        }
    }

    private static boolean party(Rec o, Rec u) {
        return o.s("customerId").equals(u.s("usersId")) || o.s("orderUser").equals(u.s("usersId"));
    }

    private Object orderList(Rec me, Rec p) {
        List<Rec> list = new ArrayList<>();
        for (Rec o : newestFirst(orders)) {
            if (party(o, me) && !hidden.contains("o/" + me.s("usersId") + "/" + o.s("id"))) list.add(o);
        }
        return page(list, p, o -> {
            Rec r = publishes.get(o.s("publishId"));
            Map<String, Object> m = row(r, me, null);
            boolean grabber = o.s("orderUser").equals(me.s("usersId"));
            for (String k : new String[] {"id", "publishId", "publishType", "customerId", "orderUser", "orderStatus",
                    "orderTime"}) {
                m.put(k, o.s(k));
            }
            if (!grabber) m.put("phone", usersById.get(o.s("orderUser")).s("phone"));
            return m;
        });
    }

    private Object deleteOrder(Rec me, String id) {
        Rec o = orders.get(id);
        if (o == null || !party(o, me)) return fail("订单不存在");
        hidden.add("o/" + me.s("usersId") + "/" + id);
        return ok("删除成功", null);
    }

    private Object refundAction(Rec me, Rec p) {
        Rec o = orders.get(p.s("orderId"));
        if (o == null || !party(o, me)) return fail("订单不存在");
        String action = p.s("action");
        if (!action.equals("-2") && !action.equals("-3")) return fail("操作错误");
        o.put("orderStatus", action.equals("-2") ? "-2" : "0");
        String other = o.s("customerId").equals(me.s("usersId")) ? o.s("orderUser") : o.s("customerId");
        message(other, o, "退单通知", "订单" + o.s("id") + (action.equals("-2") ? "退单成功" : "的退单申请未被同意"));
        return ok("操作成功", null);
    }

    private void message(String toUserId, Rec order, String title, String content) {
        String id = id();
        messages.put(id, new Rec().with("msgId", id, "usersId", toUserId, "msgTitle", title, "msgContent", content,
                "msgTime", now(), "userMsgId", id, "umStatus", "1", "umRevTime", now(),
                "relType", order.s("publishType"), "relId", order.s("publishId"),
                "orderStatus", order.s("orderStatus"), "orderId", order.s("id")));
    }

    private List<Rec> myMessages(Rec me) {
        List<Rec> list = new ArrayList<>();
        for (Rec m : newestFirst(messages)) if (m.s("usersId").equals(me.s("usersId"))) list.add(m);
        return list;
    }

    private Object readMessage(Rec me, String id) {
        Rec m = messages.get(id);
        if (m == null || !m.s("usersId").equals(me.s("usersId"))) return fail("消息不存在");
        m.put("umStatus", "0");
        return ok(null, null);
    }

    private Object deleteMessage(Rec me, String id) {
        Rec m = messages.get(id);
        if (m == null || !m.s("usersId").equals(me.s("usersId"))) return fail("消息不存在");
        messages.remove(id);
        return ok("删除成功", null);
    }

    // ---- comments ----

    private Object commentReply(Rec me, Rec p) {
        String content = p.s("content").trim();
        if (content.isEmpty()) return fail("请输入内容");
        if (p.s("relType").equals("1")) {
            Rec c = comments.get(p.s("relId"));
            if (c == null) return fail("该评论不存在");
            c.replies.add(new Rec().with("replyId", id(), "commentId", c.s("commentId"), "questionId", c.s("commentId"),
                    "rpContent", content, "rpTo", c.s("fromId"), "rpForm", me.s("usersId"), "rpStatus", "1",
                    "rpPubishTime", now()));
            return ok("回复成功", null);
        }
        Rec o = orders.get(p.s("relId"));
        Rec r = o != null ? null : publishes.get(p.s("relId"));
        if (o == null && r == null) return fail("订单不存在");
        if (o != null && !party(o, me)) return fail("订单不存在");
        String to = o == null ? r.s("customerId")
                : o.s("orderUser").equals(me.s("usersId")) ? o.s("customerId") : o.s("orderUser");
        if (to.equals(me.s("usersId"))) return fail("不能评价自己");
        String id = id();
        comments.put(id, new Rec().with("commentId", id, "orderId", o == null ? "" : o.s("id"), "relId", p.s("relId"),
                "relType", "0", "fromId", me.s("usersId"), "toId", to, "cmtContent", content,
                "cmtScore", p.s("score").isEmpty() ? "0" : p.s("score"), "cmtPublishTime", now(), "cmtStatus", "1"));
        return ok("评价成功", null);
    }

    /** type 1: written by me; 2: about me; 3: about user userid. */
    private Object commentList(Rec me, Rec p) {
        String type = p.s("type");
        if (!type.equals("3") && me == null) return fail("用户未登录");
        String key = type.equals("1") ? "fromId" : "toId";
        String who = type.equals("3") ? p.s("userid") : me.s("usersId");
        List<Rec> list = new ArrayList<>();
        for (Rec c : newestFirst(comments)) if (c.s(key).equals(who)) list.add(c);
        return page(list, p, this::commentRow);
    }

    /** One row shape for both comment beans: the author's name and icon, the target in toNickName. */
    private Map<String, Object> commentRow(Rec c) {
        Rec from = usersById.get(c.s("fromId")), to = usersById.get(c.s("toId"));
        Map<String, Object> m = map("commentId", c.s("commentId"), "orderId", c.s("orderId"),
                "userIcon", from.s("userIcon"), "nickName", from.s("nickName"), "cmtContent", c.s("cmtContent"),
                "cmtScore", c.s("cmtScore"), "cmtPublishTime", c.s("cmtPublishTime"), "cmtStatus", c.s("cmtStatus"),
                "relId", c.s("relId"), "relType", c.s("relType"), "identity", from.s("role"),
                "userId", from.s("usersId"), "usersId", from.s("usersId"), "toUsersId", to.s("usersId"),
                "toNickName", to.s("nickName"));
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Rec r : c.replies) {
            Map<String, Object> rm = new LinkedHashMap<>(r);
            rm.put("fromNickName", usersById.get(r.s("rpForm")).s("nickName"));
            rm.put("toNickName", usersById.get(r.s("rpTo")).s("nickName"));
            replies.add(rm);
        }
        m.put("replyList", replies);
        return m;
    }

    // ---- helpers ----

    /** A page of rows; an empty page answers "111111" (no data) with the page still present. */
    private static Object page(List<Rec> all, Rec p, Function<Rec, Map<String, Object>> f) {
        int size = number(p.s("size"), 20), page = number(p.s("page"), 1);
        List<Map<String, Object>> rows = all.stream().skip((long) (page - 1) * size).limit(size).map(f)
                .collect(Collectors.toList());
        Map<String, Object> data = map("total", String.valueOf(all.size()), "page", String.valueOf(page),
                "size", String.valueOf(size));
        data.put("rows", rows);
        return rows.isEmpty() ? reply(NONE, "暂无数据", data) : ok(null, data);
    }

    private static int number(String s, int dflt) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static List<Rec> newestFirst(Map<String, Rec> m) {
        List<Rec> list = new ArrayList<>(m.values());
        Collections.reverse(list);
        return list;
    }

    private static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("repCode", code);
        m.put("repMsg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return reply(OK, msg == null ? "成功" : msg, data);
    }

    private static Map<String, Object> fail(String msg) {
        return reply(FAIL, msg, null);
    }

    private static Map<String, Object> map(String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private synchronized String id() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static void log(String s) {
        System.out.println("[LomaServer] " + s);
    }

    /** "lat,lng" as numbers, or null. */
    private static double[] latLng(String s) {
        String[] a = s.split(",");
        try {
            return a.length == 2 ? new double[] {Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim())}
                    : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres on the earth's surface between two points, NaN if either is unknown. */
    private static double distance(double[] a, double[] b) {
        if (a == null || b == null) return Double.NaN;
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String wholeDistance(Rec r) {
        double d = distance(latLng(r.s("gps")), latLng(r.s("desGps")));
        return Double.isNaN(d) ? "" : String.valueOf(Math.round(d / 1000));
    }

    /** Stores a Base64 image (line breaks and a data: prefix allowed); its absolute URL, or "" if none. */
    private String saveImage(String b64) {
        String s = b64.trim();
        int comma = s.indexOf("base64,");
        if (comma >= 0) s = s.substring(comma + 7);
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (b.length == 0) return "";
        String name = id() + (b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? ".png" : ".jpg");
        images.put(name, b);
        return base + "/img/" + name;
    }

    private static <T> T read(String resource, java.lang.reflect.Type type) throws IOException {
        try (Reader in = new InputStreamReader(LomaServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        }
    }

    /** A one-colour PNG picture. */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] line = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                line[1 + 3 * x] = (byte) (rgb >> 16);
                line[2 + 3 * x] = (byte) (rgb >> 8);
                line[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(line);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
