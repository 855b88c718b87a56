package com.dorririx.creation.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.libBaseUi.BaseFragment
import java.io.File

/**
 * The trim screen: a clip longer than the story allows is cut to a window of it. The window's
 * start and end are picked on two bars (the window never grows past the longest allowed); done
 * hands the callback the clip's path with the window's start and length, which the story then
 * plays as the item's preview window, and closes the screen. Back closes it with nothing handed on.
 */
class TrimFragment : BaseFragment() {

    /** Hears the window picked: the clip's path, its start and its length, in ms. */
    interface TrimCallback {
        fun onTrimComplete(trimmedPath: String?, startTime: Int, newDuration: Int)
    }

    private var callback: TrimCallback? = null
    private var startMs = 0
    private var endMs = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val args = requireArguments()
        val path = args.getString(ARG_PATH)
        val duration = args.getLong(ARG_DURATION).toInt().coerceAtLeast(0)
        val maxDuration = args.getLong(ARG_MAX_DURATION).toInt().coerceAtLeast(1)
        startMs = args.getInt(ARG_START).coerceIn(0, duration)
        endMs = args.getInt(ARG_END).coerceIn(startMs, duration).coerceAtMost(startMs + maxDuration)
        val padding = DimensionUtils.dpToPx(12f)
        val label = TextView(context).apply {
            setTextColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        val done = TextView(context).apply {
            setText(com.dorririx.common.R.string.done)
            setTextColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                callback?.onTrimComplete(path, startMs, endMs - startMs)
                parentFragmentManager.popBackStack()
            }
        }
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(done)
        }
        val preview = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        if (!args.getBoolean(ARG_AUDIO) && path != null) Glide.with(preview).load(File(path)).into(preview)
        val startBar = SeekBar(context).apply { max = duration; progress = startMs }
        val endBar = SeekBar(context).apply { max = duration; progress = endMs }
        val showWindow = { label.text = String.format("%.1fs", (endMs - startMs) / 1000f) }
        // Moving one end past the other, or the window past the longest allowed, drags the other end.
        startBar.setOnSeekBarChangeListener(SeekListener { value ->
            startMs = value
            if (endMs < startMs || endMs - startMs > maxDuration) endBar.progress = (startMs + maxDuration).coerceAtMost(duration).coerceAtLeast(startMs)
            showWindow()
        })
        endBar.setOnSeekBarChangeListener(SeekListener { value ->
            endMs = value
            if (startMs > endMs || endMs - startMs > maxDuration) startBar.progress = (endMs - maxDuration).coerceAtLeast(0).coerceAtMost(endMs)
            showWindow()
        })
        showWindow()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.BLACK)
            isClickable = true
            addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(56f)))
            addView(preview, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(startBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(48f)))
            addView(endBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(48f)))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        requireArguments().putInt(ARG_START, startMs)
        requireArguments().putInt(ARG_END, endMs)
    }

    private class SeekListener(private val onChanged: (Int) -> Unit) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = onChanged(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    companion object {
        private const val ARG_PATH = "path"
        private const val ARG_MAX_DURATION = "max_duration"
        private const val ARG_AUDIO = "is_audio"
        private const val ARG_START = "start"
        private const val ARG_END = "end"
        private const val ARG_DURATION = "duration"
        private const val ARG_WIDTH = "width"
        private const val ARG_HEIGHT = "height"

        /**
         * The trim screen for the clip at [path] ([duration] ms long, [width] x [height], -1 when
         * unknown), opening on the window [start]..[end] and allowing at most [maxDuration] ms.
         */
        @JvmStatic
        fun newInstance(
            path: String?,
            maxDuration: Long,
            isAudio: Boolean,
            callback: TrimCallback,
            start: Int,
            end: Int,
            duration: Long,
            width: Int,
            height: Int
        ): TrimFragment = TrimFragment().also {
            it.callback = callback
            it.arguments = Bundle().apply {
                putString(ARG_PATH, path)
                putLong(ARG_MAX_DURATION, maxDuration)
                putBoolean(ARG_AUDIO, isAudio)
                putInt(ARG_START, start)
                putInt(ARG_END, end)
                putLong(ARG_DURATION, duration)
                putInt(ARG_WIDTH, width)
                putInt(ARG_HEIGHT, height)
            }
        }
    }
}
