/*
 * Handles one step of a scene chain in CompositionFragment. The scene at index is either used as
 * it is or transcoded first; then its description is applied and processing moves on to the next
 * index. Every path, including a null config and a completion with an error, ends in advance,
 * which calls processScenesFrom with index + 1 so the chain keeps going. Progress callbacks scale
 * a microsecond timestamp into a value for the timeline player's progress.
 */
package com.dorririx.creation.fragments

import com.dorririx.common.utils.FileUtils
import com.dorririx.core.util.Analytics
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.models.MediaItem
import oj.BaseAudioProcessor
import uh.MediaConfigResolver
import vh.RenderConfig

class SceneDownloadListener internal constructor(
    private val items: List<MediaItem>,
    private val index: Int,
    private val fragment: CompositionFragment,
    private val descriptions: Array<SceneDescription>,
    private val timeDivisor: Int,
    private val progressOffset: Int,
    private val progressDivisor: Int,
    private val mediaItem: MediaItem
) : BaseAudioProcessor() {

    // Resets the entry and continues with the next scene.
    private fun advance() {
      mediaItem.entry?.previewStart = 0
    fragment.processScenesFrom(descriptions, index + 1)
  }

    override fun onComplete(config: RenderConfig?, error: Boolean) {
        // The error flag is ignored; the chain moves on either way.
        advance()
    }

    override fun onProgress(config: RenderConfig?, timestampUs: Long) {
        // Integer division throughout: timestampUs 2,000,000 with timeDivisor 1000 gives 200; with
        // progressDivisor 4 and progressOffset 25, the player is set to 75.
        val progress = timestampUs / 10 / timeDivisor
        fragment.timelinePlayer.setProgress((progressOffset + progress / progressDivisor).toInt())
    }

    override fun onSuccess(config: RenderConfig?) {
        val item = items[index]
        if (config == null) {
            Analytics.logEvent("downloadMediaSDesc", "nullConfig", "CompFrag", null, 3)
            advance()
            return
        }
        val cachedConfig = MediaConfigResolver.resolve(item.sourceUrl)
        // A resolved cached config decides readiness; the file check runs only when no config is
        // resolved.
        val isDownloaded = cachedConfig?.isReady ?: FileUtils.isDownloaded(item.sourceUrl)
        if (isDownloaded) {
            // The path is set on items[index], while advance resets previewStart on the
            // constructor's mediaItem.
            item.path =  config.outputPath
            fragment.applySceneDescription(item, descriptions[index], fragment.sceneOptions.sceneLayers)
            advance()
        } else {
            val outputPath = config.outputPath
            val timeline = fragment.mTimeline
            timeline.transcodeScene(outputPath!!, item, object : BaseAudioProcessor() {
                override fun onComplete(config: RenderConfig?, error: Boolean) {
                    advance()
                }

                override fun onSuccess(config: RenderConfig?) {
                    val path = config?.outputPath
                    // If the transcode gives no output path, the item keeps its previous path.
                    if (path != null) {
                        item.path = path
                    }
                    fragment.applySceneDescription(item, descriptions[index], fragment.sceneOptions.sceneLayers)
                    advance()
                }
            })
        }
    }
}
