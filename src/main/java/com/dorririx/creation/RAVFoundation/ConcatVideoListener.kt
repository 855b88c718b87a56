/*
 * Listens to the concatenation render: progress is scaled into the shared
 * RAVTimeline.lastProgress, and errors go to the timeline's download listener. A non-null
 * completed config has its output checked against concatPathMd5, and any mismatch is recorded in
 * concatPathTampered. applyEffects is then handed to updateProgressTillNow, and it starts the
 * final render unless overlay processing is under way. A null completed config is ignored.
 */
package com.dorririx.creation.RAVFoundation

import android.content.Context
import com.dorririx.common.utils.FileUtils
import com.dorririx.core.util.Analytics
import com.dorririx.creation.graphics.RenderManager
import vh.RenderConfig

/**
 * Tracks progress of the concatenated video and applies effects
 * once it completes.
 */
internal class ConcatVideoListener(
    private val timeline: RAVTimeline,
    private val context: Context
) : RenderManager.ProgressListener {

    override fun onError(config: RenderConfig?, isClientCancelled: Boolean) {
        timeline.downloadListener?.onError(null, isClientCancelled)
    }

    override fun onProgress(config: RenderConfig?, progress: Long) {
        // The current stage's step is a percentage share added on top of the threshold; e.g.,
        // progress 50 in a stage with step 40 and threshold 30 gives 50*0.4+30 = 50.
        val prog: Int =
            (progress * (timeline.progressSteps[timeline.progressStage]
                    / 100.0f) + timeline.progressThreshold).toInt()
        timeline.lastProgress = prog
    }

    override fun onComplete(config: RenderConfig?) {
        if (config != null) {
            val md5 = timeline.concatPathMd5
            if (md5.isNullOrBlank()) {
                timeline.crashReportingManager.logException(IllegalStateException("file MD5 should not be null here"))
            } else {
                // A file already flagged as tampered is not verified again.
                if (!timeline.concatPathTampered) {
                    timeline.concatPathTampered = !FileUtils.verifyMd5(timeline.concatPathMd5, config.outputPath, true)
                }
            }
            timeline.updateProgressTillNow {
                applyEffects(config)
            }
        }
    }

    private fun applyEffects(config: RenderConfig) {
        if (timeline.isOverlayProcessing) {
            Analytics.logEvent("onProcessingCancelled", "beforeApplyGfx", "RAVTimeline", null, -1)
            onError(config, false)
            return
        }
        timeline.renderFinalVideo(context, config, timeline.getStickerAndEffectsProcessingListener())
    }
}
