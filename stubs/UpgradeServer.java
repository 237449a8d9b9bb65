/*
 * Stand-in for the upgrade server, on this machine only (the app's upgrade_url points here).
 * A POST with the app's version code answers {"code":0,"content":"<apk url>"} when the APK it was
 * started with has a higher version code, else {"code":1,"errorMessage":...}; a GET of that URL
 * serves the APK. The APK's version code is read with Debian's aapt.
 *
 * Run: java stubs/UpgradeServer.java <newer.apk> [port, 18080 as in upgrade_url]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpgradeServer {

    public static void main(String[] args) throws Exception {
        Path apk = Path.of(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        int version = versionCode(apk);
        String url = "http://127.0.0.1:" + port + "/videopen.apk";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upgrade", exchange -> {
            int client = clientVersion(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = version > client ? "{\"code\":0,\"content\":\"" + url + "\"}"
                    : "{\"code\":1,\"errorMessage\":\"version " + client + " is the newest\"}";
            System.out.println("check from version " + client + ": " + answer);
            send(exchange, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/videopen.apk", exchange ->
                send(exchange, "application/vnd.android.package-archive", Files.readAllBytes(apk)));
        server.start();
        System.out.println("upgrade server on 127.0.0.1:" + port + " offering version " + version);
    }

    /** The form field "version" of the request; -1 when it has none. */
    static int clientVersion(String form) {
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2 && field[0].equals("version")) {
                return Integer.parseInt(URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        return -1;
    }

    static int versionCode(Path apk) throws IOException, InterruptedException {
        Process aapt = new ProcessBuilder("aapt", "dump", "badging", apk.toString()).start();
        String badging = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        aapt.waitFor();
        Matcher m = Pattern.compile("versionCode='(\\d+)'").matcher(badging);
        if (!m.find()) {
            throw new IllegalArgumentException("no version code in " + apk);
        }
        return Integer.parseInt(m.group(1));
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
