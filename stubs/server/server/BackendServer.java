// Stand-in for the app's backend: an in-memory HTTP server on 127.0.0.1 answering the old "succflag" API and (NewerApi) the newer v1_2 API.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Replies are computed from the seed files in the data folder and from what clients post, kept per
 * instance. Ids and passwords arrive XXTEA-encrypted (see {@link Xxtea}); tokens issued at login are
 * checked where the app handles the "21327" (login expired) answer. "@/" at the start of a URL in
 * the data stands for this server's base URL.
 */
public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String NO_DATA = "无数据", EXPIRED = "21327", PACK_BASE = "http://127.0.0.1:00000/";
    private static final long SEED_TIME = 1588320000000L;

    interface Route { Object answer(Map<String, String> p, List<byte[]> files) throws Exception; }

    private final HttpServer http;
    final Path data;
    private final String base;
    private final long started = System.currentTimeMillis();
    private final Map<String, Route> routes = new HashMap<>();
    final JsonObject regions;
    private final JsonObject versions;
    private final List<JsonObject> spots = new ArrayList<>(), boards = new ArrayList<>(), dialogs = new ArrayList<>(),
            surprises = new ArrayList<>(), nitpicks = new ArrayList<>(), comments = new ArrayList<>(), proposals = new ArrayList<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private int seq = 0;

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the seed data of stubs/server/data. */
    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("qszy.server.data", "stubs/server/data")));
    }

    public static BackendServer start(int port, Path dataDir) throws IOException {
        BackendServer s = new BackendServer(port, dataDir);
        s.http.start();
        return s;
    }

    /** Runs the server alone: {@code java server.BackendServer [port]}. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getBaseUrl());
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** The value for the qszy.server setting: "http://127.0.0.1:PORT/". */
    public String getBaseUrl() { return base; }

    public void stop() { http.stop(0); }

    /** Signs a user in as the login would and returns the token, for a test that starts signed in. */
    public synchronized String tokenFor(String userId) {
        if (!users.containsKey(userId)) newUser(userId);
        return token(userId);
    }

    /** What the app has posted to Scenic/CommitProposal, oldest first. */
    public synchronized List<JsonObject> getProposals() { return new ArrayList<>(proposals); }

    private BackendServer(int port, Path dataDir) throws IOException {
        data = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        http.createContext("/", this::serve);
        base = "http://127.0.0.1:" + getPort() + "/";
        regions = seed("regions.json").getAsJsonObject();
        versions = seed("versions.json").getAsJsonObject();
        seed("scenic.json").getAsJsonArray().forEach(e -> spots.add(e.getAsJsonObject()));
        seed("users.json").getAsJsonArray().forEach(e -> users.put(str(e.getAsJsonObject(), "userId"), e.getAsJsonObject()));
        seedPosts(seed("posts.json").getAsJsonObject());
        routes();
    }

    private JsonElement seed(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8));
    }

    /** Seed posts get ascending ids and times an hour apart before the start; seed boards stay up "minutes" after it. */
    private void seedPosts(JsonObject posts) {
        long hour = 3600_000L, t = started - 10 * hour;
        for (JsonElement e : posts.getAsJsonArray("boards")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject board = board(str(b, "userId"), b.get("longitude").getAsDouble(), b.get("latitude").getAsDouble(),
                    str(b, "content"), str(b, "contact"), t += hour, started + b.get("minutes").getAsLong() * 60_000L);
            for (JsonElement d : b.getAsJsonArray("dialogs")) {
                String from = str(d.getAsJsonObject(), "from"), to = from.equals(str(b, "userId")) ? lastPartner(board) : str(b, "userId");
                dialog(str(board, "bannerId"), from, to, str(d.getAsJsonObject(), "dialog"), t += 60_000L);
            }
        }
        for (String kind : new String[] {"surprises", "nitpicks"}) {
            for (JsonElement e : posts.getAsJsonArray(kind)) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                JsonArray pics = p.remove("pictures").getAsJsonArray(), said = p.remove("comments").getAsJsonArray();
                List<String> urls = new ArrayList<>();
                pics.forEach(u -> urls.add(u.getAsString()));
                int id = post(kind.equals("surprises") ? surprises : nitpicks, p, urls, t += hour);
                for (JsonElement c : said)
                    comment(id, str(c.getAsJsonObject(), "UserId"), str(c.getAsJsonObject(), "Commenting"), str(p, "SpotId"), t += 60_000L);
            }
        }
    }

    private void routes() {
        // start: province/city lists, data-pack and version checks, the scenes of a region
        on("Scenic/GetProvinceRegionDocs", (p, f) -> provinceRegionDocs(p.getOrDefault("proNo", "")));
        on("HandDevice/GetVersionDateLogInfo", (p, f) -> dataPackCheck(p));
        on("HandDevice/GetVersionInfo", (p, f) -> ok(withMd5(versions.getAsJsonObject("app"), "url")));
        on("Scenic/GetScenicIndex", (p, f) -> ok(list(spots, s -> str(s, "RegionId").equals(p.get("regId")))));
        on("Scenic/GetScenicRegion", (p, f) -> {
            JsonObject s = spot(p);
            if (s == null) return err(NO_DATA);
            JsonObject o = s.deepCopy();
            o.addProperty("MaxPicksCount", list(nitpicks, n -> str(n, "SpotId").equals(str(s, "SpotId"))).size());
            return ok(o);
        });
        on("Scenic/GetEssenceScenic", (p, f) -> { JsonObject s = spot(p); return s == null ? err(NO_DATA) : ok(s.get("Essence")); });
        on("Scenic/GetScenicVerNo", (p, f) -> {
            JsonObject s = spot(p);
            return s != null && str(s, "MapDate").compareTo(p.getOrDefault("NewVerDate", "")) > 0 ? ok(str(s, "MapDate")) : err(NO_DATA);
        });
        on("Scenic/CommitProposal", (p, f) -> {
            proposals.add(obj("regId", dec(p.get("regId")), "imei", dec(p.get("imei")), "userId", dec(p.get("userId")), "summary", p.get("summary")));
            return ok("");
        });
        on("look/about", (p, f) -> html("关于", "城市与景区导游。"));
        on("look/notice", (p, f) -> html("公告", "暂无新公告。"));
        on("look/spot", (p, f) -> html("景点", "景点介绍。"));
        on("look/tips", (p, f) -> { JsonObject s = spot(p); return s == null ? html("游玩攻略", "暂无内容。") : html("游玩攻略", str(s, "TipsText")); });
        on("look/visitingway", (p, f) -> { JsonObject s = spot(p); return s == null ? html("到达方式", "暂无内容。") : html("到达方式", str(s, "VisitingText")); });
        accountRoutes();
        boardRoutes();
        surpriseRoutes();
        nitpickRoutes();
        new NewerApi(this).routes();
    }

    void on(String path, Route r) { routes.put(path.toLowerCase(Locale.ROOT), r); }

    // ---- start path --------------------------------------------------------------------------

    private Object provinceRegionDocs(String proNo) {
        String version = str(regions, "version");
        if (version.equals(proNo)) return obj("succflag", "OK");
        JsonArray provinces = regions.getAsJsonArray("provinces").deepCopy(), hot = new JsonArray(), recommended = new JsonArray();
        for (JsonElement pr : provinces)
            for (JsonElement r : pr.getAsJsonObject().getAsJsonArray("RegionDocs")) {
                if (r.getAsJsonObject().get("HotScene").getAsInt() == 1) hot.add(r);
                if (r.getAsJsonObject().get("Recommend").getAsInt() == 1) recommended.add(r);
            }
        JsonArray groups = new JsonArray();
        groups.add(obj("ProvinceId", "0", "Name", "热门", "RegionDocs", hot));
        groups.addAll(provinces);
        JsonObject reply = ok(groups, recommended);
        reply.addProperty("info3", version);
        return reply;
    }

    /** info: struct changes newer than verNo; info2: the region's pack when newer than sysNo. */
    private Object dataPackCheck(Map<String, String> p) throws Exception {
        JsonObject region = versions.getAsJsonObject("regions").getAsJsonObject(p.getOrDefault("regionId", ""));
        if (region == null) return err(NO_DATA);
        JsonArray structs = new JsonArray();
        for (JsonElement s : region.getAsJsonArray("structs"))
            if (s.getAsJsonObject().get("verNo").getAsInt() > num(p.get("verNo"), -1)) structs.add(s);
        int dataVer = region.get("versionNo").getAsInt();
        return ok(structs.size() > 0 ? structs : JsonNull.INSTANCE,
                dataVer > num(p.get("sysNo"), -1) ? withMd5(obj("flags", str(region, "flags"), "versionNo", dataVer), "flags") : JsonNull.INSTANCE);
    }

    /** A copy of o with "md5" set to the digest of the file its field names, as this server serves it ("" when missing). */
    private JsonObject withMd5(JsonObject o, String field) throws Exception {
        JsonObject c = o.deepCopy();
        byte[] b = fileBytes(URLDecoder.decode(str(o, field).replaceFirst("^@/files/", ""), "UTF-8"));
        StringBuilder hex = new StringBuilder();
        if (b != null) for (byte x : java.security.MessageDigest.getInstance("MD5").digest(b)) hex.append(String.format("%02x", x));
        c.addProperty("md5", hex.toString());
        return c;
    }

    private JsonObject spot(Map<String, String> p) {
        return spots.stream().filter(s -> str(s, "SpotId").equals(p.get("spId"))).findFirst().orElse(null);
    }

    // ---- account -----------------------------------------------------------------------------

    private void accountRoutes() {
        on("HandDevice/GetuserDocsInfo", (p, f) -> {
            String id = dec(p.get("u"));
            JsonObject u = users.get(id);
            if ("0".equals(p.getOrDefault("t", "0"))) {
                if (u == null || !str(u, "pwd").equals(dec(p.get("p")))) return err("账号或密码错误");
            }
            JsonObject info = u == null ? new JsonObject() : profile(u);
            info.addProperty("flags", u == null ? "0" : "1");
            return ok(info, token(id));
        });
        on("HandDevice/CheckUserId", (p, f) -> ok(obj("flags", users.containsKey(dec(p.get("userId"))) ? "1" : "0")));
        on("HandDevice/AddUserDocsInfo", (p, f) -> {
            String id = dec(p.get("userId"));
            if (id.isEmpty() || users.containsKey(id)) return err("该手机号码已存在");
            JsonObject u = newUser(id);
            u.addProperty("pwd", dec(p.get("userpwd")));
            return ok(profile(u), token(id));
        });
        on("HandDevice/UpdatePwd", (p, f) -> {
            String id = dec(p.get("uid"));
            JsonObject u = users.get(id);
            if (u == null) return err("该手机号码未存在");
            if (p.containsKey("oldpwd") && !str(u, "pwd").equals(dec(p.get("oldpwd")))) return err("原密码错误");
            u.addProperty("pwd", dec(p.get("pwd")));
            return ok(arr(profile(u)), token(id));
        });
        on("HandDevice/UpdateUserDocs", (p, f) -> updateUser(p, f, false));
        on("User/UpdateUserDocsInfo", (p, f) -> updateUser(p, f, true));
    }

    /** A third-party sign-in's first profile post creates its user; User/UpdateUserDocsInfo texts come URL-encoded once more. */
    private Object updateUser(Map<String, String> p, List<byte[]> files, boolean encoded) throws Exception {
        String id = dec(p.get("userId"));
        if (id.isEmpty() || !id.equals(tokens.get(p.get("access_token")))) return err(EXPIRED);
        JsonObject u = users.containsKey(id) ? users.get(id) : newUser(id);
        for (String k : new String[] {"userName", "nickName", "IDCode", "IDType", "phoneNo", "gender", "birthDate", "residence", "photoUrl"})
            if (p.containsKey(k)) u.addProperty(k, encoded ? URLDecoder.decode(p.get(k), "UTF-8") : p.get(k));
        if (!files.isEmpty()) u.addProperty("photoUrl", upload(files.get(0)));
        u.addProperty("updateTime", time(System.currentTimeMillis()));
        return ok(arr(profile(u)));
    }

    JsonObject newUser(String id) {
        JsonObject u = obj("userId", id, "pwd", "", "nickName", "游客" + id.substring(Math.max(0, id.length() - 4)), "userName", "",
                "userType", "0", "accountType", "0", "IDCode", "", "IDType", "", "photoUrl", "@/img/u0.png", "phoneNo", id,
                "gender", "", "birthDate", "", "residence", "", "updateTime", time(System.currentTimeMillis()));
        users.put(id, u);
        return u;
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject p = u.deepCopy();
        p.remove("pwd");
        return p;
    }

    String token(String id) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, id);
        return t;
    }

    /** The signed-in user named by the encrypted id, or null when the token was not issued to that user. */
    private String user(String encId, String token) {
        String id = dec(encId);
        return !id.isEmpty() && id.equals(tokens.get(token)) ? id : null;
    }

    private String nick(String id) { return users.containsKey(id) ? str(users.get(id), "nickName") : "游客"; }
    private String photo(String id) { return users.containsKey(id) ? str(users.get(id), "photoUrl") : ""; }
    private String gender(String id) { return users.containsKey(id) ? str(users.get(id), "gender") : ""; }

    // ---- boards (User/…Banners…) -------------------------------------------------------------

    private void boardRoutes() {
        on("User/GetOtherBanners", (p, f) -> {
            String me = dec(p.get("accId"));
            double x = dbl(p.get("xpoint")), y = dbl(p.get("ypoint")), dist = dbl(p.get("dist"));
            List<JsonObject> near = boards.stream().filter(b -> active(b) && !str(b, "userId").equals(me)
                    && (Double.isNaN(dist) || meters(x, y, b.get("longitude").getAsDouble(), b.get("latitude").getAsDouble()) <= dist))
                    .collect(Collectors.toList());
            int size = Math.max(1, num(p.get("pSize"), 20)), page = Math.max(0, num(p.get("pIdex"), 0));
            String pages = String.valueOf((near.size() + size - 1) / size);
            JsonArray out = new JsonArray();
            near.stream().skip((long) page * size).limit(size).forEach(b -> {
                JsonObject o = boardOut(b);
                o.addProperty("phoneNo", str(b, "contact"));
                o.addProperty("pSum", pages);
                out.add(o);
            });
            return ok(out);
        });
        on("User/GetNewBanners", (p, f) -> {
            String me = user(p.get("uid"), p.get("token"));
            if (me == null) return err(EXPIRED);
            JsonObject b = boards.stream().filter(x -> active(x) && str(x, "userId").equals(me)).findFirst().orElse(null);
            return b == null ? err(NO_DATA) : ok(obj("flags", str(b, "bannerId")));
        });
        on("User/AddBannersInfo", (p, f) -> {
            String me = user(p.get("userId"), p.get("access_token"));
            if (me == null) return err(EXPIRED);
            long now = System.currentTimeMillis();
            JsonObject b = board(me, dbl(p.get("longitude")), dbl(p.get("latitude")), p.get("content"), p.get("contact"),
                    now, now + num(p.get("duration"), 60) * 60_000L);
            if (p.containsKey("nickName")) b.addProperty("nickName", p.get("nickName"));
            return ok(obj("bannerId", str(b, "bannerId")));
        });
        on("User/GetBannersDetail", (p, f) -> {
            JsonObject b = board(p.get("bannerId"));
            if (b == null) return err(NO_DATA);
            JsonObject info1 = obj("bannerId", str(b, "bannerId"), "content", str(b, "content"), "contact", str(b, "contact"),
                    "bannerTimes", new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(new Date(b.get("created").getAsLong())),
                    "cancelTimes", time(b.get("cancel").getAsLong()));
            JsonObject reply = obj("succflag", "success", "info1", info1);
            reply.add("info2", list(dialogs, d -> str(d, "bannerId").equals(str(b, "bannerId"))));
            return reply;
        });
        on("User/CancelBannersTime", (p, f) -> {
            JsonObject b = board(p.get("bannerId"));
            if (b == null) return err(NO_DATA);
            if (!str(b, "userId").equals(tokens.get(p.get("access_token")))) return err(EXPIRED);
            b.addProperty("cancel", Math.min(b.get("cancel").getAsLong(), System.currentTimeMillis()));
            return ok("");
        });
        on("User/UpdateBannersTime", (p, f) -> {
            JsonObject b = board(p.get("bannerId"));
            if (b == null) return err(NO_DATA);
            if (!str(b, "userId").equals(tokens.get(p.get("access_token")))) return err(EXPIRED);
            if (b.get("delays").getAsInt() > 0) return err("只能延时一次");
            b.addProperty("cancel", Math.max(b.get("cancel").getAsLong(), System.currentTimeMillis()) + num(p.get("duration"), 0) * 60_000L);
            b.addProperty("delays", 1);
            return ok(obj("cancelTimes", time(b.get("cancel").getAsLong()), "flags", 1));
        });
        on("User/DeleteBannersById", (p, f) -> {
            String me = user(p.get("uid"), p.get("token"));
            JsonObject b = board(p.get("banId"));
            if (me == null) return err(EXPIRED);
            if (b == null || !str(b, "userId").equals(me)) return err(NO_DATA);
            boards.remove(b);
            return ok("");
        });
        on("User/GetBannersList", (p, f) -> {
            String me = user(p.get("userId"), p.get("access_token"));
            if (me == null) return err(EXPIRED);
            boolean mine = "0".equals(p.get("types"));
            JsonArray out = new JsonArray();
            boards.stream().filter(b -> mine ? str(b, "userId").equals(me) : !str(b, "userId").equals(me)
                    && dialogs.stream().anyMatch(d -> str(d, "bannerId").equals(str(b, "bannerId")) && str(d, "sendUid").equals(me)))
                    .forEach(b -> { JsonObject o = boardOut(b); o.addProperty("contact", str(b, "contact")); out.add(o); });
            return ok(out);
        });
        on("User/AddBannerDialogsInfo", (p, f) -> {
            String me = user(p.get("uid"), p.get("token"));
            if (me == null) return err(EXPIRED);
            if (board(p.get("banId")) == null) return err(NO_DATA);
            return ok(arr(dialog(p.get("banId"), me, dec(p.get("accId")), p.get("dialog"), System.currentTimeMillis())));
        });
        on("User/GetTopbanDialog", (p, f) -> {
            String me = dec(p.get("uid"));
            int max = num(p.get("maxID"), 0);
            return ok(list(dialogs, d -> str(d, "accuserId").equals(me) && d.get("id").getAsInt() > max));
        });
        on("User/GetBannerDialogsList", (p, f) -> ok(list(dialogs, d -> str(d, "bannerId").equals(p.get("bannerId")))));
        on("User/GetBannerDialogsInfo", (p, f) -> {
            String me = dec(p.get("accId"));
            JsonArray out = new JsonArray();
            for (JsonObject d : dialogs)
                if (str(d, "bannerId").equals(p.get("baId")) && (str(d, "sendUid").equals(me) || str(d, "accuserId").equals(me)))
                    out.add(obj("dialog", str(d, "dialog"), "dialogTime", str(d, "dialogTime"),
                            "bphotoUrl", str(d, "accphotoUrl"), "ophotoUrl", str(d, "photoUrl")));
            return ok(out);
        });
    }

    private JsonObject board(String userId, double lng, double lat, String content, String contact, long created, long cancel) {
        JsonObject b = obj("bannerId", String.valueOf(++seq), "userId", userId, "longitude", lng, "latitude", lat,
                "content", content, "contact", contact, "nickName", nick(userId), "created", created, "cancel", cancel, "delays", 0);
        boards.add(0, b);
        return b;
    }

    private JsonObject board(String id) {
        return boards.stream().filter(b -> str(b, "bannerId").equals(id)).findFirst().orElse(null);
    }

    private static boolean active(JsonObject b) { return b.get("cancel").getAsLong() > System.currentTimeMillis(); }

    private JsonObject boardOut(JsonObject b) {
        String u = str(b, "userId");
        return obj("userId", u, "bannerId", str(b, "bannerId"), "longitude", b.get("longitude"), "latitude", b.get("latitude"),
                "content", str(b, "content"), "nickName", str(b, "nickName"), "gender", gender(u), "photoUrl", photo(u),
                "cancelTime", time(b.get("cancel").getAsLong()), "bannerTime", time(b.get("created").getAsLong()));
    }

    private String lastPartner(JsonObject board) {
        return dialogs.stream().filter(d -> str(d, "bannerId").equals(str(board, "bannerId"))).map(d -> str(d, "sendUid"))
                .reduce((a, b) -> b).orElse("");
    }

    private JsonObject dialog(String bannerId, String from, String to, String text, long at) {
        JsonObject d = obj("id", ++seq, "bannerId", bannerId, "userId", from, "dialog", text, "dialogTime", time(at),
                "accuserId", to, "sendUid", from, "photoUrl", photo(from), "accphotoUrl", photo(to), "nickName", nick(from),
                "gender", gender(from));
        dialogs.add(d);
        return d;
    }

    // ---- surprises ---------------------------------------------------------------------------

    private void surpriseRoutes() {
        on("Scenic/GetSurprise", (p, f) -> {
            String me = dec(p.get("userId")), region = p.getOrDefault("regId", "");
            boolean hot = "1".equals(p.get("itemType"));
            return ok(page(surprises, p.get("showType"), num(p.get("showId"), 0), num(p.get("pageSize"), 5),
                    s -> (region.isEmpty() || str(s, "Region").equals(region)) && (!hot || s.get("HotTopic").getAsInt() == 1), s -> surpriseOut(s, me)));
        });
        on("Scenic/CreateDiscoverComments", (p, f) -> {
            String me = user(p.get("userId"), p.get("token"));
            if (me == null) return err(EXPIRED);
            List<String> urls = new ArrayList<>();
            for (byte[] file : f) urls.add(upload(file));
            int id = post(surprises, obj("UserId", me, "Region", p.get("region"), "Content", p.get("commenting"),
                    "DisAddress", p.get("disAddress"), "HotTopic", 0), urls, System.currentTimeMillis());
            return ok(obj("DiscoverId", id));
        });
        on("Scenic/PraiseDisover", (p, f) -> {
            String me = user(p.get("userId"), p.get("token"));
            JsonObject s = byId(surprises, p.get("dicoverId"));
            if (me == null) return err(EXPIRED);
            if (s == null) return err(NO_DATA);
            JsonArray praisers = s.getAsJsonArray("praisers");
            if (praisers.contains(GSON.toJsonTree(me))) return err("已经赞过了");
            praisers.add(me);
            return ok(praisers.size());
        });
        on("Scenic/CancellDiscover", (p, f) -> removeOwn(surprises, p.get("dicoverId"), user(p.get("userId"), p.get("token"))));
        on("Scenic/GetMySurprise", (p, f) -> {
            String me = user(p.get("userId"), p.get("token"));
            if (me == null) return err(EXPIRED);
            return ok(list(surprises, s -> str(s, "UserId").equals(me), s -> surpriseOut(s, me)));
        });
        on("Scenic/GetDisoverComment", (p, f) -> ok(list(comments, c -> c.get("TopicId").getAsString().equals(p.get("dicoverId")), c -> {
            JsonObject o = c.deepCopy();
            o.add("DiscoverId", c.get("TopicId"));
            return o;
        })));
        on("Scenic/CommentDisover", (p, f) -> {
            String me = user(p.get("userId"), p.get("token"));
            if (me == null) return err(EXPIRED);
            if (byId(surprises, p.get("dicoverId")) == null) return err(NO_DATA);
            return ok(comment(num(p.get("dicoverId"), 0), me, p.get("commenting"), "", System.currentTimeMillis()));
        });
    }

    private JsonObject surpriseOut(JsonObject s, String me) {
        JsonObject o = postOut(s);
        o.add("DiscoverId", s.get("TopicId"));
        o.remove("TopicId");
        JsonArray praisers = s.getAsJsonArray("praisers");
        o.addProperty("Praisecnt", praisers.size());
        o.addProperty("Praise", praisers.contains(GSON.toJsonTree(me)) ? 1 : 0);
        JsonArray pics = o.remove("NitpickPicts").getAsJsonArray();
        for (JsonElement pic : pics) pic.getAsJsonObject().add("DiscoverId", pic.getAsJsonObject().get("TopicId"));
        o.add("DiscoverPicts", pics);
        o.addProperty("UrlPict1", pics.size() > 0 ? str(pics.get(0).getAsJsonObject(), "UrlPict") : "");
        return o;
    }

    // ---- tsukkomi (nitpicks) -----------------------------------------------------------------

    private void nitpickRoutes() {
        on("Scenic/GetNitpicks", (p, f) -> {
            boolean hot = "2".equals(p.get("itemType"));
            return ok(page(nitpicks, p.get("showType"), num(p.get("showId"), 0), num(p.get("pageSize"), 10),
                    n -> str(n, "SpotId").equals(p.get("spId")) && (!hot || n.get("HotTopic").getAsInt() == 1), this::postOut));
        });
        on("Scenic/CreateComments", (p, f) -> {
            String me = dec(p.get("userId"));
            if (!me.isEmpty() && user(p.get("userId"), p.get("token")) == null) return err(EXPIRED);
            JsonObject n = byId(nitpicks, p.get("topicId"));
            if (n == null) return err(NO_DATA);
            return ok(comment(n.get("TopicId").getAsInt(), me, p.get("content"), str(n, "SpotId"), System.currentTimeMillis()));
        });
        on("Scenic/CreateNitPicks", (p, f) -> {
            String me = user(p.get("userId"), p.get("token"));
            if (me == null) return err(EXPIRED);
            JsonObject s = spot(p);
            List<String> urls = new ArrayList<>();
            for (byte[] file : f) urls.add(upload(file));
            return ok(obj("TopicId", post(nitpicks, obj("UserId", me, "RegionId", p.get("regId"), "SpotId", p.get("spId"),
                    "Position", s == null ? "" : str(s, "Name"), "Content", p.get("content"), "HotTopic", 0), urls, System.currentTimeMillis())));
        });
        on("User/GetNitpicksInfo", (p, f) -> {
            String me = user(p.get("userId"), p.get("access_token"));
            if (me == null) return err(EXPIRED);
            JsonArray mine = list(nitpicks, n -> str(n, "UserId").equals(me), this::postOut);
            return mine.size() == 0 ? err(NO_DATA) : ok(mine);
        });
        on("Scenic/CancellNitPicks", (p, f) -> removeOwn(nitpicks, p.get("tpId"), user(p.get("userId"), p.get("token"))));
    }

    // ---- posts shared by surprises and nitpicks: TopicId, pictures, comments --------------------

    private int post(List<JsonObject> into, JsonObject p, List<String> pictures, long at) {
        int id = ++seq;
        p.addProperty("TopicId", id);
        p.addProperty("PublishTime", new SimpleDateFormat("yyyy年M月d日").format(new Date(at)));
        p.addProperty("IssueTime", time(at));
        p.addProperty("ShowTime", time(at));
        JsonArray pics = new JsonArray();
        for (String url : pictures)
            pics.add(obj("Id", ++seq, "TopicId", id, "UrlPict", url, "UrlThurmb", url, "SeqNo", pics.size() + 1));
        p.add("NitpickPicts", pics);
        p.add("praisers", new JsonArray());
        into.add(p);
        return id;
    }

    private JsonObject comment(int topicId, String userId, String text, String spotId, long at) {
        JsonObject c = obj("Id", ++seq, "TopicId", topicId, "SpotId", spotId, "Commenting", text, "UserId", userId,
                "Name", nick(userId), "PhotoUrl", photo(userId), "CommentTime", time(at));
        comments.add(c);
        return c;
    }

    private JsonObject postOut(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.remove("praisers");
        String u = str(n, "UserId");
        o.addProperty("Name", nick(u));
        o.addProperty("PhotoUrl", photo(u));
        JsonArray said = list(comments, c -> c.get("TopicId").equals(n.get("TopicId")));
        o.addProperty("Counting", said.size());
        o.add("Comments", said);
        return o;
    }

    private JsonObject byId(List<JsonObject> posts, String id) {
        return posts.stream().filter(n -> n.get("TopicId").getAsString().equals(id)).findFirst().orElse(null);
    }

    private Object removeOwn(List<JsonObject> posts, String id, String me) {
        if (me == null) return err(EXPIRED);
        JsonObject n = byId(posts, id);
        if (n == null || !str(n, "UserId").equals(me)) return err(NO_DATA);
        posts.remove(n);
        return ok("");
    }

    /** showType 1 (DOWN/refresh): ids above showId; 2 (UP/more): ids below it; newest first, at most size. */
    private static JsonArray page(List<JsonObject> posts, String showType, int showId, int size, Predicate<JsonObject> keep,
                                  java.util.function.Function<JsonObject, JsonObject> out) {
        JsonArray a = new JsonArray();
        posts.stream().filter(keep).filter(n -> {
            int id = n.get("TopicId").getAsInt();
            return "2".equals(showType) ? id < showId : !"1".equals(showType) || id > showId;
        }).sorted((x, y) -> y.get("TopicId").getAsInt() - x.get("TopicId").getAsInt()).limit(Math.max(1, size)).map(out).forEach(a::add);
        return a;
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void serve(HttpExchange x) {
        try {
            String path = x.getRequestURI().getRawPath().replaceAll("/{2,}", "/").replaceFirst("^/", "");
            if (path.startsWith("img/")) {
                send(x, 200, "image/png", png(path));
            } else if (path.startsWith("upload/")) {
                int n = num(path.substring(7).replace(".jpg", ""), -1);
                byte[] b;
                synchronized (this) { b = n >= 0 && n < uploads.size() ? uploads.get(n) : null; }
                if (b == null) send(x, 404, "text/plain", new byte[0]); else send(x, 200, "image/jpeg", b);
            } else if (path.startsWith("files/")) {
                file(x, URLDecoder.decode(path.substring(6), "UTF-8"));
            } else if (path.startsWith("oss/")) {
                oss(x, path.substring(4));
            } else {
                Route r = routes.get(path.toLowerCase(Locale.ROOT));
                if (r == null) { send(x, 404, "text/plain; charset=utf-8", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8)); return; }
                Map<String, String> p = new HashMap<>();
                List<byte[]> files = new ArrayList<>();
                form(x.getRequestURI().getRawQuery(), p);
                if (x.getRequestHeaders().containsKey("Authorization")) p.put("#auth", x.getRequestHeaders().getFirst("Authorization"));
                byte[] body = x.getRequestBody().readAllBytes();
                String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
                Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type);
                if (type.toLowerCase(Locale.ROOT).startsWith("multipart") && m.find()) multipart(body, m.group(1), p, files);
                else form(new String(body, StandardCharsets.UTF_8), p);
                Object out;
                synchronized (this) { out = r.answer(p, files); }
                if (out instanceof String) send(x, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
                else send(x, 200, "application/json; charset=utf-8", GSON.toJson(out).replace("\"@/", "\"" + base).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        } finally {
            x.close();
        }
    }

    private final Map<String, byte[]> ossObjects = new HashMap<>();

    /** The storage of the Alibaba OSS stand-in: PUT oss/BUCKET/KEY keeps the body, GET serves it back. */
    private void oss(HttpExchange x, String key) throws IOException {
        // Only PUT stores an object; any other method, DELETE and HEAD included, is answered like
        // a GET here, whereas Alibaba OSS deletes the object on DELETE and sends headers only on
        // HEAD.
        if ("PUT".equals(x.getRequestMethod())) {
            // Neither the Authorization header nor Content-Type is read, so any PUT is kept under
            // its key, while OSS checks the request signature on a private bucket and remembers
            // the uploaded content type for later reads.
            byte[] body = x.getRequestBody().readAllBytes();
            synchronized (this) { ossObjects.put(key, body); }
            // An empty 200 with no ETag header, which OSS returns with each successful PUT.
            send(x, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] b;
        synchronized (this) { b = ossObjects.get(key); }
        // The object is always sent whole as application/octet-stream: a Range header is ignored,
        // unlike OSS, which answers it with 206 and just those bytes, and the upload's content
        // type is not echoed. A missing key gives an empty 404 here, where OSS sends a NoSuchKey
        // XML error body.
        if (b == null) send(x, 404, "text/plain", new byte[0]); else send(x, 200, "application/octet-stream", b);
    }

    /** Files of data/files; packs/NAME.zip is built from data/files/packs/NAME/ (under the root "adtapp/"). Honours Range. */
    private void file(HttpExchange x, String rel) throws IOException {
        byte[] b = fileBytes(rel);
        if (b == null) { send(x, 404, "text/plain", new byte[0]); return; }
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(x.getRequestHeaders().getFirst("Range")));
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long from = m.group(1).isEmpty() ? b.length - Long.parseLong(m.group(2)) : Long.parseLong(m.group(1));
            long to = m.group(1).isEmpty() || m.group(2).isEmpty() ? b.length - 1 : Math.min(b.length - 1, Long.parseLong(m.group(2)));
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            byte[] part = new byte[(int) (to - from + 1)];
            System.arraycopy(b, (int) from, part, 0, part.length);
            send(x, 206, "application/octet-stream", part);
        } else {
            send(x, 200, rel.endsWith(".zip") ? "application/zip" : rel.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", b);
        }
    }

    /** The bytes served for a path under data/files, or null for none. */
    private byte[] fileBytes(String rel) throws IOException {
        Path f = data.resolve("files").resolve(rel).normalize();
        if (!f.startsWith(data.resolve("files")) || rel.contains("..")) return null;
        if (Files.isRegularFile(f)) return rel.startsWith("citydb/") ? rebased(Files.readAllBytes(f)) : Files.readAllBytes(f);
        Path dir = Paths.get(f.toString().replaceAll("\\.zip$", ""));
        return rel.startsWith("packs/") && rel.endsWith(".zip") && Files.isDirectory(dir) ? pack(dir) : null;
    }

    /**
     * The same bytes each time (entries dated as the seed); in a database the base URL that datapack.py wrote
     * (PACK_BASE) becomes this server's, padded with slashes to the same length.
     */
    private byte[] pack(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] from = PACK_BASE.getBytes(StandardCharsets.US_ASCII), to = String.format("%-" + from.length + "s", base).replace(' ', '/')
                .getBytes(StandardCharsets.US_ASCII);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry root = new ZipEntry("adtapp/");
            root.setTime(SEED_TIME);
            zip.putNextEntry(root);
            if (Files.isDirectory(dir)) {
                List<Path> all;
                try (Stream<Path> s = Files.walk(dir)) { all = s.sorted().collect(Collectors.toList()); }
                for (Path q : all) {
                    if (q.equals(dir)) continue;
                    String name = "adtapp/" + dir.relativize(q).toString().replace('\\', '/');
                    ZipEntry e = new ZipEntry(Files.isDirectory(q) ? name + "/" : name);
                    e.setTime(SEED_TIME);
                    zip.putNextEntry(e);
                    if (Files.isRegularFile(q)) zip.write(name.endsWith(".db") ? replace(Files.readAllBytes(q), from, to) : Files.readAllBytes(q));
                }
            }
        }
        return bytes.toByteArray();
    }

    /** A city pack (zip) whose databases name PACK_BASE get this server's base instead, as in pack(). */
    private byte[] rebased(byte[] zipped) throws IOException {
        byte[] from = PACK_BASE.getBytes(StandardCharsets.US_ASCII), to = String.format("%-" + from.length + "s", base).replace(' ', '/')
                .getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zipped)); ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                ZipEntry out = new ZipEntry(e.getName());
                out.setTime(SEED_TIME);
                zip.putNextEntry(out);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                zip.write(e.getName().endsWith(".db") ? replace(b.toByteArray(), from, to) : b.toByteArray());
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] replace(byte[] b, byte[] from, byte[] to) {
        for (int i = 0; i + from.length <= b.length; i++) {
            int k = 0;
            while (k < from.length && b[i + k] == from[k]) k++;
            if (k == from.length) System.arraycopy(to, 0, b, i, to.length);
        }
        return b;
    }

    /** A 64x48 PNG of one colour picked from the name, so each picture differs from the next. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private String upload(byte[] file) {
        uploads.add(file);
        return "@/upload/" + (uploads.size() - 1) + ".jpg";
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = x.getResponseBody()) { o.write(body); }
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts go into the parameters, parts with a filename into files (trailing line ends dropped). */
    private static void multipart(byte[] body, String boundary, Map<String, String> into, List<byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = all.split(Pattern.quote("--" + boundary));
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            int head = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || head < 0) continue;
            String headers = part.substring(0, head), content = part.substring(head + 4).replaceAll("[\r\n]+$", "");
            Matcher name = Pattern.compile("(?i)name=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.toLowerCase(Locale.ROOT).contains("filename=")) files.add(bytes);
            else if (name.find()) into.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    // ---- small helpers -----------------------------------------------------------------------

    private static JsonObject ok(Object info) { return obj("succflag", "success", "info", info); }

    private static JsonObject ok(Object info, Object info2) { return obj("succflag", "success", "info", info, "info2", info2); }

    private static JsonObject err(String info) { return obj("succflag", "error", "info", info); }

    static String html(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(JsonElement e) { JsonArray a = new JsonArray(); a.add(e); return a; }

    private static JsonArray list(List<JsonObject> from, Predicate<JsonObject> keep) { return list(from, keep, o -> o); }

    private static JsonArray list(List<JsonObject> from, Predicate<JsonObject> keep, java.util.function.Function<JsonObject, JsonObject> out) {
        JsonArray a = new JsonArray();
        from.stream().filter(keep).map(out).forEach(a::add);
        return a;
    }

    static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    private static int num(String s, int dflt) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; } }

    private static double dbl(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception e) { return Double.NaN; } }

    private static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    private static String dec(String s) { return s == null ? "" : Xxtea.decryptOrPlain(s); }

    private static double meters(double lng1, double lat1, double lng2, double lat2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }
}
