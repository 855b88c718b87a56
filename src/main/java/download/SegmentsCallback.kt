/*
 * Callback that receives a string key together with the list of segment URIs for it.
 */
package download

import android.net.Uri

fun interface SegmentsCallback {
    fun onSegments(
        key: String,
        segmentsList: List<Uri>,
    )
}
