/*
 * Saves an OkHttp response body to disk. It copies into a ".part" file beside the target and
 * renames it into place only after a complete copy, so the target path never holds a partial
 * download. downloadToFile returns a status code, and downloadAsync runs it on the IO executor and
 * turns that code into callbacks.
 */
package com.dorririx.common.network;

import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.FileUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import analytics.Logger;
import callbacks.EventCallbacks;

import kotlin.io.ByteStreamsKt;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {

    /** Hears the file a download (or a step that writes a file) ends in, or its failure. */
    public interface FileDownloadListener {
        void onSuccess(String path);

        void onFailure(Exception e);
    }
    private static Logger logger = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();

    /**
     * Ignores close failures so the cleanup in the finally block cannot override the copy result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void downloadAsync(Response response, String destPath, EventCallbacks eventCallbacks) {
        BackgroundExecutor.executeOnIo(new Runnable() {
            @Override
            public void run() {
                int result = FileDownloader.downloadToFile(response, destPath);
                if (eventCallbacks != null) {
                    // Success and an empty body both go to notifySecond with their code, so the
                    // listener tells them apart by that value; a failure goes to notifyFirst.
                    if (result == 1 || result == 2)
                        eventCallbacks.notifySecond(result);
                    else
                        eventCallbacks.notifyFirst();
                }
            }
        });
    }

    // Returns 1 on success, 2 for a missing or empty body, 0 on failure.
    public static int downloadToFile(Response response, String destPath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        String tempPath = destPath + ".part";
        int result = 0;
        ResponseBody body = response.body();
        // contentLength is -1 when the length is unknown, so such bodies are still copied. Only a
        // missing body or an explicit zero length returns 2.
        if (body == null || body.contentLength() == 0) return 2;
        try {
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(tempPath);
            ByteStreamsKt.copyTo(inputStream, outputStream, 4096);
            outputStream.flush();
            result = 1;
        } catch (IOException ioe) {
            result = 0;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            closeQuietly(body);
            // A failed copy deletes the partial file. The rename below runs only after a
            // successful copy, and a failed rename returns 0.
            if (result == 0) FileUtils2.deletePath(tempPath);
        }

        if (result != 0 && new File(tempPath).renameTo(new File(destPath))) {
            return 1;
        }
        return 0;
    }
}
