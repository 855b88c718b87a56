package deeplink

import android.net.Uri
import com.dorririx.common.extentions.DeepCopyable
import com.dorririx.creation.fx.SelectedFxData
import com.dorririx.creation.models.AudioEntry

/**
 * What a creation deep link asks for (CreationDeepLinkHelper): an fx by its id or categories
 * (fx_id, cat_id, sub_cat_id, the names the fx server gives them), a piece of music by its id
 * (audio, the name the audio request sends it under) and where the link came from (src).
 * [payload] is the link's query (CameraFragment).
 */
class DeepLinkData(
    var fxData: SelectedFxData? = null,
    var audioEntry: AudioEntry? = null,
    val src: String? = null,
    private val query: String? = null
) : DeepCopyable<DeepLinkData> {

    fun payload(): String? = query

    override fun deepCopy(): DeepLinkData = DeepLinkData(fxData?.deepCopy(), audioEntry?.deepCopy(), src, query)

    companion object {
        /** Reads a link or its query alone ("fx_id=1&audio=2&src=share"); absent parts stay null. */
        fun fromQuery(query: String): DeepLinkData {
            val uri = Uri.parse(if (query.contains('?')) query else "?$query")
            val fxId = uri.getQueryParameter("fx_id")
            val catId = uri.getQueryParameter("cat_id")
            val subCatId = uri.getQueryParameter("sub_cat_id")
            val fxData = if (fxId.isNullOrEmpty() && catId.isNullOrEmpty() && subCatId.isNullOrEmpty()) null
            else SelectedFxData(catId, subCatId, fxId)
            val audioEntry = uri.getQueryParameter("audio")?.takeIf { it.isNotEmpty() }?.let { AudioEntry(it, "", 0) }
            return DeepLinkData(fxData, audioEntry, uri.getQueryParameter("src"), uri.query)
        }
    }
}
