/*
 * Local stand-in for the app's web services, which can't be had here (no real service is called):
 *  - the proxy /api.php?param=<request coded as WeatherUtils.compressAndEncode codes it>, replies coded
 *    as WeatherUtils.decodeAndDecompress reads them: type 1 (the IP-lookup key), type 4 (geocoding by
 *    latlng or by address, from the places below), type 8 (forecast) and type 9 (time machine), in
 *    Dark Sky keys and US units;
 *  - the IP lookup /me?auth=<key> (plain JSON) and the country by IP /pep/gcc (plain text), answering
 *    from a configured position.
 * The app calls it when the preference WeatherUrls.BASE_URL_KEY is "http://localhost:<port>".
 * Run: java stubs/server/StandInServer.java <port> [<lat>,<lon> of the IP position] [reject]
 *
 * Every reply is computed from the request (times in epoch seconds, H = time / 3600):
 *  - time zone: offset = round(lon / 15) hours, timezone "Etc/GMT-<offset>" (IANA reverses the sign);
 *  - temperature (°F) = 90 - |lat| + 8 sin(2π (local hour - 9) / 24);
 *  - a place is wet when floor(|lat|) is even, dry otherwise. At a wet place it rains (snows at 32 °F
 *    or below) in the hours where (H / 6) is even, precipProbability 0.8, else 0.1; at a dry place it
 *    never does (probability 0, no precipType);
 *  - an alert ("Flood Watch", or "Winter Storm Watch" for snow) is sent when it rains or snows at the
 *    requested time, from the start to the end of that 6-hour block;
 *  - geocoding by latlng names the nearest place within 100 km; by address, the places whose
 *    "name, country" holds the text; none gives ZERO_RESULTS;
 *  - the key (type 1) is derived from the app_id; /me accepts only keys derived that way.
 * In reject mode (command line, or setRejecting) every request gets 503; one it can't read gets 400.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class StandInServer {

    /** name, region, country, country code, latitude, longitude */
    static final String[][] PLACES = {
            {"Paris", "\u00CEle-de-France", "France", "FR", "48.8566", "2.3522"},
            {"London", "England", "United Kingdom", "GB", "51.5074", "-0.1278"},
            {"New York", "New York", "United States", "US", "40.7128", "-74.0060"},
            {"Tokyo", "Tokyo", "Japan", "JP", "35.6762", "139.6503"},
            {"Hanoi", "Hanoi", "Vietnam", "VN", "21.0285", "105.8542"},
            {"Sydney", "New South Wales", "Australia", "AU", "-33.8688", "151.2093"},
    };
    private static final long NEW_MOON = 947182440L;

    private final HttpServer server;
    private final double latitude, longitude;
    private volatile boolean rejecting;

    /** Serves on localhost:port (0: a free port); the IP lookups answer with latitude, longitude. */
    public StandInServer(int port, double latitude, double longitude) throws IOException {
        this.latitude = latitude;
        this.longitude = longitude;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        double[] at = latLon(args.length > 1 ? args[1] : "48.8566,2.3522");
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), at[0], at[1]);
        server.setRejecting(args.length > 2 && args[2].equals("reject"));
        System.out.println("Stand-in web services at http://localhost:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void setRejecting(boolean rejecting) {
        this.rejecting = rejecting;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 503;
        String body = "rejecting requests";
        if (!rejecting) try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            switch (exchange.getRequestURI().getPath()) {
                case "/api.php": body = encode(proxy(decode(query.get("param")))); break;
                case "/me": body = ipLookup(query.get("auth"), exchange.getRemoteAddress().getAddress()); break;
                case "/pep/gcc": body = nearest(latitude, longitude)[3]; break;
                default: throw new IllegalArgumentException("no such service");
            }
            status = 200;
        } catch (RuntimeException | IOException e) {
            status = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String proxy(String inner) {
        // version=1&type=<T>&app_id=<ID>&request=<upstream URL, which holds its own ? and &>
        int at = inner.indexOf("&request=");
        Map<String, String> head = query(inner.substring(0, at));
        String request = inner.substring(at + "&request=".length());
        switch (head.get("type")) {
            case "1": return key(head.get("app_id"));
            case "4": return geocode(query(request.substring(request.indexOf('?') + 1)));
            case "8": return forecast(request, false);
            case "9": return forecast(request, true);
            default: throw new IllegalArgumentException("unknown type " + head.get("type"));
        }
    }

    private static String key(String appId) {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("no app_id");
        return appId + ":" + Integer.toHexString((appId + "|ip").hashCode());
    }

    private String ipLookup(String auth, InetAddress client) {
        if (auth == null || auth.indexOf(':') < 0 || !auth.equals(key(auth.substring(0, auth.lastIndexOf(':')))))
            throw new IllegalArgumentException("invalid key");
        String[] place = nearest(latitude, longitude);
        return json(obj("ip_address", client.getHostAddress(), "city", place[0], "region", place[1],
                "country", place[2], "country_code", place[3], "latitude", latitude, "longitude", longitude,
                "timezone", timezone(offset(longitude))));
    }

    private static String geocode(Map<String, String> q) {
        List<Object> results = new ArrayList<>();
        // Google's reverse geocoding usually returns several results of different granularity;
        // this stub returns at most one, the nearest table place.
        if (q.containsKey("latlng")) {
            double[] at = latLon(q.get("latlng"));
            String[] place = nearest(at[0], at[1]);
            if (distanceKm(at[0], at[1], place) <= 100) results.add(result(place, at));
        } else {
            // A request with no address gets ZERO_RESULTS here, where Google answers
            // INVALID_REQUEST.
            String text = q.getOrDefault("address", "").trim().toLowerCase(Locale.ROOT);
            for (String[] place : PLACES) {
                if (!text.isEmpty() && (place[0] + ", " + place[2]).toLowerCase(Locale.ROOT).contains(text))
                    results.add(result(place, null));
            }
        }
        return json(obj("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    /** A Google geocoding result; a reverse lookup (at != null) starts with the point's plus code. */
    private static Map<String, Object> result(String[] place, double[] at) {
        List<Object> components = new ArrayList<>();
        if (at != null) {
            String code = String.format(Locale.US, "%.4f,%.4f", at[0], at[1]);
            // A real plus code is an Open Location Code such as "8FW4V75V+8Q"; this stub puts the
            // rounded coordinates in that component.
            components.add(obj("long_name", code, "short_name", code, "types", List.of("plus_code")));
        }
        components.add(obj("long_name", place[0], "short_name", place[0], "types", List.of("locality", "political")));
        components.add(obj("long_name", place[1], "short_name", place[1], "types", List.of("administrative_area_level_1", "political")));
        components.add(obj("long_name", place[2], "short_name", place[3], "types", List.of("country", "political")));
        double lat = at != null ? at[0] : Double.parseDouble(place[4]), lng = at != null ? at[1] : Double.parseDouble(place[5]);
        return obj("address_components", components, "formatted_address", place[0] + ", " + place[2],
                "geometry", obj("location", obj("lat", lat, "lng", lng)));
    }

    private String forecast(String request, boolean timeMachine) {
        // https://api.forecast.io/forecast/<key>/<lat>,<lon>[,<time>]?lang=<lang>
        String path = request.substring(request.lastIndexOf('/') + 1);
        String[] at = (path.contains("?") ? path.substring(0, path.indexOf('?')) : path).split(",");
        double lat = Double.parseDouble(at[0]), lon = Double.parseDouble(at[1]);
        long time = timeMachine ? Long.parseLong(at[2]) : System.currentTimeMillis() / 1000;
        int offset = offset(lon);
        long dayStart = Math.floorDiv(time + offset * 3600L, 86400L) * 86400L - offset * 3600L;
        long hourStart = timeMachine ? dayStart : Math.floorDiv(time, 3600L) * 3600L;
        List<Object> hours = new ArrayList<>(), days = new ArrayList<>();
        for (int i = 0; i < (timeMachine ? 24 : 49); i++) hours.add(hour(lat, lon, hourStart + i * 3600L));
        Map<String, Object> today = day(lat, lon, dayStart);
        days.add(today);
        for (int i = 1; i < 8; i++) days.add(day(lat, lon, dayStart + i * 86400L));
        Map<String, Object> currently = hour(lat, lon, time);
        List<Object> alerts = new ArrayList<>();
        if (raining(lat, time)) {
            long start = Math.floorDiv(time, 6 * 3600L) * 6 * 3600L;
            boolean snow = "snow".equals(currently.get("precipType"));
            alerts.add(obj("title", snow ? "Winter Storm Watch" : "Flood Watch", "time", start, "expires", start + 6 * 3600L,
                    "description", (snow ? "Snow" : "Heavy rain") + " expected at " + lat + "," + lon + " until the block ends.",
                    "uri", "http://localhost:" + port() + "/alerts?at=" + lat + "," + lon + "&time=" + start));
        }
        return json(obj("latitude", lat, "longitude", lon, "timezone", timezone(offset), "offset", offset,
                "currently", currently,
                "hourly", obj("summary", currently.get("summary") + " for the hour.", "icon", currently.get("icon"), "data", hours),
                "daily", obj("summary", today.get("summary") + " this week.", "icon", today.get("icon"), "data", days),
                "alerts", alerts));
    }

    private static Map<String, Object> hour(double lat, double lon, long time) {
        double temperature = temperature(lat, lon, time);
        boolean wet = wet(lat), falling = raining(lat, time), day = daytime(lon, time);
        String type = temperature <= 32 ? "snow" : "rain";
        String icon = falling ? type : (wet ? "partly-cloudy-" : "clear-") + (day ? "day" : "night");
        Map<String, Object> point = obj("time", time, "summary", summary(icon), "icon", icon,
                "precipIntensity", falling ? 0.04 : 0.0, "precipProbability", falling ? 0.8 : wet ? 0.1 : 0.0,
                "temperature", round(temperature), "apparentTemperature", round(temperature - 2),
                "dewPoint", round(temperature - (wet ? 4 : 15)), "humidity", falling ? 0.9 : wet ? 0.7 : 0.45,
                "pressure", round(1020 - Math.abs(lat) / 5 - (falling ? 8 : 0)),
                "windSpeed", round(4 + Math.abs(lon) % 10 + (falling ? 6 : 0)), "windBearing", (int) Math.floorMod(Math.round(lat * 7 + lon * 3), 360),
                "cloudCover", falling ? 0.9 : wet ? 0.5 : 0.1, "uvIndex", day ? Math.max(1, (int) ((90 - Math.abs(lat)) / 10) - (wet ? 2 : 0)) : 0,
                "visibility", falling ? 3.0 : 10.0, "ozone", round(280 + Math.abs(lat)));
        // Dark Sky gives precipType only when precipIntensity is nonzero; here every hour at a wet
        // place carries it, also those with intensity 0.
        if (wet) point.put("precipType", type);
        return point;
    }

    /** The day's values: the hour at local noon, with the day's extremes and sun and moon times. */
    private static Map<String, Object> day(double lat, double lon, long start) {
        Map<String, Object> point = hour(lat, lon, start + 12 * 3600L);
        double base = 90 - Math.abs(lat);
        boolean wet = wet(lat);
        String icon = wet ? (base <= 32 ? "snow" : "rain") : "clear-day";
        point.put("time", start);
        point.put("icon", icon);
        point.put("summary", summary(icon));
        // Dark Sky's sunrise and sunset vary with place and season; here they are always 06:00 and
        // 18:00 local.
        point.put("sunriseTime", start + 6 * 3600L);
        point.put("sunsetTime", start + 18 * 3600L);
        point.put("moonPhase", round(((start - NEW_MOON) / 86400.0 / 29.530588 % 1 + 1) % 1));
        point.put("precipIntensity", wet ? 0.02 : 0.0);
        point.put("precipIntensityMax", wet ? 0.04 : 0.0);
        long block = Math.floorDiv(start, 6 * 3600L);
        point.put("precipIntensityMaxTime", block % 2 == 0 ? start : (block + 1) * 6 * 3600L);
        point.put("precipProbability", wet ? 0.8 : 0.0);
        point.put("temperatureMin", round(base - 8));
        point.put("temperatureMinTime", start + 3 * 3600L);
        point.put("temperatureMax", round(base + 8));
        point.put("temperatureMaxTime", start + 15 * 3600L);
        point.put("apparentTemperatureMin", round(base - 10));
        point.put("apparentTemperatureMinTime", start + 3 * 3600L);
        point.put("apparentTemperatureMax", round(base + 6));
        point.put("apparentTemperatureMaxTime", start + 15 * 3600L);
        return point;
    }

    private static boolean wet(double lat) {
        return (long) Math.floor(Math.abs(lat)) % 2 == 0;
    }

    private static boolean raining(double lat, long time) {
        return wet(lat) && Math.floorDiv(time, 3600L) / 6 % 2 == 0;
    }

    private static double localHour(double lon, long time) {
        return Math.floorMod(time + offset(lon) * 3600L, 86400L) / 3600.0;
    }

    private static boolean daytime(double lon, long time) {
        return localHour(lon, time) >= 6 && localHour(lon, time) < 18;
    }

    private static double temperature(double lat, double lon, long time) {
        return 90 - Math.abs(lat) + 8 * Math.sin(2 * Math.PI * (localHour(lon, time) - 9) / 24);
    }

    private static String summary(String icon) {
        String text = icon.replace("-day", "").replace("-night", "").replace('-', ' ');
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    private static int offset(double lon) {
        return (int) Math.round(lon / 15);
    }

    private static String timezone(int offset) {
        return offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset);
    }

    private static String[] nearest(double lat, double lon) {
        String[] best = PLACES[0];
        for (String[] place : PLACES) if (distanceKm(lat, lon, place) < distanceKm(lat, lon, best)) best = place;
        return best;
    }

    private static double distanceKm(double lat, double lon, String[] place) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(place[4]));
        double dLon = Math.toRadians(Double.parseDouble(place[5]) - lon);
        double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLon);
        return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
    }

    private static double[] latLon(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The request: drop the 5 padding characters at each end and after the 10th, Base64, gunzip. */
    private static String decode(String param) throws IOException {
        String s = param.substring(5, param.length() - 5);
        s = s.substring(0, 10) + s.substring(15);
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s)))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The reply: URL-encode, gzip, Base64, padded like the request. */
    private static String encode(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(URLEncoder.encode(text, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
        }
        String b = Base64.getEncoder().encodeToString(bytes.toByteArray());
        return padding() + b.substring(0, 10) + padding() + b.substring(10) + padding();
    }

    private static String padding() {
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) text.append(chars.charAt(random.nextInt(chars.length())));
        return text.toString();
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                out.append(out.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) out.append(out.length() == 0 ? "[" : ",").append(json(item));
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        if (!(value instanceof String)) return String.valueOf(value);
        for (char c : ((String) value).toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return "\"" + out + "\"";
    }
}
