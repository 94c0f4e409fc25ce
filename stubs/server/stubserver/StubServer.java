// Stand-in for the app's server: a small HTTP server on 127.0.0.1 that answers the app's POSTs
// (form fields access_token and params, or multipart with a file) with
// {"status", "server_time", "data"} computed from in-memory state. Reference data (categories with
// tags, industries, featured experts) comes from stubserver/data.json on the class path.
// Endpoint groups live in their own classes (AccountApi, ...) and are installed in the constructor.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.ToIntFunction;

public class StubServer {

    /** A registered device: its access token and the member logged in on it (or null). */
    public static class Device {
        public String token, pushToken, platform, info;
        public Member member;
    }

    public static final String APP_VERSION = "1.0.2";
    /** JVM-wide key under which the running HttpServer is kept (shared by test sandboxes). */
    private static final String GLOBAL_KEY = "stubserver.http";

    private HttpServer http;
    private final Map<String, Api> routes = new HashMap<String, Api>();
    private final List<Runnable> resetHooks = new ArrayList<Runnable>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final AtomicInteger requests = new AtomicInteger();
    /** Reference data from data.json. */
    public final JSONObject data;

    // ---- state (cleared by reset) ----
    public final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
    public final Map<String, Device> devices = new HashMap<String, Device>();
    /** Per-member counters for get_member_info (question_total, reply_total, fav_total, date). */
    public final Map<String, ToIntFunction<Member>> memberCounts = new LinkedHashMap<String, ToIntFunction<Member>>();
    /** Notices to members, made by the server's own events (replies, agrees, appointments). */
    public final List<JSONObject> notices = new ArrayList<JSONObject>();
    private int lastId;
    /** Files served back by GET (uploaded logos), by path. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

    // ---- settings (restored by reset; tests may change them) ----
    public int inviteRequired;
    public String inviteCode;
    public String appVersion;
    public int updateTough;
    public String updateInfo;

    public final AccountApi account;
    public final MemberPageApi memberPage;
    public final QuestionApi question;
    public final DateApi date;
    public final CommonApi common;
    public final MessageApi message;

    public StubServer() {
        data = parse(readResource("/stubserver/data.json"));
        // endpoint groups: each registers its routes (on) and its state clearing (onReset)
        account = new AccountApi(this);
        memberPage = new MemberPageApi(this);
        question = new QuestionApi(this);
        date = new DateApi(this);
        common = new CommonApi(this);
        message = new MessageApi(this);
        reset();
    }

    // ---------------------------------------------------------------- lifecycle

    public synchronized StubServer start(int port) throws IOException {
        Object old = System.getProperties().get(GLOBAL_KEY);
        if (old instanceof HttpServer) { // left by another class loader's instance
            ((HttpServer) old).stop(0);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        System.getProperties().put(GLOBAL_KEY, http);
        log("listening on 127.0.0.1:" + port());
        return this;
    }

    /** True while this instance is the one serving (another class loader may have replaced it). */
    public boolean isRunning() {
        return http != null && System.getProperties().get(GLOBAL_KEY) == http;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            System.getProperties().remove(GLOBAL_KEY, http);
            http = null;
        }
    }

    /** Forgets all members, devices and area state, restores settings, seeds the featured experts. */
    public synchronized void reset() {
        members.clear();
        devices.clear();
        notices.clear();
        memberCounts.clear();
        for (String k : new String[] {"question_total", "reply_total", "fav_total", "date"}) {
            memberCounts.put(k, m -> 0);
        }
        lastId = 0;
        inviteRequired = 0;
        inviteCode = "JN8888";
        appVersion = APP_VERSION;
        updateTough = 0;
        updateInfo = "";
        JSONArray experts = data.optJSONArray("experts");
        for (int i = 0; i < experts.length(); i++) {
            JSONObject e = experts.optJSONObject(i);
            Member m = addMember(e.optString("member_name"), e.optString("member_mobile"), e.optString("password"));
            m.company = e.optString("member_company");
            m.job = e.optString("member_job");
            JSONArray tags = e.optJSONArray("tags");
            for (int j = 0; j < tags.length(); j++) {
                m.expertTags.add(tags.optInt(j));
                m.goodatTags.add(tags.optInt(j));
            }
            m.expert = parse(e.toString());
            put(m.expert, "expert_id", nextId());
        }
        for (Runnable r : resetHooks) {
            r.run();
        }
    }

    /** Registers an endpoint; path as the app appends it to the server address, e.g. "/api_member/login". */
    public void on(String path, Api handler) {
        routes.put(path, handler);
    }

    /** Runs on every reset (after members are cleared and the experts seeded): clear area state here. */
    public void onReset(Runnable hook) {
        resetHooks.add(hook);
    }

    /** Requests being handled right now. */
    public int inFlight() {
        return inFlight.get();
    }

    /** Requests received since start. */
    public int requestCount() {
        return requests.get();
    }

    // ---------------------------------------------------------------- state helpers

    public synchronized int nextId() {
        return ++lastId;
    }

    /** Unix seconds. */
    public long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The last verification code "sent" to this mobile, or null. */
    public String lastCode(String mobile) {
        return account.lastCode(mobile);
    }

    /** Records a notice for a member, as the message list and home card read it (type, target_id as the screens use them). */
    public synchronized JSONObject notice(Member receiver, Member creator, String type, int targetId, String content) {
        JSONObject n = obj("id", String.valueOf(nextId()), "content", content, "target_id", String.valueOf(targetId),
                "type", type, "read", "0", "receiver", String.valueOf(receiver.id),
                "cer", creator == null ? "0" : String.valueOf(creator.id), "ct", now());
        notices.add(n);
        return n;
    }

    /** Creates a member with a plain-text password (stored as the app sends it: MD5 hex). */
    public synchronized Member addMember(String name, String mobile, String password) {
        Member m = new Member();
        m.id = nextId();
        m.name = name;
        m.mobile = mobile;
        m.password = md5(password);
        m.ct = now();
        members.put(m.id, m);
        return m;
    }

    public synchronized Member member(int id) {
        return members.get(id);
    }

    public synchronized Member memberByMobile(String mobile) {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    /** The member logged in on the device with this access token, or null. */
    public synchronized Member memberByToken(String token) {
        Device d = devices.get(token);
        return d == null ? null : d.member;
    }

    /** The full member record the app keeps ("member_passport"), tag lists included. */
    public JSONObject passport(Member m) {
        return obj("member_id", m.id, "member_name", m.name, "member_register_type", m.registerType,
                "member_logo", m.logo, "member_company", m.company, "member_job", m.job,
                "member_mail", m.mail, "member_mobile_area", m.mobileArea, "member_mobile", m.mobile,
                "member_industry", m.industry, "member_vip_time", m.vipTime,
                "member_password", m.password, "member_login_count", String.valueOf(m.loginCount),
                "member_last_login", m.lastLogin, "member_abode", m.abode, "valid", m.valid,
                "preview", m.preview, "is_apply_vip_ing", m.applyingVip, "is_expert", m.isExpert() ? 1 : 0,
                "member_expertin_tags", memberTags(m, m.expertTags),
                "member_goodat_tags", memberTags(m, m.goodatTags));
    }

    /** {"member_passport", "member_expertin_tags", "member_goodat_tags"}: login's and get_member_info's data.member. */
    public JSONObject memberJson(Member m) {
        return obj("member_passport", passport(m), "member_expertin_tags", memberTags(m, m.expertTags),
                "member_goodat_tags", memberTags(m, m.goodatTags));
    }

    /** How other members see a member (authors, experts, ...). */
    public JSONObject publicJson(Member m) {
        return obj("member_id", m.id, "member_name", m.name, "member_logo", m.logo,
                "member_company", m.company, "member_job", m.job, "member_industry", m.industry,
                "is_expert", m.isExpert() ? 1 : 0, "member_is_expert", m.isExpert() ? 1 : 0);
    }

    /** A member's tag links: ct, member_id, tag_id, tag_parent_id, tag_category_id. */
    public JSONArray memberTags(Member m, List<Integer> tagIds) {
        JSONArray a = new JSONArray();
        for (int id : tagIds) {
            JSONObject t = tag(id);
            if (t != null) {
                a.put(obj("ct", m.ct, "member_id", m.id, "tag_id", id,
                        "tag_parent_id", t.optInt("tag_parent_id"), "tag_category_id", t.optInt("tag_category_id")));
            }
        }
        return a;
    }

    /** Categories as the app reads them: category_id, category_name, tag[] (full tag records). */
    public JSONArray categories() {
        JSONArray out = new JSONArray();
        JSONArray cs = data.optJSONArray("categories");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.optJSONObject(i);
            JSONArray tags = new JSONArray();
            JSONArray ts = c.optJSONArray("tags");
            for (int j = 0; j < ts.length(); j++) {
                tags.put(tag(ts.optJSONObject(j).optInt("tag_id")));
            }
            out.put(obj("category_id", c.optInt("category_id"), "category_name", c.optString("category_name"), "tag", tags));
        }
        return out;
    }

    /** A tag record (tag_id, tag_name, tag_level, tag_parent_id, tag_category_id, tag_order, ct, cer, ut, uer, del), or null. */
    public JSONObject tag(int tagId) {
        JSONArray cs = data.optJSONArray("categories");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.optJSONObject(i);
            JSONArray ts = c.optJSONArray("tags");
            for (int j = 0; j < ts.length(); j++) {
                JSONObject t = ts.optJSONObject(j);
                if (t.optInt("tag_id") == tagId) {
                    return obj("tag_id", tagId, "tag_name", t.optString("tag_name"), "tag_level", 1,
                            "tag_parent_id", 0, "tag_category_id", c.optInt("category_id"), "tag_order", j,
                            "ct", 0L, "cer", 0, "ut", 0, "uer", 0, "del", 0);
                }
            }
        }
        return null;
    }

    /** Industry names; a member's member_industry is an index into this list. */
    public List<String> industries() {
        List<String> l = new ArrayList<String>();
        JSONArray a = data.optJSONArray("industries");
        for (int i = 0; i < a.length(); i++) {
            l.add(a.optString(i));
        }
        return l;
    }

    // ---------------------------------------------------------------- JSON helpers (no checked exceptions)

    /** obj("k1", v1, "k2", v2, ...) */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        requests.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && files.containsKey(path)) {
                ex.sendResponseHeaders(200, files.get(path).length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(files.get(path));
                }
                return;
            }
            Req r = new Req(this, path);
            parseBody(ex, r);
            if (path.equals("/device_register")) {
                reply(ex, 200, "text/plain", registerDevice(r));
                return;
            }
            Api api = routes.get(path);
            if (api == null) {
                log("no endpoint " + path);
                reply(ex, 404, "text/plain", "not found");
                return;
            }
            int status = 1;
            Object out;
            synchronized (this) {
                try {
                    r.token = r.form.get("access_token");
                    r.device = r.token == null ? null : devices.get(r.token);
                    if (r.token == null || r.token.isEmpty()) {
                        throw new ApiError(0, new JSONObject());
                    }
                    if (r.device == null) {
                        throw new ApiError(-1, new JSONObject());
                    }
                    String p = r.form.get("params");
                    if (p != null && !p.isEmpty()) {
                        r.params = new JSONObject(p);
                    }
                    out = api.handle(r);
                } catch (ApiError e) {
                    status = e.status;
                    out = e.data;
                }
            }
            JSONObject body = obj("status", status, "server_time", (int) now(), "data", out == null ? new JSONObject() : out);
            log(path + " " + r.params + " -> " + status);
            reply(ex, 200, "application/json; charset=utf-8", body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            inFlight.decrementAndGet();
        }
    }

    /** device_register: a bare 32-character access token, or a bare error code. */
    private synchronized String registerDevice(Req r) {
        String push = r.form.get("device_push_token");
        if (push == null || push.isEmpty()) {
            return "0";
        }
        Device d = new Device();
        d.token = md5(push + ":" + System.nanoTime() + ":" + nextId());
        d.pushToken = push;
        d.platform = r.form.get("device_platform");
        d.info = r.form.get("device_info");
        devices.put(d.token, d);
        log("device " + d.platform + " registered, token " + d.token);
        return d.token;
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void parseBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
            return;
        }
        for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.form.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        // ISO-8859-1 maps bytes 1:1 to chars, so file bytes survive the split
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            String content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = header(head, "name");
            if (name == null) {
                continue;
            }
            String filename = header(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename == null) {
                r.form.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                Req.Upload u = new Req.Upload();
                u.field = name;
                u.filename = filename;
                u.bytes = bytes;
                java.util.regex.Matcher ct = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                u.contentType = ct.find() ? ct.group(1).trim() : null;
                r.files.put(name, u);
            }
        }
    }

    private static String header(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String readResource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException("cannot read " + name, e);
        }
    }

    /** Manual use: java stubserver.StubServer [port] */
    public static void main(String[] args) throws Exception {
        new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8301);
        Thread.currentThread().join();
    }
}
