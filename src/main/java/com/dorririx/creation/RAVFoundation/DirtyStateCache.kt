package com.dorririx.creation.RAVFoundation

import com.dorririx.common.extentions.DeepCopyable
import com.dorririx.creation.graphics.gles.Drawable2
import org.json.JSONObject

/**
 * What the timeline's last render left behind: the mixed audio file and the rendered overlay file,
 * each with a flag saying whether it is out of date (dirty) and must be made again. Both start
 * dirty. The overlay drawable is kept for the session only.
 */
class DirtyStateCache : DeepCopyable<DirtyStateCache> {
    private var audioDirty = true
    private var overlayDirty = true
    private var audioPath: String? = null
    private var overlayPath: String? = null
    private var overlay: Drawable2? = null

    fun isDirty(): Boolean = audioDirty || overlayDirty

    fun isAudioDirty(): Boolean = audioDirty

    fun setAudioDirty(dirty: Boolean) {
        audioDirty = dirty
    }

    fun isOverlayDirty(): Boolean = overlayDirty

    fun setOverlayDirty(dirty: Boolean) {
        overlayDirty = dirty
    }

    fun getAudioPath(): String? = audioPath

    fun setAudioPath(path: String?) {
        audioPath = path
    }

    fun getOverlayPath(): String? = overlayPath

    fun setOverlayPath(path: String?) {
        overlayPath = path
    }

    fun getOverlay(): Drawable2? = overlay

    fun setOverlay(overlay: Drawable2?) {
        this.overlay = overlay
    }

    /** Hands this cache's files and flags to [target]. */
    fun applyTo(target: DirtyStateCache) {
        target.audioDirty = audioDirty
        target.overlayDirty = overlayDirty
        target.audioPath = audioPath
        target.overlayPath = overlayPath
        target.overlay = overlay
    }

    override fun deepCopy(): DirtyStateCache = DirtyStateCache().also { applyTo(it) }

    fun toJson(): JSONObject = JSONObject()
        .put("audio_dirty", audioDirty)
        .put("overlay_dirty", overlayDirty)
        .put("audio_path", audioPath)
        .put("overlay_path", overlayPath)

    companion object {
        /** A cache saved without these keys (or none at all) is dirty throughout. */
        @JvmStatic
        fun fromJson(json: JSONObject?): DirtyStateCache = DirtyStateCache().apply {
            if (json != null) {
                audioDirty = json.optBoolean("audio_dirty", true)
                overlayDirty = json.optBoolean("overlay_dirty", true)
                audioPath = json.optString("audio_path", null)
                overlayPath = json.optString("overlay_path", null)
            }
        }
    }
}
