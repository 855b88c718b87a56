package cache.keys;

import android.net.Uri;

public class DomainConfig {
	/**
	 * Public and not final, so it can be reassigned at runtime.
	 */
	public static String DOMAIN_SUFFIX = ".app.example";

	/**
	 * Whether the url's host is the app's own domain or under it, those its session cookies are set
	 * for; only they get a login token.
	 */
	public static boolean isAppHost(String url) {
		String host = Uri.parse(url).getHost();
		String domain = DOMAIN_SUFFIX.startsWith(".") ? DOMAIN_SUFFIX.substring(1) : DOMAIN_SUFFIX;
		return host != null && (host.equals(domain) || host.endsWith("." + domain));
	}
}
