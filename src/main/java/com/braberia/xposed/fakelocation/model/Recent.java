package com.braberia.xposed.fakelocation.model;

import com.braberia.xposed.fakelocation.util.BitFlags;

/**
 * One set of fake settings: the GPS part and the cell part, each switched on by its own bit of
 * type (1 GPS, 2 cell). As a recent entry it also holds when it was used (datetime, in
 * milliseconds), the app's name and its package; several packages that used the same settings
 * are kept comma-separated in packages, the latest first.
 */
public class Recent {
    public int type;
    public double latitude;
    public double longitude;
    /** 0 GSM, 1 LTE, 2 WCDMA, 3 CDMA. */
    public int cellType;
    public int mcc;
    public int mnc;
    public int lac;
    public int cid;
    public long datetime;
    public String appName = "";
    public String packages = "";

    /**
     * No part set; the values are the ones the settings screens show for an empty field:
     * position 0, 0 and cell GSM, MCC 460, MNC, LAC and CID 0. datetime is now.
     */
    public static Recent createDefault() {
        Recent recent = new Recent();
        recent.type = 0;
        recent.latitude = 0.0;
        recent.longitude = 0.0;
        recent.cellType = 0;
        recent.mcc = 460;
        recent.mnc = 0;
        recent.lac = 0;
        recent.cid = 0;
        recent.datetime = System.currentTimeMillis();
        return recent;
    }

    /**
     * True when other holds the same settings: the same parts switched on and, for each part that
     * is on, the same values. Values of a part that is off, the time and the names are ignored.
     */
    public boolean matches(Recent other) {
        if (other == null || other.type != type) {
            return false;
        }
        if (BitFlags.hasFlag(type, 1)) {
            if (Double.compare(latitude, other.latitude) != 0
                    || Double.compare(longitude, other.longitude) != 0) {
                return false;
            }
        }
        if (BitFlags.hasFlag(type, 2)) {
            if (cellType != other.cellType || mcc != other.mcc || mnc != other.mnc
                    || lac != other.lac || cid != other.cid) {
                return false;
            }
        }
        return true;
    }
}
