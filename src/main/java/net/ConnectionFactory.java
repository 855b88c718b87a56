/*
 * Abstracts how an HttpURLConnection is opened for a URL, so callers can supply their own.
 */
package net;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface ConnectionFactory {
    HttpURLConnection openConnection(@NonNull URL url) throws IOException;
}
