package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.features.shortTunes.RavShortTune
import com.dorririx.creation.views.TimelineSeekBarView
import com.dorririx.libBaseUi.BaseFragment

/**
 * A tool screen of the story editor (short tunes, ...), opened over the editor, which is its
 * parent fragment and its [EditorController]. The tool shows its title, the timeline bar with the
 * spans of its items ([colorBar]) and its own layout ([layoutRes]). The editor reports the
 * playback position through [onProgressChanged]; cancel puts the timeline back as it was when
 * the tool opened ([resetAndApplyChanges], [resetState]), done keeps the changes.
 */
abstract class BaseToolFragment : BaseFragment(), View.OnClickListener {

    /** The editor a tool drives: its timeline, the preview's playback and its dialogs. */
    interface EditorController {
        val timeline: RAVTimeline

        fun play()
        fun pause()
        fun seekTo(positionMs: Long)
        /** Stops the preview and drops the selected item. */
        fun reset()
        /** Redraws the preview at the current position. */
        fun update()
        /** Rebuilds the preview from the timeline. */
        fun refresh()
        /** The preview's video volume; below 0 while a tune records over it. */
        fun setVolume(volume: Float)
        fun selectShortTune(tune: RavShortTune)
        fun addShortTune(tune: RavShortTune)
        fun showDialog(dialog: DialogFragment)
    }

    protected val editorController: EditorController
        get() = parentFragment as EditorController

    protected val timeline: RAVTimeline
        get() = editorController.timeline

    protected lateinit var rootView: View
    protected lateinit var colorBar: TimelineSeekBarView
    private lateinit var titleView: TextView
    private lateinit var controls: View

    /** The playback position the editor last reported, in milliseconds. */
    protected var currentPosition = 0L

    /** The tool's items on the timeline. */
    abstract val items: List<*>
    abstract val layoutRes: Int
    abstract val titleRes: Int
    /** Whether the tool's items are picked on the timeline bar. */
    open val hasSelection: Boolean = true

    open fun canConfirm(): Boolean = true

    abstract fun hasChanges(): Boolean

    abstract fun bindViews()

    /** Puts the timeline's items back as they were when the tool opened. */
    abstract fun resetAndApplyChanges()

    open fun addClicked() {}

    /** The tool's panel has opened over the editor. */
    open fun onPanelOpened() {}

    /** Whether the tool's items may be edited now. */
    open fun isEditable(): Boolean = true

    /** Whether touches on the preview behind the tool reach it. */
    open fun allowsBackgroundTouch(): Boolean = true

    /** The confirmation asked before [clearStickers]; null where the tool asks none. */
    open fun getDeleteAllTitle(): String? = null

    open fun getDeleteAllMessage(): String? = null

    /** Takes the tool's last item off the timeline (the controls' remove button). */
    open fun removeLastSticker() {}

    /** Takes all the tool's items off the timeline (the controls' clear-all button). */
    open fun clearStickers() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        titleView = TextView(context)
        colorBar = TimelineSeekBarView(context).apply { setMultiColorDrawableEnabled(true) }
        rootView = inflater.inflate(layoutRes, container, false)
        val done = TextView(context).apply { setText(com.dorririx.common.R.string.done); id = com.dorririx.creation.R.id.done }
        val cancel = TextView(context).apply { setText(com.dorririx.common.R.string.cancel); id = com.dorririx.creation.R.id.cancel }
        done.setOnClickListener(this)
        cancel.setOnClickListener(this)
        val header = LinearLayout(context).apply {
            addView(cancel)
            addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(done)
        }
        val removeLast = TextView(context).apply {
            setText(com.dorririx.common.R.string.delete)
            setOnClickListener { removeLastSticker() }
        }
        val clearAll = TextView(context).apply {
            setText(com.dorririx.common.R.string.clear_all)
            setOnClickListener { confirmClear() }
        }
        controls = LinearLayout(context).apply {
            visibility = View.GONE
            addView(removeLast)
            addView(clearAll)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(controls)
            addView(colorBar)
            addView(this@BaseToolFragment.rootView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        colorBar.setData(timeline.getMediaItems())
        restoreState()
        updateViews()
        onPanelOpened()
    }

    /** Shows the remove-last and clear-all controls while the tool has items on the timeline. */
    protected fun setControlsVisible() {
        controls.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Hides those controls (while an item is being placed). */
    protected fun setControlsHidden() {
        controls.visibility = View.GONE
    }

    /** Clears the tool's items, once the user confirms where the tool asks. */
    private fun confirmClear() {
        val title = getDeleteAllTitle() ?: return clearStickers()
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(getDeleteAllMessage())
            .setPositiveButton(android.R.string.ok) { _, _ -> clearStickers() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    open fun updateViews() {
        titleView.setText(titleRes)
    }

    /** Shows the tool's state at the current position. */
    open fun restoreState() {
        colorBar.setProgress(currentPosition)
    }

    open fun resetState() {
        editorController.reset()
        editorController.seekTo(0L)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dorririx.creation.R.id.done -> {
                stopAll()
                closeFragment()
            }
            com.dorririx.creation.R.id.cancel -> {
                stopAll()
                if (hasChanges()) {
                    resetAndApplyChanges()
                    resetState()
                }
                closeFragment()
            }
        }
    }

    /** The editor's playback moved to [progressInMillis]. */
    open fun onProgressChanged(progressInMillis: Long) {
        currentPosition = progressInMillis
        colorBar.setProgress(progressInMillis)
    }

    protected fun resumeTimeline() {
        editorController.play()
    }

    protected fun refreshPreview() {
        editorController.refresh()
        editorController.play()
    }

    protected fun stopAll() {
        editorController.pause()
    }

    protected fun applySelection(positionMs: Long) {
        editorController.seekTo(positionMs)
        onProgressChanged(positionMs)
    }
}
