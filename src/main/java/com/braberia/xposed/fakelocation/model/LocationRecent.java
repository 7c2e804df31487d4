package com.braberia.xposed.fakelocation.model;

/**
 * A position picked on the map. name stays empty until a reverse geocoding fills it in.
 */
public class LocationRecent {
    public double lat;
    public double lng;
    public String name = "";
}
