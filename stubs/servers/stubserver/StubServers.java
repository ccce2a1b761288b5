/*
 * Stand-in servers on 127.0.0.1 for what the app fetches over the network (the real ones can't be
 * had here). Host names resolve to this machine through stubs/hosts (-Djdk.net.hosts.file); the
 * ZLCamera traffic query's fixed address is replaced by the traffic.host setting. Every answer is
 * computed from the request and the data files in stubs/data:
 *   dsa-update.example   /Public/Uploads/Android/dsa_version.txt and cam.bin (camera data)
 *   updates.example      /Public/Uploads/Android/dsa2014_apk_version.txt and DSA2014.apk
 *   sim.lookup.example, sim.example  /wwwroot/sim/ashx/IGetSim.ashx?usim=ICCID (SIM number)
 *   service.example      /Service.asmx SOAP GetSimDetailsRequest(token, sim) (SIM plan)
 *   traffic.gateway.example  /TEGateway/.../TrafficText.json?pos=lat,lon&radius=m (traffic)
 *   weather.navi-service.example  /WeatherService.asmx/GetWeather?location=lon,lat (weather)
 *   dsapi.trace-service.example  /dataupload?scode=... (trace upload; destinations.txt)
 *   api.dsa.example      /oversend?id= (destination confirmed), /picuploadbase64 (picture upload)
 *   port 8995            /GetTrafficText/getTrafficText?GLoc=lat,lon&Radius=km (engine traffic)
 *   svr.update-server.example:12793  cloud camera update, framed as in stubs/native/zlcamera.c;
 *                        each data block comes in two segments, as TCP may deliver it
 * Run: StubServers.start() in-process, or its main() (it serves until killed).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServers {
    /** The salt the app appends to the SIM number for the plan server's token. */
    private static final String TOKEN_SALT = "TOKEN_SALT_PLACEHOLDER";
    private static final double EARTH_RADIUS = 6378137.0;
    private static final Path data = Paths.get(System.getProperty("stubs.data", "stubs/data"));
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts every server once per process. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer web = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        web.createContext("/", StubServers::web);
        web.start();
        HttpServer traffic = HttpServer.create(new InetSocketAddress(loopback, 8995), 0);
        traffic.createContext("/", StubServers::engineTraffic);
        traffic.start();
        ServerSocket update = new ServerSocket(12793, 10, loopback);
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = update.accept();
                    new Thread(() -> cloudUpdate(s)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "update-server");
        t.setDaemon(true);
        t.start();
        started = true;
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static void reply(HttpExchange ex, String type, String body) throws IOException {
        reply(ex, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange ex) {
        return params(ex.getRequestURI().getRawQuery());
    }

    /** The fields of a URL query or a form body. */
    private static Map<String, String> params(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void web(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
        String path = ex.getRequestURI().getPath();
        try {
            if (host.equals("dsa-update.example") && path.endsWith("/dsa_version.txt")) {
                reply(ex, "text/plain", dataVersion(read("cam.bin")));
            } else if (host.equals("dsa-update.example") && path.endsWith("/cam.bin")) {
                reply(ex, 200, "application/octet-stream", Files.readAllBytes(data.resolve("cam.bin")));
            } else if (host.equals("updates.example") && path.endsWith("/dsa2014_apk_version.txt")) {
                reply(ex, "text/plain", read("apk_version.json"));
            } else if (host.equals("updates.example") && path.endsWith("/DSA2014.apk")) {
                reply(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(data.resolve("DSA2014.apk")));
            } else if ((host.equals("sim.lookup.example") || host.equals("sim.example")) && path.endsWith("/IGetSim.ashx")) {
                JsonObject card = card("iccid", query(ex).get("usim"));
                JsonObject answer = new JsonObject();
                answer.addProperty("sim_num", card == null ? "" : card.get("sim_num").getAsString());
                reply(ex, "application/json", answer.toString());
            } else if (host.equals("service.example") && path.equals("/Service.asmx")) {
                simDetails(ex);
            } else if (host.equals("traffic.gateway.example") && path.endsWith("/TrafficText.json")) {
                gatewayTraffic(ex);
            } else if (host.equals("weather.navi-service.example") && path.endsWith("/GetWeather")) {
                weather(ex);
            } else if (host.equals("dsapi.trace-service.example") && path.equals("/dataupload")) {
                traceUpload(ex);
            } else if (host.equals("api.dsa.example") && path.equals("/oversend")) {
                confirmed.add(query(ex).get("id"));
                reply(ex, "text/plain", "success");
            } else if (host.equals("api.dsa.example") && path.equals("/picuploadbase64")) {
                pictureUpload(ex);
            } else {
                reply(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException | IOException e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    /** The version line of a camera data file: its first line that is not a comment. */
    static String dataVersion(String camData) {
        for (String line : camData.split("\n")) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                return line.trim();
            }
        }
        return "0000";
    }

    private static JsonObject card(String key, String value) throws IOException {
        for (JsonElement e : new Gson().fromJson(read("sims.json"), JsonArray.class)) {
            JsonObject card = e.getAsJsonObject();
            if (value != null && card.get(key).getAsString().equals(value)) {
                return card;
            }
        }
        return null;
    }

    static String md5Upper(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "[^>]*>([^<]*)</").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** SOAP GetSimDetailsRequest: the card's plan as SimDetails JSON; a wrong token is refused. */
    private static void simDetails(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String sim = element(body, "sim"), token = element(body, "token");
        JsonObject card = card("sim_num", sim);
        if (sim == null || !md5Upper(sim + TOKEN_SALT).equals(token)) {
            reply(ex, 403, "text/plain", "token refused".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject details = new JsonObject();
        if (card == null) {
            details.addProperty("err", "1");
            details.addProperty("result", "no such card");
        } else {
            String activated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(
                    System.currentTimeMillis() - card.get("activatedDaysAgo").getAsLong() * 86400000L));
            details.addProperty("err", "0");
            details.addProperty("status", "0");
            details.addProperty("time", activated);
            details.addProperty("type", card.get("type").getAsString());
            details.addProperty("annualFee", card.get("annualFee").getAsString());
            details.addProperty("musicFee", card.get("musicFee").getAsString());
            details.addProperty("residualFlow", card.get("residualFlow").getAsString());
            details.addProperty("result", "ok");
        }
        String json = details.toString().replace("&", "&amp;").replace("<", "&lt;");
        reply(ex, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<GetSimDetailsRequestResponse xmlns=\"http://tempuri.org/\"><GetSimDetailsRequestResult>"
                + json + "</GetSimDetailsRequestResult></GetSimDetailsRequestResponse></soap:Body></soap:Envelope>");
    }

    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double a = Math.sin(Math.toRadians(lat1 - lat2) / 2), b = Math.sin(Math.toRadians(lon1 - lon2) / 2);
        return 2 * Math.asin(Math.sqrt(a * a + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * b * b))
                * EARTH_RADIUS;
    }

    /** The traffic events within radius metres of (lon, lat). */
    private static List<JsonObject> eventsNear(double lon, double lat, double radius) throws IOException {
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : new Gson().fromJson(read("traffic.json"), JsonArray.class)) {
            JsonObject event = e.getAsJsonObject();
            if (distance(lon, lat, event.get("lon").getAsDouble(), event.get("lat").getAsDouble()) <= radius) {
                near.add(event);
            }
        }
        return near;
    }

    /** EntryApp's message 302: msg is the JSON text of an array of "type-textE:lon,N:lat" items. */
    private static void gatewayTraffic(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String[] pos = q.get("pos").split(",");
        JsonArray items = new JsonArray();
        for (JsonObject e : eventsNear(Double.parseDouble(pos[1]), Double.parseDouble(pos[0]),
                Double.parseDouble(q.getOrDefault("radius", "5000")))) {
            items.add(e.get("type").getAsInt() + "-" + e.get("text").getAsString()
                    + "E:" + e.get("lon").getAsString() + ",N:" + e.get("lat").getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", "000");
        answer.addProperty("msg", items.size() == 0 ? "null" : items.toString());
        reply(ex, "application/json", answer.toString());
    }

    /** ZLCamera.QueryTrafficInfo: the texts of the events within Radius km of GLoc=lat,lon. */
    private static void engineTraffic(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String[] loc = q.getOrDefault("GLoc", "0,0").split(",");
        StringBuilder text = new StringBuilder();
        for (JsonObject e : eventsNear(Double.parseDouble(loc[1]), Double.parseDouble(loc[0]),
                Double.parseDouble(q.getOrDefault("Radius", "5")) * 1000)) {
            text.append(text.length() > 0 ? "；" : "").append(e.get("text").getAsString());
        }
        JsonObject info = new JsonObject();
        info.addProperty("Availability", text.length() > 0 ? 1 : 0);
        info.addProperty("text", text.toString());
        JsonObject tt = new JsonObject();
        tt.addProperty("Status", 200);
        tt.add("Traffic_Info", info);
        JsonObject answer = new JsonObject();
        answer.add("TTResponse", tt);
        reply(ex, "application/json", answer.toString());
    }

    /** The ids of the destination messages that /oversend has confirmed, in order. */
    public static final List<String> confirmed = Collections.synchronizedList(new ArrayList<>());

    /** "success", or the first destination message waiting for the device (scode) whose id is not yet confirmed. */
    private static void traceUpload(HttpExchange ex) throws IOException {
        String scode = query(ex).get("scode");
        for (String line : read("destinations.txt").split("\n")) {
            String[] f = line.trim().split(" ", 2);
            if (!line.startsWith("#") && f.length == 2 && f[0].equals(scode) && !confirmed.contains(messageId(f[1]))) {
                reply(ex, "text/plain", f[1]);
                return;
            }
        }
        reply(ex, "text/plain", "success");
    }

    /** A destination message's id: the field after the last "|" of the text before its final "|". */
    private static String messageId(String message) {
        String head = message.substring(0, message.lastIndexOf('|'));
        return head.substring(head.lastIndexOf('|') + 1);
    }

    /** "0|success|" for a form with scode, lng, lat and time whose pic is Base64, else an error text. */
    private static void pictureUpload(HttpExchange ex) throws IOException {
        Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean whole = List.of("scode", "lng", "lat", "time").stream().noneMatch(k -> form.getOrDefault(k, "").isEmpty());
        try {
            whole &= Base64.getDecoder().decode(form.getOrDefault("pic", "")).length > 0;
        } catch (IllegalArgumentException e) {
            whole = false;
        }
        reply(ex, "text/plain", whole ? "0|success|" : "1|error|incomplete form or picture not Base64|");
    }

    /** The nearest city's weather, as the 9 comma-separated fields that the app reads. */
    private static void weather(HttpExchange ex) throws IOException {
        String[] loc = query(ex).get("location").split(",");
        double lon = Double.parseDouble(loc[0]), lat = Double.parseDouble(loc[1]);
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String line : read("weather.csv").split("\n")) {
            String[] f = line.split(",");
            if (line.startsWith("#") || f.length < 10) {
                continue;
            }
            double d = distance(lon, lat, Double.parseDouble(f[1]), Double.parseDouble(f[2]));
            if (d < bestDistance) {
                bestDistance = d;
                best = f;
            }
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        reply(ex, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                + best[0] + ",日期:" + date + ",温度:" + best[3] + "至" + best[4] + "度,天气:" + best[5]
                + ",风力:" + best[6] + ",更新:" + date + ",PM2.5:" + best[7] + ",PM10:" + best[8] + ",AQI:" + best[9].trim()
                + "</string>");
    }

    // ---- cloud camera update over TCP: AA 55 cmd lenLo lenHi payload xor ----

    private static byte[] packet(int cmd, byte[] payload) {
        byte[] p = new byte[payload.length + 6];
        p[0] = (byte) 0xAA;
        p[1] = 0x55;
        p[2] = (byte) cmd;
        p[3] = (byte) payload.length;
        p[4] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, p, 5, payload.length);
        byte x = 0;
        for (int i = 2; i < p.length - 1; i++) {
            x ^= p[i];
        }
        p[p.length - 1] = x;
        return p;
    }

    /** The NUL-terminated strings at the start of a payload. */
    private static List<String> strings(byte[] payload, int count) {
        List<String> out = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < payload.length && out.size() < count; i++) {
            if (payload[i] == 0) {
                out.add(new String(payload, start, i - start, StandardCharsets.UTF_8));
                start = i + 1;
            }
        }
        return out;
    }

    private static void cloudUpdate(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] update = Files.readAllBytes(data.resolve("up.bin"));
            String updateVersion = dataVersion(new String(update, StandardCharsets.UTF_8));
            while (true) {
                byte[] head = in.readNBytes(5);
                if (head.length < 5 || (head[0] & 0xFF) != 0xAA || head[1] != 0x55) {
                    return;
                }
                int len = (head[3] & 0xFF) | (head[4] & 0xFF) << 8;
                byte[] payload = in.readNBytes(len);
                in.readNBytes(1);
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                switch (head[2]) {
                    case 0x01: { // serial number: iccid, sn -> the card's phone number
                        String iccid = strings(payload, 1).get(0);
                        JsonObject card = card("iccid", iccid.length() > 19 ? iccid.substring(0, 19) : iccid);
                        if (card == null) {
                            return;
                        }
                        answer.write(card.get("sim_num").getAsString().getBytes(StandardCharsets.UTF_8));
                        answer.write(0);
                        out.write(packet(0x84, answer.toByteArray()));
                        break;
                    }
                    case 0x02: { // parameters: an update when up.bin is newer than the client's data
                        String camVer = strings(payload, 4).get(3);
                        boolean newer = Integer.parseInt(updateVersion) > Integer.parseInt(camVer.isEmpty() ? "0" : camVer);
                        answer.write(newer ? 1 : 0);
                        answer.write(new byte[3]);
                        for (int i = 0; i < 4; i++) {
                            answer.write(newer ? update.length >> (8 * i) : 0);
                        }
                        answer.write(String.format("%4.4s", updateVersion).getBytes(StandardCharsets.US_ASCII));
                        out.write(packet(0x82, answer.toByteArray()));
                        break;
                    }
                    case 0x03: { // query block: 1024 bytes of up.bin
                        int block = (payload[0] & 0xFF) | (payload[1] & 0xFF) << 8;
                        int from = Math.min(block * 1024, update.length), n = Math.min(1024, update.length - from);
                        answer.write(new byte[]{(byte) block, (byte) (block >> 8), (byte) n, (byte) (n >> 8)});
                        answer.write(update, from, n);
                        byte[] p = packet(0x83, answer.toByteArray());
                        out.write(p, 0, p.length / 2);  // in two segments, as TCP may deliver it
                        out.flush();
                        LockSupport.parkNanos(100_000_000L);
                        out.write(p, p.length / 2, p.length - p.length / 2);
                        break;
                    }
                    default: // complete ack
                        break;
                }
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("update server: " + e);
        }
    }
}
