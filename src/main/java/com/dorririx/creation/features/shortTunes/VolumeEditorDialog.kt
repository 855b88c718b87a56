package com.dorririx.creation.features.shortTunes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dorririx.creation.R
import com.dorririx.creation.fragments.BaseToolFragment

/**
 * The short tunes' volume editor, shown by the editor: one bar for the story's video sound and
 * one for the tunes, 0..100 for the volumes 0..1 that each tune's meta keeps (videoVolume,
 * tuneVolume) and the timeline's preview reads.
 */
class VolumeEditorDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val tunes = (parentFragment as BaseToolFragment.EditorController).timeline.shortTunes
        val first = tunes.firstOrNull()?.tune?.meta
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(com.dorririx.common.R.string.video) })
            addView(volumeBar(first?.videoVolume ?: 1f) { v -> tunes.forEach { it.tune.meta.videoVolume = v } })
            addView(TextView(context).apply { setText(R.string.short_tunes) })
            addView(volumeBar(first?.tuneVolume ?: 1f) { v -> tunes.forEach { it.tune.meta.tuneVolume = v } })
        }
    }

    private fun volumeBar(volume: Float, onChange: (Float) -> Unit) = SeekBar(requireContext()).apply {
        max = 100
        progress = (volume * 100).toInt()
        setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = onChange(progress / 100f)
            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
    }
}
