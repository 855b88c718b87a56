package app.deeplink

import android.net.Uri

object ProductExclusionChecker {

    /**
     * Returns true if [id] is the product id excluded (via the `excl` query param)
     * from the deeplink [url]. Returns false when [url] is null or there is no
     * exclusion param.
     */
    fun isExcludedFor(url: String?, id: String?): Boolean {
        if (url == null) return false
        val uri = Uri.parse(url)
        val exclIdForSwipe: String? = uri.getQueryParameter("excl")
        // A null id never matches, since the param must be non-null first; only the first `excl`
        // value counts.
        return exclIdForSwipe != null && exclIdForSwipe == id
    }
}
