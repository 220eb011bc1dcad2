/*
 * Stand-in for the Gallara server (TV search by fingerprint, which can't be had here): the calls
 * of the services under com.gallara.sdk.client, in the shapes their models and HAL adapters read.
 * Its clients, channels (with their daily EPG and sport events), ads and web search list are in
 * stubs/data/gallara/. The frames of each channel and ad (stubs/data/gallara/frames/) are
 * fingerprinted once at start through the project's own matching classes; a search parses the
 * fingerprint it is sent (the layout at the top of stubs/matching/matching.c) and compares its
 * descriptors with theirs. Feedback and uploaded frames are kept for a run to read back.
 */
package stubs;

import com.gallara.sdk.matching.Matching;
import com.gallara.sdk.matching.MatchingResultEntity;
import com.gallara.sdk.matching.PhotoFrame;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class GallaraServer extends StubServer {

    /**
     * Two keypoints match when they lie at most this many thousandths of the picture's width and
     * height apart and their descriptors differ in at most NEAR_BITS of 256 bits.
     */
    private static final int NEAR_PLACE = 30;
    private static final int NEAR_BITS = 40;
    /** A channel or ad matches when at least this share of the query's keypoints match its frame's. */
    private static final double MIN_SCORE = 0.5;
    private static final Path FRAMES = Paths.get("stubs", "data", "gallara", "frames");
    private static final Pattern TS_IMAGE = Pattern.compile("/ts-images/(\\d+)/(-?\\d+)/download");
    private static final Pattern AD_IMAGE = Pattern.compile("/ads/images/(\\d+)/(-?\\d+)/download");
    private static final List<String> SEARCHES = Arrays.asList("/tv-search", "/tv-search/near-timestamp",
            "/tv-search/sport", "/tv-search/sport/near-timestamp", "/ads/search");

    /** An uploaded frame: its X-Gallara-* headers and bytes. */
    public static class Upload {
        public String path, requestUuid, mimeType, width, height, numChannels;
        public byte[] bytes;
    }

    /** Clients by id: "clientSecret" and the "configuration" that customers/me returns. */
    public final Map<String, JsonObject> clients = new ConcurrentHashMap<>();
    /** Client ids by access token. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Client ids by refresh token; each is good for one refresh. */
    public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** How long the tokens it grants live, in seconds (a run may set it): twelve hours. */
    public volatile long tokenSeconds = 12 * 60 * 60;
    /** The path each search came on (and " with ads" when it asked for ads), by its request uuid. */
    public final Map<String, String> searches = new ConcurrentHashMap<>();
    /** The feedback bodies, in the order they came. */
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    /** The uploaded frames, by request uuid. */
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** How far this server's clock runs ahead of the machine's, in ms (a run may set it). */
    public volatile long clockSkew;
    /** How long a search's answer waits once the search is recorded, in ms (a run may set it). */
    public volatile long searchDelay;
    /** Whether a search answers 204 with no body (a run may set it). */
    public volatile boolean searchNoContent;

    private final ZoneId zone;
    private final List<JsonObject> channels = new ArrayList<>();
    private final List<JsonObject> ads = new ArrayList<>();
    private final List<JsonObject> web = new ArrayList<>();
    /** The keypoints of each frame's fingerprint, by frame name. */
    private final Map<String, long[][]> references = new HashMap<>();

    public GallaraServer() throws IOException {
        for (JsonElement client : new JsonParser().parse(data("gallara/clients.json")).getAsJsonArray()) {
            clients.put(client.getAsJsonObject().get("clientId").getAsString(), client.getAsJsonObject());
        }
        JsonObject tv = new JsonParser().parse(data("gallara/channels.json")).getAsJsonObject();
        zone = ZoneId.of(tv.get("zone").getAsString());
        Matching matching = new Matching();
        for (JsonElement channel : tv.getAsJsonArray("channels")) {
            channels.add(channel.getAsJsonObject());
            reference(matching, channel.getAsJsonObject().get("frame").getAsString());
        }
        for (JsonElement ad : new JsonParser().parse(data("gallara/ads.json")).getAsJsonArray()) {
            ads.add(ad.getAsJsonObject());
            for (JsonElement frame : ad.getAsJsonObject().getAsJsonArray("frames")) {
                reference(matching, frame.getAsJsonObject().get("frame").getAsString());
            }
        }
        for (JsonElement result : new JsonParser().parse(data("gallara/web-search.json")).getAsJsonArray()) {
            web.add(result.getAsJsonObject());
        }
        server.createContext("/", this::handle);
    }

    /** Fingerprints the frame as a camera would see it: the picture on a dark wall. */
    private void reference(Matching matching, String name) throws IOException {
        if (references.containsKey(name)) {
            return;
        }
        BufferedImage picture = ImageIO.read(FRAMES.resolve(name + ".png").toFile());
        int margin = 32, width = picture.getWidth() + 2 * margin, height = picture.getHeight() + 2 * margin;
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 20);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                nv21[(y + margin) * width + x + margin] = (byte) picture.getRaster().getSample(x, y, 0);
            }
        }
        MatchingResultEntity result = matching.calculateFingerprintData(new PhotoFrame(nv21, width, height, 0, 0));
        if (!result.quadrangle.getAccepted()) {
            throw new IOException("no screen found in frame " + name);
        }
        references.put(name, keypoints(result.fingerprint));
    }

    /**
     * The keypoints of a fingerprint: x and y in thousandths of the picture's width and height,
     * then the descriptor as four longs; null when the bytes are no fingerprint.
     */
    static long[][] keypoints(byte[] fingerprint) {
        ByteBuffer bytes = ByteBuffer.wrap(fingerprint).order(ByteOrder.LITTLE_ENDIAN);
        if (fingerprint.length < 16 || !"FEAT".equals(new String(fingerprint, 0, 4, StandardCharsets.US_ASCII))
                || bytes.getShort(4) != 1 || bytes.getShort(10) != 32) {
            return null;
        }
        int width = Math.max(1, bytes.getShort(6) & 0xffff), height = Math.max(1, bytes.getShort(8) & 0xffff);
        int count = bytes.getInt(12);
        if (count < 0 || fingerprint.length != 16 + (long) count * 38) {
            return null;
        }
        long[][] keypoints = new long[count][6];
        for (int i = 0; i < count; i++) {
            keypoints[i][0] = (bytes.getShort(16 + i * 38) & 0xffff) * 1000L / width;
            keypoints[i][1] = (bytes.getShort(18 + i * 38) & 0xffff) * 1000L / height;
            for (int k = 0; k < 4; k++) {
                keypoints[i][2 + k] = bytes.getLong(16 + i * 38 + 6 + 8 * k);
            }
        }
        return keypoints;
    }

    /**
     * The share of the query's keypoints that have one of the reference's at about the same place
     * of the picture with a descriptor near theirs.
     */
    static double score(long[][] query, long[][] reference) {
        int near = 0;
        for (long[] q : query) {
            for (long[] r : reference) {
                if (Math.abs(q[0] - r[0]) > NEAR_PLACE || Math.abs(q[1] - r[1]) > NEAR_PLACE) {
                    continue;
                }
                int bits = 0;
                for (int k = 2; k < 6; k++) {
                    bits += Long.bitCount(q[k] ^ r[k]);
                }
                if (bits <= NEAR_BITS) {
                    near++;
                    break;
                }
            }
        }
        return query.length == 0 ? 0 : (double) near / query.length;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (path.equals("/oauth/token") && post) {
            token(exchange, query);
            return;
        }
        if (path.startsWith("/logos/")) {
            logo(exchange, path.substring("/logos/".length()));
            return;
        }
        if (client(exchange) == null) {
            sendJson(exchange, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        Matcher tsImage = TS_IMAGE.matcher(path);
        Matcher adImage = AD_IMAGE.matcher(path);
        if (path.equals("/customers/me")) {
            sendJson(exchange, 200, clients.get(client(exchange)).get("configuration").toString());
        } else if (path.equals("/time")) {
            sendJson(exchange, 200, "{\"millisTime\":" + (System.currentTimeMillis() + clockSkew) + "}");
        } else if (post && SEARCHES.contains(path)) {
            search(exchange, path);
        } else if (post && path.equals("/tv-search/store-feedback")) {
            JsonElement body = new JsonParser().parse(new String(body(exchange), StandardCharsets.UTF_8));
            if (!body.isJsonObject() || !body.getAsJsonObject().has("requestUuid")) {
                sendJson(exchange, 400, "{\"error\":\"requestUuid missing\"}");
                return;
            }
            feedback.add(body.getAsJsonObject());
            send(exchange, 204, "application/json", new byte[0]);
        } else if (post && (path.equals("/tv-search/upload-image") || path.equals("/ads/search/upload-image"))) {
            upload(exchange, path);
        } else if (tsImage.matches()) {
            JsonObject channel = find(channels, Long.parseLong(tsImage.group(1)));
            sendFrame(exchange, channel == null ? null : channel.get("frame").getAsString());
        } else if (adImage.matches()) {
            JsonObject ad = find(ads, Long.parseLong(adImage.group(1)));
            String frame = null;
            // the ad's last frame at or before the offset
            for (JsonElement f : ad == null ? new JsonArray() : ad.getAsJsonArray("frames")) {
                if (frame == null || f.getAsJsonObject().get("offset").getAsLong() <= Long.parseLong(adImage.group(2))) {
                    frame = f.getAsJsonObject().get("frame").getAsString();
                }
            }
            sendFrame(exchange, frame);
        } else if (path.startsWith("/web-search/")) {
            webSearch(exchange, path.substring("/web-search/".length()), query);
        } else {
            sendJson(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    /**
     * POST oauth/token?grant_type=anonymous, or grant_type=refresh_token with a refresh_token of
     * the client: Basic client id and secret, a device_fingerprint.
     */
    private void token(HttpExchange exchange, Map<String, String> query) throws IOException {
        Map<String, String> fields = form(new String(body(exchange), StandardCharsets.UTF_8));
        String client = null;
        // after the first token the SDK sends its Bearer header too
        for (String value : exchange.getRequestHeaders().getOrDefault("Authorization", Collections.emptyList())) {
            if (value.regionMatches(true, 0, "Basic ", 0, 6)) {
                String[] idAndSecret;
                try {
                    idAndSecret = new String(Base64.getDecoder().decode(value.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                JsonObject known = clients.get(idAndSecret[0]);
                if (idAndSecret.length == 2 && known != null && known.get("clientSecret").getAsString().equals(idAndSecret[1])) {
                    client = idAndSecret[0];
                }
            }
        }
        boolean refresh = "refresh_token".equals(query.get("grant_type"));
        if (client == null) {
            sendJson(exchange, 401, "{\"error\":\"invalid_client\"}");
        } else if (!refresh && !"anonymous".equals(query.get("grant_type"))) {
            sendJson(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
        } else if (fields.getOrDefault("device_fingerprint", "").isEmpty()) {
            sendJson(exchange, 400, "{\"error\":\"invalid_request\"}");
        } else if (refresh && !client.equals(refreshTokens.remove(fields.getOrDefault("refresh_token", "")))) {
            sendJson(exchange, 400, "{\"error\":\"invalid_grant\"}");
        } else {
            String token = UUID.randomUUID().toString();
            String refreshToken = UUID.randomUUID().toString();
            tokens.put(token, client);
            refreshTokens.put(refreshToken, client);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("token_type", "bearer");
            answer.addProperty("expires_in", tokenSeconds);
            answer.addProperty("refresh_token", refreshToken);
            sendJson(exchange, 200, answer.toString());
        }
    }

    /** The client of the request's Bearer token, or null. */
    private String client(HttpExchange exchange) {
        for (String value : exchange.getRequestHeaders().getOrDefault("Authorization", Collections.emptyList())) {
            if (value.regionMatches(true, 0, "Bearer ", 0, 7) && tokens.containsKey(value.substring(7).trim())) {
                return tokens.get(value.substring(7).trim());
            }
        }
        return null;
    }

    /** The TV, sport event and ad searches: the body is a fingerprint, compared with every frame. */
    private void search(HttpExchange exchange, String path) throws IOException {
        long[][] query = keypoints(body(exchange));
        String timestamp = exchange.getRequestHeaders().getFirst("X-Gallara-Timestamp");
        if (query == null || timestamp == null || !timestamp.matches("-?\\d+")
                || !"0".equals(exchange.getRequestHeaders().getFirst("X-Gallara-FingerprintAlgorithm"))) {
            sendJson(exchange, 400, "{\"error\":\"a fingerprint of algorithm 0 and a timestamp are needed\"}");
            return;
        }
        long time = Long.parseLong(timestamp);
        boolean withAds = "true".equals(exchange.getRequestHeaders().getFirst("X-Gallara-SearchAds"));
        String requestUuid = UUID.randomUUID().toString();
        JsonObject answer = new JsonObject();
        answer.addProperty("requestUuid", requestUuid);
        if (path.equals("/ads/search")) {
            answer.add("resultEntries", adEntries(query));
        } else {
            boolean sport = path.startsWith("/tv-search/sport");
            JsonArray entries = new JsonArray();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject channel : channels) {
                double score = score(query, references.get(channel.get("frame").getAsString()));
                JsonObject event = onAir(channel.getAsJsonArray("sportEvents"), time);
                if (score >= MIN_SCORE && (!sport || event != null)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("score", score);
                    entry.addProperty("timestampRef", time);
                    entry.add("tvChannel", channel(channel, time));
                    if (sport) {
                        entry.add("sportEvent", sportEvent(channel, event, time, true));
                    } else if (onAir(channel.getAsJsonArray("epg"), time) != null) {
                        entry.add("epgUnit", epgUnit(channel, onAir(channel.getAsJsonArray("epg"), time)));
                    }
                    found.add(entry);
                }
            }
            found.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
            found.forEach(entries::add);
            answer.add("resultEntries", entries);
            answer.add("adEntries", withAds ? adEntries(query) : new JsonArray());
        }
        searches.put(requestUuid, path + (withAds ? " with ads" : ""));
        try {
            Thread.sleep(searchDelay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (searchNoContent) {
            send(exchange, 204, "application/json", new byte[0]);
        } else {
            sendJson(exchange, 200, answer.toString());
        }
    }

    /** Each ad whose nearest frame matches, at that frame's offset. */
    private JsonArray adEntries(long[][] query) {
        JsonArray entries = new JsonArray();
        for (JsonObject ad : ads) {
            double best = 0;
            long offset = 0;
            for (JsonElement frame : ad.getAsJsonArray("frames")) {
                double score = score(query, references.get(frame.getAsJsonObject().get("frame").getAsString()));
                if (score > best) {
                    best = score;
                    offset = frame.getAsJsonObject().get("offset").getAsLong();
                }
            }
            if (best >= MIN_SCORE) {
                JsonObject advertisement = new JsonObject();
                for (String key : new String[]{"id", "title", "description", "landingPageUrl", "duration"}) {
                    advertisement.add(key, ad.get(key));
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("score", best);
                entry.addProperty("timeOffset", offset);
                entry.add("advertisement", advertisement);
                entries.add(entry);
            }
        }
        return entries;
    }

    /** A channel as HAL: links to its logo and live frame, its EPG entry and sport event on air. */
    private JsonObject channel(JsonObject channel, long time) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"id", "code", "name", "homepage"}) {
            json.add(key, channel.get(key));
        }
        JsonObject links = new JsonObject();
        links.add("logo", link(url() + "logos/" + channel.get("code").getAsString() + ".png"));
        JsonObject live = link(url() + "ts-images/" + channel.get("id").getAsLong() + "/" + time + "/download");
        live.addProperty("secured", true);
        links.add("liveImage", live);
        json.add("_links", links);
        JsonObject embedded = new JsonObject();
        JsonObject epg = onAir(channel.getAsJsonArray("epg"), time);
        if (epg != null) {
            embedded.add("epgUnit", epgUnit(channel, epg));
        }
        JsonObject event = onAir(channel.getAsJsonArray("sportEvents"), time);
        if (event != null) {
            embedded.add("sportEvent", sportEvent(channel, event, time, false));
        }
        json.add("_embedded", embedded);
        return json;
    }

    private static JsonObject link(String href) {
        JsonObject link = new JsonObject();
        link.addProperty("href", href);
        return link;
    }

    private static JsonObject epgUnit(JsonObject channel, JsonObject entry) {
        JsonObject epg = entry.deepCopy();
        epg.add("tvChannelId", channel.get("id"));
        return epg;
    }

    private JsonObject sportEvent(JsonObject channel, JsonObject entry, long time, boolean withChannel) {
        JsonObject event = entry.deepCopy();
        event.add("tvChannelId", channel.get("id"));
        if (withChannel) {
            JsonObject embedded = new JsonObject();
            embedded.add("tvChannel", channel(channel, time));
            event.add("_embedded", embedded);
        }
        return event;
    }

    /**
     * The entry of a daily schedule (times of day in the data's zone, "24:00" for midnight) on air
     * at the time, with its startTime and endTime of that day as ISO-8601 strings; or null.
     */
    private JsonObject onAir(JsonArray schedule, long time) {
        Instant instant = Instant.ofEpochMilli(time);
        LocalDate day = instant.atZone(zone).toLocalDate();
        for (JsonElement element : schedule == null ? new JsonArray() : schedule) {
            JsonObject entry = element.getAsJsonObject();
            Instant start = day.atTime(LocalTime.parse(entry.get("start").getAsString())).atZone(zone).toInstant();
            String endTime = entry.get("end").getAsString();
            Instant end = endTime.equals("24:00") ? day.plusDays(1).atStartOfDay(zone).toInstant()
                    : day.atTime(LocalTime.parse(endTime)).atZone(zone).toInstant();
            if (!instant.isBefore(start) && instant.isBefore(end)) {
                JsonObject onAir = entry.deepCopy();
                onAir.remove("start");
                onAir.remove("end");
                onAir.addProperty("startTime", start.toString());
                onAir.addProperty("endTime", end.toString());
                return onAir;
            }
        }
        return null;
    }

    private static JsonObject find(List<JsonObject> list, long id) {
        for (JsonObject item : list) {
            if (item.get("id").getAsLong() == id) {
                return item;
            }
        }
        return null;
    }

    private void upload(HttpExchange exchange, String path) throws IOException {
        Upload upload = new Upload();
        upload.path = path;
        upload.requestUuid = exchange.getRequestHeaders().getFirst("X-Gallara-RequestUuid");
        upload.mimeType = exchange.getRequestHeaders().getFirst("X-Gallara-MimeType");
        upload.width = exchange.getRequestHeaders().getFirst("X-Gallara-Width");
        upload.height = exchange.getRequestHeaders().getFirst("X-Gallara-Height");
        upload.numChannels = exchange.getRequestHeaders().getFirst("X-Gallara-NumChannels");
        upload.bytes = body(exchange);
        if (upload.requestUuid == null || !searches.containsKey(upload.requestUuid) || upload.bytes.length == 0) {
            sendJson(exchange, 404, "{\"error\":\"no such search\"}");
            return;
        }
        uploads.put(upload.requestUuid, upload);
        send(exchange, 204, "application/json", new byte[0]);
    }

    private static void sendFrame(HttpExchange exchange, String frame) throws IOException {
        if (frame == null) {
            sendJson(exchange, 404, "{\"error\":\"no such frame\"}");
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(FRAMES.resolve(frame + ".png")));
    }

    /** A placeholder logo: a square in the channel's colour. */
    private void logo(HttpExchange exchange, String name) throws IOException {
        for (JsonObject channel : channels) {
            if (name.equals(channel.get("code").getAsString() + ".png")) {
                BufferedImage logo = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode(channel.get("color").getAsString()).getRGB();
                for (int y = 0; y < 48; y++) {
                    for (int x = 0; x < 48; x++) {
                        logo.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(logo, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
                return;
            }
        }
        sendJson(exchange, 404, "{\"error\":\"no such logo\"}");
    }

    /** web-search/image, web or video: the list's results of that kind holding the term, paged. */
    private void webSearch(HttpExchange exchange, String kind, Map<String, String> query) throws IOException {
        String term = query.getOrDefault("term", "").toLowerCase();
        int page, size;
        try {
            page = Integer.parseInt(query.getOrDefault("page", "0"));
            size = Integer.parseInt(query.getOrDefault("size", "10"));
        } catch (NumberFormatException e) {
            page = size = -1;
        }
        if (!Arrays.asList("image", "web", "video").contains(kind) || page < 0 || size <= 0) {
            sendJson(exchange, 400, "{\"error\":\"a kind (image, web, video), page >= 0 and size > 0 are needed\"}");
            return;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject result : web) {
            String text = (result.get("title").getAsString() + " "
                    + (result.has("description") ? result.get("description").getAsString() : "")).toLowerCase();
            if (result.get("type").getAsString().equals(kind) && text.contains(term)) {
                found.add(result);
            }
        }
        String requestUuid = UUID.randomUUID().toString();
        JsonArray list = new JsonArray();
        for (JsonObject result : found.subList(Math.min(page * size, found.size()), Math.min((page + 1) * size, found.size()))) {
            JsonObject json = result.deepCopy();
            json.remove("type");
            json.addProperty("requestUuid", requestUuid);
            json.addProperty("uuid", UUID.randomUUID().toString());
            JsonObject links = new JsonObject();
            links.add("visit", link(result.get("url").getAsString()));
            json.add("_links", links);
            list.add(json);
        }
        JsonObject metadata = new JsonObject();
        metadata.addProperty("size", size);
        metadata.addProperty("totalElements", found.size());
        metadata.addProperty("totalPages", (found.size() + size - 1) / size);
        metadata.addProperty("number", page);
        JsonObject embedded = new JsonObject();
        embedded.add("webSearchResultList", list);
        JsonObject answer = new JsonObject();
        answer.add("page", metadata);
        answer.add("_embedded", embedded);
        sendJson(exchange, 200, answer.toString());
    }
}
