package com.dorririx.common.network;

import android.text.TextUtils;

/**
 * Callback and error types of the callback network API (NetworkClient), and the response header
 * handling it shares.
 */
public class NetworkUtils {

    /**
     * Receives the outcome of one request, tagged with the caller's request code.
     */
    public interface NetworkCallback {
        void onSuccess(int requestCode, String response);

        void onFailure(int requestCode, NetworkException e);
    }

    /**
     * A failed request: the exception that ended it, the status code (0 when none was received)
     * and the error message and body the server sent, if any.
     */
    public static class NetworkException extends Exception {
        private final Exception exception;
        private final int code;
        private final String errorMessage;
        private final String responseBody;

        public NetworkException(Exception exception, int code, String errorMessage, String responseBody) {
            super(exception);
            this.exception = exception;
            this.code = code;
            this.errorMessage = errorMessage;
            this.responseBody = responseBody;
        }

        public Exception getException() {
            return exception;
        }

        public int getCode() {
            return code;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getResponseBody() {
            return responseBody;
        }
    }

    /**
     * A "gsc" of "600" marks a response whose "message" is meant for the user.
     */
    public static boolean shouldShowMessage(String gsc) {
        return "600".equals(gsc);
    }

    /**
     * Stores the session values a response sent back; absent (null or empty) values leave the
     * stored ones as they are. The country code has no store here: ApiHeaders reads it from the
     * device id provider.
     */
    public static void saveCookies(String sugar, String spice, String cc, String shopToken) {
        if (!TextUtils.isEmpty(sugar) && !TextUtils.isEmpty(spice)) {
            ApiHeaders.setSugarSpice(sugar, spice);
        }
        if (!TextUtils.isEmpty(shopToken)) {
            ApiHeaders.setJweToken(shopToken);
        }
    }

    /**
     * A link as the app shows and opens it: one without a scheme gets "http://"; null and empty
     * stay as they are.
     */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }
}
