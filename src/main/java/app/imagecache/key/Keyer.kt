/*
 * Turns request data into a cache key; null means no key.
 */
package app.imagecache.key

import coil3.request.Options

interface Keyer<T: Any> {
    fun key(data: T, options: Options): String?
}
