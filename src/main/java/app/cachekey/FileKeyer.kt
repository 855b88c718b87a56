package app.cachekey

import coil.request.Options

import java.io.File

/**
 * Encode a [File]'s path.
 *
 * @param addLastModifiedToFileCacheKey `true` if the cache key should include [File.lastModified].
 */
public class FileKeyer(private val addLastModifiedToFileCacheKey: Boolean) : Keyer<File> {

    override fun key(data: File, options: Options): String {
        // Adding the modified time gives an edited file at the same path a new key, e.g.
        // "/a.png:1000".
        return if (addLastModifiedToFileCacheKey) {
            "${data.path}:${data.lastModified()}"
        } else {
            data.path
        }
    }
}
