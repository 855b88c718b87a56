package com.dorririx.creation.RAVFoundation

import com.dorririx.common.extentions.DeepCopyable
import com.dorririx.creation.models.MediaItem
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One track of a composition: its kind ([TYPE_VIDEO] for the pictures and clips, [TYPE_AUDIO]),
 * the media type it was made for, and its media items in play order.
 */
class MediaTrack(val type: Int, var mediaType: Int) : DeepCopyable<MediaTrack> {
    val items: MutableList<MediaItem> = CopyOnWriteArrayList()

    fun getItem(index: Int): MediaItem = items[index]

    fun addItem(item: MediaItem) {
        items.add(item)
    }

    /** The track holds exactly these items afterwards. */
    fun setItems(newItems: List<MediaItem>) {
        items.clear()
        items.addAll(newItems)
    }

    /** The item playing at story time [time], or null where none does. */
    fun getClipAt(time: Long): MediaItem? = items.firstOrNull { it.timeMapping?.target?.contains(time) == true }

    /** Where the last item ends in story time; 0 for an empty track. */
    val duration: Long
        get() = items.maxOfOrNull { it.timeMapping?.target?.end ?: 0L } ?: 0L

    override fun deepCopy(): MediaTrack = MediaTrack(type, mediaType).also { copy ->
        items.mapTo(copy.items) { MediaItem.fromJson(it.toJson()) }
    }

    fun toJson(): JSONObject {
        val array = JSONArray()
        items.forEach { array.put(it.toJson()) }
        return JSONObject().put("type", type).put("mt", mediaType).put("items", array)
    }

    companion object {
        const val TYPE_VIDEO = 0
        const val TYPE_AUDIO = 1

        @JvmStatic
        fun fromJson(json: JSONObject): MediaTrack {
            val track = MediaTrack(json.optInt("type"), json.optInt("mt", -1))
            val array = json.optJSONArray("items") ?: JSONArray()
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { track.items.add(MediaItem.fromJson(it)) }
            }
            return track
        }
    }
}
