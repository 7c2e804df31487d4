/*
 * Stand-in for the AMap search SDK's com.amap.api.services.help.InputtipsQuery (the AMap search
 * services can't be reached here): the typed text and an optional city whose places come first.
 */
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    String getKeyword() {
        return keyword;
    }

    String getCity() {
        return city;
    }
}
