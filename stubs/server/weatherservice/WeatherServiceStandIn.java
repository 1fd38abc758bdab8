// Stand-in for the weather service and the IP-location service that the app calls by URL; started by the tests and the start command.
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves a local imitation of a weather API and an IP-location API over both HTTP and HTTPS on
 * 127.0.0.1. start() loads places.csv into the places map, reads a PKCS12 keystore for TLS, and
 * binds both servers to one handler and one daemon thread pool. The caller then inspects
 * requests() and finally calls stop(). Each request is logged in order and its query is decoded. A
 * GET to a known path is answered with JSON built by the small obj/json writer. Weather values are
 * computed from each place's fixed parameters and a clock, and can be pinned with
 * weather.standin.now; any other path or method gets a 404 body.
 */
public final class WeatherServiceStandIn {

    /** One line of places.csv. */
    public static final class Place {
        public final String key, name, countryCode, country;
        public final double latitude, longitude;
        public final ZoneId zone;
        public final double meanTempC, yearSwingC, daySwingC, humidityBase, wetness, windBaseKmh;
        final double seed;

        Place(String[] f) {
            key = f[0];
            name = f[1];
            countryCode = f[2];
            country = f[3];
            zone = ZoneId.of(f[6]);
            latitude = Double.parseDouble(f[4]);
            longitude = Double.parseDouble(f[5]);
            meanTempC = Double.parseDouble(f[7]);
            yearSwingC = Double.parseDouble(f[8]);
            daySwingC = Double.parseDouble(f[9]);
            humidityBase = Double.parseDouble(f[10]);
            wetness = Double.parseDouble(f[11]);
            windBaseKmh = Double.parseDouble(f[12]);
            seed = Weather.mod(latitude * 7.3 + longitude * 3.1, 2 * Math.PI); // phase of this place's weather
        }
    }

    private static final Pattern GEOPOSITION = Pattern.compile("/locations/v1/cities/geoposition/search(\\.json)?");
    private static final Pattern AUTOCOMPLETE = Pattern.compile("/locations/v1/cities/autocomplete(\\.json)?");
    private static final Pattern CURRENT = Pattern.compile("/currentconditions/v1/([^/]+?)(\\.json)?");
    private static final Pattern HOURLY = Pattern.compile("/forecasts/v1/hourly/24hour/([^/]+?)(\\.json)?");
    private static final Pattern DAILY = Pattern.compile("/forecasts/v1/daily/10day/([^/]+?)(\\.json)?");

    private final Map<String, Place> places = new LinkedHashMap<String, Place>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private WeatherServiceStandIn() throws IOException {
        InputStream in = WeatherServiceStandIn.class.getResourceAsStream("places.csv");
        if (in == null) {
            throw new IOException("places.csv not found next to " + WeatherServiceStandIn.class.getName());
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("#") && !line.startsWith("key,")) {
                    Place p = new Place(line.split(","));
                    places.put(p.key, p);
                }
            }
        }
    }

    /** Binds HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (ports can be moved by weather.standin.httpPort/httpsPort). */
    public static WeatherServiceStandIn start() throws Exception {
        WeatherServiceStandIn s = new WeatherServiceStandIn();
        String keystore = System.getProperty("weather.standin.keystore");
        if (keystore == null) {
            throw new IllegalStateException("system property weather.standin.keystore (PKCS12 keystore) is not set");
        }
        char[] pass = System.getProperty("weather.standin.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpHandler handler = s::handle;
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "weather-standin");
            t.setDaemon(true);
            return t;
        });
        try { // each server starts as soon as it is bound, so that stop() on a failure really frees its port
            s.http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            s.http.createContext("/", handler);
            s.http.setExecutor(s.executor);
            s.http.start();
            s.https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.https.createContext("/", handler);
            s.https.setExecutor(s.executor);
            s.https.start();
        } catch (IOException | RuntimeException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    public void stop() {
        for (HttpServer server : new HttpServer[] {http, https}) {
            if (server != null) {
                server.stop(0);
            }
        }
        executor.shutdownNow();
    }

    /**
     * Every request's path + "?" + raw query (just the path when there is no query), in order; one
     * that came over plain HTTP starts with "http:".
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public Place place(String key) {
        return places.get(key);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawQuery();
            String path = ex.getRequestURI().getPath();
            requests.add((ex instanceof HttpsExchange ? "" : "http:") + ex.getRequestURI().getRawPath() + (raw == null ? "" : "?" + raw));
            Map<String, String> q = query(raw);
            // The apikey query parameter is never read, so a request with a missing or wrong key
            // still gets a 200 answer, unlike the real weather service, which rejects such
            // requests.
            Object body = "GET".equals(ex.getRequestMethod()) ? answer(path, q) : null;
            send(ex, body == null ? 404 : 200, body == null ? obj("Code", "ResourceNotFound", "Message", "No such resource: " + path) : body);
        } finally {
            ex.close();
        }
    }

    private Object answer(String path, Map<String, String> q) {
        long now = Long.getLong("weather.standin.now", Instant.now().getEpochSecond()); // a fixed clock for checks
        boolean metric = "true".equalsIgnoreCase(q.get("metric"));
        Matcher m;
        if (GEOPOSITION.matcher(path).matches()) {
            return geoposition(q.get("q"));
        } else if (AUTOCOMPLETE.matcher(path).matches()) {
            List<Object> list = new ArrayList<Object>();
            String name = q.get("q") == null ? "" : q.get("q").trim().toLowerCase(Locale.ROOT);
            for (Place p : places.values()) {
                if (!name.isEmpty() && p.name.toLowerCase(Locale.ROOT).startsWith(name)) {
                    list.add(obj("Key", p.key, "LocalizedName", p.name, "Country", country(p)));
                }
            }
            return list;
        } else if ((m = CURRENT.matcher(path)).matches()) {
            Place p = places.get(m.group(1));
            return p == null ? new ArrayList<Object>() : Collections.singletonList(current(p, now));
        } else if ((m = HOURLY.matcher(path)).matches()) {
            Place p = places.get(m.group(1));
            List<Object> list = new ArrayList<Object>();
            for (int i = 1; p != null && i <= 24; i++) {
                list.add(hourly(p, (now / 3600 + i) * 3600, metric));
            }
            return list;
        } else if ((m = DAILY.matcher(path)).matches()) {
            Place p = places.get(m.group(1));
            List<Object> list = new ArrayList<Object>();
            LocalDate today = Instant.ofEpochSecond(now).atZone(p == null ? ZoneId.of("UTC") : p.zone).toLocalDate();
            for (int i = 0; p != null && i < 10; i++) {
                list.add(daily(p, today.plusDays(i), metric));
            }
            return obj("DailyForecasts", list);
        } else if (path.equals("/json.gp")) {
            // The caller's IP address is ignored here: the answer is always the place named by
            // weather.standin.ipPlace, with key 1001 as the default. The real IP-location service
            // instead looks up the address the request came from.
            String key = System.getProperty("weather.standin.ipPlace", "1001");
            Place p = places.get(key);
            if (p == null) {
                return obj("geoplugin_status", 404, "geoplugin_message", "no place with key " + key);
            }
            return obj("geoplugin_status", 200, "geoplugin_city", p.name,
                    "geoplugin_latitude", String.valueOf(p.latitude), "geoplugin_longitude", String.valueOf(p.longitude));
        }
        return null;
    }

    /** The place nearest to the coordinates, by great-circle distance. */
    public Place nearest(double lat, double lon) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places.values()) {
            double dLat = Math.toRadians(p.latitude - lat), dLon = Math.toRadians(p.longitude - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
            double d = 2 * Math.asin(Math.min(1, Math.sqrt(a)));
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Nearest place by great-circle distance, or [] when q is not "lat,lon". */
    private Object geoposition(String q) {
        double lat, lon;
        try {
            String[] parts = q.split(",", -1);
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
            if (parts.length != 2 || !(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) {
                return new ArrayList<Object>();
            }
        } catch (RuntimeException e) { // no q, no comma or not numbers
            return new ArrayList<Object>();
        }
        Place best = nearest(lat, lon);
        return obj("Key", best.key, "LocalizedName", best.name, "Country", country(best),
                "GeoPosition", obj("Latitude", best.latitude, "Longitude", best.longitude));
    }

    private Object current(Place p, long now) {
        Weather.Hour h = Weather.at(p, now);
        return obj("EpochTime", now, "WeatherText", h.phrase, "WeatherIcon", h.icon, "IsDayTime", h.daylight,
                "RealFeelTemperature", both(h.realFeelC, "C"), "RelativeHumidity", h.humidity,
                "Wind", obj("Direction", direction(h.windDegrees), "Speed", both(h.windKmh, "km/h")));
    }

    private Object hourly(Place p, long epoch, boolean metric) {
        Weather.Hour h = Weather.at(p, epoch);
        return obj("EpochDateTime", epoch, "WeatherIcon", h.icon, "IconPhrase", h.phrase, "IsDaylight", h.daylight,
                "RealFeelTemperature", value(h.realFeelC, "C", metric),
                "DewPoint", value(h.dewPointC, "C", metric), "RelativeHumidity", h.humidity,
                "Wind", obj("Direction", direction(h.windDegrees), "Speed", value(h.windKmh, "km/h", metric)),
                "UVIndex", h.uvIndex, "PrecipitationProbability", h.precip, "RainProbability", h.rain,
                "SnowProbability", h.snow, "IceProbability", h.ice, "CloudCover", h.cloudCover,
                "TotalLiquid", value(h.liquidMm, "mm", metric), "Rain", value(h.rainMm, "mm", metric),
                "Snow", value(h.snowMm, "mm", metric), "Ice", value(h.iceMm, "mm", metric));
    }

    private Object daily(Place p, LocalDate date, boolean metric) {
        List<Weather.Hour> all = new ArrayList<Weather.Hour>();
        for (int d = 0; d < 2; d++) {
            for (int hour = 0; hour < 24; hour++) {
                all.add(Weather.at(p, date.plusDays(d).atTime(hour, 0).atZone(p.zone).toEpochSecond()));
            }
        }
        double min = 999, max = -999; // over the 24 hours of the date
        for (Weather.Hour h : all.subList(0, 24)) {
            min = Math.min(min, h.realFeelC);
            max = Math.max(max, h.realFeelC);
        }
        Weather.Sun sun = Weather.sun(p, date);
        return obj("EpochDate", date.atTime(7, 0).atZone(p.zone).toEpochSecond(),
                "Sun", obj("EpochRise", sun.rise, "EpochSet", sun.set),
                "RealFeelTemperature", obj("Minimum", value(min, "C", metric), "Maximum", value(max, "C", metric)),
                "Day", part(Weather.part(all.subList(7, 19), true), metric),
                "Night", part(Weather.part(all.subList(19, 31), false), metric));
    }

    private Object part(Weather.Part r, boolean metric) {
        Map<String, Object> speed = value(r.windKmh, "km/h", metric);
        String longPhrase = r.phrase + "; " + Weather.feel(r.tempC) + ", wind from the " + Weather.compass(r.windDegrees)
                + " at " + num((Double) speed.get("Value")) + " " + speed.get("Unit");
        return obj("Icon", r.icon, "IconPhrase", r.phrase, "ShortPhrase", r.phrase, "LongPhrase", longPhrase,
                "PrecipitationProbability", r.precip, "ThunderstormProbability", r.thunder, "RainProbability", r.rain,
                "SnowProbability", r.snow, "IceProbability", r.ice,
                "Wind", obj("Direction", direction(r.windDegrees), "Speed", speed),
                "Rain", value(r.rainMm, "mm", metric),
                "Snow", value(r.snowMm, "mm", metric), "Ice", value(r.iceMm, "mm", metric),
                "HoursOfPrecipitation", r.hoursPrecip, "HoursOfRain", r.hoursRain, "HoursOfSnow", r.hoursSnow,
                "HoursOfIce", r.hoursIce, "CloudCover", r.cloud);
    }

    private static Map<String, Object> country(Place p) {
        return obj("LocalizedName", p.country);
    }

    private static Map<String, Object> direction(int degrees) {
        return obj("Degrees", degrees, "Localized", Weather.compass(degrees));
    }

    private static Map<String, Object> both(double metricValue, String unit) {
        return obj("Metric", value(metricValue, unit, true), "Imperial", value(metricValue, unit, false));
    }

    /** {"Value":..,"Unit":..} in metric, or converted from the rounded metric value to imperial. */
    private static Map<String, Object> value(double metricValue, String unit, boolean metric) {
        double v = Weather.round1(metricValue);
        if (metric) {
            return obj("Value", v, "Unit", unit);
        } else if (unit.equals("C")) {
            return obj("Value", Weather.round1(v * 9 / 5 + 32), "Unit", "F");
        } else if (unit.equals("km/h")) {
            return obj("Value", Weather.round1(v / 1.609344), "Unit", "mi/h");
        }
        return obj("Value", Weather.round1(v / 25.4), "Unit", "in");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(decode(k), decode(v));
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        StringBuilder sb = new StringBuilder();
        json(sb, body);
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            ex.getResponseBody().write(bytes); // closed with the exchange
        }
    }

    // ---- a minimal JSON writer: Map, List, String, Number, Boolean ----

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static void json(StringBuilder sb, Object v) {
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            sb.append(map ? '{' : '[');
            String sep = "";
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                sb.append(sep);
                sep = ",";
                if (map) {
                    json(sb, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
                    sb.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                json(sb, o);
            }
            sb.append(map ? '}' : ']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            sb.append('"');
        } else if (v instanceof Double) {
            sb.append(num((Double) v));
        } else {
            sb.append(v); // Integer, Long, Boolean, null
        }
    }

    private static String num(double d) {
        return Double.isNaN(d) || Double.isInfinite(d) ? "0" : BigDecimal.valueOf(d).toPlainString();
    }
}
