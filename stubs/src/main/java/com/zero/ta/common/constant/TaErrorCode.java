/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter overrides or the host calls.
 */
package com.zero.ta.common.constant;

public class TaErrorCode {
    public static final TaErrorCode RESPONSE_AD_IS_EMPTY = new TaErrorCode(1003, "response ad is empty");
    public static final TaErrorCode RESPONSE_PMID_DIFFRENT_ERROR = new TaErrorCode(1004, "response pmid is different from the request's");
    public static final TaErrorCode RESPONSE_ADT_DIFFRENT_ERROR = new TaErrorCode(1006, "response adt is different from the request's");
    public static final TaErrorCode AD_NO_CACHED = new TaErrorCode(1007, "no ad cached");

    private final int errorCode;
    private final String errorMessage;

    public TaErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "TaErrorCode{" + errorCode + ", " + errorMessage + "}";
    }
}
