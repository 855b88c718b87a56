package app.cachekey

import android.content.ContentResolver
import android.net.Uri

import coil.request.Options
import coil.util.k

/** Encode a [Uri]. Also appends [k.j] of the context's configuration if it's an `android.resource` [Uri]. */
class UriKeyer : Keyer<Uri> {

    override fun key(data: Uri, options: Options): String {
        // android.resource URIs can resolve differently per configuration, so only they get the
        // k.j suffix to keep keys distinct.
        return if (data.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE) {
            data.toString()
        } else {
            "$data-${k.j(options.context.resources.configuration)}"
        }
    }
}
