package deeplink

import android.net.Uri
import com.dorririx.homeImpl.model.DorririxDeepLinkData

/**
 * Reads a live link (".../watchlive/stream/<streamId>" or ".../watchlive/<profileId>", the forms
 * LiveDeeplinkUtil builds) into the data a live screen is opened with; an internal user's link
 * carries internalUser=true, a vibe's vibe=true (as the stream tiles append it).
 */
object DorririxDeepLinkParser {

    fun parse(link: String): DorririxDeepLinkData {
        val path = link.substringAfter("watchlive/", "").substringBefore("?")
        val streamId = path.takeIf { it.startsWith("stream/") }?.substringAfter("stream/")
        val profileId = path.takeIf { streamId == null && it.isNotEmpty() && !it.contains("/") }
        return DorririxDeepLinkData(
            deepLink = link,
            profileId = profileId,
            streamId = streamId?.takeIf { it.isNotEmpty() },
            internalUser = Uri.parse(link).getQueryParameter("internalUser"),
            isVibe = Uri.parse(link).getQueryParameter("vibe").toBoolean(),
            isFromDeepLink = true
        )
    }
}
