/*
 * Stand-in for the zenbeFen campaign server (can't be had here): for a known API key it sends the
 * campaigns held in stubs/data/zenbefen-campaigns.json, their "files/..." addresses made absolute,
 * and serves those files; it keeps the campaign requests (device, segmentation), records and
 * sensor hits it is sent, so a run can read them back. JSON in and out; an unknown key gets 401.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZenbefenServer extends StubServer {

    /** Campaign lists by API key. */
    private final JsonObject campaigns;
    /** Campaign requests received: "apiKey", "uuid", "device", "segmentation". */
    public final List<JsonObject> connections = new CopyOnWriteArrayList<>();
    /** Records received, each with its "uuid". */
    public final List<JsonObject> records = new CopyOnWriteArrayList<>();
    /** Sensor hits received: "uuid", "sensor". */
    public final List<JsonObject> hits = new CopyOnWriteArrayList<>();
    /** While set, files are sent chunked, without a Content-Length. */
    public volatile boolean chunked;

    public ZenbefenServer() throws IOException {
        campaigns = new JsonParser().parse(data("zenbefen-campaigns.json")).getAsJsonObject();
        server.createContext("/campaigns", this::campaigns);
        server.createContext("/records", this::records);
        server.createContext("/hits", this::hits);
        server.createContext("/files/", this::file);
    }

    private void campaigns(HttpExchange exchange) throws IOException {
        JsonObject request = request(exchange);
        if (request == null) {
            return;
        }
        connections.add(request);
        JsonObject answer = new JsonObject();
        answer.add("campaigns", absolute(campaigns.get(request.get("apiKey").getAsString())));
        sendJson(exchange, 200, answer.toString());
    }

    private void records(HttpExchange exchange) throws IOException {
        JsonObject request = request(exchange);
        if (request == null) {
            return;
        }
        for (JsonElement record : request.getAsJsonArray("records")) {
            record.getAsJsonObject().add("uuid", request.get("uuid"));
            records.add(record.getAsJsonObject());
        }
        sendJson(exchange, 200, "{\"stored\":" + request.getAsJsonArray("records").size() + "}");
    }

    private void hits(HttpExchange exchange) throws IOException {
        JsonObject request = request(exchange);
        if (request == null) {
            return;
        }
        JsonObject hit = new JsonObject();
        hit.add("uuid", request.get("uuid"));
        hit.add("sensor", request.get("sensor"));
        hits.add(hit);
        long count = hits.stream().filter(h -> h.get("sensor").equals(request.get("sensor"))).count();
        sendJson(exchange, 200, "{\"hits\":" + count + "}");
    }

    /** Files of stubs/data by name, with their Content-Length unless chunked is set. */
    private void file(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs", "data").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (!Files.isRegularFile(file)) {
            sendJson(exchange, 404, "{\"message\":\"No such file\"}");
            return;
        }
        String name = file.toString();
        if (chunked) {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(Files.readAllBytes(file));
            }
            return;
        }
        send(exchange, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream",
                Files.readAllBytes(file));
    }

    /** The JSON body of a POST with a known API key, or null once the error is sent. */
    private JsonObject request(HttpExchange exchange) throws IOException {
        JsonObject request = new JsonParser().parse(new String(body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement key = request.get("apiKey");
        if (key == null || key.isJsonNull() || !campaigns.has(key.getAsString())) {
            sendJson(exchange, 401, "{\"message\":\"Unknown API key\"}");
            return null;
        }
        return request;
    }

    /** A copy with every "files/..." string made an address of this server. */
    private JsonElement absolute(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                copy.add(field.getKey(), absolute(field.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(absolute(item));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsString().startsWith("files/")) {
            return new JsonPrimitive(url() + element.getAsString());
        }
        return element;
    }
}
