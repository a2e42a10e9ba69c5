// Stand-in for the app's backend, newer API: the v1_2/… and public/… calls, answered as {code, msg, data}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import static server.BackendServer.arr;
import static server.BackendServer.obj;
import static server.BackendServer.str;

/**
 * Code "A00000" is success; any other code comes with the message the app shows. Users and tokens
 * are the old API's (users.json; "Authorization: basic TOKEN"); companions, their services, orders
 * and tips come from g2.json, and what the app posts is kept in memory. A request that carries a
 * "sign" must carry the one the app's ApiSigner makes: MD5 of the fields other than sign, sorted by
 * name, as "k=v&k=v", followed by "&token=TOKEN" when the Authorization header holds a token. The
 * SMS code sent to any number is g2.json's "smsCode". Payments stay unpaid.
 * Register takes mobile, password, vercode; Check_VerCode mobile, vercode; SaveFancy any fields.
 */
final class NewerApi {
    static final String OK = "A00000";

    private final BackendServer server;
    private final JsonObject seed;
    private final List<JsonObject> companions = new ArrayList<>(), orders = new ArrayList<>();
    private final Map<String, Set<String>> collected = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** What the app posted as feedback, fancies and tracks, in order. */
    final List<JsonObject> posted = new ArrayList<>();

    NewerApi(BackendServer server) {
        this.server = server;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(server.data.resolve("g2.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        seed.getAsJsonArray("companions").forEach(c -> companions.add(c.getAsJsonObject()));
        seed.getAsJsonArray("orders").forEach(o -> orders.add(o.getAsJsonObject().deepCopy()));
    }

    private interface Call { Object answer(Map<String, String> p, String me) throws Exception; }

    /** A route that checks the sign; with signedIn, also that the token was issued (me is its user, else null). */
    private void on(String path, boolean signedIn, Call c) {
        server.on(path, (p, f) -> {
            String token = p.getOrDefault("#auth", "").replaceFirst("(?i)^basic\\s*", "").trim();
            String me = server.tokens.get(token);
            if (p.containsKey("sign") && !p.get("sign").equals(sign(p, token))) return reply("E00009", "签名错误", null);
            if (signedIn && me == null) return reply("E00002", "登录已失效，请重新登录", null);
            return c.answer(p, me);
        });
    }

    static String sign(Map<String, String> p, String token) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet())
            if (!e.getKey().equals("sign") && !e.getKey().startsWith("#"))
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        if (!token.isEmpty()) text.append(text.length() > 0 ? "&" : "").append("token=").append(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    static JsonObject reply(String code, String msg, Object data) { return obj("code", code, "msg", msg, "data", data); }

    static JsonObject ok(Object data) { return reply(OK, "", data); }

    void routes() {
        // the web pages of Util.AppConfig.CLAUSE_URL and Util.Constants
        server.on("look/clause", (p, f) -> BackendServer.html("服务条款", "使用本应用即表示同意本服务条款。"));
        server.on("look/process", (p, f) -> BackendServer.html("服务流程", "选择向导，下单支付，开始服务，结束后评价。"));
        server.on("look/question", (p, f) -> BackendServer.html("常见问题", "订单未支付可直接取消；已支付的订单请申请取消。"));
        // the city's srvUrl (v1_2/home/homeInfo): the service asked (srvId), as a companion's 特色玩法 shows it
        server.on("look/service", (p, f) -> {
            for (JsonObject c : companions)
                for (JsonElement e : c.getAsJsonArray("services")) {
                    JsonObject s = e.getAsJsonObject();
                    if (str(s, "id").equals(p.get("srvId")))
                        return BackendServer.html(str(s, "title"), str(s, "service_description") + " ￥" + str(s, "price") + "/" + str(s, "unit"));
                }
            return BackendServer.html("特色玩法", "暂无特色玩法。");
        });
        accountRoutes();
        cityRoutes();
        companionRoutes();
        orderRoutes();
        payRoutes();
    }

    // ---- account -----------------------------------------------------------------------------

    private void accountRoutes() {
        on("public/send_verification_code", false, (p, me) -> {
            String mobile = p.getOrDefault("mobile", "");
            if (!mobile.matches("1\\d{10}")) return reply("E00011", "手机号码格式不正确", null);
            if ("register".equals(p.get("send_type")) && server.users.containsKey(mobile)) return reply("E00012", "该手机号已注册", null);
            if ("forget_password".equals(p.get("send_type")) && !server.users.containsKey(mobile)) return reply("E00013", "该手机号未注册", null);
            codes.put(mobile, str(seed, "smsCode"));
            return reply(OK, "验证码已发送", null);
        });
        on("public/Check_VerCode", false, (p, me) -> codeOk(p.get("mobile"), p.get("vercode")) ? ok(null) : wrongCode());
        on("v1_2/Account/register", false, (p, me) -> {
            String mobile = p.getOrDefault("mobile", "");
            if (server.users.containsKey(mobile)) return reply("E00012", "该手机号已注册", null);
            if (!codeOk(mobile, p.get("vercode"))) return wrongCode();
            server.newUser(mobile).addProperty("pwd", p.getOrDefault("password", ""));
            return ok(obj("auth_token", server.token(mobile)));
        });
        on("v1_2/account/UserLogin", false, (p, me) -> {
            JsonObject u = server.users.get(p.getOrDefault("mobile", ""));
            if (u == null || !str(u, "pwd").equals(p.get("password"))) return reply("E00001", "账号或密码错误", null);
            return ok(obj("auth_token", server.token(str(u, "userId"))));
        });
        // LoginHelper's token login and MyFragment's profile: one path, the union of both replies
        on("v1_2/account/GetUserInfo", true, (p, me) -> {
            JsonObject u = server.users.get(me);
            return ok(obj("nim_username", me, "nim_password", me, "isChecked", num(u, "isChecked"), "bindWechat", num(u, "bindWechat"),
                    "nickName", str(u, "nickName"), "userName", str(u, "userName"), "icon_url", str(u, "photoUrl"),
                    "background", str(u, "background"), "phone", str(u, "phoneNo"), "idCard", str(u, "IDCode"),
                    "address", str(u, "residence"), "sex", str(u, "gender")));
        });
        on("v1_2/Account/ForgetPSW", false, (p, me) -> {
            String phone = p.getOrDefault("phone", "");
            if (!server.users.containsKey(phone)) return reply("E00013", "该手机号未注册", null);
            if (!codeOk(phone, p.get("vercode"))) return wrongCode();
            server.users.get(phone).addProperty("pwd", p.getOrDefault("password", ""));
            return ok(obj("auth_token", server.token(phone)));
        });
        on("v1_2/Account/third_login_phone", false, (p, me) -> {
            String phone = p.getOrDefault("phone", "");
            if (!codeOk(phone, p.get("vercode"))) return wrongCode();
            JsonObject u = server.users.containsKey(phone) ? server.users.get(phone) : server.newUser(phone);
            if (!server.users.containsKey(phone) || str(u, "pwd").isEmpty()) u.addProperty("pwd", p.getOrDefault("pwd", ""));
            u.addProperty(p.getOrDefault("channel", "third") + "Id", p.getOrDefault("userid", ""));
            if (str(u, "nickName").startsWith("游客") && p.containsKey("name")) u.addProperty("nickName", p.get("name"));
            if (p.containsKey("icon")) u.addProperty("photoUrl", p.get("icon"));
            return ok(obj("auth_token", server.token(phone)));
        });
        on("v1_2/account/tourist_change_icon", true, (p, me) -> {
            JsonObject u = server.users.get(me);
            if (p.containsKey("icon")) u.addProperty("photoUrl", p.get("icon"));
            if (p.containsKey("address")) u.addProperty("residence", p.get("address"));
            if (p.containsKey("username")) u.addProperty("nickName", p.get("username"));
            return ok(null);
        });
        on("v1_2/Account/tourist_change_bg", true, (p, me) -> {
            server.users.get(me).addProperty("background", p.getOrDefault("background", ""));
            return ok(null);
        });
        on("v1_2/Account/real_name_auth", true, (p, me) -> {
            JsonObject u = server.users.get(me);
            if (!p.getOrDefault("idCard", "").matches("\\d{17}[0-9Xx]")) return reply("E00021", "身份证号码不正确", null);
            for (String k : new String[] {"realName", "idCard", "photoFront", "photoBack", "sex"}) u.addProperty(k, p.getOrDefault(k, ""));
            u.addProperty("IDCode", p.get("idCard"));
            u.addProperty("isChecked", 2);
            return ok(null);
        });
        on("v1_2/Account/Companion_BindWechat", true, (p, me) -> {
            server.users.get(me).addProperty("bindWechat", 1);
            return ok(null);
        });
        on("v1_2/Account/Companion_UnBindWechat", true, (p, me) -> {
            server.users.get(me).addProperty("bindWechat", 0);
            return ok(null);
        });
        on("public/GetPolicy", true, (p, me) -> {
            long expire = System.currentTimeMillis() / 1000 + 3600;
            String policy = Base64.getEncoder().encodeToString(("{\"expiration\":" + expire + ",\"upload_type\":\""
                    + p.getOrDefault("upload_type", "") + "\"}").getBytes(StandardCharsets.UTF_8));
            return ok(obj("accessid", "qszy-" + me, "policy", policy, "signature", sign(obj1("policy", policy), me), "expire", String.valueOf(expire)));
        });
        on("public/WantCountryList", false, (p, me) -> ok(seed.get("countries").toString()));
        on("v1_2/account/SaveFancy", true, (p, me) -> save("fancy", me, p));
    }

    private boolean codeOk(String mobile, String code) { return code != null && code.equals(codes.get(mobile)); }

    private static JsonObject wrongCode() { return reply("E00014", "验证码错误", null); }

    private static Map<String, String> obj1(String k, String v) { Map<String, String> m = new HashMap<>(); m.put(k, v); return m; }

    private static int num(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : 0; }

    private Object save(String kind, String me, Map<String, String> p) {
        JsonObject o = obj("kind", kind, "userId", me);
        p.forEach((k, v) -> { if (!k.startsWith("#") && !k.equals("sign")) o.addProperty(k, v); });
        posted.add(o);
        return ok(null);
    }

    // ---- cities ------------------------------------------------------------------------------

    private void cityRoutes() {
        on("v1_2/Home/ChooseCity", false, (p, me) -> {
            JsonArray provinces = new JsonArray();
            for (JsonElement pr : server.regions.getAsJsonArray("provinces")) {
                JsonArray cities = new JsonArray();
                for (JsonElement r : pr.getAsJsonObject().getAsJsonArray("RegionDocs"))
                    cities.add(obj("name", str(r.getAsJsonObject(), "Name"), "regionId", str(r.getAsJsonObject(), "RegionId"),
                            "isHot", r.getAsJsonObject().get("HotScene").getAsInt(), "jetlag", 0));
                provinces.add(obj("name", str(pr.getAsJsonObject(), "Name"), "data2", cities));
            }
            return ok(arr(obj("continent", "亚洲", "data2", provinces)));
        });
        on("v1_2/home/homeInfo", false, (p, me) -> {
            JsonObject r = region(p.getOrDefault("cityID", ""));
            JsonObject city = obj("name", str(r, "Name"), "regionId", str(r, "RegionId"), "jetlag", 0,
                    "picInfo", arr(obj("url", str(r, "Urljpg"), "link", str(r, "NoticeUrl"))));
            JsonArray services = new JsonArray();
            for (JsonObject c : companions)
                if (str(c, "cityId").equals(str(r, "RegionId")))
                    for (JsonElement s : c.getAsJsonArray("services"))
                        services.add(obj("srvId", s.getAsJsonObject().get("id"), "service_photo", str(s.getAsJsonObject(), "cover"),
                                "title", str(s.getAsJsonObject(), "title"), "icon_url", str(c, "icon_url"), "companionId", str(c, "id"),
                                "service_description", str(s.getAsJsonObject(), "service_description"), "service_type", 1));
            return ok(obj("city", city, "srvUrl", "@/look/service", "services", services));
        });
        on("v1_2/Guid/check_cityDB_ver", false, (p, me) -> {
            JsonObject r = region(p.getOrDefault("cityId", ""));
            return ok(arr(obj("createTime", str(seed, "cityDbTime"), "dbUrl", "@/files/citydb/" + str(r, "RegionId") + "/andaotong.zip")));
        });
        on("v1_2/Evaluation/GetTipsByCity", true, (p, me) -> ok(seed.get("tips")));
    }

    /** The region of that id, or the first one (the server's default city). */
    private JsonObject region(String id) {
        JsonObject first = null;
        for (JsonElement pr : server.regions.getAsJsonArray("provinces"))
            for (JsonElement r : pr.getAsJsonObject().getAsJsonArray("RegionDocs")) {
                if (first == null) first = r.getAsJsonObject();
                if (str(r.getAsJsonObject(), "RegionId").equals(id)) return r.getAsJsonObject();
            }
        return first;
    }

    // ---- companions, services, collections ---------------------------------------------------

    private void companionRoutes() {
        on("v1_2/Account/GetAllCompanions", false, (p, me) -> {
            JsonObject r = region(p.getOrDefault("cityId", ""));
            JsonArray list = companions(c -> str(c, "cityId").equals(str(r, "RegionId")), me);
            return ok(obj("city", str(r, "Name"), "localTime", new SimpleDateFormat("HH:mm").format(new Date()), "jetlag", 0,
                    "companions", list.size(), "companionsInfo", list));
        });
        on("v1_2/Account/GetCompanionInfo", false, (p, me) -> one(p.get("id"), me));
        on("v1_2/account/GetCompanionInfoT", false, (p, me) -> one(p.get("id"), me));
        on("v1_2/Account/Get_Companion_Info", false, (p, me) -> one(p.get("id"), me));
        on("v1_2/Services/GetServicesfByCpn", false, (p, me) -> {
            JsonObject c = companion(p.get("id"));
            return c == null ? reply("E00031", "向导不存在", null) : ok(c.get("services"));
        });
        on("v1_2/Services/GetCServicesByCity", false, (p, me) -> {
            JsonArray items = new JsonArray();
            for (JsonObject c : companions)
                if (str(c, "cityId").equals(str(region(p.getOrDefault("cityId", "")), "RegionId")))
                    for (JsonElement e : c.getAsJsonArray("services")) {
                        JsonObject s = e.getAsJsonObject();
                        items.add(obj("id", str(s, "id"), "companionId", str(c, "id"), "title", str(s, "title"), "cover", str(s, "cover"),
                                "service_description", str(s, "service_description"), "icon_url", str(c, "icon_url"),
                                "price", str(s, "price"), "unit", str(s, "unit"), "serviceTimes", str(s, "service_times"),
                                "best_times", str(s, "best_times"), "gengeral_times", str(s, "gengeral_times"), "bad_times", str(s, "bad_times")));
                    }
            return ok(items);
        });
        on("v1_2/FindCpn/Collect_Companion", true, (p, me) -> {
            if (companion(p.get("companionId")) == null) return reply("E00031", "向导不存在", null);
            return collected.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(p.get("companionId")) ? reply(OK, "收藏成功", null)
                    : reply("E00032", "已经收藏过了", null);
        });
        on("v1_2/FindCpn/cancle_collect", true, (p, me) ->
                collected.getOrDefault(me, new HashSet<>()).remove(p.get("companionId")) ? reply(OK, "已取消收藏", null)
                        : reply("E00033", "没有收藏该向导", null));
        on("v1_2/FindCpn/get_collect_list", true, (p, me) -> {
            JsonArray list = companions(c -> collected.getOrDefault(me, new HashSet<>()).contains(str(c, "id")), me);
            for (JsonElement e : list) {
                JsonObject c = e.getAsJsonObject();
                c.addProperty("companionId", str(c, "id"));
                c.add("allServices", c.get("services"));
            }
            return ok(list);
        });
        on("v1_2/Services/companion_Suggest", false, (p, me) -> {
            if (p.getOrDefault("content", "").trim().isEmpty()) return reply("E00041", "请填写反馈内容", null);
            return save("suggest", me, p);
        });
    }

    private JsonObject companion(String id) {
        return companions.stream().filter(c -> str(c, "id").equals(id)).findFirst().orElse(null);
    }

    /** A companion as every companion reply shows it: seed fields, name, and whether this user collected it. */
    private JsonObject out(JsonObject c, String me) {
        JsonObject o = c.deepCopy();
        o.addProperty("name", str(c, "userName"));
        o.addProperty("collected", me != null && collected.getOrDefault(me, new HashSet<>()).contains(str(c, "id")) ? 1 : 0);
        return o;
    }

    private JsonArray companions(Predicate<JsonObject> keep, String me) {
        JsonArray a = new JsonArray();
        companions.stream().filter(keep).map(c -> out(c, me)).forEach(a::add);
        return a;
    }

    private Object one(String id, String me) {
        JsonObject c = companion(id);
        return c == null ? reply("E00031", "向导不存在", null) : ok(out(c, me));
    }

    // ---- orders, evaluation, track -----------------------------------------------------------

    private void orderRoutes() {
        // tabs: 1 all, 2 under way (unpaid to serving), 3 done (to evaluate, evaluated, cancelled); in every group,
        // orderNo (sent with orderStatus 0) finds that order and userId (the chat's companion) keeps that companion's
        on("v1_2/Order/get_tourist_orderList", true, (p, me) -> {
            String no = p.getOrDefault("orderNo", ""), with = p.getOrDefault("userId", "");
            Predicate<JsonObject> asked = o -> (no.isEmpty() || str(o, "orderId").equals(no))
                    && (with.isEmpty() || str(companion(str(o, "companionId")), "nim_username").equals(with));
            JsonArray groups = new JsonArray();
            groups.add(group(asked, me));
            groups.add(group(asked.and(o -> status(o) < 50), me));
            groups.add(group(asked.and(o -> status(o) >= 50), me));
            return ok(groups);
        });
        on("v1_2/Order/tourist_cancle_order", true, (p, me) -> {
            JsonObject o = order(p.get("orderNo"), me);
            if (o == null) return reply("E00051", "订单不存在", null);
            if (status(o) != 10 && status(o) != 19) return reply("E00052", "订单已支付，请申请取消", null);
            o.addProperty("order_statu", "500");
            return ok(str(o, "orderId"));
        });
        // type 1 delete, 2 finish, 3 apply to cancel, 4 start
        on("v1_2/Order/tourist_dispose_order", true, (p, me) -> {
            JsonObject o = order(p.get("orderNo"), me);
            if (o == null) return reply("E00051", "订单不存在", null);
            switch (p.getOrDefault("type", "")) {
                case "1": orders.remove(o); break;
                case "2": o.addProperty("order_statu", "50"); break;
                case "3": o.addProperty("order_statu", "501"); o.addProperty("other_remarks", p.getOrDefault("remark", "")); break;
                case "4": o.addProperty("order_statu", "34"); break;
                default: return reply("E00053", "不支持的操作", null);
            }
            return ok(str(o, "orderId"));
        });
        on("v1_2/Order/Tourist_Get_orderRelation", true, (p, me) -> {
            Map<String, Integer> open = new TreeMap<>();
            for (JsonObject o : orders)
                if (str(o, "userId").equals(me) && status(o) < 50) open.merge(str(companion(str(o, "companionId")), "nim_username"), 1, Integer::sum);
            JsonArray a = new JsonArray();
            open.forEach((k, v) -> a.add(obj("supplieri_d", k, "quantity", v)));
            return ok(a);
        });
        on("v1_2/Evaluation/SubmitEvaluate", true, (p, me) -> {
            JsonObject o = order(p.get("orderNo"), me);
            if (o == null) return reply("E00051", "订单不存在", null);
            if (status(o) != 50) return reply("E00054", "该订单不能评价", null);
            o.addProperty("order_statu", "51");
            o.addProperty("tip", p.getOrDefault("tip", "0"));
            return save("evaluate", me, p);
        });
        on("v1_2/order/SaveTrace", true, (p, me) -> save("track", me, p));
        on("v1_2/order/GetTrace", true, (p, me) -> {
            JsonObject o = order(p.get("orderNo"), me);
            if (o == null) return reply("E00051", "订单不存在", null);
            JsonObject c = companion(str(o, "companionId")), u = server.users.get(me);
            JsonArray both = arr(obj("userType", "游客", "userInfo", obj("icon_url", str(u, "photoUrl"), "userName", str(u, "nickName"))));
            both.add(obj("userType", "陪游", "userInfo", obj("icon_url", str(c, "icon_url"), "userName", str(c, "userName"))));
            return ok(both);
        });
    }

    private static int status(JsonObject o) { return Integer.parseInt(str(o, "order_statu")); }

    private JsonObject order(String no, String me) {
        return orders.stream().filter(o -> str(o, "orderId").equals(no) && str(o, "userId").equals(me)).findFirst().orElse(null);
    }

    /** An order as the list shows it: the order with its companion's and its service's fields. */
    private JsonObject group(Predicate<JsonObject> keep, String me) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) {
            if (!str(o, "userId").equals(me) || !keep.test(o)) continue;
            JsonObject c = companion(str(o, "companionId")), row = o.deepCopy();
            JsonObject s = null;
            for (JsonElement e : c.getAsJsonArray("services")) if (str(e.getAsJsonObject(), "id").equals(str(o, "srvId"))) s = e.getAsJsonObject();
            row.addProperty("title", s == null ? "" : str(s, "title"));
            row.addProperty("service_id", str(o, "srvId"));
            row.addProperty("service_type", s == null ? "" : "特色服务"); // a companion's services are the city's 特色服务, none a 向导服务
            row.addProperty("cityName", s == null ? "" : str(s, "cityName"));
            row.addProperty("cityid", str(c, "cityId"));
            row.addProperty("userName", str(c, "userName"));
            row.addProperty("icon_url", str(c, "icon_url"));
            row.addProperty("isChecked", c.get("isChecked").getAsInt());
            list.add(row);
        }
        return obj("orderAmount", list.size(), "orderList", list);
    }

    // ---- payment: orders are made, nothing is ever paid --------------------------------------

    private void payRoutes() {
        on("v1_2/pay/alipay_getPayInfo", true, (p, me) -> {
            JsonObject o = payOrder(p, me);
            if (o == null) return reply("E00051", "订单不存在", null);
            String tradeNo = "T" + str(o, "orderId") + "-" + (posted.size() + 1);
            save("payOrder", me, p);
            return ok(obj("sign", sign(obj1("out_trade_no", tradeNo), me), "partner", "qszy", "seller_id", "qszy",
                    "out_trade_no", tradeNo, "subject", "订单" + str(o, "orderId"), "body", "订单" + str(o, "orderId"),
                    "total_fee", p.getOrDefault("price", str(o, "total")), "notify_url", "@/v1_2/pay/notify"));
        });
        on("v1_2/pay/wechatPay_unifiedorder", true, (p, me) -> {
            JsonObject o = payOrder(p, me);
            if (o == null) return reply("E00051", "订单不存在", null);
            save("payOrder", me, p);
            return ok(obj("appid", "YOUR_WECHAT_APP_ID", "mch_id", "qszy", "prepay_id", "P" + str(o, "orderId") + "-" + posted.size(),
                    "nonce_str", Long.toHexString(System.nanoTime())));
        });
        for (String check : new String[] {"v1_2/pay/check_paid_result", "v1_2/pay/check_wxPaid_result"})
            on(check, true, (p, me) -> reply("E30001", "未支付", null));
    }

    /** The order paid for: a tip (orderType 3) is paid as "T" + the order's id (FirstJudgeActivity). */
    private JsonObject payOrder(Map<String, String> p, String me) {
        String no = p.getOrDefault("orderNo", "");
        return order("3".equals(p.get("orderType")) && no.startsWith("T") ? no.substring(1) : no, me);
    }
}
