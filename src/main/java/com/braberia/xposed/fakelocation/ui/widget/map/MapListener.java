/*
 * Callbacks carrying the position of a map tap or a marker click.
 */
package com.braberia.xposed.fakelocation.ui.widget.map;

import com.braberia.xposed.fakelocation.model.Coordinate;

public interface MapListener {
    void onMapClick(Coordinate position);
    void onMarkerClick(Coordinate position);
}
