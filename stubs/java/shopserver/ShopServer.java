// Stand-in for the shop's backend (shop.example, mall.example, api.*.example, pay.shop.example): a small
// HTTP server answering the app's form posts from in-memory state seeded from
// /shopserver/seed.json, and serving the placeholder images under /img/<file>. The outside services are
// plain: SMS codes go to the log, an OAuth code "wxcode_<unionid>" names a WeChat identity, and an order
// paid by WeChat stays unpaid until markPaid is called.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import shopserver.ShopData.Address;
import shopserver.ShopData.Company;
import shopserver.ShopData.Level;
import shopserver.ShopData.Order;
import shopserver.ShopData.Payout;
import shopserver.ShopData.Post;
import shopserver.ShopData.Product;
import shopserver.ShopData.Team;
import shopserver.ShopData.User;
import shopserver.ShopData.Wechat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Answers the app's calls from in-memory ShopData read from seed.json, where every seeded user
 * with a non-empty token starts out logged in. handle maps the first three path segments,
 * case-insensitively, to a Route. It takes the form from the query string, with body fields
 * replacing query fields of the same name, and reads later segments as key/value pairs. Each route
 * runs under the server's lock and answers with result, msg and optional data; a Refused becomes
 * result false with its message, and an unknown path gets 404. Balance ("yue") payments settle at
 * once through paid; other payments wait for markPaid.
 */
public class ShopServer {
    /** Materials posts per page. */
    private static final int PAGE = 5;
    /** User fields the app never gets. */
    private static final String[] PRIVATE = {"password", "daili_level", "all", "ketixian", "weijiesuan",
            "yitixian", "fukuanzhong", "sys_teams"};

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final ShopData data;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** token -> user; a login, register or WeChat login opens one, logout closes it. */
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> codesByMobile = new HashMap<>();
    private final Map<String, String> codesByUser = new HashMap<>();
    private int orderSeq;

    interface Route {
        JsonObject answer(Req r);
    }

    /** A refused call: answered with result false and this message. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String msg) {
            super(msg);
        }
    }

    /** One call: its form fields, its /key/value path segments and its token. */
    class Req {
        final Map<String, String> form;
        final Map<String, String> pairs;
        final String token;

        Req(Map<String, String> form, Map<String, String> pairs) {
            this.form = form;
            this.pairs = pairs;
            this.token = get("token").trim();
        }

        String get(String key) {
            String v = form.get(key);
            if (v == null || v.isEmpty()) v = pairs.get(key);
            return v == null ? "" : v;
        }

        User user() {
            User u = sessions.get(token);
            if (u == null) throw new Refused("请先登录");
            return u;
        }
    }

    private ShopServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(ShopServer.class.getResourceAsStream("/shopserver/seed.json"),
                StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, ShopData.class);
        }
        for (User u : data.users) {
            if (!u.token.isEmpty()) sessions.put(u.token, u);
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the port (0 = a free one). */
    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer(port);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- state for tests ----

    /** The user with this token, mobile, guid or username, or null. */
    public synchronized User user(String key) {
        User u = sessions.get(key);
        return u != null ? u : find(data.users, x -> key.equals(x.mobile) || key.equals(x.guid) || key.equals(x.username));
    }

    /** The last SMS code sent to this number, or null. */
    public synchronized String smsCode(String mobile) {
        return codesByMobile.get(mobile);
    }

    public synchronized Order order(String orderNo) {
        return find(data.orders, o -> o.order_no.equals(orderNo));
    }

    /** Marks an unpaid order paid (as WeChat Pay or Alipay would report it) and applies its effect. */
    public synchronized void markPaid(String orderNo) {
        Order o = order(orderNo);
        if (o == null || !"0".equals(o.status)) throw new IllegalStateException("not an unpaid order: " + orderNo);
        paid(o);
    }

    public synchronized void setNewestVersion(String v, boolean force) {
        data.version.v = v;
        data.version.isForce = force ? "1" : "0";
    }

    /** All state (teams, companies, payouts, ...); read it while no call runs. */
    public ShopData data() {
        return data;
    }

    /** Starts the server on the port given (default 8080) and serves until the process is killed. */
    public static void main(String[] args) throws Exception {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[shopserver] listening on " + s.url());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.toLowerCase().startsWith("/img/")) {
                InputStream in = path.contains("..") ? null
                        : ShopServer.class.getResourceAsStream("/shopserver/img/" + path.substring(5));
                if (in == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", readAll(in));
                return;
            }
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            List<String> seg = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
            Map<String, String> pairs = new HashMap<>();
            for (int i = 3; i + 1 < seg.size(); i += 2) pairs.put(seg.get(i), seg.get(i + 1));
            Route route = seg.size() < 3 ? null : routes.get(String.join("/", seg.subList(0, 3)).toLowerCase());
            JsonObject reply;
            if (route == null) {
                reply = reply(false, "接口不存在", null);
            } else {
                synchronized (this) {
                    try {
                        reply = route.answer(new Req(form, pairs));
                    } catch (Refused e) {
                        reply = reply(false, e.getMessage(), null);
                    }
                }
            }
            send(ex, route == null ? 404 : 200, "application/json; charset=utf-8",
                    reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    reply(false, "服务器错误", null).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    // ---- replies ----

    private static JsonObject reply(boolean result, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject ok(String msg) {
        return reply(true, msg, null);
    }

    /** A reply whose data is a JSON string holding the JSON text (BaseInfoModel, PayModel). */
    private static JsonObject okText(String msg, JsonElement data) {
        return reply(true, msg, new JsonPrimitive(data.toString()));
    }

    private static JsonObject json(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** The UserInfo of u with the session token, its image url and its team and company fields. */
    private JsonObject userReply(String msg, User u, String token) {
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        for (String k : PRIVATE) o.remove(k);
        o.addProperty("token", token);
        o.addProperty("wx_headimgurl", u.wx_headimgurl.isEmpty() ? "" : img(u.wx_headimgurl));
        Team t = team(u.team_id);
        User leader = t == null ? null : byGuid(t.creator);
        o.addProperty("team_name", t == null ? "" : t.name);
        o.addProperty("team_leader_name", leader == null ? "" : displayName(leader));
        o.addProperty("team_leader_mobile", leader == null ? "" : leader.mobile);
        Company c = company(u.company_id);
        o.addProperty("company_tel", c == null ? "" : c.company_tel);
        o.addProperty("company_legal_person", c == null ? "" : c.company_legal_person);
        return reply(true, msg, o);
    }

    /** This server's url of an image file; "" gives the shop logo. */
    private String img(String name) {
        if (name.startsWith("http")) return name;
        return url() + "/img/" + (name.isEmpty() ? "logo.png" : name);
    }

    // ---- routes ----

    private void on(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    private void routes() {
        on("shopapi/login/dologin", this::login);
        on("shopapi/login/sendVerifyCodeReg", this::sendCodeReg);
        on("shopapi/login/doreg", this::register);
        on("shopapi/login/sendVerifyCodePwd", this::sendCodePwd);
        on("shopapi/login/forgetpassword", this::forgetPassword);
        on("shopapi/login/checkVerifyCode", r -> {
            checkCode(codesByUser, r.user().guid, r.get("code"));
            return ok("验证成功");
        });
        on("shopapi/user/changePassword", this::changePassword);
        on("shopapi/user/logout", r -> {
            r.user();
            sessions.remove(r.token);
            return ok("退出成功");
        });
        on("shopapi/user/getUserinfo", r -> userReply("", r.user(), r.token));
        on("shopapi/user/bind_mobile", this::bindMobile);
        on("shopapi/user/shengji_jinpai", this::shengjiJinpai);
        on("shopapi/user/change_zhifubao", this::changeZhifubao);
        on("shopapi/user/addresslist", this::addressList);
        on("shopapi/user/delete_address", this::deleteAddress);
        on("shopapi/user/search_team", this::searchTeam);
        on("shopapi/user/join_team", this::joinTeam);
        on("shopapi/user/sys_teams", this::sysTeams);
        on("shopapi/user/join_team_system", this::joinTeamSystem);
        on("shopapi/user/editteam", this::editTeam);
        on("shopapi/user/exit_team", this::exitTeam);
        on("shopapi/user/get_user_jiameng_info", r -> {
            r.user();
            return reply(true, "", gson.toJsonTree(data.companies));
        });
        on("shopapi/user/get_user_level_info", r -> {
            r.user();
            Level l = level(r.get("level"));
            return okText("", json("name", l.name, "price", l.price, "remark", l.remark));
        });
        on("api/Wxpay/jiameng", this::jiameng);
        on("shopapi/user/change_company", this::changeCompany);
        on("shopapi/product/product_info", this::productInfo);
        on("shopapi/product/productinfo_tobuy", r -> {
            r.user();
            return reply(true, "", productBase(product(r)));
        });
        on("api/alipay/createAppOrderApi", r -> createOrder(r, "alipay"));
        on("shopapi/user/pay_yue", r -> createOrder(r, "yue"));
        on("api/wxpay/createAppOrderApi", r -> createOrder(r, "weixin"));
        on("shopapi/order/orderinfo", r -> reply(true, "", orderInfo(ownOrder(r))));
        on("shopapi/order/repay_orderinfo", r -> reply(true, "", orderInfo(unpaidOrder(r))));
        on("shopapi/order/repay_orderzfb", r -> pay(r.user(), unpaidOrder(r), "alipay"));
        on("shopapi/order/repay_orderyue", r -> pay(r.user(), unpaidOrder(r), "yue"));
        on("shopapi/order/repay_orderwx", r -> pay(r.user(), unpaidOrder(r), "weixin"));
        on("api/alipay/cancel_order", r -> {
            Order o = unpaidOrder(r);
            o.status = "2";
            return okText("订单已取消", json("order_no", o.order_no));
        });
        on("api/wxpay/yueChongzhi", this::recharge);
        on("shopapi/user/get_money", r -> {
            User u = r.user();
            return okText("", json("all", u.all, "ketixian", u.ketixian, "weijiesuan", u.weijiesuan,
                    "jine", u.jine, "yitixian", u.yitixian,
                    "fukuanzhong", dec(u.fukuanzhong).signum() == 0 ? "0" : u.fukuanzhong));
        });
        on("shopapi/user/tixian", this::tixian);
        on("shopapi/Wxoauth/oauth2", this::wxLogin);
        on("shopapi/Wxoauth/bindWeixin", this::bindWeixin);
        on("shopapi/Wxoauth/rebindWeixin", this::rebindWeixin);
        on("shopapi/jszf/getTuwenList", this::tuwenList);
        on("shopapi/info/isUpdate", r -> {
            if (compareVersions(data.version.v, r.get("v")) <= 0) throw new Refused("已是最新版本");
            return okText("发现新版本", json("updateUrl", data.version.updateUrl, "remark", data.version.remark,
                    "isForce", data.version.isForce));
        });
    }

    // ---- login, register, SMS ----

    private JsonObject login(Req r) {
        String name = r.get("username").trim();
        User u = name.isEmpty() ? null : find(data.users, x -> name.equals(x.mobile) || name.equals(x.username));
        if (u == null || !u.password.equals(r.get("password"))) throw new Refused("用户名或密码错误");
        return userReply("登录成功", u, newSession(u));
    }

    private String newSession(User u) {
        String token = hex(16);
        sessions.put(token, u);
        u.last_login_time = now();
        return token;
    }

    /** sendVerifyCodeReg: a code for a number not yet registered (register, or binding a new mobile). */
    private JsonObject sendCodeReg(Req r) {
        String mobile = checkMobile(r.get("telephone"));
        if (byMobile(mobile) != null) throw new Refused("该手机号已注册");
        sendCode(mobile, null);
        return ok("验证码已发送");
    }

    /** sendVerifyCodePwd: a code for a registered number; with a token it is also kept for that user. */
    private JsonObject sendCodePwd(Req r) {
        String mobile = checkMobile(r.get("telephone"));
        User u = byMobile(mobile);
        if (u == null) throw new Refused("该手机号未注册");
        User me = sessions.get(r.token);
        if (me != null && me != u) throw new Refused("该手机号不是您绑定的手机号");
        sendCode(mobile, me);
        return ok("验证码已发送");
    }

    private void sendCode(String mobile, User u) {
        String code = String.format("%06d", random.nextInt(1000000));
        codesByMobile.put(mobile, code);
        if (u != null) codesByUser.put(u.guid, code);
        System.out.println("[shopserver] SMS to " + mobile + ": 验证码 " + code);
    }

    /** Refuses unless code is the one kept under key; a matching code is used up. */
    private static void checkCode(Map<String, String> codes, String key, String code) {
        if (code.trim().isEmpty() || !code.trim().equals(codes.get(key))) throw new Refused("验证码错误");
        codes.remove(key);
    }

    private static String checkMobile(String mobile) {
        if (!mobile.trim().matches("1\\d{10}")) throw new Refused("请输入正确的手机号");
        return mobile.trim();
    }

    private JsonObject register(Req r) {
        String mobile = checkMobile(r.get("mobile")), password = r.get("password"), tjr = r.get("tjr").trim();
        if (byMobile(mobile) != null) throw new Refused("该手机号已注册");
        if (password.isEmpty()) throw new Refused("请输入密码");
        if (!password.equals(r.get("qrpassword"))) throw new Refused("两次输入的密码不一致");
        if (!tjr.isEmpty() && byGuid(tjr) == null) throw new Refused("推荐人不存在");
        checkCode(codesByMobile, mobile, r.get("code"));
        User u = new User();
        u.guid = String.valueOf(data.users.stream().mapToLong(x -> toLong(x.guid)).max().orElse(100000) + 1);
        u.username = mobile;
        u.mobile = mobile;
        u.password = password;
        u.tuijianren_guid = tjr;
        u.user_zhifubao_name = r.get("zhifubao_name").trim();
        u.create_time = now();
        data.users.add(u);
        return userReply("注册成功", u, newSession(u));
    }

    private JsonObject forgetPassword(Req r) {
        String mobile = checkMobile(r.get("mobile"));
        User u = byMobile(mobile);
        if (u == null) throw new Refused("该手机号未注册");
        if (r.get("password").isEmpty()) throw new Refused("请输入新密码");
        checkCode(codesByMobile, mobile, r.get("code"));
        u.password = r.get("password");
        return ok("密码已重置，请重新登录");
    }

    private JsonObject changePassword(Req r) {
        User u = r.user();
        if (!u.password.equals(r.get("old"))) throw new Refused("原密码错误");
        if (r.get("password").isEmpty()) throw new Refused("请输入新密码");
        if (!r.get("password").equals(r.get("repassword"))) throw new Refused("两次输入的密码不一致");
        u.password = r.get("password");
        return ok("密码修改成功");
    }

    private JsonObject bindMobile(Req r) {
        User u = r.user();
        String mobile = checkMobile(r.get("mobile"));
        User other = byMobile(mobile);
        if (other != null && other != u) throw new Refused("该手机号已被其他账号绑定");
        checkCode(codesByMobile, mobile, r.get("code"));
        u.mobile = mobile;
        return ok("手机绑定成功");
    }

    private JsonObject changeZhifubao(Req r) {
        User u = r.user();
        String name = r.get("xingming").trim(), account = r.get("zhanghao").trim();
        if (name.isEmpty() || account.isEmpty()) throw new Refused("请填写支付宝姓名和账号");
        u.user_zhifubao_name = name;
        u.user_zhifubao = account;
        return ok("支付宝绑定成功");
    }

    // ---- WeChat sign-in ----

    /** The WeChat identity an OAuth code stands for: "wxcode_<unionid>". */
    private Wechat wechat(Req r) {
        String code = r.get("code").trim();
        Wechat w = code.startsWith("wxcode_") ? find(data.wechat, x -> x.unionid.equals(code.substring(7))) : null;
        if (w == null) throw new Refused("微信授权失败，请重试");
        return w;
    }

    private JsonObject wxLogin(Req r) {
        Wechat w = wechat(r);
        User u = find(data.users, x -> x.wx_unionid.equals(w.unionid));
        if (u == null) throw new Refused("该微信尚未绑定账号，请先注册并绑定微信");
        return userReply("登录成功", u, newSession(u));
    }

    private JsonObject bindWeixin(Req r) {
        User u = r.user();
        Wechat w = wechat(r);
        User other = find(data.users, x -> x.wx_unionid.equals(w.unionid));
        if (other != null && other != u) throw new Refused("该微信已绑定其他账号");
        u.wx_unionid = w.unionid;
        setWechat(u, w);
        return userReply("微信绑定成功", u, r.token);
    }

    /** Re-activation: the bound WeChat signs in again and its openid is filled in. */
    private JsonObject rebindWeixin(Req r) {
        User u = r.user();
        Wechat w = wechat(r);
        if (!w.unionid.equals(u.wx_unionid)) throw new Refused("请使用已绑定的微信激活");
        setWechat(u, w);
        return userReply("激活成功", u, r.token);
    }

    private static void setWechat(User u, Wechat w) {
        u.openid = w.openid;
        u.wx_nickname = w.nickname;
        u.wx_headimgurl = w.headimgurl;
    }

    // ---- teams ----

    private JsonObject teamInfo(Team t, User u) {
        JsonObject o = json("id", t.id, "sn", t.sn, "name", t.name, "description", t.description,
                "wx_headimgurl", img(t.picture));
        o.addProperty("isjoin", t.id.equals(u.team_id) || u.sys_teams.contains(t.sn) ? "1" : "0");
        return o;
    }

    private Team teamBySn(Req r) {
        String sn = r.get("team_sn").trim();
        if (sn.isEmpty()) throw new Refused("请输入团队编号");
        Team t = find(data.teams, x -> x.sn.equalsIgnoreCase(sn));
        if (t == null) throw new Refused("没有找到该团队");
        return t;
    }

    private JsonObject searchTeam(Req r) {
        User u = r.user();
        return reply(true, "", teamInfo(teamBySn(r), u));
    }

    private JsonObject joinTeam(Req r) {
        User u = r.user();
        Team t = teamBySn(r);
        if (t.id.equals(u.team_id)) throw new Refused("您已在该团队中");
        if (inTeam(u)) throw new Refused("您已加入其他团队，请先退出");
        u.team_id = t.id;
        return ok("加入团队成功");
    }

    private JsonObject sysTeams(Req r) {
        User u = r.user();
        JsonArray arr = new JsonArray();
        for (Team t : data.teams) {
            if (t.system) arr.add(teamInfo(t, u));
        }
        return reply(true, "", arr);
    }

    /** Records the chosen system teams (team_sn comma-joined); a user in no team joins the first. */
    private JsonObject joinTeamSystem(Req r) {
        User u = r.user();
        List<String> sns = Arrays.stream(r.get("team_sn").split(",")).map(String::trim)
                .filter(s -> !s.isEmpty()).collect(Collectors.toList());
        if (sns.isEmpty()) throw new Refused("请选择团队");
        List<Team> chosen = new ArrayList<>();
        for (String sn : sns) {
            Team t = find(data.teams, x -> x.system && x.sn.equals(sn));
            if (t == null) throw new Refused("团队" + sn + "不存在");
            chosen.add(t);
        }
        u.sys_teams = sns;
        if (!inTeam(u)) u.team_id = chosen.get(0).id;
        return ok("加入系统团队成功");
    }

    private JsonObject editTeam(Req r) {
        User u = r.user();
        Team t = team(u.team_id);
        if (t == null || !u.guid.equals(t.creator)) throw new Refused("只有团队经理可以编辑团队");
        if (!r.get("teamname").trim().isEmpty()) t.name = r.get("teamname").trim();
        if (!r.get("team_desc").trim().isEmpty()) t.description = r.get("team_desc").trim();
        return ok("团队信息已保存");
    }

    private JsonObject exitTeam(Req r) {
        User u = r.user();
        if (!inTeam(u)) throw new Refused("您还未加入团队");
        Team t = team(u.team_id);
        if (t != null && u.guid.equals(t.creator)) throw new Refused("团队经理不能退出自己的团队");
        if (t != null) u.sys_teams.remove(t.sn);
        u.team_id = "";
        return ok("退出成功");
    }

    private JsonObject shengjiJinpai(Req r) {
        User u = r.user();
        if (u.is_team_creater) throw new Refused("您已是团队经理");
        if (!"1".equals(u.is_update_jinpai)) throw new Refused("您暂未达到晋级金牌的条件");
        makeCreator(u, "金牌");
        return ok("晋级成功，您已退出原团队，成为金牌团队经理");
    }

    /** u leaves his team and becomes the creator of a new one. */
    private void makeCreator(User u, String levelName) {
        Team t = new Team();
        t.id = String.valueOf(data.teams.stream().mapToLong(x -> toLong(x.id)).max().orElse(0) + 1);
        t.sn = "T" + (1000 + toLong(t.id));
        t.name = displayName(u) + "的团队";
        t.picture = u.wx_headimgurl;
        t.creator = u.guid;
        data.teams.add(t);
        u.team_id = t.id;
        u.sys_teams.clear();
        u.is_team_creater = true;
        u.level_name = levelName;
        u.is_update_jinpai = "0";
    }

    // ---- franchise ----

    private JsonObject changeCompany(Req r) {
        User u = r.user();
        Company c = company(r.get("company_id").trim());
        if (c == null) throw new Refused("请选择公司");
        u.company_id = c.id;
        return ok("已加入" + c.company_name);
    }

    /** A franchise order paid by WeChat; paying it makes the user an advisor of that level. */
    private JsonObject jiameng(Req r) {
        User u = r.user();
        Level l = level(r.get("daili_level"));
        String companyId = r.get("company_id").trim(), tjr = r.get("tjr").trim();
        if ("1".equals(l.id) && company(companyId) == null) throw new Refused("加盟团队经理必须选择所属公司");
        if ("1".equals(l.id) ? u.is_team_creater : "1".equals(u.status_daili)) throw new Refused("您已是" + l.name);
        if (!tjr.isEmpty() && byGuid(tjr) == null) throw new Refused("推荐人不存在");
        Order o = newOrder(u, "jiameng", "加盟" + l.name, l.price);
        o.daili_level = l.id;
        o.company_id = companyId;
        o.tjr = tjr;
        o.user_nicename = r.get("user_nicename").trim();
        o.user_zhifubao = r.get("user_zhifubao").trim();
        return pay(u, o, "weixin");
    }

    // ---- products, orders, payment ----

    private Product product(Req r) {
        String id = r.get("product_id").isEmpty() ? r.get("id") : r.get("product_id");
        Product p = find(data.products, x -> x.product_id.equals(id.trim()));
        if (p == null) throw new Refused("商品不存在或已下架");
        return p;
    }

    private JsonObject productBase(Product p) {
        return json("product_id", p.product_id, "product_name", p.product_name, "pay_price", p.pay_price,
                "orig_price", p.orig_price, "price", p.price, "product_thumb", img(p.product_thumb));
    }

    private JsonObject productInfo(Req r) {
        r.user();
        Product p = product(r);
        JsonObject info = new JsonObject();
        info.add("base", productBase(p));
        info.add("attr", gson.toJsonTree(p.attr));
        JsonArray gallery = new JsonArray();
        for (String file : p.gallery) gallery.add(json("img_url", img(file)));
        info.add("gallery", gallery);
        return reply(true, "", info);
    }

    private JsonObject createOrder(Req r, String paymentType) {
        User u = r.user();
        Product p = product(r);
        long num = r.get("buy_num").trim().isEmpty() ? 1 : toLong(r.get("buy_num"));
        if (num < 1) throw new Refused("购买数量不正确");
        Order o = newOrder(u, "product", p.product_name, money(dec(p.pay_price).multiply(BigDecimal.valueOf(num))));
        o.product_id = p.product_id;
        o.buy_num = String.valueOf(num);
        o.price = p.pay_price;
        o.original_price = p.orig_price;
        o.product_img = p.product_thumb;
        o.buyer_sign = r.get("buyer_sign");
        o.remark = r.get("remark");
        return pay(u, o, paymentType);
    }

    private JsonObject recharge(Req r) {
        User u = r.user();
        BigDecimal amount;
        try {
            amount = dec(r.get("jine"));
        } catch (NumberFormatException e) {
            throw new Refused("请输入正确的充值金额");
        }
        if (amount.signum() <= 0) throw new Refused("请输入正确的充值金额");
        return pay(u, newOrder(u, "chongzhi", "余额充值", money(amount)), "weixin");
    }

    private Order newOrder(User u, String kind, String name, String fee) {
        Order o = new Order();
        o.order_no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        o.user = u.guid;
        o.kind = kind;
        o.order_name = name;
        o.total_fee = fee;
        o.price = fee;
        o.original_price = fee;
        o.create_time = now();
        return o;
    }

    /**
     * Pays order o (new or unpaid) the given way: "yue" spends the balance at once, "weixin" answers
     * WeChat Pay's prepay fields, "alipay" only records the choice. A new order is kept only then.
     */
    private JsonObject pay(User u, Order o, String paymentType) {
        if ("yue".equals(paymentType)) {
            BigDecimal left = dec(u.jine).subtract(dec(o.total_fee));
            if (left.signum() < 0) throw new Refused("余额不足，请先充值");
            u.jine = money(left);
        }
        o.payment_type = paymentType;
        if (!data.orders.contains(o)) data.orders.add(o);
        if ("yue".equals(paymentType)) {
            paid(o);
            return okText("支付成功", json("order_no", o.order_no));
        }
        return okText("下单成功", "weixin".equals(paymentType) ? prepay(o) : json("order_no", o.order_no));
    }

    /** WeChat Pay's answer to a prepay request for o, signed with the merchant key. */
    private JsonObject prepay(Order o) {
        // The prepay id is random hex made here rather than obtained from WeChat Pay's
        // unified-order API, so WeChat Pay holds no record of this order.
        o.prepayid = "wx" + hex(14);
        JsonObject d = json("appid", data.wxpay.appid, "noncestr", hex(16), "package", "Sign=WXPay",
                "partnerid", data.wxpay.partnerid, "prepayid", o.prepayid,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            sign.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&');
        }
        d.addProperty("paysign", md5(sign + "key=" + data.wxpay.key));
        d.addProperty("order_no", o.order_no);
        return d;
    }

    /** Marks o paid and applies what it was for. */
    private void paid(Order o) {
        User u = byGuid(o.user);
        o.status = "1";
        o.pay_time = now();
        u.last_pay_time = o.pay_time;
        if ("chongzhi".equals(o.kind)) u.jine = money(dec(u.jine).add(dec(o.total_fee)));
        if ("jiameng".equals(o.kind)) {
            Level l = level(o.daili_level);
            u.status_daili = "1";
            u.daili_level = l.id;
            u.daili_jihuo_time = o.pay_time;
            if (!o.company_id.isEmpty()) u.company_id = o.company_id;
            if (u.tuijianren_guid.isEmpty()) u.tuijianren_guid = o.tjr;
            if (!o.user_nicename.isEmpty()) u.user_nicename = o.user_nicename;
            if (!o.user_zhifubao.isEmpty()) {
                u.user_zhifubao = o.user_zhifubao;
                u.user_zhifubao_name = o.user_nicename;
            }
            if ("1".equals(l.id)) makeCreator(u, l.name);
            else u.level_name = l.name;
        }
    }

    private Order ownOrder(Req r) {
        User u = r.user();
        String no = r.get("order_no").trim();
        Order o = find(data.orders, x -> x.order_no.equals(no) && x.user.equals(u.guid));
        if (o == null) throw new Refused("订单不存在");
        return o;
    }

    private Order unpaidOrder(Req r) {
        Order o = ownOrder(r);
        if ("1".equals(o.status)) throw new Refused("该订单已支付");
        if (!"0".equals(o.status)) throw new Refused("该订单已关闭");
        return o;
    }

    private JsonObject orderInfo(Order o) {
        return json("order_no", o.order_no, "order_name", o.order_name, "total_fee", o.total_fee,
                "price", o.price, "original_price", o.original_price, "product_img", img(o.product_img),
                "buyer_sign", o.buyer_sign, "create_time", o.create_time, "remark", o.remark,
                "status", o.status, "payment_type", o.payment_type);
    }

    // ---- wallet ----

    /** type "1" moves ketixian into the balance, "2" pays it out to the bound Alipay account. */
    private JsonObject tixian(Req r) {
        User u = r.user();
        String type = r.get("type");
        BigDecimal amount = dec(u.ketixian);
        if (!"1".equals(type) && !"2".equals(type)) throw new Refused("请选择提现方式");
        if (amount.signum() <= 0) throw new Refused("暂无可提现金额");
        if ("2".equals(type)) {
            if (u.user_zhifubao.isEmpty()) throw new Refused("请先绑定支付宝");
            Payout p = new Payout();
            p.user = u.guid;
            p.amount = money(amount);
            p.account = u.user_zhifubao;
            p.name = u.user_zhifubao_name;
            p.create_time = now();
            data.payouts.add(p);
            u.fukuanzhong = money(dec(u.fukuanzhong).add(amount));
            u.yitixian = money(dec(u.yitixian).add(amount));
        } else {
            u.jine = money(dec(u.jine).add(amount));
        }
        u.ketixian = "0.00";
        return ok("2".equals(type) ? "提现申请已提交，请等待到账" : "已转入余额");
    }

    // ---- materials ----

    /** direction "1": the page older than tuwen_id (the newest page for ""); "2": the posts just newer. */
    private JsonObject tuwenList(Req r) {
        if (sessions.get(r.token) == null) return reply(false, "请先登录", new JsonPrimitive("[]"));
        String anchor = r.get("tuwen_id").trim();
        long a = anchor.isEmpty() ? Long.MAX_VALUE : toLong(anchor);
        List<Post> posts = new ArrayList<>(data.posts);
        posts.sort((x, y) -> Long.compare(toLong(y.id), toLong(x.id)));
        List<Post> page;
        if ("2".equals(r.get("direction")) && !anchor.isEmpty()) {
            List<Post> newer = posts.stream().filter(p -> toLong(p.id) > a).collect(Collectors.toList());
            page = newer.subList(Math.max(0, newer.size() - PAGE), newer.size());
        } else {
            page = posts.stream().filter(p -> toLong(p.id) < a).limit(PAGE).collect(Collectors.toList());
        }
        JsonArray arr = new JsonArray();
        for (Post p : page) {
            JsonObject o = json("id", p.id, "content", p.content, "category_id", p.category_id,
                    "create_time", p.create_time, "comment", p.comment);
            for (int i = 0; i < 9; i++) o.addProperty("file" + (i + 1), i < p.files.size() ? img(p.files.get(i)) : "");
            arr.add(o);
        }
        return reply(true, "", new JsonPrimitive(arr.toString()));
    }

    // ---- addresses ----

    private JsonObject addressList(Req r) {
        User u = r.user();
        JsonArray arr = new JsonArray();
        for (Address a : data.addresses) {
            if (!a.user.equals(u.guid)) continue;
            JsonObject o = gson.toJsonTree(a).getAsJsonObject();
            o.remove("user");
            arr.add(o);
        }
        return reply(true, "", arr);
    }

    private JsonObject deleteAddress(Req r) {
        User u = r.user();
        String id = r.get("address_id").trim();
        Address a = find(data.addresses, x -> x.id.equals(id) && x.user.equals(u.guid));
        if (a == null) throw new Refused("地址不存在");
        data.addresses.remove(a);
        return ok("删除成功");
    }

    // ---- lookups and helpers ----

    private static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) {
            if (p.test(t)) return t;
        }
        return null;
    }

    private User byMobile(String mobile) {
        return find(data.users, x -> x.mobile.equals(mobile));
    }

    private User byGuid(String guid) {
        return find(data.users, x -> x.guid.equals(guid));
    }

    private Team team(String id) {
        return id.isEmpty() ? null : find(data.teams, x -> x.id.equals(id));
    }

    private Company company(String id) {
        return id.isEmpty() ? null : find(data.companies, x -> x.id.equals(id));
    }

    private Level level(String id) {
        Level l = find(data.levels, x -> x.id.equals(id.trim()));
        if (l == null) throw new Refused("没有该加盟等级");
        return l;
    }

    private static boolean inTeam(User u) {
        return !u.team_id.isEmpty() && !"0".equals(u.team_id);
    }

    private static String displayName(User u) {
        for (String s : new String[]{u.user_nicename, u.wx_nickname, u.user_zhifubao_name}) {
            if (!s.isEmpty()) return s;
        }
        return u.username;
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal dec(String s) {
        return s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }

    private static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** >0 when version a is newer than b ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? toLong(x[i]) : 0, i < y.length ? toLong(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02X", x));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
