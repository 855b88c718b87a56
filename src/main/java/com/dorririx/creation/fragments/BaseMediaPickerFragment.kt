package com.dorririx.creation.fragments

import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.models.MediaEntry
import com.dorririx.libBaseUi.BaseFragment
import callbacks.EventCallbacks
import java.io.File

/**
 * The device's media picker the camera opens over itself (its album mode; FileUploadFragment is
 * the upload form of it): the device's photos and videos, newest first, in a grid under a bar with
 * a done button. The media already picked for the story start selected; taps select up to the
 * maximum (with one allowed, a tap picks at once). Done hands the next listener the picked entries
 * and the positions, among those picked before, of the ones now left out; back tells the previous
 * listener.
 */
open class BaseMediaPickerFragment : BaseFragment() {

    private var maxCount = 1
    private var selectable = true
    private var showDoneButton = true
    private var bottomOffset = 0
    private val previous = ArrayList<MediaEntry>()
    private val selected = ArrayList<MediaEntry>()
    private var doneButton: TextView? = null

    /** Gathers the picker's options; create() makes the fragment with them. */
    open class GalleryFragmentBuilder {
        var onPrevListener: EventCallbacks? = null
        var onNextListener: EventCallbacks? = null
        var maxAllowedSelections = 1
        var allowedMediaType = 0
        var showMediaType = 0
        var allowMultipleSelection = true
        var allowToggleInSingleSelection = true
        var prvMediaEntries = ArrayList<MediaEntry>()
        var additionalMarginBottomPx = 0
        var totalAllowedCaptureDuration = 0
        var remainingCaptureDuration = 0
        var minMediaItemDuration = 0L
        private var selectable = true
        private var showCamera = true
        private var showDoneButton = true
        private var speedIndex = 0
        private var storyId: String? = null

        fun setCallbacks(onPrev: EventCallbacks?, onNext: EventCallbacks?) = apply {
            onPrevListener = onPrev
            onNextListener = onNext
        }

        fun setMaxCount(maxCount: Int) = apply { maxAllowedSelections = maxCount }

        fun setDurationMs(durationMs: Int) = apply { totalAllowedCaptureDuration = durationMs }

        fun setFrameCount(remainingMs: Int) = apply { remainingCaptureDuration = remainingMs }

        fun setCaptureStartTime(imageDurationMs: Long) = apply { minMediaItemDuration = imageDurationMs }

        fun setSelectedItems(entries: ArrayList<MediaEntry>) = apply { prvMediaEntries = entries }

        fun setBottomOffset(offsetPx: Int) = apply { additionalMarginBottomPx = offsetPx }

        fun setSelectable(selectable: Boolean) = apply { this.selectable = selectable }

        fun setShowCamera(showCamera: Boolean) = apply { this.showCamera = showCamera }

        fun setSpeedIndex(speedIndex: Int) = apply { this.speedIndex = speedIndex }

        fun setStoryId(storyId: String?) = apply { this.storyId = storyId }

        fun shouldShowDoneButton(show: Boolean) = apply { showDoneButton = show }

        open fun create(): BaseMediaPickerFragment = BaseMediaPickerFragment().also {
            it.onPrevListener = onPrevListener
            it.onNextListener = onNextListener
            it.arguments = Bundle().apply {
                putInt("mai", maxAllowedSelections)
                putInt("max_vid_dur", totalAllowedCaptureDuration)
                putInt("remaining_media_dur", remainingCaptureDuration)
                putLong("img_media_dur", minMediaItemDuration)
                putParcelableArrayList("pmea", prvMediaEntries)
                putInt("margin_bottom", additionalMarginBottomPx)
                putBoolean("selectable", selectable)
                putBoolean("sco", showCamera)
                putInt("speed_index", speedIndex)
                putString("story_id", storyId)
                putBoolean("should_show_done_button", showDoneButton)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentName = "GalleryFragment"
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            maxCount = args.getInt("mai", 1)
            selectable = args.getBoolean("selectable", true)
            showDoneButton = args.getBoolean("should_show_done_button", true)
            bottomOffset = args.getInt("margin_bottom")
            @Suppress("DEPRECATION")
            args.getParcelableArrayList<MediaEntry>("pmea")?.let { previous.addAll(it) }
        }
        if (selected.isEmpty()) selected.addAll(previous)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val bar = LinearLayout(context).apply {
            id = R.id.toolbar_actionbar
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.BLACK)
        }
        doneButton = TextView(context).apply {
            id = R.id.gallery_next_button
            setText(com.dorririx.common.R.string.done)
            setTextColor(Color.WHITE)
            val padding = DimensionUtils.dpToPx(12f)
            setPadding(padding, padding, padding, padding)
            visibility = if (showDoneButton) View.VISIBLE else View.GONE
            setOnClickListener { finishPick() }
        }
        bar.addView(doneButton)
        val grid = RecyclerView(context).apply {
            id = R.id.gridGallery
            layoutManager = GridLayoutManager(context, 3)
            adapter = MediaAdapter(loadMedia())
            setPadding(0, 0, 0, bottomOffset.coerceAtLeast(0))
            clipToPadding = false
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.BLACK)
            addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(56f)))
            addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onBackPressed(): Boolean {
        onPrevListener?.notifyFirst()
        return super.onBackPressed()
    }

    /** The device's photos (type 0) and videos (type 3, with their length), newest first. */
    private fun loadMedia(): List<MediaEntry> {
        val entries = ArrayList<Pair<Long, MediaEntry>>()
        val resolver = requireContext().contentResolver
        val images = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED)
        resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(0) ?: continue
                val taken = cursor.getLong(1) * 1000L
                if (File(path).exists()) entries.add(taken to MediaEntry(path, taken, 0))
            }
        }
        val videos = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION)
        resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(0) ?: continue
                val taken = cursor.getLong(1) * 1000L
                if (File(path).exists()) entries.add(taken to MediaEntry(path, taken, 3, cursor.getLong(2)))
            }
        }
        return entries.sortedByDescending { it.first }.map { it.second }
    }

    private fun isSelected(entry: MediaEntry): Boolean = selected.any { it.path == entry.path }

    private fun onPicked(entry: MediaEntry) {
        if (isSelected(entry)) {
            selected.removeAll { it.path == entry.path }
        } else if (maxCount <= 1) {
            selected.clear()
            selected.add(entry)
            finishPick()
            return
        } else if (selectable && selected.size < maxCount) {
            selected.add(entry)
        }
    }

    /** Hands on the picked entries and the positions of the earlier picks now left out. */
    private fun finishPick() {
        val removed = ArrayList<Int>()
        previous.forEachIndexed { index, entry -> if (!isSelected(entry)) removed.add(index) }
        onNextListener?.notifyFirst(ArrayList(selected), removed)
    }

    private inner class MediaAdapter(private val items: List<MediaEntry>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val size = parent.width / 3
            val image = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val entry = items[position]
            val image = holder.itemView as ImageView
            Glide.with(image).load(File(entry.path)).into(image)
            image.alpha = if (isSelected(entry)) 0.5f else 1f
            image.setOnClickListener {
                onPicked(entry)
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
