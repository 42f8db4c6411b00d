package com.zero.adx.constant;

/**
 * Error reported to TAdListener.onError: a code and a message. Server errors carry the server's
 * code and msg; the constants below are the SDK's own.
 */
public class TAdErrorCode {

    public static final TAdErrorCode NETWORK_ERROR = new TAdErrorCode(1001, "network is not available");
    public static final TAdErrorCode HTTP_RESPONSE_ERROR = new TAdErrorCode(1002, "http response is empty");
    public static final TAdErrorCode RESPONSE_AD_IS_EMPTY = new TAdErrorCode(1003, "response ad is empty");
    public static final TAdErrorCode RESPONSE_PMID_DIFFRENT_ERROR = new TAdErrorCode(1004, "response pmid is different from the request's");
    public static final TAdErrorCode INVALID_CRVT_TYPE = new TAdErrorCode(1005, "invalid crvt type");

    private final int errorCode;
    private final String errorMessage;

    public TAdErrorCode(int errorCode, String errorMessage) {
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
        return "TAdErrorCode{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
