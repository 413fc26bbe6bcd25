/*
 * Stand-in for the launcher server's speed-test download (GET /speedtest/download): streams SIZE
 * bytes at about RATE bytes a second, as a server at the far end of a line would, so that the
 * launcher's speed test measures a steady speed rather than the loopback's.
 */
package com.teltatia.launcher.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class SpeedTestHandler implements HttpHandler {
    static final int SIZE = 2 * 1024 * 1024;
    static final int RATE = 4 * 1024 * 1024;
    private static final int CHUNK = 64 * 1024;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] chunk = new byte[CHUNK];
        new Random().nextBytes(chunk);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, SIZE);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < SIZE; sent += CHUNK) {
                out.write(chunk);
                out.flush();
                Thread.sleep(1000L * CHUNK / RATE);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
