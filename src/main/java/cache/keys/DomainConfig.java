package cache.keys;

public class DomainConfig {
	/**
	 * Public and not final, so it can be reassigned at runtime.
	 */
	public static String DOMAIN_SUFFIX = ".app.example";
}
