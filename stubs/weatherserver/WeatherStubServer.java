/*
 * Stand-in for the weather server the app asks for the weather of a place (its real address is a
 * placeholder, network/api/WeatherApiConfig; network.ServerConfig.weatherServerUrl points the app
 * here). It serves on loopback the four paths the weather client posts to
 * (v1/step5/platform/current_weather, day_weather, hour_weather, tomorrow_weather). A request must
 * carry the signature as the client makes it (network.ServerConfig: SHA-256 of the apiKey header,
 * the timestamp header and the body); its body is the client's codec form (Base64) of the place
 * JSON {name, state, country, lat, lon}. The answer is the codec form of
 * {"code": 0, "message": "ok", "data": record}; the record is built for the nearest place that the
 * server keeps in RECORDS and for the time of the request (hours and days from now, in seconds, in
 * the place's time zone). A bad signature gets code 401, an unreadable body code 400.
 * failNext(n) answers the next n requests with HTTP 503 (a server that is down).
 * It also serves the weather resource pack (GET RESOURCE_PATH + weather_res_config: the pack's
 * version in Base64; weather_res<version>.zip: the pack, placeholder art a weather code) for
 * WeatherResDownloader (its resourceHost setting points here).
 */
package weatherserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherStubServer implements AutoCloseable {

    /**
     * The weather records: one a place. name, time zone, lat, lon, sunrise and sunset hour, the
     * current temperature and feel, the current code, then seven days of
     * {max, min, feel max, feel min, rain chance, code}.
     */
    static final Object[][] RECORDS = {
        {"London", "Europe/London", 51.5072, -0.1276, 7, 17, 11.0, 9.0, "cloudy",
            new Object[][] {{13.0, 7.0, 12.0, 5.0, 0.4, "cloudy"}, {12.0, 6.0, 11.0, 4.0, 0.7, "rain"},
                {14.0, 8.0, 13.0, 6.0, 0.1, "sunny"}, {11.0, 5.0, 10.0, 3.0, 0.2, "cloudy"},
                {10.0, 4.0, 8.0, 2.0, 0.5, "rain"}, {12.0, 6.0, 11.0, 5.0, 0.3, "cloudy"},
                {13.0, 7.0, 12.0, 6.0, 0.1, "sunny"}}},
        {"New York", "America/New_York", 40.7128, -74.0060, 7, 16, 4.0, 1.0, "sunny",
            new Object[][] {{6.0, -1.0, 4.0, -4.0, 0.0, "sunny"}, {3.0, -3.0, 0.0, -6.0, 0.6, "snow"},
                {2.0, -4.0, -1.0, -7.0, 0.3, "cloudy"}, {5.0, -2.0, 3.0, -5.0, 0.1, "sunny"},
                {8.0, 1.0, 6.0, -1.0, 0.4, "rain"}, {7.0, 0.0, 5.0, -2.0, 0.2, "cloudy"},
                {6.0, -1.0, 4.0, -3.0, 0.0, "sunny"}}},
        {"Tokyo", "Asia/Tokyo", 35.6762, 139.6503, 6, 16, 9.0, 7.0, "sunny",
            new Object[][] {{12.0, 4.0, 11.0, 2.0, 0.0, "sunny"}, {11.0, 3.0, 10.0, 1.0, 0.1, "sunny"},
                {10.0, 4.0, 9.0, 2.0, 0.5, "rain"}, {9.0, 3.0, 7.0, 1.0, 0.3, "cloudy"},
                {12.0, 5.0, 11.0, 3.0, 0.0, "sunny"}, {13.0, 6.0, 12.0, 4.0, 0.1, "sunny"},
                {11.0, 4.0, 10.0, 2.0, 0.2, "cloudy"}}},
    };

    public static final String PATH = "/v1/step5/platform/";

    /** Where the weather resource pack lies (WeatherResDownloader.resourceHost + this). */
    public static final String RESOURCE_PATH = "/appself/stepcounter.steptracker.pedometer.calorie/weather/";

    /** The resource pack's version and its files (name, content): one placeholder a weather code. */
    static final int PACK_VERSION = 2;
    static final String[][] PACK = {
        {"sunny/bg.png", "placeholder"}, {"cloudy/bg.png", "placeholder"},
        {"rain/bg.png", "placeholder"}, {"snow/bg.png", "placeholder"},
    };

    private final ServerSocket socket;
    private final AtomicInteger failures = new AtomicInteger();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public WeatherStubServer() throws IOException {
        socket = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "weather-stub-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The base address to set as network.ServerConfig.weatherServerUrl. */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** Answers the next n requests with HTTP 503. */
    public void failNext(int n) {
        failures.set(n);
    }

    /** The paths asked so far, in order. */
    public List<String> requests() {
        return requests;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> {
                    try (Socket c = client) {
                        handle(c);
                    } catch (IOException ignored) {
                        // a client that went away
                    }
                }, "weather-stub-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException ignored) {
                // closed: the loop ends
            }
        }
    }

    private void handle(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String head = readHead(in);
        String[] lines = head.split("\r\n");
        String path = lines[0].split(" ")[1];
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
        }
        int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        requests.add(path);
        if (failures.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            write(client, 503, "Service Unavailable", "");
            return;
        }
        if (path.startsWith(RESOURCE_PATH)) {
            serveResource(client, path.substring(RESOURCE_PATH.length()));
            return;
        }
        if (!path.startsWith(PATH)) {
            write(client, 404, "Not Found", "");
            return;
        }
        String expected = sign(headers.getOrDefault("apikey", ""), headers.getOrDefault("timestamp", ""), body);
        String answer;
        if (!expected.equals(headers.get("sign"))) {
            answer = answer(401, "bad signature", null);
        } else {
            try {
                JSONObject place = new JSONObject(new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8));
                Object data = record(path.substring(PATH.length()), place, System.currentTimeMillis());
                answer = data == null ? answer(404, "unknown path", null) : answer(0, "ok", data);
            } catch (IllegalArgumentException | JSONException e) {
                answer = answer(400, "bad request", null);
            }
        }
        write(client, 200, "OK", Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8)));
    }

    /** The pack's config (its version, in Base64 as the app's ConfigCipher reads it) or the pack's zip. */
    private void serveResource(Socket client, String name) throws IOException {
        if (name.equals("weather_res_config")) {
            String config = "{\"ver\":" + PACK_VERSION + "}";
            write(client, 200, "OK", Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8)));
        } else if (name.equals("weather_res" + PACK_VERSION + ".zip")) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (String[] file : PACK) {
                    out.putNextEntry(new ZipEntry(file[0]));
                    out.write(file[1].getBytes(StandardCharsets.UTF_8));
                    out.closeEntry();
                }
            }
            write(client, 200, "OK", zip.toByteArray());
        } else {
            write(client, 404, "Not Found", "");
        }
    }

    private static String answer(int code, String message, Object data) {
        try {
            return new JSONObject().put("code", code).put("message", message).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The record the endpoint answers for the place nearest to the one asked, at time now. */
    static JSONObject record(String endpoint, JSONObject place, long now) throws JSONException {
        Object[] r = nearest(place.getDouble("lat"), place.getDouble("lon"));
        String zone = (String) r[1];
        Object[][] days = (Object[][]) r[9];
        long nowSec = now / 1000;
        switch (endpoint) {
            case "current_weather": {
                Object[] today = days[0];
                return new JSONObject()
                    .put("temp", r[6]).put("feels_like", r[7])
                    .put("temp_min", today[1]).put("temp_max", today[0])
                    .put("weather_code", r[8]).put("timezone", zone)
                    .put("day_or_night", isDay(r, zone, now) ? "d" : "n")
                    .put("city_name", r[0]).put("loadTime", now);
            }
            case "day_weather": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < days.length; i++) list.put(day(r, zone, days[i], now, i, true));
                return new JSONObject().put("timezone", zone).put("list", list);
            }
            case "tomorrow_weather": {
                JSONArray list = new JSONArray().put(day(r, zone, days[1], now, 1, false));
                return new JSONObject().put("timezone", zone).put("list", list);
            }
            case "hour_weather": {
                JSONArray list = new JSONArray();
                long hourStart = nowSec - nowSec % 3600;
                double current = ((Number) r[6]).doubleValue();
                double feels = ((Number) r[7]).doubleValue();
                for (int i = 0; i < 24; i++) {
                    long dt = hourStart + 3600L * (i + 1);
                    Calendar c = calendar(zone, dt * 1000);
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    // warmest at 14:00, coolest at 02:00: a swing of 3 degrees around the current value
                    double swing = 3 * Math.cos((hour - 14) * Math.PI / 12);
                    list.put(new JSONObject()
                        .put("temp", current + swing).put("feels_like", feels + swing)
                        .put("dt", dt).put("new_dt", dt - 3600)
                        .put("pop", ((Number) days[0][4]).doubleValue())
                        .put("weather_code", hour >= 12 ? days[0][5] : r[8])
                        .put("day_or_night", isDayHour(r, hour) ? "d" : "n"));
                }
                return new JSONObject().put("timezone", zone).put("list", list);
            }
            default:
                return null;
        }
    }

    private static JSONObject day(Object[] r, String zone, Object[] d, long now, int offset, boolean withFeel) throws JSONException {
        Calendar c = calendar(zone, now);
        c.add(Calendar.DAY_OF_MONTH, offset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long midnight = c.getTimeInMillis() / 1000;
        JSONObject o = new JSONObject()
            .put("dt", midnight)
            .put("max_temp", d[0]).put("min_temp", d[1])
            .put("pop", d[4]).put("weather_code", d[5]).put("day_or_night", "d")
            .put("sunrise_ts", midnight + 3600L * (Integer) r[4])
            .put("sunset_ts", midnight + 3600L * (Integer) r[5]);
        if (withFeel) {
            o.put("temp", (((Number) d[0]).doubleValue() + ((Number) d[1]).doubleValue()) / 2)
                .put("app_max_temp", d[2]).put("app_min_temp", d[3]);
        }
        return o;
    }

    private static Object[] nearest(double lat, double lon) {
        Object[] best = RECORDS[0];
        double bestDistance = Double.MAX_VALUE;
        for (Object[] r : RECORDS) {
            double dLat = lat - (Double) r[2];
            double dLon = lon - (Double) r[3];
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = r;
            }
        }
        return best;
    }

    private static Calendar calendar(String zone, long millis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zone));
        c.setTimeInMillis(millis);
        return c;
    }

    private static boolean isDay(Object[] r, String zone, long now) {
        return isDayHour(r, calendar(zone, now).get(Calendar.HOUR_OF_DAY));
    }

    private static boolean isDayHour(Object[] r, int hour) {
        return hour >= (Integer) r[4] && hour < (Integer) r[5];
    }

    /** The signature as network.ServerConfig makes it. */
    static String sign(String apiKey, String time, String body) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((apiKey + time + body).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Socket client, int status, String reason, String body) throws IOException {
        write(client, status, reason, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void write(Socket client, int status, String reason, byte[] out) throws IOException {
        OutputStream os = client.getOutputStream();
        os.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: text/plain\r\nContent-Length: " + out.length
            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        os.write(out);
        os.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) != -1) {
            head.write(b);
            matched = (b == '\r' || b == '\n') ? matched + 1 : 0;
        }
        return head.toString(StandardCharsets.US_ASCII.name());
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
