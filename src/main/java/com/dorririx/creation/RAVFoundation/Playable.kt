/*
 * Describes one media clip: a source url, a media type number, a ClipRange mapping source time to
 * destination time, volume, a subtype code smt and a free-form extras map. The JSON constructor
 * and toJson form a round trip over short keys such as "mt", "ss", "te" and "ext_map". deepCopy
 * duplicates the time mapping and copies the extras entries. The derived timing values read the
 * source range and fall back to 0, or to 1 for speed, when no mapping is set.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.common.extentions.DeepCopyable
import kotlin.LazyThreadSafetyMode
import org.json.JSONException
import org.json.JSONObject

class Playable(path: String? = null, mediaType: Int = -1, timeMapping: ClipRange? = null) : DeepCopyable<Playable> {

    var url: String? = path
    var mediaType: Int = mediaType

    var timeMapping: ClipRange? = timeMapping

    var volume = 1.0f

    /**
     * A value of -1 means no subtype. toJson leaves "smt" out in that case, and the JSON
     * constructor restores -1 when the key is absent.
     */
    var smt = -1
    val extrasMap by lazy(LazyThreadSafetyMode.NONE) { HashMap<String, Any?>() }

    var uniqueId = ""

    constructor(json: JSONObject) : this() {
        url = json.optString("url")
        mediaType = json.optInt("mt")
        uniqueId = json.optString("uniqueId")
        // optLong yields 0 for missing keys, so a Playable built from JSON always has a non-null
        // timeMapping; for example, {} gives source and destination ranges of 0..0. A missing "mt"
        // likewise gives mediaType 0, not the -1 default.
        val src = TimeRange(json.optLong("ss"), json.optLong("se"))
        val dest = TimeRange(json.optLong("ts"), json.optLong("te"))
        timeMapping = ClipRange(src, dest)
        volume = json.optDouble("vol", 1.0).toFloat()
        smt = json.optInt("smt", -1)
        json.optJSONObject("ext_map")?.let { obj ->
            obj.keys().forEach { key ->
                    extrasMap[key] = obj.opt(key)
                }
        }
    }

    override fun deepCopy(): Playable =
        Playable(url, mediaType, timeMapping?.deepCopy()).also {
            it.smt = smt
            it.volume = volume
            it.uniqueId = uniqueId
            // The entries are copied, but the values themselves are shared with the original map.
            it.extrasMap.putAll(extrasMap)
        }

    val clipStart: Long
        get() = timeMapping?.sourceRange()?.clipStart() ?: 0

    val clipEnd: Long
        get() = timeMapping?.sourceRange()?.toTime() ?: 0

    val sourceStart: Long
        get() = timeMapping?.sourceRange()?.fromTime() ?: 0

    // Length of the source range
    val duration: Long
        get() = timeMapping?.let { it.sourceRange().toTime() - it.sourceRange().fromTime() } ?: 0

    /**
     * With no mapping this is 1, so playDuration equals duration. For example, source 1000..5000
     * at speed 2 gives a duration of 4000 and a playDuration of 2000.
     */
    val speed: Float
        get() = timeMapping?.speed() ?: 1f

    /** The story time one play of the source takes at the clip's speed. */
    val playDuration: Long
        get() = (duration / speed).toLong()

    /** The short tune this audio belongs to (kept with the extras); null for other audio. */
    var tuneId: String?
        get() = extrasMap["tuneId"] as? String
        set(value) {
            extrasMap["tuneId"] = value
        }

    /** The kind of audio it is on the timeline (3 a voice-over), kept as smt. */
    fun setAudioType(subAudioType: Int) {
        smt = subAudioType
    }

    /**
     * Equality uses only url, mediaType and timeMapping, so two clips that differ only in volume,
     * smt, uniqueId or extras count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Playable) {
            return false
        }
        if (url != other.url) {
            return false
        }
        if (mediaType != other.mediaType) {
            return false
        }
        if (timeMapping != other.timeMapping) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // hashCode uses the same three fields as equals. Kotlin's nullable hashCode gives 0 for a
        // null url or timeMapping, so this never throws.
        return (url.hashCode() * 31 + mediaType) * 31 + timeMapping.hashCode()
    }

    fun toJson(): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("url", url)
            obj.put("mt", mediaType)
            obj.put("vol", volume)
            obj.put("uniqueId", uniqueId)
            timeMapping?.let {
                obj.put("ss", it.sourceRange().fromTime())
                obj.put("se", it.sourceRange().toTime())
                obj.put("ts", it.destinationRange().fromTime())
                obj.put("te", it.destinationRange().toTime())
            }
            if (smt != -1) {
                obj.put("smt", smt)
            }
            val extraObj = JSONObject()
            extrasMap.forEach {
                extraObj.put(it.key, it.value)
            }
            obj.put("ext_map", extraObj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    override fun toString(): String = toJson().toString()
}
