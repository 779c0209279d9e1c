/*
 * Decides whether a BackendResponse failed and maps its HTTP status to the numeric code carried by
 * an AlriRexException; ApiCall and ResponseDispatcher use it on both call paths.
 */
package com.alrirex._internal;

import com.alrirex.android.AlriRexException;

import java.io.IOException;

/**
 * Turns backend HTTP responses into AlriRexException codes.
 */
public final class ErrorMapper {

    public ErrorMapper() {
    }

    /**
     * Groups statuses into codes 4001 to 4007, e.g. 407 gives 4001 and 504 gives 4002; any status
     * not listed, such as 418 or a 2xx, gives 0.
     */
    public static int toErrorCode(int errCode) {
        int code;
        switch (errCode) {
            case 400:
            case 405:
            case 406:
            case 407:
                code = 4001;
                break;
            case 408:
            case 504:
                code = 4002;
                break;
            case 401:
                code = 4003;
                break;
            case 403:
                code = 4004;
                break;
            case 404:
            case 410:
                code = 4005;
                break;
            case 502:
            case 503:
            case 501:
                code = 4006;
                break;
            case 500:
                code = 4007;
                break;
            default:
                code = 0;
        }
        return code;
    }

    public static boolean isFailure(BackendResponse rsp) {
        return !rsp.isSuccessful();
    }

    /**
     * Every failure gets the same message; only the code differs, e.g. status 503 yields code
     * 4006.
     */
    public static AlriRexException toException(BackendResponse rsp) {
        try {
            Object[] details = {rsp.getStatusCode(), rsp.getReason(), rsp.getBody()};
        } catch (IOException ignored) {
            Object[] details = {rsp.getStatusCode(), rsp.getReason()};
        }

        return new AlriRexException("Backend access error",
                toErrorCode(rsp.getStatusCode()));
    }
}
