package com.dorririx.creation.RAVFoundation

import android.content.Context
import com.dorririx.common.extentions.DeepCopyable
import org.json.JSONObject
import java.io.File

/**
 * A particle effect drawn over [timeRange] of the story from the resource folder [path] it was
 * downloaded to. It is supported only while that folder is on the device.
 */
class ParticleEffect(private val context: Context, private val json: JSONObject) :
    TimelineClip, DeepCopyable<ParticleEffect> {

    val id: String = json.optString("id")
    val path: String = json.optString("path")
    override val timeRange: TimeRange = json.optTimeRange()

    /** Whether the effect shows at the time last given to [update]. */
    var isActive = false
        private set
    var isExporting = false
        private set

    val isSupported: Boolean
        get() = path.isNotEmpty() && File(path).exists()

    fun update(timestampMs: Long) {
        isActive = timeRange.contains(timestampMs)
    }

    fun setExporting(exporting: Boolean) {
        isExporting = exporting
    }

    fun toJson(): JSONObject = JSONObject(json.toString())

    override fun deepCopy(): ParticleEffect = ParticleEffect(context, toJson())
}
