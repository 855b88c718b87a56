package pj

import com.dorririx.common.config.StickerPositionConfig
import com.dorririx.core.models.StickerConfigInterface
import com.inmobi.koral.model.KoralTemplate
import com.inmobi.koral.model.PollOption
import com.inmobi.koral.model.PollQuestion
import org.json.JSONArray
import org.json.JSONObject

/**
 * The poll placed on a story as the poll editor keeps it: its template, its question with the
 * options, the width its view had when the question was submitted, and its placement (the matrix,
 * the centre it started at, and [dirty] once the user has moved it).
 */
class PollConfig(var template: KoralTemplate) : StickerPositionConfig() {

    var question: PollQuestion? = null

    var options: List<PollOption> = emptyList()

    var viewWidth = 0

    var centerX = 0f

    var centerY = 0f

    /** Set once the poll has been placed, so a new layout keeps its placement. */
    var dirty = false

    /** The poll toJson wrote. */
    constructor(json: JSONObject) : this(KoralTemplate.fromJSON(json.getJSONObject("template"))) {
        readPosition(json)
        viewWidth = json.optInt("view_width")
        centerX = json.optDouble("center_x", 0.0).toFloat()
        centerY = json.optDouble("center_y", 0.0).toFloat()
        dirty = json.optBoolean("dirty")
        options = readOptions(json.optJSONArray("options"))
        question = json.optJSONObject("question")?.let {
            PollQuestion(
                it.optString("id"), it.optString("text"), if (it.has("position")) it.optInt("position") else null,
                readOptions(it.optJSONArray("options")), it.optInt("type")
            )
        }
    }

    /** A poll is drawn into the story as a picture. */
    override fun getType(): StickerConfigInterface.STICKER_TYPE = StickerConfigInterface.STICKER_TYPE.IMAGE

    /** Written on the device, not fetched from the server. */
    override fun getSourceType(): StickerConfigInterface.STICKER_SOURCE_TYPE =
        StickerConfigInterface.STICKER_SOURCE_TYPE.GALLERY

    override fun toJson(): JSONObject = putPosition(
        JSONObject().put("template", template.toJSON()).put("view_width", viewWidth)
            .put("center_x", centerX.toDouble()).put("center_y", centerY.toDouble()).put("dirty", dirty)
            .put("options", writeOptions(options))
            .put("question", question?.let {
                JSONObject().put("id", it.id).put("text", it.text).put("position", it.position)
                    .put("options", writeOptions(it.options)).put("type", it.type)
            })
    )

    private fun writeOptions(options: List<PollOption>) = JSONArray().also { array ->
        options.forEach { array.put(JSONObject().put("id", it.id).put("text", it.text).put("url", it.url)) }
    }

    private fun readOptions(array: JSONArray?): List<PollOption> = (0 until (array?.length() ?: 0)).map {
        val option = array!!.getJSONObject(it)
        PollOption(option.optString("id"), option.optString("text", null), option.optString("url", null))
    }
}
