package com.braberia.xposed.fakelocation.model;

/**
 * A place found by a map search: its position (null when the search gave none), name and the
 * parts of its address.
 */
public class AddressInfo {
    public Coordinate coordinate;
    public String placeName;
    public String district;
    public String city;
    public String province;
    public String country;
}
