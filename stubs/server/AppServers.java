// Stand-in for the app's two servers, which can't be had here: trending apps (icons from stubs/icons) and
// account.addFunds, from stubs/servers.properties, on 127.0.0.1:80, where stubs/hosts points both names.
package server;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class AppServers {
    public static final Properties data = new Properties();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        try (Reader in = new FileReader("stubs/servers.properties")) {
            data.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            Path file = Paths.get("stubs", path);
            byte[] body = path.endsWith("/trending_square_app.php") ? trending(form(ex)).getBytes()
                    : path.endsWith("/account.addFunds.inc.php") ? addFunds(form(ex)).getBytes()
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    public static int balance(long accountId) {
        return Integer.parseInt(data.getProperty("account." + accountId).split(",")[1]);
    }

    static String trending(Map<String, String> form) {
        String apps = data.getProperty(String.valueOf(form.get("packagename")));
        return apps == null ? "{\"success\":0}" : "{\"success\":1,\"data\":" + apps + "}";
    }

    static synchronized String addFunds(Map<String, String> form) {
        String key = "account." + form.get("accountId");
        String[] account = data.getProperty(key, "").split(",");
        if (account.length != 2 || !account[0].equals(form.get("accessToken")))
            return "{\"error\":true}";
        int balance = Integer.parseInt(account[1]) + Integer.parseInt(form.get("funds"));
        data.setProperty(key, account[0] + "," + balance);
        return "{\"error\":false,\"balance\":" + balance + "}";
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes()).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }
}
