// Stand-in for the SMS code service and the version service, routed by path; README.md tells how to start it.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.module.ModuleDescriptor;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    static final Map<String, String> codes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String phone = form.getOrDefault("phone", ""), json;
        switch (exchange.getRequestURI().getPath()) {
            case "/background.png":
                send(exchange, Files.readAllBytes(Paths.get("stubs/background.png")));
                return;
            case "/sendCode":
                json = answer(1, "手机号码格式错误");
                if (phone.matches("1[3-9]\\d{9}")) {
                    String code = String.format("%06d", new SecureRandom().nextInt(1000000));
                    codes.put(phone, code);
                    System.out.println("SMS to " + phone + ": " + code);
                    json = answer(0, "验证码已发送");
                }
                break;
            case "/checkCode":
                json = codes.remove(phone, form.get("code")) ? answer(0, "验证成功") : answer(1, "验证码错误");
                break;
            case "/checkAppVersion":
                json = answer(1001, "未知应用");
                if ("com.youyu.sheyu".equals(form.get("app_name"))) {
                    json = "{\"code\":1000,\"data\":{\"title\":\"新版本 1.0.5\",\"description\":\"修复已知问题\","
                            + "\"app_download_url\":\"http://version.example/sheyu.apk\",\"color\":\"#1E88E5\","
                            + "\"background_image\":\"http://version.example/background.png\",\"app_channel_status\":\""
                            + (older(form.getOrDefault("app_version", "0")) ? 2 : 1) + "\"}}";
                }
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                return;
        }
        send(exchange, json.getBytes(StandardCharsets.UTF_8));
    }

    static boolean older(String version) {
        return ModuleDescriptor.Version.parse(version).compareTo(ModuleDescriptor.Version.parse("1.0.5")) < 0;
    }

    static String answer(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }

    static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
