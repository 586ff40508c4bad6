// Stand-in for the forecast server, which can't be had here. Run on its own, not compiled into the
// app: java ForecastServer.java FORECAST_FILE [PORT [REQUESTS]]
// It answers each GET under /forecast/ with the forecast file, in the JSON that WeatherRes reads,
// its times moved by whole days so that "currently" falls on today, and stops after REQUESTS
// answers when that is given.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForecastServer {
    private static final Pattern TIME = Pattern.compile("\"(\\w*[tT]ime)\"\\s*:\\s*(\\d+)");
    private static final Pattern NOW = Pattern.compile("\"currently\"\\s*:\\s*\\{[^}]*?\"time\"\\s*:\\s*(\\d+)");

    public static void main(String[] args) throws Exception {
        Path file = Path.of(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        int requests = args.length > 2 ? Integer.parseInt(args[2]) : -1;
        AtomicInteger answered = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/forecast/", exchange -> {
            byte[] body = today(Files.readString(file)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            System.out.println("answered " + exchange.getRequestURI());
            if (answered.incrementAndGet() == requests) {
                new Thread(() -> server.stop(0)).start();
            }
        });
        server.start();
        System.out.println("forecast server on port " + port);
    }

    /** Moves every time in the forecast by the whole days between its "currently" and now. */
    static String today(String json) {
        Matcher now = NOW.matcher(json);
        if (!now.find()) return json;
        long day = 86400, shift = (System.currentTimeMillis() / 1000 / day - Long.parseLong(now.group(1)) / day) * day;
        Matcher time = TIME.matcher(json);
        StringBuilder out = new StringBuilder();
        while (time.find()) {
            time.appendReplacement(out, "\"" + time.group(1) + "\": " + (Long.parseLong(time.group(2)) + shift));
        }
        return time.appendTail(out).toString();
    }
}
