/*
 * Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch (the AMap search
 * services can't be reached here): keyword search with paging and look-up by POI id over the
 * small place list in stubs.PlaceList.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import stubs.PlaceList;

public class PoiSearch {
    private final Query query;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    /**
     * The query's page (0-based) of the places matching its keyword, those in its city first.
     * A missing query or a blank keyword fails with CODE_AMAP_CLIENT_INVALID_PARAMETER.
     */
    public PoiResult searchPOI() throws AMapException {
        if (query == null || TextUtils.isEmpty(query.keyword) || query.keyword.trim().isEmpty()) {
            throw new AMapException(AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER,
                    "invalid parameter: keyword");
        }
        List<PlaceList.Place> found = inCityFirst(PlaceList.search(query.keyword), query.city);
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (PlaceList.Place place : PlaceList.page(found, query.pageNum, query.pageSize)) {
            pois.add(toItem(place));
        }
        return new PoiResult(query, pois);
    }

    /** The place with this POI id, or null when there is none. A blank id fails. */
    public PoiItem searchPOIId(String poiId) throws AMapException {
        if (TextUtils.isEmpty(poiId) || poiId.trim().isEmpty()) {
            throw new AMapException(AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER,
                    "invalid parameter: id");
        }
        PlaceList.Place place = PlaceList.byId(poiId.trim());
        return place != null ? toItem(place) : null;
    }

    /** The item of a listed place: its name as title and its address as snippet. */
    private static PoiItem toItem(PlaceList.Place place) {
        return new PoiItem(place.id, new LatLonPoint(place.latitude, place.longitude), place.name,
                place.address());
    }

    /** A city only orders the results: the places in it come first. */
    static List<PlaceList.Place> inCityFirst(List<PlaceList.Place> places, String city) {
        if (TextUtils.isEmpty(city)) {
            return places;
        }
        List<PlaceList.Place> ordered = new ArrayList<>();
        List<PlaceList.Place> others = new ArrayList<>();
        for (PlaceList.Place place : places) {
            (place.city.equalsIgnoreCase(city) ? ordered : others).add(place);
        }
        ordered.addAll(others);
        return ordered;
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Query)) {
                return false;
            }
            Query other = (Query) o;
            return TextUtils.equals(keyword, other.keyword) && TextUtils.equals(category, other.category)
                    && TextUtils.equals(city, other.city) && pageSize == other.pageSize
                    && pageNum == other.pageNum;
        }

        @Override
        public int hashCode() {
            int h = keyword != null ? keyword.hashCode() : 0;
            h = 31 * h + (category != null ? category.hashCode() : 0);
            h = 31 * h + (city != null ? city.hashCode() : 0);
            return 31 * (31 * h + pageSize) + pageNum;
        }
    }
}
