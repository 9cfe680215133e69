/*
 * Stand-in for the SDK's account server, real-name endpoint only (POST /user/certify); the real
 * sign-in service is not part of this project. It reads the form that AccountManager posts
 * (token, name, idcard) and checks it for real: a token and a name are present, and the ID has
 * 17 digits and the GB 11643 check character. It answers {"code":0} or {"code":1,"msg":...}.
 * Run by hand: java stubs/AccountServerStub.java 8080
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AccountServerStub {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/user/certify", AccountServerStub::certify);
        server.start();
        return server;
    }

    private static void certify(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String msg = null;
        if (form.getOrDefault("token", "").isEmpty()) {
            msg = "登录已失效，请重新登录";
        } else if (form.getOrDefault("name", "").trim().isEmpty()) {
            msg = "姓名不能为空";
        } else if (!validId(form.getOrDefault("idcard", ""))) {
            msg = "身份证号校验失败";
        }
        byte[] answer = (msg == null ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":1,\"msg\":\"" + msg + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** GB 11643: 17 digits weighted by 2^(17-i) mod 11, the sum mod 11 picking the check character. */
    static boolean validId(String id) {
        if (id.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            if (!Character.isDigit(id.charAt(i))) {
                return false;
            }
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("account server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
