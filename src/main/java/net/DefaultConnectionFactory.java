/*
 * Opens connections through URL.openConnection and casts the result, which throws
 * ClassCastException for URLs whose protocol is not HTTP or HTTPS.
 */
package net;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Default connection factory.
 */
public class DefaultConnectionFactory implements ConnectionFactory {

	@Override
	public HttpURLConnection openConnection(@NonNull URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}
}
