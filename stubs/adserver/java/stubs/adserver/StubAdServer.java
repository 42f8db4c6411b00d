/*
 * Stand-in for the ad server (an ad service, not rebuilt here): a small HTTP server on loopback.
 * It answers ad requests from catalog.json, checks and records the SDK's impression and click
 * events, records hits on the catalog's track URLs, and serves placeholder images and pages.
 * HTTP on 127.0.0.1:90 (the SDK's TEST host), HTTPS on 127.0.0.1:2443 (the adapter's TEST host)
 * when the system property adserver.keystore names a PKCS12 key store (password
 * adserver.keystore.password, default changeit). Start alone: see README.
 */
package stubs.adserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubAdServer {
    private static final List<String> RECORD = Collections.synchronizedList(new ArrayList<String>());
    private static JsonObject catalog;
    private static boolean started;

    /** Starts both listeners once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        String catalogPath = System.getProperty("adserver.catalog", "stubs/adserver/catalog.json");
        catalog = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(catalogPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 90), 0);
        serve(http, "http");
        String keystore = System.getProperty("adserver.keystore");
        if (keystore != null) {
            char[] password = System.getProperty("adserver.keystore.password", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 2443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            serve(https, "https");
        }
        started = true;
    }

    /** What the server has recorded so far, one line an event, oldest first. */
    public static List<String> record() {
        synchronized (RECORD) {
            return new ArrayList<>(RECORD);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in ad server: http://test.example:90"
                + (System.getProperty("adserver.keystore") != null ? ", https://test.adserver-test.example:2443" : ""));
        Thread.currentThread().join();
    }

    private static void serve(HttpServer server, final String scheme) {
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange, scheme);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    private static void handle(HttpExchange exchange, String scheme) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String host = scheme + "://" + exchange.getRequestHeaders().getFirst("Host");
        Thread.sleep(path.startsWith("/img/") && path.contains("slow") ? 1000 : 0);
        if (path.equals("/svr/api/v1/reqad") && exchange.getRequestMethod().equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            send(exchange, 200, "application/json", adResponse(JsonParser.parseString(body).getAsJsonObject(), host, scheme));
        } else if (path.equals("/event/adx/v1/imp") || path.equals("/event/adx/v1/click")) {
            String event = path.substring(path.lastIndexOf('/') + 1);
            String joined = query.get("rid") + query.get("tk") + query.get("aid") + query.get("pid") + query.get("devt")
                    + query.get("adt") + query.get("cvt") + query.get("crvid") + (event.equals("click") ? query.get("invent") : "");
            boolean accepted = md5(joined).equals(query.get("sum"));
            RECORD.add(event + (accepted ? " accepted" : " rejected") + " pid=" + query.get("pid") + " crvid=" + query.get("crvid"));
            send(exchange, accepted ? 200 : 400, "application/json", ("{\"code\":" + (accepted ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/track/")) {
            boolean fails = path.contains("fail");
            RECORD.add("track " + (fails ? "failed " : "") + exchange.getRequestURI());
            send(exchange, fails ? 500 : 200, "text/plain", (fails ? "error" : "ok").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", png(path));
        } else if (path.startsWith("/html/") || path.equals("/landing")) {
            RECORD.add("page " + exchange.getRequestURI());
            String html = "<html><body style=\"background:#FFF8E1;color:#212121\"><h1>" + path + "</h1></body></html>";
            send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/ssp/conf/v1/ad")) {
            RECORD.add("config user-agent=" + exchange.getRequestHeaders().getFirst("User-Agent"));
            send(exchange, 200, "application/json", "{\"code\":0,\"offdur\":1}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/record")) {
            send(exchange, 200, "text/plain", String.join("\n", record()).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * For each imp, the next catalog ad of that placement and type ("for_pmid" / "for_adt" serve
     * an ad under a placement or type other than its own); no ads for an unknown placement.
     */
    private static byte[] adResponse(JsonObject request, String host, String scheme) throws InterruptedException {
        JsonObject response = new JsonObject();
        String token = request.has("token") && !request.get("token").isJsonNull() ? request.get("token").getAsString() : "";
        if (!catalog.getAsJsonObject("apps").has(token)) {
            RECORD.add("reqad " + scheme + " refused token=" + token);
            response.addProperty("code", 4001);
            response.addProperty("msg", "unknown app token");
            return new Gson().toJson(response).getBytes(StandardCharsets.UTF_8);
        }
        JsonArray ads = new JsonArray();
        Set<JsonElement> used = new HashSet<>();
        List<String> asked = new ArrayList<>();
        long delay = 0;
        for (JsonElement impElement : request.getAsJsonArray("imps")) {
            JsonObject imp = impElement.getAsJsonObject();
            String pmid = imp.get("pmid").getAsString();
            int adt = imp.get("adt").getAsInt();
            asked.add(pmid + "/" + adt);
            for (JsonElement candidate : catalog.getAsJsonArray("ads")) {
                JsonObject ad = candidate.getAsJsonObject();
                String servedPmid = (ad.has("for_pmid") ? ad.get("for_pmid") : ad.get("pmid")).getAsString();
                int servedAdt = (ad.has("for_adt") ? ad.get("for_adt") : ad.get("adt")).getAsInt();
                if (servedPmid.equals(pmid) && servedAdt == adt && used.add(candidate)) {
                    JsonObject copy = withHost(ad, host).getAsJsonObject();
                    delay = Math.max(delay, copy.has("delay_ms") ? copy.remove("delay_ms").getAsLong() : 0);
                    copy.remove("for_pmid");
                    copy.remove("for_adt");
                    copy.add("id", imp.get("id"));
                    ads.add(copy);
                    break;
                }
            }
        }
        Thread.sleep(delay);
        boolean video = request.has("videoprotocol") && request.get("videoprotocol").getAsInt() == 500;
        RECORD.add("reqad " + scheme + " " + String.join(",", asked) + " -> " + ads.size() + " ads" + (video ? " (video)" : ""));
        response.addProperty("code", 0);
        response.addProperty("msg", "ok");
        response.addProperty("rid", UUID.randomUUID().toString());
        response.addProperty("num", ads.size());
        response.add("ads", ads);
        return new Gson().toJson(response).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonElement withHost(JsonElement element, String host) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(element.getAsString().replace("${HOST}", host));
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(withHost(item, host));
            }
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), withHost(entry.getValue(), host));
            }
            return copy;
        }
        return element;
    }

    /** A solid 64x32 placeholder whose colour follows the file name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
