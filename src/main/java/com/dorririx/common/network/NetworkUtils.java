package com.dorririx.common.network;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core_networking.NetworkConfig;
import com.dorririx.core_networking.di.NetworkComponentHolder;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import callbacks.EventCallbacks;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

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
     * Whether the request failed only because it was cancelled (a cancelled coroutine call).
     */
    public static boolean isCancellation(NetworkException error) {
        return error != null && error.getException() instanceof java.util.concurrent.CancellationException;
    }

    /**
     * Joins two query strings with "&"; an empty or null extra leaves params as they are.
     */
    public static String appendQueryParams(String params, String extra) {
        if (TextUtils.isEmpty(extra)) {
            return params;
        }
        return params + "&" + extra;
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

    private static OkHttpClient client;

    /** The one OkHttp client of the app's plain calls (fetches and file downloads). */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * GETs url off the main thread. A failed call reports notifyFirst with the exception; any
     * reply reports notifySecond with the url and the open Response (index 1), whose body the
     * callback reads and closes.
     */
    public static void fetchWithCallback(String url, EventCallbacks callback) {
        Request request = new Request.Builder().url(url).get().build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.notifyFirst(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback != null) {
                    callback.notifySecond(url, response);
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * A non-empty "gsc" header marks a reply that carries a status instead of the content.
     */
    public static boolean isGscHeaderSet(String gsc) {
        return !TextUtils.isEmpty(gsc);
    }

    /**
     * Reads and closes the body of a status reply; its "message" is shown when the gsc says it is
     * meant for the user.
     */
    public static void handleErrorResponse(Response response, String gsc) {
        ResponseBody body = response.body();
        try {
            if (body != null && shouldShowMessage(gsc)) {
                String message = new JSONObject(body.string()).optString("message");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showLongToast(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            response.close();
        }
    }

    /**
     * The MIME type for a file's extension, e.g. "video/mp4" for "a.mp4"; any type when unknown.
     */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "*/*" : type;
    }

    /**
     * POSTs the file at filePath as the multipart part partName, with the form fields in params
     * (may be null), to the API path on the host the network config names, with the common
     * headers. A 2xx reply reaches onSuccess with its body; any other reply or a failed call
     * reaches onFailure.
     */
    public static void uploadFile(NetworkCallback callback, String path, String partName,
                                  String filePath, Map<String, String> params) {
        NetworkConfig config = NetworkComponentHolder.INSTANCE.getComponent().getNetworkClient()
                .getNetworkConfigProvider().getNetworkClient();
        String url = "https://" + config.getBffHost()
                + (config.getPort() != null ? ":" + config.getPort() : "") + "/" + path;
        File file = new File(filePath);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(partName, file.getName(),
                        RequestBody.create(file, MediaType.parse(getMimeType(filePath))));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        ApiHeaders.applyHeaders(request);
        getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(0, new NetworkException(e, 0, e.getMessage(), null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody responseBody = response.body()) {
                    String text = responseBody != null ? responseBody.string() : null;
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.code(), text);
                    } else {
                        callback.onFailure(response.code(),
                                new NetworkException(null, response.code(), response.message(), text));
                    }
                }
            }
        });
    }
}
