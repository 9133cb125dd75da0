/*
 * Serves HTTP from in-memory lists that the constructor deep-copies from the seed file; it also
 * fills in isComplete and a missing signTime, and starts nextId above every seeded id. handle
 * sends GET requests to get(). It sends POSTs on a listed path to api(), holding the instance
 * lock, so those calls change lists, tokens, files and nextId one at a time. api() requires an
 * unexpired token on every path except login. A Refused error comes back as HTTP 200 with code
 * 500, and each "{base}" in a reply becomes the caller's Host address.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's REST backend (the real server can't be had): a small in-memory server on
 * the JDK's HttpServer that answers every call of TeamApiService, plus HTTP DNS (/d), the update
 * check (/app/version, /download/app.apk) and uploaded files (/upload/name). Seeded from seed.json.
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    // Keys the app sends for a student / card / lesson; ":l", ":i", ":d" = long, int, double
    private static final String STUDENT_KEYS = "teamCode:l studentName sex nation studentPhone idType idcard signupPrice:d"
            + " enterType applicationType carType recommender birthday idcardAddress idcardStartDate:l idcardEndDate"
            + " whichProduce isPay:i remark";
    private static final String CARD_KEYS = "headImg name sex:i coachAge:i enrollPhone introduce"
            + " url1 url2 url3 url4 url5 url6 url7 url8 url9 isShow:i";
    private static final String LESSON_KEYS = "courseName licenseType coursePrice:d courseIntroduce";
    // A student is complete (isComplete 2) when all of these are non-empty / non-zero
    private static final String[] REQUIRED = {"teamCode", "studentName", "sex", "nation", "studentPhone", "idcard",
            "enterType", "applicationType", "carType", "birthday", "idcardAddress", "idcardStartDate", "idcardEndDate"};
    private static final List<String> API = Arrays.asList("app/login", "system/dict/data/appDictList",
            "appMessage/first/list", "appMessage/first/getMessageInfo", "appMessage/first/updateAllRead",
            "app/team/teamCar/teamCarList", "app/team/teamUser/editPwd", "app/enrollInfo/list",
            "app/enrollInfo/getEnrollInfoInfo", "app/enrollInfo/edit", "app/census/list",
            "app/team/student/studentSignList", "app/classType/remove", "system/file/upLoadFile",
            "app/team/teamSchool/teamSchoolList", "app/classType/add", "app/team/student/updateStudent",
            "app/reply/add", "app/classType/edit", "app/studenteam/signStudent", "app/studenteam/edit",
            "app/studenteam/add", "app/studenteam/list");

    private HttpServer server;
    private ExecutorService executor;
    private final JsonObject seed;
    private final List<JsonObject> users, students, signed, messages, cars, schools, cards, dicts;
    private final List<JsonObject> replies = new ArrayList<>();
    private final Map<String, long[]> tokens = new HashMap<>(); // token -> {userId, expire ms}
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextId = 1;

    /** Refusal of a request: answered as {"code":500,"message":...}. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private BackendServer(String seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        users = list("users");
        students = list("students");
        signed = list("signedStudents");
        messages = list("messages");
        cars = list("cars");
        schools = list("schools");
        cards = list("cards");
        dicts = list("dicts");
        String startTime = now();
        for (JsonObject s : students) {
            s.addProperty("isComplete", complete(s));
        }
        for (JsonObject s : signed) {
            s.addProperty("isComplete", complete(s));
            if (!s.has("signTime")) {
                s.addProperty("signTime", startTime);
            }
        }
        for (JsonObject card : cards) {
            nextId = Math.max(nextId, card.get("id").getAsLong() + 1);
            for (JsonElement lesson : card.getAsJsonArray("classList")) {
                nextId = Math.max(nextId, lesson.getAsJsonObject().get("id").getAsLong() + 1);
            }
        }
        for (List<JsonObject> rows : Arrays.asList(students, signed, messages)) {
            for (JsonObject row : rows) {
                nextId = Math.max(nextId, row.get("id").getAsLong() + 1);
            }
        }
        for (JsonElement name : seed.getAsJsonArray("images")) {
            files.put(name.getAsString(), image(name.getAsString()));
        }
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend::handle);
        backend.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        backend.server.setExecutor(backend.executor);
        backend.server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(Integer.parseInt(System.getProperty("backend.port", "18089")));
        System.out.println("Backend replacement running at http://localhost:" + backend.getPort() + "/");
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + getPort()) + "/";
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, base);
            } else if (!"POST".equals(ex.getRequestMethod()) || !API.contains(path)) {
                send(ex, 404, "application/json;charset=UTF-8", json(error(404, "接口不存在"), base));
            } else {
                JsonObject out;
                synchronized (this) {
                    try {
                        out = api(path, ex.getRequestHeaders().getFirst("token"),
                                ex.getRequestHeaders().getFirst("Content-Type"), body, base);
                    } catch (Refused e) {
                        out = error(500, e.getMessage());
                    }
                }
                send(ex, 200, "application/json;charset=UTF-8", json(out, base));
            }
        } finally {
            ex.close();
        }
    }

    private void get(HttpExchange ex, String path, String base) throws IOException {
        if (path.equals("d")) {
            String dn = form(ex.getRequestURI().getRawQuery()).getOrDefault("dn", new ArrayList<>()).stream()
                    .findFirst().orElse("");
            List<String> v4 = new ArrayList<>(), v6 = new ArrayList<>();
            try {
                for (InetAddress a : InetAddress.getAllByName(dn)) {
                    (a instanceof Inet4Address ? v4 : v6).add(a.getHostAddress());
                }
            } catch (IOException e) {
                // unknown host: empty answer, the client falls back to its own resolver
            }
            v4.addAll(v6);
            send(ex, 200, "text/plain;charset=UTF-8", String.join(";", v4).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("app/version")) {
            send(ex, 200, "application/json;charset=UTF-8", json(seed.getAsJsonObject("version"), base));
        } else if (path.equals("download/app.apk")) {
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("app " + seed.getAsJsonObject("version").get("versionName").getAsString())
                        .getBytes(StandardCharsets.UTF_8));
            }
            send(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
        } else if (path.startsWith("upload/") && files.containsKey(path.substring(7))) {
            String name = path.substring(7);
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", files.get(name));
        } else {
            send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] json(JsonObject o, String base) {
        return GSON.toJson(o).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- API ----

    private JsonObject api(String path, String token, String type, byte[] body, String base) {
        if (path.equals("app/login")) {
            return login(form(body));
        }
        long[] session = token == null ? null : tokens.get(token);
        if (session == null || System.currentTimeMillis() >= session[1]) {
            tokens.remove(token == null ? "" : token);
            return error(401, "登录已过期");
        }
        JsonObject out = ok();
        switch (path) {
            case "system/dict/data/appDictList": {
                List<JsonObject> sorted = new ArrayList<>(dicts);
                List<String> types = new ArrayList<>();
                for (JsonObject d : dicts) {
                    if (!types.contains(text(d, "dictType"))) {
                        types.add(text(d, "dictType"));
                    }
                }
                sorted.sort((a, b) -> types.indexOf(text(a, "dictType")) != types.indexOf(text(b, "dictType"))
                        ? types.indexOf(text(a, "dictType")) - types.indexOf(text(b, "dictType"))
                        : a.get("dictSort").getAsInt() - b.get("dictSort").getAsInt());
                out.addProperty("message", "ok");
                out.add("data", array(sorted));
                return out;
            }
            case "appMessage/first/list": {
                int unread = 0;
                for (JsonObject m : messages) {
                    unread += m.get("isRead").getAsInt() == 1 ? 0 : 1;
                }
                out.add("list", page(messages));
                out.addProperty("unReadNum", unread);
                return out;
            }
            case "appMessage/first/getMessageInfo": {
                JsonObject m = find(messages, field(form(body), "id"), "消息不存在");
                if (m.get("isRead").getAsInt() != 1) {
                    m.addProperty("isRead", 1);
                    m.addProperty("readTime", now());
                }
                out.add("detail", m.deepCopy());
                return out;
            }
            case "appMessage/first/updateAllRead":
                for (JsonObject m : messages) {
                    if (m.get("isRead").getAsInt() != 1) {
                        m.addProperty("isRead", 1);
                        m.addProperty("readTime", now());
                    }
                }
                return out;
            case "app/team/teamCar/teamCarList":
                out.add("list", array(cars));
                return out;
            case "app/team/teamUser/editPwd": {
                Map<String, List<String>> f = form(body);
                String userId = field(f, "userId"), oldPass = field(f, "password"), newPass = field(f, "newPass");
                if (!userId.equals(String.valueOf(session[0]))) {
                    throw new Refused("不能修改其他用户的密码");
                }
                JsonObject user = find(users, "userId", userId, "用户不存在");
                if (!oldPass.equals(text(user, "password"))) {
                    throw new Refused("原密码错误");
                }
                if (!newPass.matches("^[a-zA-Z0-9]{6,20}$")) {
                    throw new Refused("新密码须为6-20位字母或数字");
                }
                user.addProperty("password", newPass);
                return out;
            }
            case "app/enrollInfo/list":
                out.add("list", array(cards));
                out.addProperty("scanPhotoIp", base);
                return out;
            case "app/enrollInfo/getEnrollInfoInfo": {
                JsonObject card = find(cards, field(form(body), "id"), "名片不存在").deepCopy();
                card.addProperty("scanPhotoIp", base);
                out.add("enrollInfo", card);
                out.addProperty("scanPhotoIp", base);
                return out;
            }
            case "app/enrollInfo/edit": {
                Map<String, String> in = jsonBody(body);
                JsonObject card = find(cards, required(in, "id"), "名片不存在");
                if (in.containsKey("coachAge")) {
                    // a profile save sends the packed photo list: slots not sent were removed
                    for (int i = 1; i <= 9; i++) {
                        card.remove("url" + i);
                    }
                }
                put(card, CARD_KEYS, in);
                return out;
            }
            case "app/census/list": {
                String month = new SimpleDateFormat("yyyy-MM").format(new Date());
                int monthSigned = 0;
                for (JsonObject s : signed) {
                    monthSigned += text(s, "signTime").startsWith(month) ? 1 : 0;
                }
                out.addProperty("consultCount", students.size());
                out.addProperty("signCount", signed.size());
                out.addProperty("monthSignCount", monthSigned);
                return out;
            }
            case "app/team/student/studentSignList":
                out.add("list", array(search(signed, jsonBody(body).get("searchValue"))));
                return out;
            case "app/studenteam/list":
                out.add("list", page(search(students, jsonBody(body).get("searchValue"))));
                return out;
            case "app/classType/remove": {
                List<JsonObject> found = new ArrayList<>();
                for (String id : ids(form(body))) {
                    found.add(lesson(id));
                }
                for (JsonObject card : cards) {
                    for (Iterator<JsonElement> it = card.getAsJsonArray("classList").iterator(); it.hasNext(); ) {
                        if (found.contains(it.next().getAsJsonObject())) {
                            it.remove();
                        }
                    }
                }
                return out;
            }
            case "system/file/upLoadFile": {
                String name = upload(type, body);
                JsonObject inner = new JsonObject(), data = ok();
                inner.addProperty("url", "upload/" + name);
                inner.addProperty("img", base + "upload/" + name);
                data.add("data", inner);
                out.add("data", data);
                return out;
            }
            case "app/team/teamSchool/teamSchoolList": {
                JsonArray list = new JsonArray();
                for (JsonObject school : schools) {
                    int carCount = 0, studentCount = 0;
                    for (JsonObject car : cars) {
                        carCount += text(car, "schoolName").equals(text(school, "deptFatherName")) ? 1 : 0;
                    }
                    for (JsonObject s : signed) {
                        studentCount += text(s, "teamCode").equals(text(school, "teanSchoolId")) ? 1 : 0;
                    }
                    JsonObject row = school.deepCopy();
                    row.addProperty("teamSchoolCarCount", carCount);
                    row.addProperty("teamSchoolStudentCount", studentCount);
                    list.add(row);
                }
                out.add("list", list);
                return out;
            }
            case "app/classType/add": {
                Map<String, String> in = jsonBody(body);
                JsonObject card = find(cards, required(in, "enrollId"), "名片不存在");
                required(in, "courseName");
                JsonObject lesson = new JsonObject();
                lesson.addProperty("id", nextId++);
                lesson.addProperty("enrollId", card.get("id").getAsLong());
                put(lesson, LESSON_KEYS, in);
                card.getAsJsonArray("classList").add(lesson);
                return out;
            }
            case "app/classType/edit": {
                Map<String, String> in = jsonBody(body);
                put(lesson(required(in, "id")), LESSON_KEYS, in);
                return out;
            }
            case "app/reply/add": {
                Map<String, String> in = jsonBody(body);
                JsonObject reply = new JsonObject();
                reply.addProperty("id", nextId++);
                reply.addProperty("appraiseId", required(in, "appraiseId"));
                reply.addProperty("content", required(in, "content"));
                reply.addProperty("userId", session[0]);
                reply.addProperty("createTime", now());
                replies.add(reply);
                return out;
            }
            case "app/studenteam/add": {
                Map<String, String> in = jsonBody(body);
                required(in, "studentName");
                required(in, "studentPhone");
                JsonObject s = new JsonObject();
                s.addProperty("id", nextId++);
                s.addProperty("idType", "1");
                s.addProperty("isPay", 1);
                put(s, STUDENT_KEYS, in);
                s.addProperty("isComplete", complete(s));
                students.add(0, s);
                return out;
            }
            case "app/studenteam/edit": {
                Map<String, String> in = jsonBody(body);
                JsonObject s = find(students, required(in, "id"), "未找到该学员");
                put(s, STUDENT_KEYS, in);
                s.addProperty("isComplete", complete(s));
                return out;
            }
            case "app/team/student/updateStudent": {
                Map<String, String> in = jsonBody(body);
                JsonObject s = find(signed, required(in, "id"), "未找到该学员");
                if (!"3".equals(text(s, "auditState"))) {
                    throw new Refused("只有审核未通过的学员可以修改");
                }
                put(s, STUDENT_KEYS, in);
                s.addProperty("isComplete", complete(s));
                s.addProperty("auditState", "1");
                return out;
            }
            case "app/studenteam/signStudent": {
                List<JsonObject> chosen = new ArrayList<>();
                for (String id : ids(form(body))) {
                    JsonObject s = find(students, id, "未找到学员" + id);
                    if (s.get("isComplete").getAsInt() != 2 || s.get("isPay").getAsInt() != 2) {
                        throw new Refused("学员" + text(s, "studentName") + "资料未完善或未缴费，不能报名");
                    }
                    chosen.add(s);
                }
                String time = now();
                for (JsonObject s : chosen) {
                    students.remove(s);
                    s.addProperty("auditState", "1");
                    s.addProperty("signTime", time);
                    signed.add(0, s);
                }
                return out;
            }
            default:
                return error(404, "接口不存在");
        }
    }

    private JsonObject login(Map<String, List<String>> f) {
        String mobile = first(f, "mobile"), password = first(f, "password");
        for (JsonObject user : users) {
            if (text(user, "mobile").equals(mobile) && text(user, "password").equals(password) && !mobile.isEmpty()) {
                String token = UUID.randomUUID().toString().replace("-", "");
                long expire = System.currentTimeMillis() + Long.getLong("backend.token.ttl.ms", 12 * 3600 * 1000L);
                tokens.put(token, new long[]{user.get("userId").getAsLong(), expire});
                JsonObject out = ok();
                out.addProperty("token", token);
                out.addProperty("expire", expire);
                out.addProperty("mobile", mobile);
                out.addProperty("userId", user.get("userId").getAsLong());
                out.add("schoolList", user.get("schools").deepCopy());
                return out;
            }
        }
        return error(500, mobile.isEmpty() || password.isEmpty() ? "请输入手机号和密码" : "手机号或密码错误");
    }

    // ---- data helpers ----

    private List<JsonObject> list(String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            rows.add(e.getAsJsonObject().deepCopy());
        }
        return rows;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(row.deepCopy());
        }
        return a;
    }

    /** A paged list as the app reads it: {"total":n,"rows":[...]}. */
    private static JsonObject page(List<JsonObject> rows) {
        JsonObject p = new JsonObject();
        p.addProperty("total", rows.size());
        p.add("rows", array(rows));
        return p;
    }

    private static List<JsonObject> search(List<JsonObject> rows, String value) {
        List<JsonObject> found = new ArrayList<>();
        String v = value == null ? "" : value.trim();
        for (JsonObject s : rows) {
            if (text(s, "studentName").contains(v) || text(s, "studentPhone").contains(v)) {
                found.add(s);
            }
        }
        return found;
    }

    private static JsonObject find(List<JsonObject> rows, String id, String missing) {
        return find(rows, "id", id, missing);
    }

    private static JsonObject find(List<JsonObject> rows, String key, String id, String missing) {
        for (JsonObject row : rows) {
            if (text(row, key).equals(id.trim())) {
                return row;
            }
        }
        throw new Refused(missing);
    }

    private JsonObject lesson(String id) {
        for (JsonObject card : cards) {
            for (JsonElement lesson : card.getAsJsonArray("classList")) {
                if (text(lesson.getAsJsonObject(), "id").equals(id.trim())) {
                    return lesson.getAsJsonObject();
                }
            }
        }
        throw new Refused("课程不存在");
    }

    /** Copies the keys of spec found in the request into the row, typed as spec says (all or none). */
    private static void put(JsonObject target, String spec, Map<String, String> in) {
        JsonObject row = new JsonObject();
        for (String key : spec.split(" ")) {
            String[] k = key.split(":");
            String value = in.get(k[0]);
            if (value == null) {
                continue;
            }
            try {
                if (k.length == 1) {
                    row.addProperty(k[0], value);
                } else if (k[1].equals("l")) {
                    row.addProperty(k[0], Long.parseLong(value.trim()));
                } else if (k[1].equals("i")) {
                    row.addProperty(k[0], Integer.parseInt(value.trim()));
                } else {
                    row.addProperty(k[0], Double.parseDouble(value.trim()));
                }
            } catch (NumberFormatException e) {
                throw new Refused("字段格式错误：" + k[0]);
            }
        }
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            target.add(e.getKey(), e.getValue());
        }
    }

    private static int complete(JsonObject s) {
        for (String key : REQUIRED) {
            String v = text(s, key);
            if (v.isEmpty() || v.equals("0") || v.equals("null")) {
                return 1;
            }
        }
        return 2;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject ok() {
        return error(200, "操作成功");
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    // ---- request bodies ----

    private static Map<String, List<String>> form(byte[] body) {
        return form(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, List<String>> form(String query) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        try {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new Refused("请求参数格式错误");
        }
        return map;
    }

    private static String first(Map<String, List<String>> f, String key) {
        List<String> values = f.get(key);
        return values == null || values.isEmpty() ? "" : values.get(0).trim();
    }

    private static String field(Map<String, List<String>> f, String key) {
        String v = first(f, key);
        if (v.isEmpty()) {
            throw new Refused("缺少参数：" + key);
        }
        return v;
    }

    private static String required(Map<String, String> in, String key) {
        String v = in.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Refused("缺少参数：" + key);
        }
        return v.trim();
    }

    /** Repeated form field ids (a comma-separated value is split too). */
    private static List<String> ids(Map<String, List<String>> f) {
        List<String> ids = new ArrayList<>();
        for (String v : f.getOrDefault("ids", new ArrayList<>())) {
            for (String id : v.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        if (ids.isEmpty()) {
            throw new Refused("缺少参数：ids");
        }
        return ids;
    }

    /** A JSON object of (string) values; an empty body is {}. */
    private static Map<String, String> jsonBody(byte[] body) {
        Map<String, String> map = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return map;
        }
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString()
                            : e.getValue().toString());
                }
            }
        } catch (RuntimeException e) {
            throw new Refused("请求体不是JSON对象");
        }
        return map;
    }

    /** Stores the multipart/form-data part "file" and gives its new name. */
    private String upload(String type, byte[] body) {
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new Refused("请以multipart/form-data上传文件");
        }
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (int start = all.indexOf(boundary); start >= 0; ) {
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + boundary, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = all.substring(start, headEnd);
            if (head.contains("name=\"file\"")) {
                String ext = ".jpg";
                int fn = head.indexOf("filename=\"");
                if (fn >= 0) {
                    String fileName = head.substring(fn + 10, head.indexOf('"', fn + 10));
                    if (fileName.matches(".*\\.[A-Za-z0-9]{1,5}")) {
                        ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
                    }
                }
                String name = UUID.randomUUID().toString().replace("-", "") + ext;
                files.put(name, Arrays.copyOfRange(body, headEnd + 4, next));
                return name;
            }
            start = next + 2;
        }
        throw new Refused("未收到文件");
    }

    /** A small JPEG for a seeded picture name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
