// Stand-in for the Cronet network SDK (org.chromium.net), which has no artifact on Maven Central
// and needs its native library; only the members the app calls.
package org.chromium.net;

import java.util.List;
import java.util.Map;

public abstract class UrlResponseInfo {
    public abstract int getHttpStatusCode();

    public abstract String getHttpStatusText();

    public abstract List<Map.Entry<String, String>> getAllHeadersAsList();

    public abstract String getNegotiatedProtocol();
}
