/*
 * Turns a deeplink string into HlsVideoFragmentArgs by reading five named query parameters; a null
 * or unparsable link yields null, and absent parameters stay null except the creator id.
 */
package app.deeplink2

import android.net.Uri
import com.dorririx.homeImpl.model.HlsVideoFragmentArgs
import java.util.UUID
import kotlin.random.Random

object DeeplinkParser {

    const val PARAM_ASP_RATIO = "asp_ratio"
    const val PARAM_CREATOR_ID = "creator_id"
    const val PARAM_PRODUCT_ID = "product_id"
    const val PARAM_URL = "live_url"
    const val PARAM_PIP_DEEPLINK = "pip_deeplink"

    fun parse(deeplink: String?): HlsVideoFragmentArgs? {
        if (deeplink == null) return null

        // Any exception from parsing ends with null instead of propagating to the caller.
        val uri = try {
            Uri.parse(deeplink)
        } catch (e: Exception) {
            null
        } ?: return null

        // For "?asp_ratio=16:9", asp is "16:9" and the other four parameters come back null.
        val asp = uri.getQueryParameter(PARAM_ASP_RATIO)
        val creatorId = uri.getQueryParameter(PARAM_CREATOR_ID)
        val productId = uri.getQueryParameter(PARAM_PRODUCT_ID)
        val liveUrl = uri.getQueryParameter(PARAM_URL)
        val pipDeeplink = uri.getQueryParameter(PARAM_PIP_DEEPLINK)

        // Falls back to a random id when the link carries no creator id
        val creatorIdAndRandomUUID = creatorId ?: UUID.randomUUID().toString()

        // Arguments are positional, so their order must match the constructor; the third is a
        // fresh random Int, so two parses of one link differ.
        return HlsVideoFragmentArgs(
            creatorIdAndRandomUUID,
            liveUrl,
            Random.nextInt(),
            asp,
            productId,
            pipDeeplink
        )
    }

}
