/*
 * Stand-in for the launcher's server, which can't be had here: a small HTTP server on a free local
 * port that serves the files of its own data folder (stubs/data, copied to a working folder at its
 * start so that what it writes stays out of the repository). The tests and the start command start
 * it, and point the app at it through the system property launcher.server.
 */
package com.teltatia.launcher.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class StubServer {
    public static final String URL_PROPERTY = "launcher.server";
    private static final String DATA_PROPERTY = "launcher.stub.data";

    /** Starts the server once for this JVM; returns its base URL. */
    public static synchronized String start() throws IOException {
        String url = System.getProperty(URL_PROPERTY);
        if (url != null) return url;
        // A data folder named by launcher.stub.data is kept from run to run; else a new copy.
        String kept = System.getProperty(DATA_PROPERTY);
        Path data = kept != null ? Paths.get(kept) : Files.createTempDirectory("stub").resolve("data");
        if (!Files.isDirectory(data)) copy(Paths.get("stubs/data"), data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/files/", StubServer::serveFile);
        new LauncherApi(url).register(server);
        server.createContext("/api/launcher/getLive.php", new LiveHandler(url));
        server.createContext("/speedtest/download", new SpeedTestHandler());
        server.start();
        System.setProperty(DATA_PROPERTY, data.toString());
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    /** The working copy of the data folder. */
    public static File dataDir() {
        return new File(System.getProperty(DATA_PROPERTY));
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target);
            }
        }
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(dataDir(), exchange.getRequestURI().getPath());
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir().getCanonicalPath())) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
    }

    /** The query's parameters, decoded. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
