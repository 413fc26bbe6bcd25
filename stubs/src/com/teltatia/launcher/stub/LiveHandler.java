/*
 * Stand-in for the launcher server's live channel list: GET /api/launcher/getLive.php?mac&brand_id
 * answers Result<List<Live>> with the channels of data/live/channels.json (title, subtitle, video
 * URL); a URL given as a path is made absolute on this server.
 */
package com.teltatia.launcher.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class LiveHandler implements HttpHandler {
    private final String baseUrl;

    LiveHandler(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(StubServer.dataDir(), "live/channels.json");
        JsonArray channels = new Gson().fromJson(Files.readString(file.toPath()), JsonArray.class);
        for (JsonElement channel : channels) {
            JsonObject c = channel.getAsJsonObject();
            String url = c.get("channelVideoUrl").getAsString();
            if (url.startsWith("/")) c.addProperty("channelVideoUrl", baseUrl + url);
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("msg", "ok");
        result.add("data", channels);
        StubServer.send(exchange, 200, result.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
