/*
 * Stand-in for the AMap search SDK's com.amap.api.services.core.AMapException (the AMap search
 * services can't be reached here; see stubs/README): the failure of a search, with its code and
 * message.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** Code of a call made with a missing or blank parameter. */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    private final int errorCode;
    private final String errorMessage;

    public AMapException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
