package com.dorririx.creation.features.shortTunes

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.av.mediaplayer.FileDataSource2
import com.dorririx.creation.av.mediaplayer.MediaPlayer2
import com.dorririx.creation.av.players.ExoMediaPlayer
import com.dorririx.creation.fragments.BaseToolFragment
import com.dorririx.creation.fx.CreationFxTabFragment
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import java.io.File
import kotlin.math.abs

class ShortTuneFragment : BaseToolFragment(), FxActionListener {

    private var selectedTune: ShortTuneModel? = null

    private var player: MediaPlayer2? = null
    private var previewPlayer: MediaPlayer2? = null

    private var startPosition: Long = 0
    private var endPosition: Long = 0

    private lateinit var initialTunes: List<RavShortTune>

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.resourceProvider()
    }

    private lateinit var editVolumeButton: LinearLayout
    private lateinit var feedbackLayout: LinearLayout
    private lateinit var feedbackText: TextView
    private lateinit var applyTipText: TextView

    override val items: List<*>
        get() = timeline.shortTunes

    override val layoutRes: Int
        get() = R.layout.fragment_short_tune

    override val titleRes: Int
        get() = R.string.short_tunes

    override val hasSelection: Boolean
        get() = false

    override fun canConfirm(): Boolean {
        return selectedTune != null
    }

    override fun hasChanges(): Boolean {
        return initialTunes != timeline.shortTunes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentName = "ShortTuneFragment"
        super.onCreate(savedInstanceState)
        // Snapshot taken before any edits. hasChanges compares the live list against it, and
        // resetAndApplyChanges puts it back, so it must be a copy rather than the same list
        // object.
        initialTunes = timeline.shortTunes.toList()
    }

    override fun bindViews() {
        editVolumeButton = rootView.findViewById<LinearLayout>(R.id.edit_volume)!!
        feedbackLayout = rootView.findViewById<LinearLayout>(R.id.preview_feedback)!!
        feedbackText = rootView.findViewById<TextView>(R.id.preview_feedback_text)!!
        applyTipText = rootView.findViewById<TextView>(R.id.apply_tip_text)!!

        editVolumeButton.setOnClickListener(this)

        val newtuneFragment: CreationFxTabFragment = CreationFxTabFragment.newInstance("post_tunes", null,
            CameraModeMask.defaultMask())

        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fx_frag_container, newtuneFragment)
        transaction.commit()
    }

    override fun updateViews() {
        super.updateViews()
        // Volume editing only applies once at least one tune is on the timeline.
        editVolumeButton.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun resetState() {
        editorController.reset()
        colorBar.clearMultiColorRanges()
        editorController.seekTo(0L)
        editorController.update()
        updateViews()
    }

    override fun restoreState() {
        super.restoreState()

        colorBar.clearMultiColorRanges()

        val tuneEntries = timeline.shortTunes

        if (tuneEntries.isNotEmpty()) {
            colorBar.setMultiColorDrawableData(tuneEntries.map {
                Pair(it.tune.representativeColor, it.timeRange)
            })
        }
    }

    override fun resetAndApplyChanges() {
        timeline.replaceShortTunes(initialTunes)
        editorController.refresh()
        timeline.audioManager.reset()
    }

    private fun playPreview(tune: ShortTuneModel) {
        // Start of the segment being recorded. resetAndAddTune later takes currentPosition as the
        // end, so the tune covers the span played between the two calls.
        startPosition = currentPosition
        selectedTune = tune

        // Within 100 ms of the end there is no room left for a segment, so the timeline resumes
        // and no tune player starts. startPosition and selectedTune are still set before
        // returning.
        if (abs(timeline.getEffectiveDuration() - currentPosition) < 100L) {
            // If already near the end just resume
            resumeTimeline()
            return
        }

        pausePreview()

        val url = tune.meta.getTuneUrl()
        if (url != null) {
            editorController.setVolume(-2f)
            if (player == null) {
                player = ExoMediaPlayer()
            }
            // Looping keeps the tune audible for however long the segment runs, even past the end
            // of the file.
            player?.setLooping(true)

            // Failures are only printed. refreshPreview and colorBar.startSegment still run, so
            // the segment is drawn even if no audio plays.
            try {
                player?.setDataSource(FileDataSource2(File(url)))
                player?.prepare()
                player?.resume()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        refreshPreview()
        colorBar.startMultiColorRecording(tune.representativeColor)
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    private fun releasePreviewPlayer() {
        // Without a preview player the feedback views are left untouched.
        if (previewPlayer == null) {
            return
        }
        setFeedbackVisible(false)
        previewPlayer?.release()
        previewPlayer = null
    }

    private fun pausePreview() {
        player?.pause()
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        // Any click stops the sample preview and the recording tune player before the
        // button-specific action runs.
        releasePreviewPlayer()
        pausePreview()

        if (v?.id == R.id.edit_volume) {
            showVolumeEditor()
        }
    }

    private fun showVolumeEditor() {
        editorController.seekTo(0L)
        val shortFragment = VolumeEditorDialog()
        editorController.showDialog(shortFragment)
    }

    override fun onStop() {
        super.onStop()
        // Both players are dropped here. They are recreated lazily the next time a preview or
        // selection happens.
        releasePlayer()
        releasePreviewPlayer()
    }

    override fun onProgressChanged(progressInMillis: Long) {
        super.onProgressChanged(progressInMillis)
        // Moving the timeline position ends any sample preview.
        releasePreviewPlayer()
    }

    override fun addClicked() {
        // lastIndex is -1 on an empty list. Nothing is selected unless a non-null tune comes back.
        val latestTune = timeline.getShortTuneAt(timeline.shortTunes.lastIndex)
        if (latestTune != null) {
            stopAll()
            selectTune(latestTune)
            colorBar.resetMultiColorDrawable()
            applySelection(latestTune.timeRange.start)
            updateViews()
        }
    }

    private fun selectTune(tune: RavShortTune) {
        editorController.selectShortTune(tune)
    }

    override fun onFxSelected(fx: BaseFxDescription) {
        if (fx !is ShortTuneModel) return

        stopAll()
        pausePreview()

        // One preview player is reused across selections. It is paused before each new data source
        // is set.
        if (previewPlayer == null) {
            previewPlayer = ExoMediaPlayer()
        }
        val url = fx.meta.getTuneUrl()
        if (url != null) {
            try {
                previewPlayer?.pause()
                previewPlayer?.setDataSource(FileDataSource2(File(url)))
                previewPlayer?.prepare()
                // Unlike the tune player, the preview does not loop, so completion hides the
                // "playing" feedback and shows the apply tip again.
                previewPlayer?.setOnCompletionListener { _ ->
                    setFeedbackVisible(false)
                }
                previewPlayer?.resume()

                feedbackText.text = "${resourceProvider.getString(R.string.playing)} ${fx.name}"

                setFeedbackVisible(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFxAction(data: Any?) {
        if (data !is ShortTuneModel) return

        selectedTune = null
        resetAndAddTune(data)
    }

    private fun resetAndAddTune(tune: ShortTuneModel) {
        editorController.setVolume(0f)
        stopAll()
        pausePreview()
        releasePreviewPlayer()

        selectedTune = null

        endPosition = currentPosition
        addTuneToTimeline(tune, TimeRange(startPosition, endPosition))
        updateViews()
        colorBar.stopMultiColorRecording()
    }

    private fun addTuneToTimeline(tune: ShortTuneModel, range: TimeRange) {
        // copy() is shallow, so meta is replaced with tune.meta.duplicate() rather than shared
        // between the timeline entry and the picker's model.
        editorController.addShortTune(RavShortTune(tune.copy(meta = tune.meta.duplicate()), range))
    }

    override fun onFxIntensityChanged(fxDesc: BaseFxDescription, progress: Float) {
        // Not interested in this
    }

    override fun onFxDataChanged(data: Any?) {
        if (data is ShortTuneModel) {
            selectedTune = data
            playPreview(data)
        }
    }

    private fun setFeedbackVisible(visible: Boolean) {
        if (visible) {
            feedbackLayout.visibility = View.VISIBLE
            applyTipText.visibility = View.INVISIBLE
        } else {
            feedbackLayout.visibility = View.INVISIBLE
            applyTipText.visibility = View.VISIBLE
        }
    }

    companion object
}
