// Stand-in for the two outside servers the widget calls, OpenWeatherMap's forecast API and Google's
// reverse geocoding API, which can't be reached here. A small HTTP server on a loopback port
// answers both from a file of places (see places.txt beside it); the app's clients keep their own
// https URLs, which this JVM then opens as plain HTTP to the stand-in, in place of the servers' TLS.
package servers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WeatherServers {

    public static final String EXAMPLE_PLACES = "stubs/servers/servers/places.txt";
    private static final DateTimeFormatter SLOT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One line of the places file: name; latitude; longitude; hoursFromNow:Condition, ... */
    public static final class Place {
        public final String name;
        public final double latitude;
        public final double longitude;
        final String[] slots;

        Place(String line) {
            String[] parts = line.split(";");
            name = parts[0].trim();
            latitude = Double.parseDouble(parts[1].trim());
            longitude = Double.parseDouble(parts[2].trim());
            slots = parts.length > 3 ? parts[3].trim().split("\\s*,\\s*") : new String[0];
        }
    }

    private static volatile WeatherServers running;
    private final HttpServer server;
    public final List<Place> places = new ArrayList<Place>();

    private WeatherServers(String placesFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(placesFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                places.add(new Place(line));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/data/2.5/forecast", exchange -> reply(exchange, forecast(query(exchange))));
        server.createContext("/maps/api/geocode/json", exchange -> reply(exchange, geocode(query(exchange))));
        server.start();
    }

    /** Starts the stand-in on a free loopback port and sends this JVM's https requests to it. */
    public static synchronized WeatherServers start(String placesFile) throws IOException {
        if (running == null) {
            // a JVM takes one factory only, so it stays and asks for the running stand-in each time
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "localhost", running.server.getAddress().getPort(), url.getFile()).openConnection();
                }
            });
        }
        running = new WeatherServers(placesFile);
        return running;
    }

    public void stop() {
        server.stop(0);
    }

    private Object forecast(Map<String, String> query) {
        List<Object> list = new ArrayList<Object>();
        Place place = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
        if (place != null) {
            LocalDateTime now = LocalDateTime.now();
            for (String slot : place.slots) {
                String[] hourAndCondition = slot.split(":");
                Map<String, Object> dt = new LinkedHashMap<String, Object>();
                // dt_txt here is this JVM's local time plus the slot's hours. OpenWeatherMap gives
                // dt_txt in UTC at three-hour steps, with main, wind and dt fields that this
                // answer leaves out.
                dt.put("dt_txt", now.plusHours(Long.parseLong(hourAndCondition[0].trim())).format(SLOT_TIME));
                dt.put("weather", Collections.singletonList(Collections.singletonMap("main", hourAndCondition[1].trim())));
                list.add(dt);
            }
        }
        return Collections.singletonMap("list", list);
    }

    private Object geocode(Map<String, String> query) {
        String[] latlng = query.get("latlng").split(",");
        // Any coordinates get the nearest listed place, however far away, so the status is OK
        // whenever the file has a place. Google's geocoder can return ZERO_RESULTS for a location,
        // and each of its results also carries formatted_address and geometry, which this
        // single-component answer leaves out.
        Place place = nearest(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", place == null ? "ZERO_RESULTS" : "OK");
        List<Object> results = new ArrayList<Object>();
        if (place != null) {
            Map<String, Object> component = new LinkedHashMap<String, Object>();
            component.put("long_name", place.name);
            component.put("types", Arrays.asList("locality", "political"));
            results.add(Collections.singletonMap("address_components", Collections.singletonList(component)));
        }
        answer.put("results", results);
        return answer;
    }

    private Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : places) {
            double distance = Math.pow(place.latitude - latitude, 2) + Math.pow(place.longitude - longitude, 2);
            if (distance < bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyAndValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyAndValue[0], "UTF-8"),
                    keyAndValue.length > 1 ? URLDecoder.decode(keyAndValue[1], "UTF-8") : "");
        }
        return query;
    }

    private static void reply(HttpExchange exchange, Object answer) throws IOException {
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
