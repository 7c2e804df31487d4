/*
 * Holds a latitude and longitude pair as mutable doubles, both set by the constructor.
 */
package com.braberia.xposed.fakelocation.model;

/**
 * A position in degrees.
 */
public class Coordinate {
    public double latitude;
    public double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
