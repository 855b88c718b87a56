package com.dorririx.creation.audio

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.utils.FileUtils
import com.dorririx.creation.R
import com.dorririx.creation.fragments.CompositionFragment
import com.dorririx.creation.models.AudioEntry
import com.dorririx.libBaseUi.BaseFragment
import java.util.UUID

/**
 * The composition's voice-over recorder: record plays the story from its start and records the
 * microphone over it until record is tapped again or the story ends; the recording goes to the
 * callback as an AudioEntry (SUCCESS), cancel drops it (CANCEL).
 */
class VoiceOverFragment : BaseFragment(), View.OnClickListener {

    private var recorder: VoiceRecorder? = null
    private var actions: CompositionFragment.CompositionActions? = null
    private var callback: BasicCallBack? = null
    private var recordView: TextView? = null
    private val handler = Handler(Looper.getMainLooper())
    private val stopAtEnd = Runnable { stopRecording() }

    fun setRecorder(recorder: VoiceRecorder) {
        this.recorder = recorder
    }

    fun setActions(actions: CompositionFragment.CompositionActions) {
        this.actions = actions
    }

    fun setCallback(callback: BasicCallBack) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val record = TextView(context).apply { id = R.id.record_button; setText(R.string.voice_mode) }
        val cancel = TextView(context).apply { id = R.id.cancel; setText(com.dorririx.common.R.string.cancel) }
        recordView = record
        return LinearLayout(context).apply {
            for (view in listOf(cancel, record)) {
                view.setTextColor(0xFFFFFFFF.toInt())
                view.setPadding(24, 24, 24, 24)
                view.setOnClickListener(this@VoiceOverFragment)
                addView(view)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.record_button -> if (recorder?.isRecording == true) stopRecording() else startRecording()
            R.id.cancel -> {
                handler.removeCallbacks(stopAtEnd)
                recorder?.stop()
                actions?.pause()
                callback?.onResult(BasicCallBack.CallBackSuccessCode.CANCEL, null)
                closeFragment()
            }
        }
    }

    private fun startRecording() {
        val recorder = recorder ?: return
        recorder.start(FileUtils.getOutputFile(UUID.randomUUID().toString(), 30, 7))
        recordView?.setText(R.string.recording_duration)
        actions?.seek(0L)
        actions?.play()
        handler.postDelayed(stopAtEnd, requireArguments().getInt(ARG_DURATION).toLong())
    }

    private fun stopRecording() {
        handler.removeCallbacks(stopAtEnd)
        val recorder = recorder ?: return
        val file = recorder.file
        val duration = recorder.stop().toInt()
        actions?.pause()
        recordView?.setText(R.string.voice_mode)
        if (file != null && duration > 0) {
            val entry = AudioEntry(file.nameWithoutExtension, file.name, duration, file.absolutePath, null, 0, duration)
            entry.source = "local"
            callback?.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, entry)
        }
    }

    override fun onDestroyView() {
        handler.removeCallbacks(stopAtEnd)
        recorder?.stop()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_DURATION = "duration"

        /** A recorder for a story [durationMs] long; [musicEntry] is the story's music, if any. */
        fun newInstance(durationMs: Int, musicEntry: AudioEntry?): VoiceOverFragment {
            val fragment = VoiceOverFragment()
            fragment.arguments = Bundle().apply { putInt(ARG_DURATION, durationMs) }
            return fragment
        }
    }
}
