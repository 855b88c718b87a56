package app.imagecache.key

import android.content.ContentResolver
import coil3.Uri
import coil3.request.Options
import coil3.util.c0_2

class ResourceKeyer : Keyer<Uri> {
    override fun key(data: Uri, options: Options): String? {
        // Any scheme other than android.resource gets no key from this keyer.
        if (data.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE) return null
        // Resource URIs get a configuration-derived suffix so keys differ per configuration.
        val configKey = c0_2.e(options.context.resources.configuration)
        // Example: a resource URI with suffix X becomes "<uri>:X".
        return "$data:$configKey"
    }
}
