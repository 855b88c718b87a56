package com.dorririx.creation.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.creation.R
import com.dorririx.creation.fragments.CompositionFragment
import com.dorririx.creation.models.AudioEntry
import com.dorririx.libBaseUi.BaseFragment

/**
 * The composition's audio mixer: it shows the story's music and voice-over, either can be taken
 * off and the video's own sound muted; done hands the kept entries to the listener, cancel leaves
 * the audio as it was.
 */
class AudioMixFragment : BaseFragment(), View.OnClickListener {

    interface Listener {
        fun onCancel()

        fun onDismiss()

        fun onAudioChanged(musicEntry: AudioEntry?, voiceEntry: AudioEntry?)
    }

    private var musicEntry: AudioEntry? = null
    private var voiceEntry: AudioEntry? = null
    private var listener: Listener? = null
    private var actions: CompositionFragment.CompositionActions? = null
    private var videoVolume = 1f
    private var initialVideoVolume = 1f
    private var musicView: TextView? = null
    private var voiceView: TextView? = null
    private var muteView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        videoVolume = actions?.getVideoVolume() ?: 1f
        initialVideoVolume = videoVolume
        val views = listOf(
            TextView(context).apply { id = R.id.cancel; setText(com.dorririx.common.R.string.cancel) },
            TextView(context).apply { id = R.id.delete_selected_music }.also { musicView = it },
            TextView(context).apply { id = R.id.delete_rec_layout }.also { voiceView = it },
            TextView(context).apply { id = R.id.liveMic }.also { muteView = it },
            TextView(context).apply { id = R.id.done; setText(com.dorririx.common.R.string.done) }
        )
        bindViews()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            for (view in views) {
                view.setTextColor(0xFFFFFFFF.toInt())
                view.setPadding(24, 24, 24, 24)
                view.setOnClickListener(this@AudioMixFragment)
                addView(view)
            }
        }
    }

    private fun bindViews() {
        musicView?.text = musicEntry?.name ?: getString(R.string.music_mode)
        voiceView?.text = voiceEntry?.name ?: getString(R.string.voice_mode)
        muteView?.setText(if (videoVolume == 0f) R.string.muted else R.string.mute)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.delete_selected_music -> musicEntry = null
            R.id.delete_rec_layout -> voiceEntry = null
            R.id.liveMic -> {
                videoVolume = if (videoVolume == 0f) 1f else 0f
                actions?.setVideoVolume(videoVolume)
            }
            R.id.done -> {
                listener?.onAudioChanged(musicEntry, voiceEntry)
                closeFragment()
                return
            }
            R.id.cancel -> {
                if (videoVolume != initialVideoVolume) actions?.setVideoVolume(initialVideoVolume)
                listener?.onCancel()
                closeFragment()
                return
            }
        }
        bindViews()
    }

    override fun onDestroy() {
        listener?.onDismiss()
        super.onDestroy()
    }

    companion object {
        /**
         * A mixer for a story [durationMs] long with its [music] and [voice]; [markAsCurrentMediaEntry]
         * is set when either was just picked or recorded.
         */
        fun newInstance(
            durationMs: Int, music: AudioEntry?, voice: AudioEntry?, markAsCurrentMediaEntry: Boolean,
            listener: Listener, actions: CompositionFragment.CompositionActions
        ): AudioMixFragment {
            val fragment = AudioMixFragment()
            fragment.musicEntry = music
            fragment.voiceEntry = voice
            fragment.listener = listener
            fragment.actions = actions
            return fragment
        }
    }
}
