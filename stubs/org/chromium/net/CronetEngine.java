// Stand-in for the Cronet network SDK (org.chromium.net), which has no artifact on Maven Central
// and needs its native library; only the members the app calls.
package org.chromium.net;

import java.util.concurrent.Executor;

public abstract class CronetEngine {
    public abstract UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor);
}
