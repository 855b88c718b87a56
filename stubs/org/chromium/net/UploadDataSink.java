// Stand-in for the Cronet network SDK (org.chromium.net), which has no artifact on Maven Central
// and needs its native library; only the members the app calls.
package org.chromium.net;

public abstract class UploadDataSink {
    public abstract void onReadSucceeded(boolean finalChunk);

    public abstract void onReadError(Exception exception);

    public abstract void onRewindSucceeded();

    public abstract void onRewindError(Exception exception);
}
