package com.dorririx.creation.RAVFoundation

import com.dorririx.common.extentions.DeepCopyable
import org.json.JSONArray
import org.json.JSONObject

/**
 * The media of a story: a video track (pictures and clips, first) and an audio track, each made
 * when first asked for. Its duration is where the last item ends in story time.
 */
class Composition : DeepCopyable<Composition> {
    val tracks: MutableList<MediaTrack> = ArrayList()

    val duration: Long
        get() = tracks.maxOfOrNull { it.duration } ?: 0L

    /** The video track, made (as the first track) when there is none. */
    fun getVideoTrack(mediaType: Int): MediaTrack =
        tracks.firstOrNull { it.type == MediaTrack.TYPE_VIDEO }
            ?: MediaTrack(MediaTrack.TYPE_VIDEO, mediaType).also { tracks.add(0, it) }

    /** The audio track, made when there is none. */
    fun getAudioTrack(mediaType: Int): MediaTrack =
        tracks.firstOrNull { it.type == MediaTrack.TYPE_AUDIO }
            ?: MediaTrack(MediaTrack.TYPE_AUDIO, mediaType).also { tracks.add(it) }

    /** Keeps only the items that overlap [timeRange] in story time; the full range keeps all. */
    fun trim(timeRange: TimeRange) {
        if (timeRange.isFull()) return
        for (track in tracks) {
            track.items.retainAll { item ->
                item.timeMapping?.target?.intersect(timeRange)?.isValid() == true
            }
        }
    }

    fun reset() {
        tracks.clear()
    }

    override fun deepCopy(): Composition = Composition().also { copy ->
        tracks.mapTo(copy.tracks) { it.deepCopy() }
    }

    fun toJson(): JSONObject {
        val array = JSONArray()
        tracks.forEach { array.put(it.toJson()) }
        return JSONObject().put("tracks", array)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject?): Composition {
            val composition = Composition()
            val array = json?.optJSONArray("tracks") ?: return composition
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { composition.tracks.add(MediaTrack.fromJson(it)) }
            }
            return composition
        }
    }
}
