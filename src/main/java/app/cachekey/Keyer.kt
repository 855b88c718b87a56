package app.cachekey

import coil.request.Options

/**
 * As a fun interface, a keyer can be written as a lambda.
 */
public fun interface Keyer<T : Any> {
    /**
     * Create a unique cache key for [data].
     *
     * @param data The data to be fetched.
     * @param options The options used by the request.
     * @return null if this keyer does not support this data type or a unique cache key for [data].
     */
    public fun key(data: T, options: Options): String?
}
