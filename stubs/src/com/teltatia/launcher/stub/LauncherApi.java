/*
 * Stand-in for the launcher server's own API (part of StubServer): the update check, brand login,
 * home data and weather, answered from the JSON files in its data folder's launcher/ directory.
 * "${server}" in a served file stands for the server's own base URL.
 */
package com.teltatia.launcher.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Each request rereads its JSON file from the data folder's launcher/ directory, so edits there
 * take effect without a restart. Every answer is wrapped as code, msg and data and sent with HTTP
 * status 200, even when code is 401 or 404. upData and setBrand are synchronized on this object,
 * so a brand login's read, add and write of devices.json cannot interleave with another device
 * lookup or login.
 */
class LauncherApi {
    private final String base;

    LauncherApi(String base) {
        this.base = base;
    }

    void register(HttpServer server) {
        server.createContext("/api/launcher/getUpData.php", e -> handle(e, this::upData));
        server.createContext("/api/launcher/getSetBrand.php", e -> handle(e, this::setBrand));
        server.createContext("/api/launcher/getHomeData.php", e -> handle(e, q -> ok(read("home.json"))));
        server.createContext("/api/launcher/getWeather.php", e -> handle(e, this::weather));
    }

    private interface Answer {
        JsonObject answer(Map<String, String> query) throws IOException;
    }

    private void handle(HttpExchange exchange, Answer answer) throws IOException {
        String body = answer.answer(StubServer.query(exchange)).toString().replace("${server}", base);
        StubServer.send(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** Update info and data version; register "false" for a device that no brand registered. */
    private synchronized JsonObject upData(Map<String, String> query) throws IOException {
        JsonObject data = read("version.json").getAsJsonObject();
        boolean known = read("devices.json").getAsJsonArray().contains(new JsonPrimitive(String.valueOf(query.get("mac"))));
        data.addProperty("register", String.valueOf(known));
        return ok(data);
    }

    /** Registers the mac when brand and password match. */
    private synchronized JsonObject setBrand(Map<String, String> query) throws IOException {
        JsonElement password = read("brands.json").getAsJsonObject().get(String.valueOf(query.get("brand_id")));
        String mac = query.get("mac");
        if (password == null || !password.getAsString().equals(query.get("pw")) || mac == null || mac.isEmpty()) {
            return result(401, "品牌号或密码错误", null);
        }
        JsonArray devices = read("devices.json").getAsJsonArray();
        if (!devices.contains(new JsonPrimitive(mac))) {
            devices.add(mac);
            Files.write(file("devices.json").toPath(), new Gson().toJson(devices).getBytes(StandardCharsets.UTF_8));
        }
        return result(200, "登录成功", new JsonPrimitive(mac));
    }

    private JsonObject weather(Map<String, String> query) throws IOException {
        JsonElement weather = read("weather.json").getAsJsonObject().get(String.valueOf(query.get("city")));
        return weather == null ? result(404, "unknown city", null) : ok(weather);
    }

    private static JsonObject ok(JsonElement data) {
        return result(200, "ok", data);
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return result;
    }

    private static File file(String name) {
        return new File(StubServer.dataDir(), "launcher/" + name);
    }

    private static JsonElement read(String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8));
    }
}
