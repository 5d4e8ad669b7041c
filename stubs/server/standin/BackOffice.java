/*
 * Stand-in for the store back office, the one server the app talks to (its API, the upload URL,
 * downloads and images). That server can't be had, so this small one of our own answers the app's
 * calls, written from them: the JDK's HTTP server on 127.0.0.1 at a free port, its state seeded
 * from stubs/server/data.json and changed by what the app writes. Test code: nothing of it ships.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackOffice {

    /** One path of the API: computes the reply's result from the state and the call. */
    public interface Route {
        Object answer(Call call) throws Failure;
    }

    /** A reply with an error code and the message the app shows. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The session is unknown or over: the app signs out. */
    static final int SESSION_INVALID = 9009;
    /** The account signed in again elsewhere, which ended this session: the app signs out. */
    static final int SESSION_REPLACED = 9025;
    /** Anything else the request gets wrong: the app shows the message. */
    static final int BAD_REQUEST = 10001;

    static final Path HOME = Paths.get("stubs", "server");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The one routing table: path (without its leading "/") to answer; OPEN ones need no session. */
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Map<String, Route> OPEN = new HashMap<>();

    static {
        OPEN.put("user/user/androidLogin", Accounts::login);
        ROUTES.put("user/permission/getAppPermissionByEmployId", Accounts::permissions);
        ROUTES.put("user/upgrade/queryNewestUpgrade", Accounts::newestVersion);
        ROUTES.put("promotion/app/ad/query", Accounts::ad);
        OPEN.put("saas/imgUpload", BackOffice::upload);
        ROUTES.put("user/employee/updateEmployeePasswordByEmployeeId", Accounts::changePassword);
        ROUTES.put("user/user/queryAppQRImage", Accounts::qrImage);
        ROUTES.put("user/user/faceUrlRegister", Accounts::registerFace);
        ROUTES.put("datacenter/appSalesInventory/home/page", Home::dashboard);
        ROUTES.put("datacenter/appSalesInventory/stockout", Home::stockOut);
        ROUTES.put("datacenter/appSalesInventory/dullSale", Home::dullSale);
        ROUTES.put("datacenter/appSalesInventory/goodMarket", Home::goodMarket);
        ROUTES.put("order/app/queryTodaySalesData4AppHomePage", Home::today);
        ROUTES.put("promotion/smart/getHomeDataStat", Home::advice);
        ROUTES.put("user/drugstore/getDrugstoreByHeadquartersOrganSign", Home::branches);
        ROUTES.put("user/drugstore/checkYBMBinding", Marketplace::check);
        ROUTES.put("user/drugstore/ybmOrganSignBinding", Marketplace::bind);
        ROUTES.put("product/baseinfo/product/query", Goods::catalogue);
        ROUTES.put("inventory/chain/inventory/listInventories", Goods::inventories);
        ROUTES.put("product/baseinfo/product/toUpdate", Goods::detail);
        ROUTES.put("purchase/v2/product/reBill/productList", Goods::reBillProducts);
        ROUTES.put("purchase/providerList", Goods::suppliers);
        ROUTES.put("purchase/bill/purchaseListPlus", Purchases::bills);
        ROUTES.put("purchase/getProviderByNO", Purchases::supplierByNo);
        ROUTES.put("purchase/bill/getBillNo", Purchases::billNo);
        ROUTES.put("purchase/bill/detailInfoJson", Purchases::details);
        ROUTES.put("purchase/bill/savePurchaseOneStep", Purchases::save);
        ROUTES.put("purchase/bill/ocrImagesForSavePurchaseOneStep", Purchases::ocr);
        ROUTES.put("purchase/v2/product/purchaseBill/productList", Purchases::matchProducts);
        ROUTES.put("gsp/app/queryLackTemperatureRecord", Humiture::lackCount);
        ROUTES.put("gsp/gspHeadquartersTemperature/query", Humiture::records);
        ROUTES.put("gsp/gspHeadquartersTemperature/save", Humiture::save);
        ROUTES.put("gsp/singleShopTemperatureArea/listAreaAll", Humiture::shopAreas);
        ROUTES.put("inventory/chain/area/listAllAreas", Humiture::chainAreas);
        ROUTES.put("inventory/planning/list", Checks::list);
        ROUTES.put("inventory/inventoryPlanning/findInventoryPlanningSum", Checks::summary);
        ROUTES.put("inventory/planning/detail", Checks::detail);
        ROUTES.put("inventory/inventoryPlanning/markPlanningInProgres", Checks::markInProgress);
        ROUTES.put("inventory/planning/save", Checks::save);
        ROUTES.put("inventory/planning/commit", Checks::commit);
        ROUTES.put("inventory/planning/mobile/isCheckOrNot", Checks::auditRequired);
        ROUTES.put("inventory/planning/mobile/checkUserList", Checks::auditors);
        ROUTES.put("inventory/planning/mobile/checkPassWord", Checks::checkPassword);
        ROUTES.put("inventory/planning/stock/query", Checks::searchStock);
        ROUTES.put("inventory/planning/findDetailByProduct", Checks::searchPlans);
        ROUTES.put("inventory/chain/position/listPositionsExceptToCheck", Checks::positions);
        ROUTES.put("inventory/planning/stock/queryByPosition", Checks::stockByPosition);
        ROUTES.put("inventory/planning/validateSimple", Checks::validateSimple);
        ROUTES.put("inventory/planning/validateNormal", Checks::validateNormal);
        ROUTES.put("inventory/planning/createSimple", Checks::createSimple);
        ROUTES.put("inventory/planning/createNormal", Checks::createNormal);
    }

    private static HttpServer server;
    private static String baseUrl;
    private static JsonObject state;
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> replaced = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final AtomicInteger serial = new AtomicInteger();

    private BackOffice() {
    }

    /** Starts the server once and returns its base URL, ending in "/". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", BackOffice::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            reset();
        }
        return baseUrl;
    }

    /** Back to the data file: its state, no uploads. Sessions already issued stay open. */
    public static synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(HOME.resolve("data.json")), StandardCharsets.UTF_8);
        state = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
        uploads.clear();
    }

    /** Every session ends (they expire): the next call of each is refused with SESSION_INVALID. */
    public static synchronized void endSessions() {
        sessions.clear();
        replaced.clear();
    }

    /** What the server holds now. */
    public static synchronized JsonObject state() {
        return state;
    }

    public static String url() {
        return baseUrl;
    }

    /** The request as the server reads it: its path, its data, its session and its parts. */
    public static final class Call {
        public final String path;
        public final JsonObject data;
        public final HttpExchange exchange;
        /** The signed-in account, or null on an open path. */
        public JsonObject account;
        /** The reply's message. */
        public String message = "";
        final Map<String, Part> parts;

        Call(String path, JsonObject data, HttpExchange exchange, Map<String, Part> parts) {
            this.path = path;
            this.data = data;
            this.exchange = exchange;
            this.parts = parts;
        }

        public String string(String name) {
            JsonElement value = data.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        public int integer(String name, int otherwise) {
            JsonElement value = data.get(name);
            return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? otherwise : value.getAsInt();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The signed-in account's own store. */
        public String store() {
            return account.get("organSign").getAsString();
        }

        /** The store the call is about: the data's organSign, else the header, else the account's. */
        public String organSign() {
            String organSign = string("organSign");
            if (organSign == null || organSign.isEmpty()) {
                organSign = header("organSign");
            }
            return organSign == null || organSign.isEmpty() ? store() : organSign;
        }

        /** One page of the rows, by pageNum and pageSize, as the app's page object. */
        public JsonObject page(List<JsonElement> rows) {
            int size = integer("pageSize", 20);
            int num = integer("pageNum", 1);
            int pages = (rows.size() + size - 1) / size;
            JsonArray list = new JsonArray();
            for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) {
                list.add(rows.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("pageNum", num);
            page.addProperty("pageSize", size);
            page.addProperty("total", rows.size());
            page.addProperty("pages", pages);
            page.addProperty("isFirstPage", num == 1);
            page.addProperty("isLastPage", num >= pages);
            page.addProperty("hasNextPage", num < pages);
            return page;
        }
    }

    /** One part of a multipart request. */
    static final class Part {
        String fileName;
        byte[] body;
    }

    /** The rows of a list in the state. */
    public static List<JsonElement> rows(String name) {
        List<JsonElement> rows = new ArrayList<>();
        state.getAsJsonArray(name).forEach(rows::add);
        return rows;
    }

    /** The rows of a list in the state whose field has the value. */
    public static List<JsonObject> where(String list, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : state.getAsJsonArray(list)) {
            JsonElement own = row.getAsJsonObject().get(field);
            if (own != null && !own.isJsonNull() && own.getAsString().equals(value)) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The first row of a list in the state whose field has the value, or null. */
    public static JsonObject find(String list, String field, String value) {
        List<JsonObject> rows = where(list, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Issues a session token for the account; its earlier sessions end. */
    static synchronized String signIn(JsonObject account) {
        String loginName = account.get("loginName").getAsString();
        sessions.entrySet().removeIf(session -> session.getValue().equals(loginName) && replaced.put(session.getKey(), loginName) == null);
        String token = "t" + serial.incrementAndGet() + "-" + account.get("employeeId").getAsString();
        sessions.put(token, loginName);
        return token;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("files/")) {
                download(exchange, path.substring("files/".length()));
                return;
            }
            Route route;
            boolean open;
            synchronized (BackOffice.class) {
                open = OPEN.containsKey(path);
                route = open ? OPEN.get(path) : ROUTES.get(path);
                if (route == null && path.startsWith("inventory/planning/")) {
                    route = Checks::byPref;
                }
            }
            if (route == null) {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            JsonObject reply = new JsonObject();
            synchronized (BackOffice.class) {
                try {
                    Call call = read(path, exchange, body);
                    if (!open) {
                        call.account = session(call);
                    }
                    JsonElement result = GSON.toJsonTree(route.answer(call));
                    reply.addProperty("code", 0);
                    reply.addProperty("msg", call.message);
                    reply.add("result", result);
                } catch (Failure failure) {
                    reply.addProperty("code", failure.code);
                    reply.addProperty("msg", failure.getMessage());
                }
            }
            send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The envelope {client, data, sign, token}: data is JSON text, signed by its MD5. */
    private static Call read(String path, HttpExchange exchange, byte[] body) throws Exception {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            Map<String, Part> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
            JsonObject fields = new JsonObject();
            parts.forEach((name, part) -> {
                if (part.fileName == null) {
                    fields.addProperty(name, new String(part.body, StandardCharsets.UTF_8));
                }
            });
            return new Call(path, fields, exchange, parts);
        }
        JsonObject envelope = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject data = new JsonObject();
        if (envelope.has("data")) {
            String text = envelope.get("data").getAsString();
            if (!md5(text).equals(envelope.has("sign") ? envelope.get("sign").getAsString() : "")) {
                throw new Failure(BAD_REQUEST, "签名错误");
            }
            data = JsonParser.parseString(text).getAsJsonObject();
        }
        if (envelope.has("token")) {
            data.add("token", envelope.get("token"));
        }
        return new Call(path, data, exchange, new HashMap<>());
    }

    /** The account of the call's token (from the envelope, a form field or the header). */
    private static JsonObject session(Call call) throws Failure {
        String token = call.string("token");
        if (token == null) {
            token = call.header("token");
        }
        if (replaced.containsKey(token)) {
            throw new Failure(SESSION_REPLACED, "账号已在其他设备登录");
        }
        String loginName = token == null ? null : sessions.get(token);
        if (loginName == null) {
            throw new Failure(SESSION_INVALID, "登录已失效，请重新登录");
        }
        return find("accounts", "loginName", loginName);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** A file of the upload URL: kept and served back at the URL answered. */
    private static Object upload(Call call) throws Failure {
        Part file = call.parts.get("file");
        if (file == null || file.body.length == 0) {
            throw new Failure(BAD_REQUEST, "请选择文件");
        }
        return keep("u" + serial.incrementAndGet() + "-" + file.fileName, file.body);
    }

    /** Keeps a file to serve; its URL. */
    static String keep(String name, byte[] body) {
        uploads.put(name, body);
        return baseUrl + "files/" + name;
    }

    /** A file kept, or null. */
    public static synchronized byte[] kept(String url) {
        return uploads.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** An uploaded file, else one of stubs/server/files, with its length. */
    private static void download(HttpExchange exchange, String name) throws IOException {
        byte[] body;
        synchronized (BackOffice.class) {
            body = uploads.get(name);
        }
        Path file = HOME.resolve("files").resolve(name).normalize();
        if (body == null && file.startsWith(HOME.resolve("files")) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        if (body == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", body);
        }
    }

    private static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String chunk : text.split(delimiter)) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = chunk.substring(0, split);
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            Part part = new Part();
            part.fileName = attribute(head, "filename");
            part.body = chunk.substring(split + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name, part);
        }
        return parts;
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
