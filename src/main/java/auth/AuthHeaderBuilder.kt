package auth

import android.util.Base64
import app.gating.LiveFeatureGates

/**
 * The Authorization header of the RTC provider's REST API (AgoraAPIClient): HTTP basic
 * authentication with the live config's "key:secret" REST credentials.
 */
object AuthHeaderBuilder {
    fun getAuthHeader(liveFeatureGates: LiveFeatureGates): String {
        val credentials = liveFeatureGates.getRestCredentials().stringValue.orEmpty()
        return "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
    }
}
