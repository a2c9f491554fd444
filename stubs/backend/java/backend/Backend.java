// Stands in for the app's backend and the outside services it calls (bank-card binding, carrier check, social-security offices).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.conscrypt.Conscrypt;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    static final String DIR = "stubs/backend/";
    static final String[] KINDS = {"endowment", "unemployment", "accident", "maternity", "medicare"};
    static final String[] TOTALS = {"endowmentInsuranceTotal", "unemploymentInsuranceTotal", "accidentInsuranceTotal", "maternityInsuranceTotal", "medicalInsuranceTotal"};
    static final String[] PHOTOS = {"身份证正面照", "身份证反面照", "手持身份证照"};
    static final Set<String> COMMON = Set.of("appDevice", "appVersion", "appName", "appChannel", "appId", "securityId", "id", "uid", "appid", "secret");
    static final Set<String> NEED_USER = Set.of("getRefreshInfo", "getSheBaoBrief", "getAllAccountInfo", "removeSheBaoAccount", "getSheBaoEndowment",
            "getSheBaoUnemployment", "getSheBaoAccident", "getSheBaoMaternity", "getSheBaoMedicare", "getUserInfo.action", "saveRealName",
            "saveBase", "saveContact", "submitLoan", "getOrderList", "saveBankReason.action");
    static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    static final int[][] LINES = {{0, 0, 1, 0}, {1, 0, 1, 1}, {1, 1, 1, 2}, {0, 2, 1, 2}, {0, 1, 0, 2}, {0, 0, 0, 1}, {0, 1, 1, 1}};
    private static Backend running;

    static class User {
        int id;
        String phone;
        JsonObject realName, bank, base, contact, operator;
        List<JsonObject> accounts = new ArrayList<>(), orders = new ArrayList<>();
    }

    static class Auth {
        String mobile, sms;
        int state = 1;
    }

    final String file;
    final JsonObject data;
    final Gson gson = new Gson();
    final Random random = new Random();
    final List<HttpServer> servers = new ArrayList<>();
    final Map<String, JsonObject> records = new LinkedHashMap<>();
    final Map<String, String> sms = new HashMap<>(), captchas = new LinkedHashMap<>();
    final Map<String, User> byPhone = new HashMap<>();
    final Map<Integer, User> users = new HashMap<>();
    final Map<String, Auth> auths = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    Map<String, byte[]> files;
    int seq = 1000;
    /** Each request as "METHOD scheme path?query sign", where sign is its X-XYGJ-SIGN header; read by the tests. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static synchronized Backend start() {
        return start(System.getProperty("backend.data", DIR + "data.json"));
    }

    public static synchronized Backend start(String dataFile) {
        if (running != null && running.file.equals(dataFile)) return running;
        stop();
        System.setProperty("java.awt.headless", "true");
        Backend b = null;
        try {
            b = new Backend(dataFile);
            b.listen();
        } catch (Exception e) {
            if (b != null) b.servers.forEach(s -> s.stop(0));
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        return running = b;
    }

    public static synchronized void stop() {
        if (running != null) running.servers.forEach(s -> s.stop(0));
        running = null;
    }

    public static Backend get() {
        return running;
    }

    public static void main(String[] args) {
        start();
    }

    Backend(String file) throws IOException {
        this.file = file;
        data = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
        for (JsonElement r : data.getAsJsonArray("shebao")) records.put(str(r, "idCard"), r.getAsJsonObject());
    }

    void listen() throws Exception {
        String host = System.getProperty("backend.address", "127.0.0.1");
        for (int port : new int[]{80, 443, 8180, 8380}) {
            InetSocketAddress address = new InetSocketAddress(host, port);
            HttpServer s = port == 443 ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
            if (port == 443) ((HttpsServer) s).setHttpsConfigurator(new HttpsConfigurator(tls()));
            s.createContext("/", this::serve);
            servers.add(s);
            s.start();
        }
    }

    static SSLContext tls() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(DIR + "keystore.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        // Robolectric puts Conscrypt first only once a test runs (after @BeforeClass), and the JDK's TLS server then breaks
        SSLContext c = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    // Test accessors: the codes the server "sent".
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** The image code of a session token (or carrier token); null gives the latest drawn. */
    public synchronized String imageCode(String sessionToken) {
        String last = null;
        for (String c : captchas.values()) last = c;
        return sessionToken == null ? last : captchas.get(sessionToken);
    }

    /** The carrier SMS code of a token, or of the latest token of a mobile. */
    public synchronized String carrierSmsCode(String token) {
        Auth a = auths.get(token);
        if (a == null) for (Auth x : auths.values()) if (x.mobile.equals(token)) a = x;
        return a == null ? null : a.sms;
    }

    public synchronized int userId(String phone) {
        User u = byPhone.get(phone);
        return u == null ? 0 : u.id;
    }

    public synchronized List<JsonObject> orders(int uid) {
        User u = users.get(uid);
        return u == null ? List.of() : new ArrayList<>(u.orders);
    }

    synchronized void serve(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), UTF_8).trim();
        requests.add(ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https " : "http ") + ex.getRequestURI() + " "
                + ex.getRequestHeaders().getFirst("X-XYGJ-SIGN"));
        int code = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            Object r = answer(path, params(ex));
            if (r == null) {
                code = 404;
                r = "not found: " + path;
            }
            if (r instanceof byte[]) type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            else if (r instanceof String) type = "text/html;charset=utf-8";
            out = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), p);
        else form(new String(body, UTF_8), p);
        return p;
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    void multipart(byte[] body, String boundary, Map<String, String> p) {
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String value = part.substring(h + 4);
            byte[] bytes = value.substring(0, value.endsWith("\r\n") ? value.length() - 2 : value.length()).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(m.group(1), bytes);
            else p.put(m.group(1), new String(bytes, UTF_8));
        }
    }

    Object answer(String path, Map<String, String> p) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/img/")) return image(path.split("/")[2], name);
        String uid = p.getOrDefault("uid", p.getOrDefault("appId", p.get("userId")));
        User u = uid == null || !uid.matches("\\d+") ? null : users.get(Integer.parseInt(uid));
        if (u == null && NEED_USER.contains(name)) return fail("请先登录");
        String t = p.get("token");
        Auth a = auths.get(t);
        if (a == null && name.endsWith("3.ashx") && !name.equals("getPhoneToken3.ashx"))
            return obj("code", "1", "message", "认证已失效，请重新认证");
        switch (name) {
            // users and products
            case "phoneCheck.action": {
                String phone = p.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
                sms.put(phone, log("login code for " + phone, digits(6)));
                return ok("验证码已发送至" + phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            }
            case "login.action": {
                String phone = p.get("phone"), kept = sms.get(phone);
                if (kept == null || !kept.equals(p.get("code"))) return fail("验证码错误");
                sms.remove(phone);
                User n = byPhone.computeIfAbsent(phone, k -> {
                    User x = new User();
                    x.id = ++seq;
                    x.phone = k;
                    users.put(x.id, x);
                    return x;
                });
                return ok("登录成功", "data", obj("id", n.id, "phone", n.phone, "avatar", "", "state", 1));
            }
            case "list.action": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("products")) {
                    JsonObject r = e.getAsJsonObject().deepCopy();
                    for (String k : List.of("loan", "terms", "amounts", "termType")) r.remove(k);
                    r.addProperty("platformIcon", icon(r));
                    rows.add(r);
                }
                return ok("", "dataRows", page(rows, num(p.get("paginator"))), "allPage", (rows.size() + 9) / 10);
            }
            case "termAndAmountList": {
                JsonObject pr = product(p.get("productId"));
                if (pr == null) return fail("产品不存在");
                return ok("", "data", obj("termType", pr.get("termType"), "terms", items(pr, "terms"), "amounts", items(pr, "amounts")));
            }
            case "getQuota.action": {
                JsonObject pr = product(p.get("productId")), acc = u == null ? null : account(u, p.get("securityId"));
                if (pr == null) return fail("产品不存在");
                JsonObject order = openOrder(u, str(pr, "id"));
                JsonObject o = ok("", "loan", pr.get("loan"), "canApply", acc != null, "url", order == null ? null : str(order, "url"));
                if (acc == null) {
                    o.addProperty("refuseReason", u == null ? "您还没有登录" : "您还没有添加社保账号");
                    o.addProperty("reasonDetail", u == null ? "登录后即可申请" : "添加社保账号后即可申请");
                }
                return o;
            }
            // social security
            case "login_app.html": {
                Map<String, String> v = new HashMap<>();
                p.forEach((k, s) -> v.put(k, s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")));
                StringBuilder cities = new StringBuilder();
                for (JsonObject r : records.values()) cities.append("<option value=\"").append(str(r, "city_code")).append("\">").append(str(r, "cityName")).append("</option>");
                v.put("cities", cities.toString());
                if (p.containsKey("idCard")) {
                    JsonObject r = records.get(p.get("idCard"));
                    if (u == null) v.put("msg", "请先登录");
                    else if (r == null || !str(r, "password").equals(p.get("password"))
                            || !str(r, "city_code").equals(p.get("city")) && !str(r, "cityName").equals(p.get("city")))
                        v.put("msg", "城市、身份证号或密码错误");
                    else {
                        JsonObject acc = u.accounts.stream().filter(x -> str(x, "idCard").equals(str(r, "idCard"))).findFirst()
                                .orElseGet(() -> obj("id", ++seq, "idCard", str(r, "idCard")));
                        u.accounts.remove(acc);
                        u.accounts.add(acc);
                        acc.addProperty("updateTime", now());
                        v.put("msg", "社保账号添加成功");
                        v.put("script", bridge("addSheBaoAccount", obj("accountid", str(acc, "id"))));
                    }
                }
                return page(name, v);
            }
            case "getRefreshInfo": {
                JsonObject acc = current(u, p.get("accountId"));
                if (acc == null) return ok("", "city_code", "", "isRefresh", "false");
                JsonObject r = records.get(str(acc, "idCard"));
                return ok("", "city_code", str(r, "city_code"), "isRefresh", str(r, "imageCode"));
            }
            case "getImageCodeByCityCode": {
                if (records.values().stream().noneMatch(r -> str(r, "city_code").equals(p.get("cityCode")))) return fail("该城市暂未开通");
                String s = token();
                captchas.put(s, log("image code for session " + s, digits(4)));
                return ok("", "session_token", s, "imageCode", "http://insurance.example/img/captcha/" + s + ".png");
            }
            case "getSheBaoBrief": {
                JsonObject acc = current(u, p.get("accountId"));
                if (acc == null) return fail("请先添加社保账号");
                if ("true".equals(p.get("isRefresh")) && p.containsKey("session_token")) {
                    String c = captchas.remove(p.get("session_token"));
                    if (c == null || !c.equals(p.get("imagecode"))) return fail("图片验证码错误");
                    acc.addProperty("updateTime", now());
                }
                return ok("", "accountId", str(acc, "id"), "brief", brief(records.get(str(acc, "idCard"))).toString(), "updateTime", str(acc, "updateTime"));
            }
            case "getAllAccountInfo": {
                JsonArray rows = new JsonArray();
                for (JsonObject acc : u.accounts) {
                    JsonObject r = records.get(str(acc, "idCard")), b = r.getAsJsonObject("brief");
                    rows.add(obj("id", acc.get("id"), "name", b.get("name"), "cityName", r.get("cityName"), "shebaoStatus", b.get("status"),
                            "shebaoId", b.get("shebaoId"), "updateTime", acc.get("updateTime")));
                }
                return ok("", "dataRows", rows);
            }
            case "removeSheBaoAccount":
                return u.accounts.remove(account(u, p.get("accountId"))) ? ok("删除成功") : fail("社保账号不存在");
            case "getSheBaoEndowment":
            case "getSheBaoUnemployment":
            case "getSheBaoAccident":
            case "getSheBaoMaternity":
            case "getSheBaoMedicare": {
                JsonObject acc = account(u, p.get("accountId"));
                if (acc == null) return fail("社保账号不存在");
                JsonObject byCompany = records.get(str(acc, "idCard")).getAsJsonObject("payments").getAsJsonObject(name.substring(9).toLowerCase());
                JsonArray list = new JsonArray();
                if (byCompany != null) byCompany.entrySet().forEach(c -> {
                    JsonArray rows = new JsonArray();
                    for (JsonElement m : c.getValue().getAsJsonArray()) {
                        JsonArray x = m.getAsJsonArray();
                        rows.add(obj("yearMonth", x.get(0), "payBase", x.get(1), "companyAmount", x.get(2), "personalAmount", x.get(3)));
                    }
                    list.add(obj("company", c.getKey(), "detail", rows));
                });
                return ok("", "details", (list.isEmpty() ? fail("暂无缴费记录") : ok("", "details", list)).toString());
            }
            // applicant data and loans
            case "getUserInfo.action":
                return ok("", "state1", u.realName != null, "state2", u.bank != null, "state3", u.base != null, "state4", u.contact != null,
                        "state5", u.operator != null, "realName", u.realName, "userBank", u.bank, "contact", u.contact, "userBase", u.base,
                        "operator", u.operator, "canChange", u.orders.stream().noneMatch(o -> o.get("loan_status_new").getAsInt() == 0));
            case "saveRealName": {
                JsonObject r = obj("id", u.realName == null ? ++seq : u.realName.get("id").getAsInt(), "imgDomain", "http://loan-api.example/img/upload/");
                for (int i = 1; i <= 3; i++) {
                    byte[] f = files.get("file" + i);
                    String img = p.getOrDefault("img" + i, "");
                    if (f != null && f.length > 0) images.put(img = u.id + "_" + i + "_" + ++seq + ".jpg", f);
                    else if (!images.containsKey(img)) return fail("请上传" + PHOTOS[i - 1]);
                    r.addProperty("img" + i, img);
                }
                u.realName = r;
                return ok("保存成功", "id", r.get("id"));
            }
            case "saveBase":
                u.base = record(u.base, p);
                return ok("保存成功", "id", u.base.get("id"));
            case "saveContact":
                u.contact = record(u.contact, p);
                return ok("保存成功", "id", u.contact.get("id"));
            case "submitLoan": {
                List<String> missing = new ArrayList<>();
                if (u.realName == null) missing.add("实名认证");
                if (u.bank == null || u.bank.get("bindingState").getAsInt() != 1) missing.add("绑定银行卡");
                if (u.base == null) missing.add("基本资料");
                if (u.contact == null) missing.add("联系人");
                if (u.operator == null) missing.add("运营商认证");
                if (!missing.isEmpty()) return fail("请先完成" + String.join("、", missing));
                JsonObject pr = product(p.get("productId"));
                if (pr == null) return fail("产品不存在");
                if (openOrder(u, str(pr, "id")) != null) return fail("该产品已有审核中的订单");
                int id = ++seq;
                String url = "http://api.loanservice.example/h5/sbd/order.html?id=" + id;
                u.orders.add(0, obj("id", id, "productId", str(pr, "id"), "money", new BigDecimal(p.get("money")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                        "term", p.get("term"), "termType", p.get("termType"), "securityId", p.get("securityId"), "loan_status_new", 0,
                        "add_time", now(), "typeName", str(pr, "platformName"), "imgPath", icon(pr), "title", "借款进度", "url", url));
                return ok("提交成功，请等待审核", "url", url, "title", "借款进度");
            }
            case "getOrderList": {
                BigDecimal total = BigDecimal.ZERO.setScale(2);
                for (JsonObject o : u.orders) total = total.add(new BigDecimal(str(o, "money")));
                String[] money = total.toPlainString().split("\\.");
                return ok("", "dataRows", page(u.orders, num(p.get("pageNo"))), "pages", (u.orders.size() + 9) / 10,
                        "MoneyInteger", money[0], "MoneyDecimal", money[1]);
            }
            case "order.html": {
                Map<String, String> v = new HashMap<>(Map.of("status", "订单不存在"));
                users.values().stream().flatMap(x -> x.orders.stream()).filter(o -> str(o, "id").equals(p.get("id"))).forEach(o -> {
                    o.entrySet().forEach(e -> v.put(e.getKey(), e.getValue().getAsString()));
                    v.put("status", o.get("loan_status_new").getAsInt() == 0 ? "审核中" : "已处理");
                });
                return page(name, v);
            }
            // bank card (the payment service's part)
            case "bankcardquery.ashx": {
                JsonArray b = bin(p.get("bankCard"));
                return b == null ? obj("code", 1, "msg", "无法识别的银行卡号") : obj("code", 0, "bank_name", b.get(0), "card_type", b.get(1), "msg", "");
            }
            case "signPay.ashx": {
                JsonArray b = bin(p.get("bankCard"));
                String msg = u == null ? "用户不存在" : b == null ? "无法识别的银行卡号" : !"2".equals(b.get(1).getAsString()) ? "仅支持储蓄卡"
                        : p.getOrDefault("trueName", "").isEmpty() || p.getOrDefault("idCard", "").isEmpty() ? "请填写持卡人姓名和身份证号" : null;
                if (u != null && (msg == null || u.bank == null || u.bank.get("bindingState").getAsInt() != 1))
                    u.bank = obj("id", ++seq, "appId", u.id, "bankCardRealName", p.get("trueName"), "bankCardNumber", p.get("bankCard"),
                            "idCard", p.get("idCard"), "bindingState", msg == null ? 1 : 0, "bindingReason", msg == null ? "绑定成功" : msg,
                            "bankName", b == null ? "" : b.get(0), "cardType", b == null ? 0 : b.get(1).getAsInt());
                JsonObject result = obj("state", msg == null ? "success" : "fail", "msg", msg == null ? "绑定成功" : msg);
                return page(name.replace(".ashx", ".html"), Map.of("msg", str(result, "msg"), "script", bridge("bindBankCardResult", result)));
            }
            case "saveBankReason.action":
                if (u.bank == null) return fail("请先绑定银行卡");
                u.bank.addProperty("bindingReason", p.get("bindingReason"));
                return ok("保存成功");
            case "city": {
                JsonArray rows = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("bankCities")) rows.add(obj("name", c.getAsJsonArray().get(0), "pinyin", c.getAsJsonArray().get(1)));
                return ok("", "dataRows", rows);
            }
            // carrier check
            case "getPhoneToken3.ashx": {
                String mobile = p.get("mobile");
                if (mobile == null || !data.getAsJsonObject("carriers").has(mobile)) return obj("code", "1", "message", "暂不支持该号码的运营商认证");
                a = new Auth();
                a.mobile = mobile;
                if (data.getAsJsonArray("carrierImageCode").contains(gson.toJsonTree(mobile))) a.state = 2;
                auths.put(t = token(), a);
                return obj("code", "0", "state", a.state, "token", t, "message", "");
            }
            case "submitAuthentication3.ashx":
                if (!captchaOk(t, p)) return state(a, 2, "图片验证码错误");
                if (!str(data.getAsJsonObject("carriers"), a.mobile).equals(p.get("password"))) {
                    a.state = 0;
                    return obj("code", "0", "state", 0, "reason", "服务密码错误", "message", "服务密码错误");
                }
                a.sms = log("carrier SMS code for " + a.mobile, digits(6));
                return state(a, 4, "短信验证码已发送");
            case "checkSmsNoteCode3.ashx":
                if (!captchaOk(t, p)) return state(a, 11, "图片验证码错误");
                if (a.sms == null) return obj("code", "1", "message", "请先提交服务密码");
                if (!a.sms.equals(p.get("sms_code"))) return state(a, 4, "短信验证码错误");
                a.sms = null;
                return state(a, 3, "验证通过");
            case "getCaptchaCode3.ashx":
                captchas.put(t, log("carrier image code for " + a.mobile, digits(4)));
                a.state = a.sms == null ? 8 : 9;
                return obj("code", "0", "state", a.state, "captchaImg", "http://phone.lender.example/img/captcha/" + t + ".png", "message", "");
            case "getPhoneNoteCode3.ashx":
                if (!captchaOk(t, p)) return state(a, 11, "图片验证码错误");
                a.sms = log("carrier SMS code for " + a.mobile, digits(6));
                return state(a, 4, "短信验证码已发送");
            case "getBaseDataReport3.ashx": {
                if (a.state != 3) return obj("code", "1", "message", "认证未完成");
                if (u == null) return obj("code", "1", "message", "用户不存在");
                int id = ++seq;
                u.operator = obj("reportId", id, "phone", a.mobile, "password", p.get("password"), "msg", "运营商认证已完成");
                auths.remove(t);
                return obj("code", "200", "id", id, "message", "认证成功");
            }
            default:
                return name.endsWith(".html") ? page(name, Map.of()) : null;
        }
    }

    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    JsonObject ok(String msg, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("flag", true);
        o.addProperty("msg", msg);
        return o;
    }

    JsonObject fail(String msg) {
        return obj("flag", false, "msg", msg);
    }

    JsonObject state(Auth a, int state, String message) {
        a.state = state;
        return obj("code", "0", "state", state, "message", message);
    }

    static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(String s) {
        return s == null || !s.matches("\\d+") ? 1 : Integer.parseInt(s);
    }

    static JsonArray page(List<JsonObject> all, int page) {
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) a.add(all.get(i));
        return a;
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(random.nextInt(10));
        return b.toString();
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static String log(String what, String code) {
        System.out.println("[backend] " + what + ": " + code);
        return code;
    }

    static String bridge(String handler, JsonObject value) {
        return "WebViewJavascriptBridge.callHandler('" + handler + "', '" + value + "')";
    }

    static String icon(JsonObject product) {
        return "http://loans.example/img/icon/" + str(product, "id") + ".png";
    }

    JsonObject product(String id) {
        for (JsonElement e : data.getAsJsonArray("products")) if (str(e, "id").equals(id) && e.getAsJsonObject().has("loan")) return e.getAsJsonObject();
        return null;
    }

    JsonArray items(JsonObject product, String key) {
        JsonArray a = new JsonArray();
        for (JsonElement v : product.getAsJsonArray(key)) a.add(obj("value", v));
        return a;
    }

    static JsonObject account(User u, String id) {
        for (JsonObject acc : u.accounts) if (str(acc, "id").equals(id)) return acc;
        return null;
    }

    static JsonObject current(User u, String id) {
        JsonObject acc = account(u, id);
        return acc != null || u.accounts.isEmpty() ? acc : u.accounts.get(u.accounts.size() - 1);
    }

    static JsonObject openOrder(User u, String productId) {
        if (u != null) for (JsonObject o : u.orders) if (str(o, "productId").equals(productId) && o.get("loan_status_new").getAsInt() == 0) return o;
        return null;
    }

    JsonObject record(JsonObject old, Map<String, String> p) {
        JsonObject r = new JsonObject();
        r.addProperty("id", old == null ? ++seq : old.get("id").getAsInt());
        p.forEach((k, v) -> {
            if (!COMMON.contains(k)) r.addProperty(k, v);
        });
        return r;
    }

    JsonObject brief(JsonObject record) {
        JsonObject b = record.getAsJsonObject("brief").deepCopy();
        b.addProperty("idCard", str(record, "idCard"));
        b.addProperty("cityName", str(record, "cityName"));
        TreeSet<String> months = new TreeSet<>();
        for (int i = 0; i < KINDS.length; i++) {
            BigDecimal sum = BigDecimal.ZERO.setScale(2);
            JsonObject byCompany = record.getAsJsonObject("payments").getAsJsonObject(KINDS[i]);
            if (byCompany != null) for (Map.Entry<String, JsonElement> c : byCompany.entrySet())
                for (JsonElement m : c.getValue().getAsJsonArray()) {
                    months.add(m.getAsJsonArray().get(0).getAsString());
                    sum = sum.add(m.getAsJsonArray().get(2).getAsBigDecimal()).add(m.getAsJsonArray().get(3).getAsBigDecimal());
                }
            b.addProperty(TOTALS[i], sum.toPlainString());
        }
        if (!months.isEmpty()) b.addProperty("lastPayTime", months.last());
        b.addProperty("lastSeriesMonths", months.size());
        return b;
    }

    JsonArray bin(String card) {
        JsonElement e = card == null || !card.matches("\\d{15,19}") ? null : data.getAsJsonObject("bins").get(card.substring(0, 6));
        return e == null ? null : e.getAsJsonArray();
    }

    boolean captchaOk(String token, Map<String, String> p) {
        String c = captchas.remove(token);
        return c == null || c.equals(p.get("captcha"));
    }

    String page(String name, Map<String, String> values) throws IOException {
        Path f = Path.of(DIR + "pages", name);
        if (!Files.isRegularFile(f)) return null;
        String s = Files.readString(f);
        for (Map.Entry<String, String> e : values.entrySet()) s = s.replace("${" + e.getKey() + "}", e.getValue());
        return s.replaceAll("\\$\\{\\w+}", "");
    }

    Object image(String kind, String name) throws IOException {
        String key = name.replace(".png", "");
        if (kind.equals("upload")) return images.get(name);
        String text = kind.equals("icon") ? key : captchas.get(key);
        if (text == null || !text.matches("\\d+")) return null;
        BufferedImage img = new BufferedImage(16 + 22 * text.length(), 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE8F0FE));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x3B7DDD));
        for (int i = 0; kind.equals("captcha") && i < 4; i++)
            g.drawLine(random.nextInt(img.getWidth()), random.nextInt(40), random.nextInt(img.getWidth()), random.nextInt(40));
        g.setStroke(new BasicStroke(3));
        for (int k = 0; k < text.length(); k++)
            for (int j = 0; j < 7; j++)
                if ((SEGMENTS[text.charAt(k) - '0'] >> j & 1) != 0) {
                    int[] l = LINES[j];
                    g.drawLine(10 + 22 * k + 12 * l[0], 6 + 14 * l[1], 10 + 22 * k + 12 * l[2], 6 + 14 * l[3]);
                }
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }
}
