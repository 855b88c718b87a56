package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.creation.R
import com.dorririx.core.util.AvUtils
import com.dorririx.creation.util.CompositionHost
import com.dorririx.libBaseUi.BaseFragment
import pj.PollConfig
import vh.RenderConfig

/**
 * The composition screen's tools panel, shown over the preview: each tool opens through the
 * screen's actions (media, music, voice-over, short tunes, stickers and text, the clip editor,
 * options, download, next), and the panel shows the preview's position and the export's progress.
 */
class CompositionToolsFragment : BaseFragment(), View.OnClickListener {

    private val actions: CompositionFragment.CompositionActions
        get() = (parentFragment as CompositionHost).getActions()

    private var timeView: TextView? = null
    private var pollView: TextView? = null
    private var pollConfig: PollConfig? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val tools = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        fun tool(id: Int, text: Int) {
            tools.addView(TextView(context).apply {
                this.id = id
                setText(text)
                setTextColor(0xFFFFFFFF.toInt())
                setPadding(24, 24, 24, 24)
                setOnClickListener(this@CompositionToolsFragment)
            })
        }
        tool(R.id.add_media, R.string.media)
        tool(R.id.add_audio, R.string.music_mode)
        tool(R.id.add_voiceover, R.string.voice_mode)
        tool(R.id.effects, R.string.short_tunes)
        tool(R.id.add_sticker, com.dorririx.common.R.string.stickers)
        tool(R.id.add_sticker_text, com.dorririx.common.R.string.text)
        tool(R.id.edit_done, com.dorririx.common.R.string.edit)
        tool(R.id.option, R.string.preview)
        tool(R.id.download_status_icon, R.string.download)
        tool(R.id.next_btn, com.dorririx.common.R.string.next)
        timeView = TextView(context).apply { id = R.id.current_seek_time; setTextColor(0xFFFFFFFF.toInt()) }
        pollView = TextView(context).apply { id = R.id.polls; setTextColor(0xFFFFFFFF.toInt()) }
        tools.addView(timeView)
        tools.addView(pollView)
        return tools
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh(true)
    }

    override fun onStart() {
        super.onStart()
        actions.addListener(playbackListener)
    }

    override fun onStop() {
        actions.removeListener(playbackListener)
        super.onStop()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.add_media -> actions.addMedia(0)
            R.id.add_audio -> actions.openAudio()
            R.id.add_voiceover -> actions.openVoiceOver()
            R.id.effects -> actions.openShortTunes()
            R.id.add_sticker -> actions.openStickers("img_gif")
            R.id.add_sticker_text -> actions.openStickers("text")
            R.id.edit_done -> actions.openEditor()
            R.id.option -> actions.openOptions()
            R.id.download_status_icon -> actions.download()
            R.id.next_btn -> actions.next()
        }
    }

    /** Shows the story's length again; [invalidate] also resets the position shown. */
    fun refresh(invalidate: Boolean) {
        if (invalidate) timeView?.text = AvUtils.formatDuration(0L)
        refreshStickers()
    }

    /** The panel opens no popups of its own, so there is none to close. */
    fun dismissPopups() {}

    /** Shows the story's poll, if it has one. */
    fun refreshStickers() {
        pollView?.text = pollConfig?.let { getString(R.string.polls_open) } ?: ""
    }

    fun setPollConfig(pollConfig: PollConfig?) {
        this.pollConfig = pollConfig
        refreshStickers()
    }

    /** The preview's position and the export's progress, shown on the panel. */
    private val playbackListener = object : PlaybackListener {
        override fun onPlay() {}

        override fun onPause() {}

        override fun onPlaybackProgress(timeInMillis: Long) {
            timeView?.text = AvUtils.formatDuration(timeInMillis)
        }

        override fun onFrameRendered(timestampMs: Long) {}

        override fun onRenderCompleted(config: RenderConfig) {}

        override fun onExportProgress(progress: Int) {
            timeView?.text = "$progress%"
        }

        override fun onExportFinished() {
            refresh(true)
        }
    }
}
