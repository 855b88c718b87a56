/*
 * Keys any Uri by its full string form, so equal URIs share a key.
 */
package app.imagecache.key

import coil3.Uri
import coil3.request.Options

class DefaultKeyer : Keyer<Uri> {
    override fun key(data: Uri, options: Options): String {
        return data.toString()
    }
}
