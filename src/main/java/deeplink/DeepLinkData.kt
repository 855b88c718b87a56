package deeplink

import android.net.Uri
import com.dorririx.creation.fx.SelectedFxData
import com.dorririx.creation.models.AudioEntry

/**
 * What a creation deep link asks the camera for: an fx (cat_id, sub_cat_id, fx_id), a server
 * track (audio_id, audio_url) and where the link came from (src). [payload] is the link's query.
 */
class DeepLinkData(
    var fxData: SelectedFxData?,
    var audioEntry: AudioEntry?,
    val src: String?,
    private val query: String?
) {

    fun payload(): String? = query

    fun deepCopy(): DeepLinkData = DeepLinkData(fxData?.deepCopy(), audioEntry?.deepCopy(), src, query)

    companion object {
        /** Reads a link or its bare query ("fx_id=...&audio_id=..."). */
        fun fromQuery(query: String): DeepLinkData {
            val uri = Uri.parse(if (query.contains("?")) query else "link://creation?$query")
            val fxId = uri.getQueryParameter("fx_id")
            val fx = if (fxId.isNullOrEmpty()) null
                else SelectedFxData(uri.getQueryParameter("cat_id"), uri.getQueryParameter("sub_cat_id"), fxId)
            val audioId = uri.getQueryParameter("audio_id")
            val audio = if (audioId.isNullOrEmpty()) null
                else AudioEntry(audioId, "", 0, serverPath = uri.getQueryParameter("audio_url"))
            return DeepLinkData(fx, audio, uri.getQueryParameter("src"), uri.query)
        }
    }
}
