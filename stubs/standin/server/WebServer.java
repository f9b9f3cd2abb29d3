/*
 * start() binds an HttpServer to the loopback address and maps each path prefix to a handler. The
 * JDK server picks the context with the longest matching prefix, so any path outside the other
 * routes falls to serveFile. Each location handler rereads konumlar.json on every request and
 * walks countries, cities and towns to the id in the path's last segment. vakitler asks adhan for
 * each day's times with fixed angles and adjustments and formats them in the town's zone. It then
 * searches from sunrise to maghrib, minute by minute, for the qibla hour using a low-precision sun
 * azimuth. serveCamiler takes lat and lng from the query with regular expressions and sorts the
 * whole mosque list by haversine distance; a missing query or a bad number answers 404.
 */
package standin.server;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerAdjustments;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.Qibla;
import com.batoulapps.adhan.data.DateComponents;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the app's web services, which can't be had here: a small HTTP server on
 * 127.0.0.1:8089, where the app's api_* strings point. It serves the files under stubs/data/www at
 * the paths the app builds; a missing file answers 404. Bodies go out with no charset, as the app
 * re-decodes what it reads.
 *
 * It also computes the answers of the location and prayer-time service from stubs/data/konumlar.json
 * (countries, their cities, their towns with coordinates and time zone): /ulkeler, /sehirler/{UlkeID},
 * /ilceler/{SehirID} and /vakitler/{IlceID} (30 days from today, with adhan and HijrahDate), and
 * nearby mosques, /camiler?lat=..&lng=.., from stubs/data/camiler.json by distance. An unknown id
 * answers 404.
 */
public class WebServer {
    public static final int PORT = 8089;
    private static final File ROOT = new File("stubs/data/www");
    private static final File DATA = new File("stubs/data");
    private static final Locale TR = new Locale("tr");
    private static final String[] HICRI_AYLAR = {"Muharrem", "Safer", "Rebiülevvel", "Rebiülahir",
            "Cemaziyelevvel", "Cemaziyelahir", "Recep", "Şaban", "Ramazan", "Şevval", "Zilkade", "Zilhicce"};

    private final HttpServer server;

    private WebServer(HttpServer server) {
        this.server = server;
    }

    public static WebServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", WebServer::serveFile);
        server.createContext("/ulkeler", WebServer::serveUlkeler);
        server.createContext("/sehirler/", WebServer::serveSehirler);
        server.createContext("/ilceler/", WebServer::serveIlceler);
        server.createContext("/vakitler/", WebServer::serveVakitler);
        server.createContext("/camiler", WebServer::serveCamiler);
        server.start();
        return new WebServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(ROOT, exchange.getRequestURI().getPath());
        if (!file.isFile() || !file.getCanonicalPath().startsWith(ROOT.getCanonicalPath())) {
            send(exchange, 404, "application/json", "{}".getBytes());
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "text/plain";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void serveUlkeler(HttpExchange exchange) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement ulke : konumlar()) {
            list.add(copy(ulke.getAsJsonObject(), "UlkeAdi", "UlkeAdiEn", "UlkeID"));
        }
        sendJson(exchange, list.toString());
    }

    private static void serveSehirler(HttpExchange exchange) throws IOException {
        String id = lastPart(exchange);
        for (JsonElement ulke : konumlar()) {
            if (ulke.getAsJsonObject().get("UlkeID").getAsString().equals(id)) {
                JsonArray list = new JsonArray();
                for (JsonElement sehir : ulke.getAsJsonObject().getAsJsonArray("sehirler")) {
                    list.add(copy(sehir.getAsJsonObject(), "SehirAdi", "SehirAdiEn", "SehirID"));
                }
                sendJson(exchange, list.toString());
                return;
            }
        }
        send(exchange, 404, "application/json", "{}".getBytes());
    }

    private static void serveIlceler(HttpExchange exchange) throws IOException {
        String id = lastPart(exchange);
        for (JsonElement ulke : konumlar()) {
            for (JsonElement sehir : ulke.getAsJsonObject().getAsJsonArray("sehirler")) {
                if (sehir.getAsJsonObject().get("SehirID").getAsString().equals(id)) {
                    JsonArray list = new JsonArray();
                    for (JsonElement ilce : sehir.getAsJsonObject().getAsJsonArray("ilceler")) {
                        list.add(copy(ilce.getAsJsonObject(), "IlceAdi", "IlceAdiEn", "IlceID"));
                    }
                    sendJson(exchange, list.toString());
                    return;
                }
            }
        }
        send(exchange, 404, "application/json", "{}".getBytes());
    }

    private static void serveVakitler(HttpExchange exchange) throws IOException {
        String id = lastPart(exchange);
        for (JsonElement ulke : konumlar()) {
            for (JsonElement sehir : ulke.getAsJsonObject().getAsJsonArray("sehirler")) {
                for (JsonElement ilce : sehir.getAsJsonObject().getAsJsonArray("ilceler")) {
                    if (ilce.getAsJsonObject().get("IlceID").getAsString().equals(id)) {
                        // The app stores this body and re-decodes it from ISO-8859-1 at every load,
                        // so letters outside ASCII go out as JSON unicode escapes, which survive that.
                        sendJson(exchange, ascii(vakitler(ilce.getAsJsonObject()).toString()));
                        return;
                    }
                }
            }
        }
        send(exchange, 404, "application/json", "{}".getBytes());
    }

    /**
     * One entry a day for 30 days from today: Diyanet-like angles (fajr 18°, isha 17°) and minute
     * offsets, times as HH:mm in the town's zone, the qibla angle in whole degrees and the qibla
     * hour (when the sun stands in the qibla direction).
     */
    private static JsonArray vakitler(JsonObject ilce) {
        Coordinates coordinates = new Coordinates(ilce.get("lat").getAsDouble(), ilce.get("lng").getAsDouble());
        CalculationParameters parameters = new CalculationParameters(18.0, 17.0);
        parameters.adjustments = new PrayerAdjustments(0, -7, 5, 4, 7, 0);
        double kible = new Qibla(coordinates).direction;
        SimpleDateFormat saat = new SimpleDateFormat("HH:mm");
        saat.setTimeZone(TimeZone.getTimeZone(ilce.get("zone").getAsString()));
        JsonArray list = new JsonArray();
        for (int i = 0; i < 30; i++) {
            LocalDate gun = LocalDate.now().plusDays(i);
            PrayerTimes times = new PrayerTimes(coordinates,
                    new DateComponents(gun.getYear(), gun.getMonthValue(), gun.getDayOfMonth()), parameters);
            HijrahDate hicri = HijrahDate.from(gun);
            int hGun = hicri.get(ChronoField.DAY_OF_MONTH);
            int hAy = hicri.get(ChronoField.MONTH_OF_YEAR);
            int hYil = hicri.get(ChronoField.YEAR);
            JsonObject vakit = new JsonObject();
            vakit.addProperty("MiladiTarihKisa", gun.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
            vakit.addProperty("MiladiTarihUzun", gun.format(DateTimeFormatter.ofPattern("dd MMMM yyyy EEEE", TR)));
            vakit.addProperty("HicriTarihKisa", String.format(Locale.US, "%02d.%02d.%d", hGun, hAy, hYil));
            vakit.addProperty("HicriTarihUzun", hGun + " " + HICRI_AYLAR[hAy - 1] + " " + hYil);
            vakit.addProperty("Imsak", saat.format(times.fajr));
            vakit.addProperty("Gunes", saat.format(times.sunrise));
            vakit.addProperty("Ogle", saat.format(times.dhuhr));
            vakit.addProperty("Ikindi", saat.format(times.asr));
            vakit.addProperty("Aksam", saat.format(times.maghrib));
            vakit.addProperty("Yatsi", saat.format(times.isha));
            vakit.addProperty("KibleAcisi", String.valueOf(Math.round(kible)));
            vakit.addProperty("KibleSaati", saat.format(kibleSaati(times, coordinates, kible)));
            list.add(vakit);
        }
        return list;
    }

    /** The minute between sunrise and sunset when the sun's azimuth is nearest the qibla angle. */
    private static Date kibleSaati(PrayerTimes times, Coordinates coordinates, double kible) {
        long best = times.sunrise.getTime();
        for (long ms = best; ms < times.maghrib.getTime(); ms += 60000) {
            if (Math.abs(azimuth(ms, coordinates) - kible) < Math.abs(azimuth(best, coordinates) - kible)) {
                best = ms;
            }
        }
        return new Date(best);
    }

    /** The sun's azimuth in degrees clockwise from north (low-precision solar position). */
    private static double azimuth(long ms, Coordinates coordinates) {
        double d = ms / 86400000.0 - 10957.5;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double l = Math.toRadians(280.459 + 0.98564736 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l));
        double dec = Math.asin(Math.sin(e) * Math.sin(l));
        double ha = Math.toRadians(280.46061837 + 360.98564736629 * d + coordinates.longitude) - ra;
        double lat = Math.toRadians(coordinates.latitude);
        double south = Math.atan2(Math.sin(ha), Math.cos(ha) * Math.sin(lat) - Math.tan(dec) * Math.cos(lat));
        return (Math.toDegrees(south) + 540) % 360;
    }

    /** Google-Places-like nearby search: every mosque in the list, nearest first. */
    private static void serveCamiler(HttpExchange exchange) throws IOException {
        double lat;
        double lng;
        try {
            String query = exchange.getRequestURI().getQuery();
            lat = Double.parseDouble(query.replaceAll(".*\\blat=([^&]*).*", "$1"));
            lng = Double.parseDouble(query.replaceAll(".*\\blng=([^&]*).*", "$1"));
        } catch (RuntimeException e) {
            send(exchange, 404, "application/json", "{}".getBytes());
            return;
        }
        List<JsonElement> camiler = new ArrayList<>();
        read("camiler.json").forEach(camiler::add);
        camiler.sort(Comparator.comparingDouble(cami -> {
            JsonObject location = cami.getAsJsonObject().getAsJsonObject("geometry").getAsJsonObject("location");
            return mesafe(lat, lng, location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
        }));
        JsonArray results = new JsonArray();
        camiler.forEach(results::add);
        JsonObject body = new JsonObject();
        body.add("results", results);
        sendJson(exchange, body.toString());
    }

    /** Great-circle distance in km (haversine). */
    private static double mesafe(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static JsonArray konumlar() throws IOException {
        return read("konumlar.json");
    }

    private static JsonArray read(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(DATA, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.add(key, from.get(key));
        }
        return to;
    }

    private static String lastPart(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String ascii(String json) {
        StringBuilder out = new StringBuilder();
        for (char c : json.toCharArray()) {
            out.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return out.toString();
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in web services on http://127.0.0.1:" + PORT + "/");
    }
}
