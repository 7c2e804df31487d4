/*
 * Stand-in for Google's Maps web APIs (maps.googleapis.com can't be reached here): a small local
 * HTTP server, bound to the loopback address, answering Places autocomplete, Places text search
 * (with next_page_token), Places details and reverse geocoding in the real JSON shapes, over the
 * small place list in stubs.PlaceList. GoogleMapView sends its requests here when the system
 * property google.maps.api.base holds baseUrl(); it needs no key.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves four Maps web endpoints from a loopback HttpServer whose daemon worker threads come from
 * a cached pool. Each handler parses the raw query into a map, builds the JSON reply by hand from
 * PlaceList, and passes it to respond. respond sends HTTP 200 whatever the JSON status field says.
 * start must run before baseUrl, and stop closes both the server and its threads.
 */
public final class GoogleWebApiServer {
    /** The system property GoogleMapView reads its base URL from. */
    public static final String BASE_PROPERTY = "google.maps.api.base";
    /** Text search pages hold 20 results, autocomplete at most 5 predictions, as the real APIs. */
    static final int TEXT_SEARCH_PAGE_SIZE = 20;
    static final int AUTOCOMPLETE_LIMIT = 5;

    private final HttpServer server;
    private final ExecutorService executor;

    private GoogleWebApiServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server on a free loopback port. */
    public static GoogleWebApiServer start() throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "google-web-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/maps/api/place/autocomplete/json", e -> respond(e, autocomplete(query(e))));
        server.createContext("/maps/api/place/textsearch/json", e -> respond(e, textSearch(query(e))));
        server.createContext("/maps/api/place/details/json", e -> respond(e, details(query(e))));
        server.createContext("/maps/api/geocode/json", e -> respond(e, geocode(query(e))));
        server.start();
        return new GoogleWebApiServer(server, executor);
    }

    /** Scheme, address and port, e.g. http://127.0.0.1:40123, for the BASE_PROPERTY setting. */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void respond(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Up to five places matching input; components "country:xx" (several joined by '|') keeps
     * those in the given countries.
     */
    static String autocomplete(Map<String, String> params) {
        String input = params.get("input");
        if (isBlank(input)) {
            return status("INVALID_REQUEST");
        }
        List<String> countries = new ArrayList<>();
        String components = params.get("components");
        if (components != null) {
            for (String component : components.split("\\|")) {
                if (component.startsWith("country:")) {
                    countries.add(new Locale("", component.substring(8).toUpperCase(Locale.ROOT))
                            .getDisplayCountry(Locale.ENGLISH));
                }
            }
        }
        StringBuilder predictions = new StringBuilder();
        int count = 0;
        for (PlaceList.Place p : PlaceList.search(input)) {
            if (count == AUTOCOMPLETE_LIMIT) {
                break;
            }
            if (!countries.isEmpty() && !countries.contains(p.country)) {
                continue;
            }
            String description = p.name + ", " + p.address();
            StringBuilder terms = new StringBuilder();
            int offset = 0;
            for (String term : new String[]{p.name, p.district, p.city, p.province, p.country}) {
                terms.append(terms.length() == 0 ? "" : ",")
                        .append("{\"offset\":").append(offset).append(",\"value\":").append(quote(term)).append('}');
                offset += term.length() + 2;
            }
            predictions.append(count == 0 ? "" : ",")
                    .append("{\"description\":").append(quote(description))
                    .append(",\"place_id\":").append(quote(p.id))
                    .append(",\"structured_formatting\":{\"main_text\":").append(quote(p.name))
                    .append(",\"secondary_text\":").append(quote(p.address())).append('}')
                    .append(",\"terms\":[").append(terms).append("]}");
            count++;
        }
        return "{\"predictions\":[" + predictions + "],\"status\":\""
                + (count == 0 ? "ZERO_RESULTS" : "OK") + "\"}";
    }

    /**
     * One page of the places matching query. next_page_token, present while more pages follow,
     * names the query and the next page; a request with pagetoken ignores query.
     */
    static String textSearch(Map<String, String> params) {
        String query = params.get("query");
        int page = 0;
        String token = params.get("pagetoken");
        if (!isBlank(token)) {
            try {
                String decoded = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
                int colon = decoded.indexOf(':');
                page = Integer.parseInt(decoded.substring(0, colon));
                query = decoded.substring(colon + 1);
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                return status("INVALID_REQUEST");
            }
        }
        if (isBlank(query)) {
            return status("INVALID_REQUEST");
        }
        List<PlaceList.Place> found = PlaceList.search(query);
        StringBuilder results = new StringBuilder();
        for (PlaceList.Place p : PlaceList.page(found, page, TEXT_SEARCH_PAGE_SIZE)) {
            results.append(results.length() == 0 ? "" : ",").append(place(p, p.address(), true));
        }
        StringBuilder json = new StringBuilder("{");
        // Pages go on for as long as matches remain, with no cap, where the real service stops at
        // 60 results over three pages. The token also works at once, where the real one works only
        // after a short delay.
        if ((page + 1) * TEXT_SEARCH_PAGE_SIZE < found.size()) {
            String next = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(((page + 1) + ":" + query).getBytes(StandardCharsets.UTF_8));
            json.append("\"next_page_token\":").append(quote(next)).append(',');
        }
        return json.append("\"results\":[").append(results).append("],\"status\":\"")
                .append(results.length() == 0 ? "ZERO_RESULTS" : "OK").append("\"}").toString();
    }

    /** The place with the id in placeid (or place_id). */
    static String details(Map<String, String> params) {
        String id = params.containsKey("placeid") ? params.get("placeid") : params.get("place_id");
        if (isBlank(id)) {
            return status("INVALID_REQUEST");
        }
        PlaceList.Place p = PlaceList.byId(id);
        if (p == null) {
            return status("NOT_FOUND");
        }
        return "{\"result\":" + place(p, p.address(), true) + ",\"status\":\"OK\"}";
    }

    /** Reverse geocoding of latlng ("lat,lng"): the nearest place. */
    static String geocode(Map<String, String> params) {
        String latlng = params.get("latlng");
        if (isBlank(latlng)) {
            return status("INVALID_REQUEST");
        }
        String[] parts = latlng.split(",");
        double lat;
        double lng;
        try {
            if (parts.length != 2) {
                return status("INVALID_REQUEST");
            }
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return status("INVALID_REQUEST");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return status("INVALID_REQUEST");
        }
        PlaceList.Place p = PlaceList.nearest(lat, lng);
        // Always answers with the single nearest place and status OK, where the real service can
        // list several results or give ZERO_RESULTS.
        return "{\"results\":[" + place(p, p.name + ", " + p.address(), false) + "],\"status\":\"OK\"}";
    }

    private static String place(PlaceList.Place p, String formattedAddress, boolean withName) {
        return "{" + (withName ? "\"name\":" + quote(p.name) + "," : "")
                + "\"formatted_address\":" + quote(formattedAddress)
                + ",\"place_id\":" + quote(p.id)
                + ",\"geometry\":{\"location\":{\"lat\":" + p.latitude + ",\"lng\":" + p.longitude + "}}}";
    }

    private static String status(String status) {
        return "{\"status\":\"" + status + "\"}";
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
