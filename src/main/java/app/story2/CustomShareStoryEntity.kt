/*
 * Wraps shared media as a StoryModel built on an empty JSONObject, so it can be used where stories
 * are expected; isImage decides hasVideo.
 */
package app.story2

import com.dorririx.core.models.CustomShareMediaPathType
import org.json.JSONObject

data class CustomShareStoryEntity(
    private val mediaPath: String,
    private val mediaType: CustomShareMediaPathType,
    val shareText: String?,
    private val shareUrl: String?,
    private val isImage: Boolean
) : StoryModel(JSONObject(),null) {

    var cachedLabel: String? = null

    override fun hasVideo(): Boolean = !isImage
    /**
     * A null shareUrl falls back to the base class avatar URL.
     */
    override fun getAvatarUrl(): String? = shareUrl ?: super.getAvatarUrl()
}
