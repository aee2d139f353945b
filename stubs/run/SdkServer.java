/*
 * Stand-in for the SDK vendor's server (its billing, sign-in and game server, which is not rebuilt): a plain
 * JDK-only HTTP server on 127.0.0.1 that lets the SDK's code run. It answers every path the SDK calls in the
 * envelope {"code":0,"msg":"...","data":{...}}, refuses a bad sign (1001) or an unknown token (-4), and computes
 * its answers from the request and from a small .properties data file (goods and voucher prices, voucher switch,
 * exchange rate, starting balances, VIP roles, face-value activity, switches by area). Users, tokens, balances
 * and orders live in memory and start afresh from the data file on each start; role reports and uploaded logs
 * are also written under the upload folder.
 * Run: java stubs/run/SdkServer.java [port] [dataFile] [uploadDir]; in-process: SdkServer.start(...) / stop().
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkServer {
    /** Answer codes besides 0 (done) and -4 (token not issued by this server). */
    static final int BAD_SIGN = 1001, MISSING = 1002, NO_BALANCE = 2001, BAD_GOODS = 2002, BAD_ORDER = 2003,
            NOT_FOUND = 404, ERROR = 500;
    /** Every path with its required params; a leading '@' means it needs an accessToken issued here. */
    private static final Map<String, String> PATHS = Map.ofEntries(
            Map.entry("function/login/enter", "thirdUid,thirdToken"),
            Map.entry("pout/voucher/getVoucherSwitch", ""),
            Map.entry("pout/voucher/getVoucherExchangeRate", ""),
            Map.entry("pout/voucher/getVoucherPriceByGoods", ""),
            Map.entry("pout/voucher/getVoucherFaceInfo", ""),
            Map.entry("pout/voucher/cumulative/recharge/record/get", "@roleId"),
            Map.entry("pout/voucher/getUnReadVoucherRecord", "@roleId"),
            Map.entry("pout/voucher/getVoucherAmount", "@roleId"),
            Map.entry("pout/voucher/createVoucherConsumeRecord", "@goodsId,roleId"),
            Map.entry("pout/voucher/consumeVoucher", "@voucherConsumeOrderId"),
            Map.entry("function/trade/create", "@goodsId"),
            Map.entry("uout/info/report/role", "@"),
            Map.entry("uout/other/upload/log", "identification"),
            Map.entry("uout/info/get/switchInfo/v2", "switchId"),
            Map.entry("uout/third/pay/user/login/code", "@"));
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static Properties data;
    private static Path uploads;
    private static long seq;
    /** thirdUid -> {cpUid, uid, createTime}; token -> thirdUid; roleId -> balance. */
    private static final Map<String, long[]> users = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Long> balances = new HashMap<>();
    private static final Map<String, Long> goods = new TreeMap<>();
    private static final Set<String> vipRoles = new HashSet<>();
    /** voucherConsumeOrderId -> {goodsId, roleId, thirdUid}, removed when consumed. */
    private static final Map<String, String[]> voucherOrders = new HashMap<>();
    /** Roles with a consume record not yet asked for. */
    private static final Set<String> unread = new HashSet<>();
    /** The role reports received, in order (params without sign and accessToken). */
    public static final List<Map<String, String>> roleReports = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18461;
        start(port, args.length > 1 ? args[1] : "stubs/sdk-server-data.properties",
                args.length > 2 ? args[2] : "target/sdk-server-uploads");
        System.out.println("SdkServer listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts (or restarts) the server with the data file's state. */
    public static synchronized void start(int port, String dataFile, String uploadDir) throws IOException {
        stop();
        Properties p = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        data = p;
        uploads = Paths.get(uploadDir);
        seq = 0;
        for (Map<?, ?> m : List.of(users, tokens, balances, goods, voucherOrders)) {
            m.clear();
        }
        vipRoles.clear();
        unread.clear();
        roleReports.clear();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("goods.")) {
                goods.put(key.substring(6), Long.parseLong(p.getProperty(key).trim()));
            } else if (key.startsWith("balance.")) {
                balances.put(key.substring(8), Long.parseLong(p.getProperty(key).trim()));
            }
        }
        for (String role : p.getProperty("vipRoles", "").split(",")) {
            if (!role.trim().isEmpty()) {
                vipRoles.add(role.trim());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        int code = 0;
        String msg = "ok";
        Object body = null;
        try {
            List<Object[]> files = new ArrayList<>();
            body = answer(path, readParams(ex, files), files);
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
        } catch (Exception e) {
            code = ERROR;
            msg = String.valueOf(e);
        }
        answer.put("code", code);
        answer.put("msg", msg);
        if (body != null) {
            answer.put("data", body);
        }
        byte[] out = toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        System.out.println("SdkServer " + path + " -> code " + code);
    }

    private static synchronized Map<String, Object> answer(String path, Map<String, String> p, List<Object[]> files)
            throws IOException {
        String spec = PATHS.get(path);
        if (spec == null) {
            throw new Fail(NOT_FOUND, "Unknown path: " + path);
        }
        if (!sign(p).equalsIgnoreCase(p.getOrDefault("sign", "").trim())) {
            throw new Fail(BAD_SIGN, "Sign mismatch");
        }
        String thirdUid = null;
        if (spec.startsWith("@")) {
            thirdUid = tokens.get(p.getOrDefault("accessToken", ""));
            if (thirdUid == null) {
                throw new Fail(-4, "Token expired or unknown, log in again");
            }
            spec = spec.substring(1);
        }
        for (String key : spec.split(",")) {
            if (!key.isEmpty() && p.getOrDefault(key, "").isEmpty()) {
                throw new Fail(MISSING, "Missing param: " + key);
            }
        }
        String roleId = p.get("roleId");
        switch (path) {
            case "function/login/enter":
                return login(p);
            case "pout/voucher/getVoucherSwitch":
                return obj("consumeVoucherSwitch", number("consumeVoucherSwitch"));
            case "pout/voucher/getVoucherExchangeRate":
                return obj("voucherExchangeRateInfo", obj("exchangeRealMoney", text("exchangeRealMoney"),
                        "exchangeCurrency", text("exchangeCurrency"), "exchangeVoucher", number("exchangeVoucher")));
            case "pout/voucher/getVoucherPriceByGoods": {
                List<Object> list = new ArrayList<>();
                goods.forEach((id, price) -> list.add(obj("goodsId", id, "voucher", price)));
                return obj("goodsVoucherList", list);
            }
            case "pout/voucher/getVoucherFaceInfo":
                return text("activityName").isEmpty() ? obj() : obj("voucherFaceInfo", obj(
                        "activityName", text("activityName"), "activityDesc", text("activityDesc"),
                        "startTime", number("startTime"), "endTime", number("endTime"),
                        "whitelistFlag", Boolean.parseBoolean(text("whitelistFlag"))));
            case "pout/voucher/cumulative/recharge/record/get":
                return obj("userRoleVipLevel", vipRoles.contains(roleId));
            case "pout/voucher/getUnReadVoucherRecord":
                return obj("unReadFlag", unread.remove(roleId) ? 1 : 0);
            case "pout/voucher/getVoucherAmount":
                return obj("voucherAmount", balances.getOrDefault(roleId, 0L));
            case "pout/voucher/createVoucherConsumeRecord": {
                Long price = goods.get(p.get("goodsId"));
                if (price == null) {
                    throw new Fail(BAD_GOODS, "Goods cannot be paid with vouchers: " + p.get("goodsId"));
                }
                String id = "VC" + nextNumber();
                voucherOrders.put(id, new String[] {p.get("goodsId"), roleId, thirdUid});
                return obj("voucherConsumeOrderId", id, "goodsId", p.get("goodsId"), "voucher", price);
            }
            case "pout/voucher/consumeVoucher": {
                String id = p.get("voucherConsumeOrderId");
                String[] order = voucherOrders.get(id);
                if (order == null || !order[2].equals(thirdUid)) {
                    throw new Fail(BAD_ORDER, "Unknown or already consumed order: " + id);
                }
                long price = goods.get(order[0]);
                long balance = balances.getOrDefault(order[1], 0L);
                if (balance < price) {
                    throw new Fail(NO_BALANCE, "Voucher balance too small: " + balance + " < " + price);
                }
                balances.put(order[1], balance - price);
                voucherOrders.remove(id);
                unread.add(order[1]);
                return obj("voucherConsumeOrderId", id, "voucherAmount", balance - price);
            }
            case "function/trade/create": {
                String number = nextNumber();
                return obj("tradeNo", "T" + number, "channelTradeNo", "CH" + number,
                        "extInfo", p.getOrDefault("extInfo", ""));
            }
            case "uout/info/report/role": {
                Map<String, String> report = new TreeMap<>(p);
                report.remove("sign");
                report.remove("accessToken");
                roleReports.add(report);
                Files.createDirectories(uploads);
                Files.writeString(uploads.resolve("role-reports.txt"), toJson(report) + "\n",
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return obj("count", roleReports.size());
            }
            case "uout/other/upload/log": {
                if (files.isEmpty()) {
                    throw new Fail(MISSING, "No log file");
                }
                for (Object[] file : files) {
                    String name = ((String) file[1]).replaceAll(".*[/\\\\]", "");
                    Path dir = uploads.resolve(safe(p.get("identification"))).resolve(safe((String) file[0]));
                    Files.createDirectories(dir);
                    Files.write(dir.resolve(safe(name)), (byte[]) file[2]);
                }
                return obj("count", files.size());
            }
            case "uout/info/get/switchInfo/v2": {
                String prefix = "switch." + p.get("switchId") + ".";
                Map<String, Map<String, Object>> byArea = new TreeMap<>();
                for (String key : data.stringPropertyNames()) {
                    int dot = key.lastIndexOf('.');
                    if (key.startsWith(prefix) && dot > prefix.length()) {
                        byArea.computeIfAbsent(key.substring(prefix.length(), dot), a -> new TreeMap<>())
                                .put(key.substring(dot + 1), data.getProperty(key).trim());
                    }
                }
                List<Object> list = new ArrayList<>();
                byArea.forEach((area, value) -> list.add(obj("areaId", area, "value", value)));
                return obj(p.get("switchId"), list);
            }
            case "uout/third/pay/user/login/code":
                return obj("loginCode", randomHex(4).toUpperCase(Locale.ROOT));
            default:
                throw new Fail(NOT_FOUND, "Unknown path: " + path);
        }
    }

    /** Stable cpUid/uid per third-party uid (assigned on first sight) and a fresh token per login. */
    private static Map<String, Object> login(Map<String, String> p) {
        String thirdUid = p.get("thirdUid");
        long now = System.currentTimeMillis();
        long[] user = users.get(thirdUid);
        boolean newUser = user == null;
        if (newUser) {
            user = new long[] {100001 + users.size(), 20000001 + users.size(), now};
            users.put(thirdUid, user);
        }
        String token = randomHex(16);
        tokens.put(token, thirdUid);
        String appId = p.getOrDefault("appId", "");
        return obj("id", token, "appId", appId.matches("\\d{1,9}") ? Integer.parseInt(appId) : 0,
                "cpUid", user[0], "uid", user[1], "createTime", user[2], "expireTime", now + 7 * 24 * 3600 * 1000L,
                "deviceId", p.getOrDefault("deviceId", ""), "newUser", newUser,
                "showName", p.getOrDefault("thirdName", "Player" + user[1]), "refreshCode", randomHex(8),
                "whetherUpgrade", false);
    }

    /** MD5 (lower hex) of the non-empty params except sign, sorted by key, joined k=v&k=v. */
    static String sign(Map<String, String> params) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign") && e.getValue() != null && !e.getValue().isEmpty()) {
                joined.append(joined.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request's params as plain text: URL query, then a JSON, form or multipart body. */
    private static Map<String, String> readParams(HttpExchange ex, List<Object[]> files) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.contains("json")) {
            p.putAll(new Json(new String(body, StandardCharsets.UTF_8)).object());
        } else if (lower.startsWith("multipart/")) {
            multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to p; file parts to files as {field name, filename, bytes}. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, List<Object[]> files) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = s.indexOf(delimiter);
        while (pos >= 0 && !s.startsWith("--", pos + delimiter.length())) {
            int start = s.indexOf("\r\n", pos) + 2;
            int headersEnd = s.indexOf("\r\n\r\n", start);
            int next = headersEnd < 0 ? -1 : s.indexOf("\r\n" + delimiter, headersEnd);
            if (start < 2 || next < 0) {
                break;
            }
            String headers = new String(s.substring(start, headersEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename == null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                files.add(new Object[] {name, filename, content});
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** A safe single path segment. */
    private static String safe(String name) {
        String s = String.valueOf(name).replaceAll("[^A-Za-z0-9._-]", "_");
        return s.isEmpty() || s.matches("\\.+") ? "_" : s;
    }

    private static String text(String key) {
        return data.getProperty(key, "").trim();
    }

    private static long number(String key) {
        String v = text(key);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    private static String nextNumber() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return m;
    }

    static String toJson(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            return String.valueOf(o);
        }
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() > 0 ? "," : "").append(toJson(String.valueOf(e.getKey()))).append(':')
                        .append(toJson(e.getValue()));
            }
            return "{" + b + "}";
        }
        if (o instanceof List) {
            for (Object item : (List<?>) o) {
                b.append(b.length() > 0 ? "," : "").append(toJson(item));
            }
            return "[" + b + "]";
        }
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return "\"" + b + "\"";
    }

    /** A failed request: its envelope code and message. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Reads one flat JSON object; each value as its plain text (nested values raw, null left out). */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Map<String, String> object() {
            Map<String, String> m = new LinkedHashMap<>();
            expect('{');
            if (peek() == '}') {
                return m;
            }
            do {
                String key = string();
                expect(':');
                String value = value();
                if (value != null) {
                    m.put(key, value);
                }
            } while (next() == ',');
            return m;
        }

        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            if (i >= s.length()) {
                throw new Fail(ERROR, "Unreadable JSON body");
            }
            return s.charAt(i);
        }

        private char next() {
            char c = peek();
            i++;
            return c;
        }

        private void expect(char c) {
            if (next() != c) {
                throw new Fail(ERROR, "Unreadable JSON body: '" + c + "' expected at " + (i - 1));
            }
        }

        private String value() {
            if (peek() == '"') {
                return string();
            }
            int start = i;
            for (int depth = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"') {
                    string();
                    i--;
                } else if (c == '{' || c == '[') {
                    depth++;
                } else if ((c == '}' || c == ']') && depth-- == 0 || c == ',' && depth == 0) {
                    break;
                }
            }
            String raw = s.substring(start, i).trim();
            return raw.equals("null") ? null : raw;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                if (e == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    int k = "btnfr".indexOf(e);
                    b.append(k < 0 ? e : "\b\t\n\f\r".charAt(k));
                }
            }
            return b.toString();
        }
    }
}
