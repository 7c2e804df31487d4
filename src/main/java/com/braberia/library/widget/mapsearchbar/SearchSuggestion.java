package com.braberia.library.widget.mapsearchbar;

/**
 * One row of the search bar's suggestion list. type and data belong to the caller, which gets the
 * item back when the row is clicked.
 */
public class SearchSuggestion {
    public String title;
    public String subtitle;
    public int type;
    public Object data;
}
