/*
 * 替身 (stand-in): SDK 登陆服务器 (sign-in service) 的简单替身, 不是真正的服务器。
 * 账号、token、游戏时长只保存在内存中。main(端口) 在 127.0.0.1 上启动后返回,
 * SDK 的系统属性 welretia.host 指向 http://127.0.0.1:端口/ 即可使用。
 * 设置 (系统属性, 每次请求时读取):
 *   welretia.stub.allow   未成年人当前是否允许游戏 1/0, 默认 1
 *   welretia.stub.ball    是否显示悬浮球 1/0, 默认 1
 *   welretia.stub.minutes 限时会话可玩的分钟数, 默认 90
 * 拒绝的请求 (密码错误、账号已存在、未知 token) 回答 HTTP 400。
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class SdkServer {
    static class Account {
        String account, password, phone = "", uid, pi = "", idName = "";
        int age, monthly;
    }

    //请求由服务器的一个线程依次处理
    static final List<Account> accounts = new ArrayList<>();
    static final Map<String, Account> tokens = new HashMap<>();
    static final Map<String, Integer> minutes = new HashMap<>();
    //收到的行为上报和身份信息
    public static final List<JsonObject> behaviors = new ArrayList<>(), idInfos = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    static int setting(String name, int def) {
        return Integer.getInteger("welretia.stub." + name, def);
    }

    static String str(JsonObject in, String key) {
        return in.has(key) ? in.get(key).getAsString() : "";
    }

    static Account find(Predicate<Account> match) {
        return accounts.stream().filter(match).findFirst().orElse(null);
    }

    static Account create(String account, String password, String phone) {
        Account a = new Account();
        a.account = account;
        a.password = password;
        a.phone = phone;
        a.uid = "" + (10001 + accounts.size());
        accounts.add(a);
        return a;
    }

    static int allow(Account a) {
        return a.age >= 18 ? 1 : setting("allow", 1);
    }

    static Object login(Account a) {
        if (a == null) return null;
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        Map<String, Object> user = Map.of("user_uuid", a.uid, "user_nickname", a.account, "user_avatar_url", "",
                "pi", a.pi, "id_name", a.idName, "monthly_amount", a.monthly);
        return Map.of("result", true, "data", Map.of("token", token, "allow", allow(a),
                "adult", a.age >= 18 ? 1 : 0, "age", a.age, "user", user));
    }

    static Object status(boolean ok, String desc) {
        return Map.of("status", ok ? 1 : 0, "desc", desc);
    }

    //身份证: 17位数字加数字或X, 出生日期真实且不在未来
    static Object idcard(Account a, JsonObject in) {
        String card = str(in, "idcard");
        LocalDate birth = null;
        if (card.matches("\\d{17}[\\dX]")) {
            try {
                birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (DateTimeParseException e) {
                birth = null;
            }
        }
        if (birth == null || birth.isAfter(LocalDate.now())) {
            return Map.of("result", true, "data", Map.of("cert", 1));
        }
        a.age = Period.between(birth, LocalDate.now()).getYears();
        a.idName = str(in, "name");
        a.pi = "pi" + a.uid;
        return Map.of("result", true, "data", Map.of("cert", 2, "pi", a.pi, "age", a.age,
                "adult", a.age >= 18 ? 1 : 0, "allow", allow(a)));
    }

    //提交一分钟游戏时长 status 0:继续 1:时间用完 2:当前不允许游戏
    static Object playTime(JsonObject in) {
        String token = str(in, "token");
        if (!tokens.containsKey(token)) return null;
        int used = minutes.merge(token, 1, Integer::sum);
        boolean limit = in.get("isLimit").getAsBoolean();
        if (limit && setting("allow", 1) == 0) return Map.of("status", 2, "desc", "未成年人当前不可游戏");
        if (limit && used > setting("minutes", 90)) return Map.of("status", 1, "desc", "游戏时间已用完");
        return Map.of("status", 0, "desc", "继续");
    }

    static void handle(HttpExchange ex) throws IOException {
        JsonObject in = "POST".equals(ex.getRequestMethod())
                ? new Gson().fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class)
                : new JsonObject();
        JsonObject data = in.has("data") ? in.getAsJsonObject("data") : in;
        Account me = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
        Object out = null;
        switch (ex.getRequestURI().getPath()) {
            case "/sdkuser/account/login":
                out = login(find(a -> a.account.equals(str(in, "account")) && a.password.equals(str(in, "password"))));
                break;
            case "/sdkuser/login": {
                String phone = str(in, "phone");
                Account a = find(x -> x.phone.equals(phone));
                out = login(a != null ? a : create(phone, "", phone));
                break;
            }
            case "/sdkuser/get/user":
                out = login(me);
                break;
            case "/api/v1/token/quick": {
                String device = "device" + str(data, "machine_code");
                Account a = find(x -> x.account.equals(device));
                out = login(a != null ? a : create(device, "", ""));
                break;
            }
            case "/api/v1/token/insert/account":
                if (find(x -> x.account.equals(str(data, "account"))) == null) {
                    out = login(create(str(data, "account"), str(data, "password"), ""));
                }
                break;
            case "/api/v1/bind_phone": {
                Account a = find(x -> x.uid.equals(str(in, "uid")));
                if (a != null) a.phone = str(in, "phone");
                out = status(a != null, a != null ? "绑定成功" : "账号不存在");
                break;
            }
            case "/api/v1/check_phone": {
                Account a = find(x -> x.account.equals(str(in, "account")));
                boolean bound = a != null && !a.phone.isEmpty();
                out = status(bound, bound ? a.phone : "没有绑定手机号");
                break;
            }
            case "/api/v1/change_pwd": {
                Account a = find(x -> x.account.equals(str(in, "account")));
                if (a != null) a.password = str(in, "pwd");
                out = status(a != null, a != null ? "修改成功" : "账号不存在");
                break;
            }
            case "/sdkuser/idcard":
                if (me != null) out = idcard(me, in);
                break;
            case "/user/upload/idInfo":
                idInfos.add(in);
                out = Map.of("result", true);
                break;
            case "/sdkuser/upload/amount":
                if (me != null) {
                    me.monthly += Integer.parseInt(str(in, "money"));
                    out = Map.of("result", true);
                }
                break;
            case "/behavior":
                behaviors.add(in);
                out = Map.of("result", true);
                break;
            case "/sdkuser/get/minisns":
                if (me != null) out = Map.of("result", true, "data", setting("ball", 1) == 1);
                break;
            case "/api/v1/play_time":
                out = playTime(in);
                break;
        }
        if (out == null) {
            ex.sendResponseHeaders(400, -1);
        } else {
            byte[] body = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
