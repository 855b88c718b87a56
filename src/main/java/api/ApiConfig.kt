/*
 * Chooses the API host by debug flag and fills endpoint placeholders.
 */
package api

public object ApiConfig {

    public fun getHost(debugMode: Boolean): String {
        return if (debugMode) "api.cdn.dev.example" else "api.cdn.prod.example";
    }

    public fun replaceParam(endPoint: String, key: String, value: String): String {
        // Replaces every occurrence of key, not just the first.
        return endPoint.replace(key, value);
    }
};
