/*
 * Stand-in for the cloud platform that the app reaches through base/business/PlatformSetting: it
 * replaces the vendor's REST platform (the paths of IUserService, IDeviceService and
 * IProductRemoteService under /NetworkPlatform/rest/), its OSS object store for avatars and its web
 * pages (help, agreement, privacy, official site, app download), none of which can be had here.
 * Accounts with SMS codes written to the console, tokens, device bindings, a version catalogue
 * (versions.json), notices (notices.json), small HTML pages (pages.json) and a relay of router
 * commands to router stand-ins registered per MAC (one found reset to factory settings is answered
 * 20026 instead). State lives in memory, optionally in a file.
 */
package standin.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class PlatformServer {
    private static final String REST = "/NetworkPlatform/rest/";
    private static final String HELP = "/staticPage/AppHelp/";
    private static final String FAMILY = "My home";
    private static final long CODE_GAP = 60_000, CODE_LIFE = 300_000, STS_LIFE = 3_600_000;
    private static final SecureRandom RND = new SecureRandom();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer http;
    private final Path stateFile;
    private final Map<String, String> routers = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Sts> sts = new HashMap<>();
    private final Map<String, byte[]> downloads = new HashMap<>();
    private final JsonObject versions = resource("versions.json").getAsJsonObject();
    private final JsonArray notices = resource("notices.json").getAsJsonArray();
    private final JsonObject pages = resource("pages.json").getAsJsonObject();
    private State st = new State();

    static final class User {
        String username, areaCode, phone, password, nickname, email, fullName, picture, pushId, lastLoginTime;
        Boolean sex;
        int familyId, noticesSeen;
    }

    static final class Device {
        String mac, owner, name, model, areaCode, firmVersion, hardwareVer, br0Ip, wanConMode;
        boolean online;
        long bindTime;
        int familyId;
    }

    static final class Obj {
        String bucket, type;
        byte[] data;
    }

    static final class State {
        Map<String, User> users = new LinkedHashMap<>();
        Map<String, String> tokens = new HashMap<>();
        Map<String, Device> devices = new LinkedHashMap<>();
        Map<String, Obj> objects = new HashMap<>();
        int nextFamilyId = 1001;
    }

    private record Code(String value, long sentAt) {}

    private record Sts(String secret, String token, long expires) {}

    private PlatformServer(int port, Path stateFile) throws IOException {
        this.stateFile = stateFile;
        if (stateFile != null && Files.exists(stateFile)) st = gson.fromJson(Files.readString(stateFile), State.class);
        for (String list : new String[]{"apps", "routers"}) {
            for (JsonElement e : versions.getAsJsonArray(list)) {
                JsonObject v = e.getAsJsonObject();
                String url = str(v, "url");
                byte[] data = ("stand-in download " + url + "\n").getBytes(UTF_8);
                downloads.put(url, data);
                v.addProperty("size", data.length);
                if (list.equals("routers")) v.addProperty("verMd5", md5(data));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with state in memory only. */
    public static PlatformServer start(int port) {
        return start(port, null);
    }

    /** As start(port), loading and saving the state in stateFile when it is not null. */
    public static PlatformServer start(int port, Path stateFile) {
        try {
            return new PlatformServer(port, stateFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Router commands for this MAC are relayed with POST to routerBaseUrl. */
    public void registerRouter(String mac, String routerBaseUrl) {
        routers.put(mac(mac), routerBaseUrl);
    }

    public static void main(String[] args) {
        int port = 8090;
        Path state = null;
        List<String[]> rs = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--state" -> state = Path.of(args[i + 1]);
                case "--router" -> rs.add(args[i + 1].split("=", 2));
                default -> throw new IllegalArgumentException("usage: [--port N] [--state FILE] [--router MAC=URL]...");
            }
        }
        PlatformServer s = start(port, state);
        for (String[] r : rs) {
            s.registerRouter(r[0], r[1]);
            System.out.println("router " + r[0] + " -> " + r[1]);
        }
        System.out.println("platform stand-in listening on " + s.baseUrl() + " (app: -Dmifon.platform=" + s.baseUrl() + ")");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (method.equals("POST") && path.startsWith(REST)) {
                String op = path.substring(REST.length());
                JsonObject reply;
                try {
                    String text = new String(body, UTF_8);
                    reply = rest(op, text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject(),
                            ex.getRequestHeaders());
                } catch (RuntimeException e) {
                    reply = err(10001, "bad request: " + e.getMessage());
                }
                System.out.println("POST " + op + " -> " + reply.get("resultCode"));
                save();
                send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(UTF_8));
            } else if (method.equals("PUT")) {
                ossPut(ex, path, body);
            } else if (method.equals("GET")) {
                get(ex, path);
            } else {
                send(ex, 405, "text/plain", "method not allowed".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private JsonObject rest(String op, JsonObject b, Headers h) {
        String base = "http://" + h.getFirst("Host");
        if (op.startsWith("user/checkPhoneReg/")) {
            String[] seg = op.split("/");
            return seg.length == 4 ? checkPhoneReg(seg[2], seg[3]) : err(10001, "areaCode and phone required");
        }
        return switch (op) {
            case "user/sendVerifyCode" -> sendCode(b);
            case "user/userRegister" -> register(b);
            case "user/userLogin" -> login(b);
            case "userSafety/modifyUserPass" -> modifyPass(b);
            case "userSafety/userLogOff" -> logOff(b, h);
            case "userInfo/changeUserPhone" -> changePhone(b, h);
            case "userInfo/queryUserInfo" -> queryInfo(b, h);
            case "userInfo/editUserInfo" -> editInfo(b, h);
            case "userMsg/setUserMsgPushId" -> pushId(b, h, true);
            case "userMsg/resetUserMsgPushId" -> pushId(b, h, false);
            case "userNotice/getNotice" -> notice(b, h);
            case "file/getSTSToken" -> stsToken(b, h);
            case "operVersionManage/queryAppVerInfo" -> appVersions(b, base);
            case "operVersionManage/queryRouterVerInfo" -> routerVersions(b, h, base);
            case "deviceBind/getAllDeviceByUser" -> devices(b, h);
            case "deviceBind/getPhoneByMac" -> phoneByMac(b, h);
            case "deviceBind/bindUserDevice" -> bind(b, h);
            case "deviceInfo/editDeviceName" -> editDeviceName(b, h);
            case "operDevice/unbindUserDevice" -> unbind(b, h);
            case "device/invokeService" -> invoke(b, h);
            default -> err(404, "no such service: " + op);
        };
    }

    // ---- accounts ----

    private synchronized JsonObject checkPhoneReg(String areaCode, String phone) {
        JsonObject r = ok();
        r.addProperty("isReg", findUser(area(areaCode), phone.trim()) != null);
        return r;
    }

    private synchronized JsonObject sendCode(JsonObject b) {
        String area = area(str(b, "areaCode")), phone = trim(str(b, "phone")), type = trim(str(b, "msgType"));
        if (phone.isEmpty() || type.isEmpty()) return err(10001, "phone and msgType required");
        boolean forNewPhone = type.equals("1") || type.equals("3");
        boolean registered = findUser(area, phone) != null;
        if (forNewPhone && registered) return err(10002, "phone already registered");
        if (!forNewPhone && !registered) return err(10003, "phone not registered");
        String key = area + ":" + phone + ":" + type;
        Code old = codes.get(key);
        if (old != null && now() - old.sentAt < CODE_GAP) return err(10013, "verification code requested too often");
        String code = String.format("%06d", RND.nextInt(1_000_000));
        codes.put(key, new Code(code, now()));
        System.out.println("SMS to +" + area + " " + phone + ": verification code " + code + " (msgType " + type + ")");
        return ok();
    }

    /** Checks the code sent for this phone and purpose and, when it matches, uses it up. */
    private boolean useCode(String area, String phone, String type, String value) {
        String key = area + ":" + phone + ":" + type;
        Code c = codes.get(key);
        if (c == null || c.value.isEmpty() || !c.value.equals(trim(value)) || now() - c.sentAt > CODE_LIFE) return false;
        codes.put(key, new Code("", c.sentAt));
        return true;
    }

    private synchronized JsonObject register(JsonObject b) {
        String area = area(str(b, "areaCode")), phone = trim(str(b, "phone")), pw = trim(str(b, "password"));
        if (phone.isEmpty() || pw.isEmpty()) return err(10001, "phone and password required");
        if (findUser(area, phone) != null) return err(10002, "phone already registered");
        if (!useCode(area, phone, "1", str(b, "verifyCode"))) return err(10012, "verification code wrong or expired");
        User u = new User();
        do u.username = "u" + (100_000_000 + RND.nextInt(900_000_000)); while (st.users.containsKey(u.username));
        u.areaCode = area;
        u.phone = phone;
        u.password = pw;
        u.nickname = "User" + phone.substring(Math.max(0, phone.length() - 4));
        u.sex = true;
        u.familyId = st.nextFamilyId++;
        st.users.put(u.username, u);
        JsonObject r = ok();
        r.addProperty("usernameGen", u.username);
        r.addProperty("token", newToken(u));
        r.addProperty("expire_in", 2_592_000L);
        return r;
    }

    private synchronized JsonObject login(JsonObject b) {
        String area = area(str(b, "areaCode"));
        User u = findUser(area, trim(str(b, "loginName")));
        if (u == null) return err(10003, "phone not registered");
        if (!u.password.equals(str(b, "password"))) return err(10004, "wrong password");
        u.lastLoginTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JsonObject r = ok();
        r.addProperty("token", newToken(u));
        r.addProperty("username", u.username);
        r.addProperty("randomCode", "");
        r.addProperty("areaCode", u.areaCode);
        r.addProperty("phone", u.phone);
        r.addProperty("authType", "PASSWORD");
        r.addProperty("registerType", "PHONE");
        r.addProperty("expireIn", "2592000");
        return r;
    }

    /** Reset (code only) and change (code and old password) of the password. */
    private synchronized JsonObject modifyPass(JsonObject b) {
        String area = area(str(b, "areaCode")), pw = trim(str(b, "newPassword")), old = str(b, "oldPassword");
        User u = findUser(area, trim(str(b, "loginName")));
        if (u == null) return err(10003, "phone not registered");
        if (pw.isEmpty()) return err(10001, "newPassword required");
        if (old != null && !old.isEmpty() && !old.equals(u.password)) return err(10004, "wrong password");
        if (!useCode(area, u.phone, "2", str(b, "verifyCode"))) return err(10012, "verification code wrong or expired");
        u.password = pw;
        return ok();
    }

    private synchronized JsonObject changePhone(JsonObject b, Headers h) {
        User u = user(b, h);
        if (u == null) return tokenInvalid();
        String area = area(str(b, "areaCode")), phone = trim(str(b, "phone"));
        if (!u.phone.equals(trim(str(b, "loginName")))) return err(10005, "loginName is not this account");
        if (!u.password.equals(str(b, "password"))) return err(10004, "wrong password");
        if (phone.isEmpty()) return err(10001, "phone required");
        if (findUser(area, phone) != null) return err(10002, "phone already registered");
        if (!useCode(area, phone, "3", str(b, "verifyCode"))) return err(10012, "verification code wrong or expired");
        u.areaCode = area;
        u.phone = phone;
        return ok();
    }

    private synchronized JsonObject logOff(JsonObject b, Headers h) {
        User u = user(b, h);
        if (u == null) return tokenInvalid();
        String area = area(str(b, "areaCode"));
        if (!u.phone.equals(trim(str(b, "phone"))) || !u.areaCode.equals(area)) return err(10005, "phone is not this account");
        if (!useCode(area, u.phone, "5", str(b, "verifyCode"))) return err(10012, "verification code wrong or expired");
        st.users.remove(u.username);
        st.tokens.values().removeIf(u.username::equals);
        st.devices.values().removeIf(d -> d.owner.equals(u.username));
        return ok();
    }

    private synchronized JsonObject queryInfo(JsonObject b, Headers h) {
        User u = user(b, h);
        if (u == null) return tokenInvalid();
        JsonObject r = ok();
        r.addProperty("username", u.username);
        r.addProperty("phone", u.phone);
        r.addProperty("email", u.email);
        r.addProperty("nickname", u.nickname);
        r.addProperty("fullName", u.fullName);
        r.addProperty("sex", u.sex);
        r.addProperty("picture", u.picture);
        r.addProperty("familyId", u.familyId);
        r.addProperty("familyName", FAMILY);
        r.addProperty("lastLoginTime", u.lastLoginTime);
        JsonObject f = new JsonObject();
        f.addProperty("familyId", u.familyId);
        f.addProperty("familyName", FAMILY);
        JsonArray fs = new JsonArray();
        fs.add(f);
        r.add("familyInfos", fs);
        return r;
    }

    private synchronized JsonObject editInfo(JsonObject b, Headers h) {
        User u = user(b, h);
        if (u == null) return tokenInvalid();
        if (b.has("nickname")) u.nickname = str(b, "nickname");
        if (b.has("sex")) u.sex = b.get("sex").getAsBoolean();
        if (b.has("picture")) u.picture = str(b, "picture");
        if (b.has("email")) u.email = str(b, "email");
        if (b.has("fullName")) u.fullName = str(b, "fullName");
        return ok();
    }

    private synchronized JsonObject pushId(JsonObject b, Headers h, boolean set) {
        User u = user(b, h);
        if (u == null) return tokenInvalid();
        u.pushId = set ? str(b, "msgPushId") : null;
        return ok();
    }

    /** Each notice of notices.json is handed to a user once, in order; then title and content are empty. */
    private synchronized JsonObject notice(JsonObject b, Headers h) {
        User u = user(b, h);
        if (u == null) return tokenInvalid();
        JsonObject r = ok();
        JsonObject n = u.noticesSeen < notices.size() ? notices.get(u.noticesSeen++).getAsJsonObject() : new JsonObject();
        r.addProperty("title", n.has("title") ? str(n, "title") : "");
        r.addProperty("content", n.has("content") ? str(n, "content") : "");
        return r;
    }

    private synchronized JsonObject stsToken(JsonObject b, Headers h) {
        User u = user(b, h);
        if (u == null) return tokenInvalid();
        sts.values().removeIf(s -> s.expires < now());
        String id = "STS." + hex(12), token = hex(32);
        Sts s = new Sts(hex(20), token, now() + STS_LIFE);
        sts.put(id, s);
        JsonObject c = new JsonObject();
        c.addProperty("accessKeyId", id);
        c.addProperty("accessKeySecret", s.secret);
        c.addProperty("securityToken", token);
        c.addProperty("expiration", Instant.ofEpochMilli(s.expires).truncatedTo(ChronoUnit.SECONDS).toString());
        JsonObject role = new JsonObject();
        role.addProperty("arn", "standin:role/avatar-upload/" + u.username);
        role.addProperty("assumedRoleId", id + ":" + u.username);
        JsonObject r = ok();
        r.add("credentials", c);
        r.add("assumedRoleUser", role);
        return r;
    }

    // ---- versions ----

    private JsonObject appVersions(JsonObject b, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : versions.getAsJsonArray("apps")) {
            JsonObject v = e.getAsJsonObject();
            if (fits(v, "name", str(b, "name")) && fits(v, "platform", str(b, "platform")) && fits(v, "type", str(b, "type"))) {
                out.add(withUrl(v, base));
            }
        }
        JsonObject r = ok();
        r.addProperty("totalNum", out.size());
        r.add("appVerInfos", out);
        return r;
    }

    /** Firmware for the asked model (type or model), or else for the model of the router bound under mac. */
    private synchronized JsonObject routerVersions(JsonObject b, Headers h, String base) {
        User u = user(b, h);
        if (u == null) return tokenInvalid();
        Device d = st.devices.get(mac(str(b, "mac")));
        if (d != null && !d.owner.equals(u.username)) d = null;
        String model = trim(str(b, "model")).isEmpty() ? trim(str(b, "type")) : trim(str(b, "model"));
        if (model.isEmpty() && d != null) model = trim(d.model);
        String area = or(str(b, "areaCode"), d == null ? null : d.areaCode);
        String hw = or(str(b, "hardwareVer"), d == null ? null : d.hardwareVer);
        JsonArray out = new JsonArray();
        for (JsonElement e : versions.getAsJsonArray("routers")) {
            JsonObject v = e.getAsJsonObject();
            if (!fits(v, "model", model) || !fits(v, "areaCode", area) || !fits(v, "hardwareVer", hw)) continue;
            JsonObject o = withUrl(v, base);
            if (!o.has("type")) o.addProperty("type", str(v, "model"));
            if (!o.has("areaCode") && area != null) o.addProperty("areaCode", area);
            if (!o.has("hardwareVer") && hw != null) o.addProperty("hardwareVer", hw);
            out.add(o);
        }
        JsonObject r = ok();
        r.addProperty("totalNum", out.size());
        r.add("routerVerInfos", out);
        return r;
    }

    /** An entry without the key, or an empty wish, matches; otherwise the values must be equal. */
    private static boolean fits(JsonObject entry, String key, String wish) {
        return wish == null || wish.isBlank() || !entry.has(key) || wish.trim().equalsIgnoreCase(str(entry, key));
    }

    private static JsonObject withUrl(JsonObject v, String base) {
        JsonObject o = v.deepCopy();
        o.addProperty("url", base + str(v, "url"));
        return o;
    }

    // ---- devices ----

    private synchronized JsonObject phoneByMac(JsonObject b, Headers h) {
        if (user(b, h) == null) return tokenInvalid();
        Device d = st.devices.get(mac(str(b, "mac")));
        if (d == null) return err(20024, "device is bound by nobody");
        JsonObject r = ok();
        r.addProperty("phone", st.users.get(d.owner).phone);
        return r;
    }

    private JsonObject bind(JsonObject b, Headers h) {
        String mac = mac(str(b, "mac"));
        synchronized (this) {
            User u = user(b, h);
            if (u == null) return tokenInvalid();
            if (!u.username.equals(str(b, "username"))) return err(10005, "username is not this account");
            if (mac.isEmpty()) return err(10001, "mac required");
            Device d = st.devices.get(mac);
            if (d != null) return d.owner.equals(u.username) ? ok() : err(20023, "device is bound by another account");
        }
        JsonObject info = probe(mac, "GET_HG_BASE_INFO", 5000);
        if (info == null) return err(20011, "device offline");
        synchronized (this) {
            User u = user(b, h);
            if (u == null) return tokenInvalid();
            if (st.devices.containsKey(mac)) return err(20023, "device is bound by another account");
            Device d = new Device();
            d.mac = str(b, "mac").trim();
            d.owner = u.username;
            d.familyId = u.familyId;
            d.bindTime = now();
            apply(d, info);
            d.name = or(str(info, "Name"), d.model);
            st.devices.put(mac, d);
            return ok();
        }
    }

    /** The user's routers; each is asked for its base info, which sets online and refreshes the details. */
    private JsonObject devices(JsonObject b, Headers h) {
        List<String> macs = new ArrayList<>();
        synchronized (this) {
            User u = user(b, h);
            if (u == null) return tokenInvalid();
            if (!u.username.equals(str(b, "username"))) return err(10005, "username is not this account");
            String family = str(b, "familyId");
            st.devices.forEach((mac, d) -> {
                if (d.owner.equals(u.username) && (family == null || family.equals(String.valueOf(d.familyId)))) macs.add(mac);
            });
        }
        Map<String, JsonObject> infos = new HashMap<>();
        for (String mac : macs) infos.put(mac, probe(mac, "GET_HG_BASE_INFO", 1500));
        synchronized (this) {
            JsonArray out = new JsonArray();
            for (String mac : macs) {
                Device d = st.devices.get(mac);
                if (d == null) continue;
                JsonObject info = infos.get(mac);
                d.online = info != null;
                if (info != null) apply(d, info);
                JsonObject o = new JsonObject();
                o.addProperty("name", or(d.name, ""));
                o.addProperty("model", or(d.model, ""));
                o.addProperty("mac", d.mac);
                o.addProperty("online", d.online);
                o.addProperty("br0Ip", or(d.br0Ip, ""));
                o.addProperty("wanConMode", or(d.wanConMode, ""));
                o.addProperty("familyId", d.familyId);
                o.addProperty("bindTime", d.bindTime);
                o.addProperty("areaCode", d.areaCode);
                o.addProperty("firmVersion", d.firmVersion);
                o.addProperty("hardwareVer", d.hardwareVer);
                o.add("slaveDeviceInfos", new JsonArray());
                out.add(o);
            }
            JsonObject r = ok();
            r.add("bindDeviceInfoVOs", out);
            return r;
        }
    }

    private static void apply(Device d, JsonObject info) {
        d.model = or(str(info, "DeviceType"), d.model);
        d.areaCode = or(str(info, "AreaCode"), d.areaCode);
        d.firmVersion = or(str(info, "FWVersion"), d.firmVersion);
        d.hardwareVer = or(str(info, "HWVersion"), d.hardwareVer);
        d.br0Ip = or(str(info, "ip"), d.br0Ip);
        d.wanConMode = or(str(info, "WanLinkMode"), d.wanConMode);
    }

    private synchronized JsonObject editDeviceName(JsonObject b, Headers h) {
        User u = user(b, h);
        if (u == null) return tokenInvalid();
        Device d = st.devices.get(mac(str(b, "mac")));
        if (d == null || !d.owner.equals(u.username)) return err(20007, "device is not bound to this account");
        String name = trim(str(b, "name"));
        if (name.isEmpty()) return err(10001, "name required");
        d.name = name;
        return ok();
    }

    private synchronized JsonObject unbind(JsonObject b, Headers h) {
        User u = user(b, h);
        if (u == null) return tokenInvalid();
        if (!u.username.equals(str(b, "username"))) return err(10005, "username is not this account");
        String mac = mac(str(b, "mac"));
        Device d = st.devices.get(mac);
        if (d == null || !d.owner.equals(u.username)) return err(20007, "device is not bound to this account");
        st.devices.remove(mac);
        return ok();
    }

    /**
     * Relays the command envelope (reqParam) to the router stand-in and returns its reply as rspParam;
     * with isCheck (unless false) a router that reports itself unconfigured (reset) is answered 20026.
     */
    private JsonObject invoke(JsonObject b, Headers h) {
        String mac = mac(str(b, "mac"));
        synchronized (this) {
            User u = user(b, h);
            if (u == null) return tokenInvalid();
            Device d = st.devices.get(mac);
            if (d == null || !d.owner.equals(u.username)) return err(20007, "device is not bound to this account");
        }
        String req = str(b, "reqParam");
        if (req == null || req.isBlank()) return err(10001, "reqParam required");
        // "timeout" is how long to wait for the router, in seconds (ProductRemoteSender: soTimeout / 1000)
        int timeout = b.has("timeout") ? b.get("timeout").getAsInt() * 1000 : 20_000, wait = Math.max(1_000, Math.min(timeout, 60_000));
        JsonObject state = "false".equals(str(b, "isCheck")) ? null : probe(mac, "QUERY_FILINK_CONFIG_STATUS", wait);
        if (state != null && "0".equals(str(state, "ConfiguerStatus"))) return err(20026, "device restored to factory settings");
        String reply = callRouter(mac, req, wait);
        if (reply == null) return err(20011, "device offline");
        JsonObject r = ok();
        r.addProperty("rspParam", reply);
        return r;
    }

    /** Asks the router for a GET command (GET_HG_BASE_INFO, ...); its decoded return_Parameter, or null when it does not answer. */
    private JsonObject probe(String mac, String cmd, int timeoutMs) {
        JsonObject p = new JsonObject();
        p.addProperty("CmdType", cmd);
        p.addProperty("SequenceId", hex(8));
        JsonObject env = new JsonObject();
        env.addProperty("RPCMethod", "Post1");
        env.addProperty("ID", hex(8));
        env.addProperty("Plugin_Name", "Plugin_ID");
        env.addProperty("Version", "1.0");
        env.addProperty("Parameter", Base64.getEncoder().encodeToString(gson.toJson(p).getBytes(UTF_8)));
        String reply = callRouter(mac, gson.toJson(env), timeoutMs);
        if (reply == null) return null;
        try {
            JsonElement rp = JsonParser.parseString(reply.replace("\uFEFF", "").trim()).getAsJsonObject().get("return_Parameter");
            if (rp.isJsonObject()) return rp.getAsJsonObject();
            return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(rp.getAsString()), UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String callRouter(String mac, String body, int timeoutMs) {
        String url = routers.get(mac);
        if (url == null) return null;
        try {
            HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
            c.setConnectTimeout(timeoutMs);
            c.setReadTimeout(timeoutMs);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(UTF_8));
            }
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ---- object store and pages ----

    /** PUT /bucket/objectKey from the OSS SDK, signed with credentials that getSTSToken issued. */
    private void ossPut(HttpExchange ex, String path, byte[] body) throws IOException {
        String[] p = path.substring(1).split("/", 2);
        String auth = ex.getRequestHeaders().getFirst("Authorization"), key = null, error;
        if (auth != null && auth.startsWith("OSS4-HMAC-SHA256") && auth.contains("Credential=")) {
            key = auth.substring(auth.indexOf("Credential=") + 11).split("/")[0];
        } else if (auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4) {
            key = auth.substring(4, auth.indexOf(':'));
        }
        synchronized (this) {
            Sts s = key == null ? null : sts.get(key);
            // Only the access key id, its expiry and the security token are checked; the request
            // signature is not verified, whereas OSS rejects a wrong one with
            // SignatureDoesNotMatch.
            if (p.length < 2 || p[1].isEmpty()) error = "InvalidObjectName";
            else if (s == null || s.expires < now()) error = "InvalidAccessKeyId";
            else if (!s.token.equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) error = "InvalidSecurityToken";
            else {
                error = null;
                Obj o = new Obj();
                o.bucket = p[0];
                o.type = or(ex.getRequestHeaders().getFirst("Content-Type"), "application/octet-stream");
                o.data = body;
                st.objects.put(p[1], o);
            }
        }
        String requestId = hex(12);
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        if (error != null) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + error + "</Code><Message>" + error
                    + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>";
            send(ex, error.equals("InvalidObjectName") ? 400 : 403, "application/xml", xml.getBytes(UTF_8));
            return;
        }
        save();
        System.out.println("PUT object " + p[1] + " (" + body.length + " bytes)");
        ex.getResponseHeaders().set("ETag", "\"" + md5(body).toUpperCase() + "\"");
        send(ex, 200, "application/xml", new byte[0]);
    }

    private void get(HttpExchange ex, String path) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        byte[] file = downloads.get(path);
        if (file != null) {
            send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", file);
            return;
        }
        String html = page(path, base);
        if (html != null) {
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(UTF_8));
            return;
        }
        Obj o;
        synchronized (this) {
            String key = path.substring(1);
            o = st.objects.get(key);
            String[] p = key.split("/", 2);
            if (o == null && p.length == 2 && st.objects.containsKey(p[1]) && st.objects.get(p[1]).bucket.equals(p[0])) {
                o = st.objects.get(p[1]);
            }
        }
        if (o != null) send(ex, 200, o.type, o.data);
        else send(ex, 404, "text/html;charset=UTF-8", html("Not found", "Nothing is stored at " + path + ".").getBytes(UTF_8));
    }

    /** The official site (/), the app download page (/wifiDownload), agreement, privacy and help pages. */
    private String page(String path, String base) {
        JsonObject p = null;
        String extra = "";
        if (path.equals("/")) p = pages.getAsJsonObject("site");
        if (path.equals("/wifiDownload")) {
            p = pages.getAsJsonObject("download");
            for (JsonElement e : versions.getAsJsonArray("apps")) {
                String url = base + str(e.getAsJsonObject(), "url");
                extra = "<p><a href=\"" + url + "\">" + esc(url) + "</a></p>";
            }
        }
        if (path.equals(HELP + "agreement.html")) p = pages.getAsJsonObject("agreement");
        if (path.equals(HELP + "privacy.html")) p = pages.getAsJsonObject("privacy");
        String[] seg = path.startsWith(HELP) ? path.substring(HELP.length()).split("/") : new String[0];
        if (seg.length == 2 && seg[1].endsWith(".html")) {
            JsonObject model = pages.getAsJsonObject("helpModels").getAsJsonObject(seg[0]);
            String topic = seg[1].substring(0, seg[1].length() - 5);
            JsonObject t = pages.getAsJsonObject("helpTopics").getAsJsonObject(topic);
            if (model != null && t != null && model.getAsJsonArray("topics").contains(JsonParser.parseString('"' + topic + '"'))) {
                return html(str(model, "name") + ": " + str(t, "title"), str(t, "text"));
            }
        }
        return p == null ? null : html(str(p, "title"), str(p, "text")).replace("</body>", extra + "</body>");
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>\n";
    }

    // ---- helpers ----

    private User user(JsonObject b, Headers h) {
        String t = str(b, "token");
        if (t == null || t.isEmpty()) t = h.getFirst("token");
        String name = t == null ? null : st.tokens.get(t);
        return name == null ? null : st.users.get(name);
    }

    /** A new token replaces the user's earlier ones. */
    private String newToken(User u) {
        st.tokens.values().removeIf(u.username::equals);
        String t = UUID.randomUUID().toString();
        st.tokens.put(t, u.username);
        return t;
    }

    private User findUser(String area, String phone) {
        for (User u : st.users.values()) if (u.areaCode.equals(area) && u.phone.equals(phone)) return u;
        return null;
    }

    private void save() {
        if (stateFile == null) return;
        String json;
        synchronized (this) {
            json = gson.toJson(st);
        }
        try {
            Files.writeString(stateFile, json);
        } catch (IOException e) {
            System.err.println("cannot save state: " + e);
        }
    }

    private static JsonElement resource(String name) {
        try (InputStream in = PlatformServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource " + name);
            return JsonParser.parseReader(new InputStreamReader(in, UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject ok() {
        return err(0, "success");
    }

    private static JsonObject tokenInvalid() {
        return err(-1000, "token invalid");
    }

    private static JsonObject err(int code, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", code);
        r.addProperty("resultDesc", desc);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String or(String s, String fallback) {
        return s == null || s.isBlank() ? fallback : s;
    }

    /** "+86", "86" and "86_suffix" are the same area code. */
    private static String area(String a) {
        String s = trim(a);
        if (s.contains("_")) s = s.substring(0, s.indexOf('_'));
        return s.startsWith("+") ? s.substring(1) : s;
    }

    private static String mac(String m) {
        return trim(m).replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
    }

    private static String esc(String s) {
        return trim(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
