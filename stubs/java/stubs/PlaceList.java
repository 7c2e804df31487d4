/*
 * Stand-in data for the map search replacements (stubs/ only): the small place list in
 * stubs/places.tsv, which the AMap search replacement and the local Google web API server search
 * in place of the real services.
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Reads the tab-separated place rows once, on the first call to all(), into an unmodifiable list
 * that every later lookup shares; search, byId and nearest each scan that whole list, and page
 * cuts a slice from any result list.
 */
public final class PlaceList {

    public static final class Place {
        public final String id, name, district, city, province, country;
        public final double latitude, longitude;

        Place(String[] f) {
            id = f[0];
            name = f[1];
            district = f[2];
            city = f[3];
            province = f[4];
            country = f[5];
            latitude = Double.parseDouble(f[6]);
            longitude = Double.parseDouble(f[7]);
        }

        /** District, city, province and country, comma-separated. */
        public String address() {
            return district + ", " + city + ", " + province + ", " + country;
        }
    }

    private static List<Place> places;

    private PlaceList() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = PlaceList.class.getResourceAsStream("/stubs/places.tsv");
                 BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        list.add(new Place(line.split("\t")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** Places whose name, district, city or province holds the keyword, ignoring case. */
    public static List<Place> search(String keyword) {
        List<Place> found = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return found;
        }
        for (Place p : all()) {
            String text = (p.name + "|" + p.district + "|" + p.city + "|" + p.province)
                    .toLowerCase(Locale.ROOT);
            if (text.contains(k)) {
                found.add(p);
            }
        }
        return found;
    }

    /** The entries of one page (0-based) of the given size; empty past the end. */
    public static List<Place> page(List<Place> list, int page, int size) {
        int from = Math.max(0, page) * size;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    public static Place byId(String id) {
        for (Place p : all()) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The place nearest to the point, by great-circle distance. */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : all()) {
            double d = distanceMeters(latitude, longitude, p.latitude, p.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        // Haversine formula with a mean Earth radius of 6371 km, so two points one degree of
        // latitude apart come out at about 111195 m.
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
