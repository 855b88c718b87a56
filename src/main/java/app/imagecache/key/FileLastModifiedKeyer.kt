/*
 * Builds a cache key from a Uri plus its file's last-modified time. It returns null when the flag
 * is off, when the Uri fails the check, or when it has no path.
 */
package app.imagecache.key

import coil3.Uri
import coil3.request.Options
import coil3.util.Utils_commonKt
import okio.Path.Companion.toPath

class FileLastModifiedKeyer(
    private val addLastModifiedToFileCacheKey: Boolean,
) : Keyer<Uri> {
    override fun key(data: Uri, options: Options): String? {
        if (!addLastModifiedToFileCacheKey) {
            return null
        }

        if (!Utils_commonKt.h(data)) {
            return null
        }

        val path = data.path ?: return null
        // The file's last-modified time makes a changed file produce a new key.
        val lastModified = options.fileSystem.metadata(path.toPath()).lastModifiedAtMillis
        return "$data-$lastModified"
    }
}
