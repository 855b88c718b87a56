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
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.WebUtil
import com.dorririx.creation.R
import com.dorririx.creation.adapters.GalleryAdapter
import com.dorririx.creation.models.MediaEntry
import com.dorririx.libBaseUi.BaseFragment
import callbacks.EventCallbacks
import resource.ResourceProvider
import java.io.File

/**
 * The device's media picker the camera opens over itself (its album mode; FileUploadFragment is
 * the upload form of it): the device's photos and videos, newest first, in a grid under a bar with
 * a done button. The media already picked for the story start selected; taps select up to the
 * maximum (with one allowed, a tap picks at once). Done hands the next listener the picked entries
 * and the positions, among those picked before, of the ones now left out; back tells the previous
 * listener. The grid is [mediaAdapter]; what is picked is kept in [storyManager]; a form of the
 * picker (FileUploadFragment) decides what a tap picks through onEntrySelected/onEntryChecked.
 */
open class BaseMediaPickerFragment : BaseFragment() {

    private var maxCount = 1
    private var selectable = true
    private var showDoneButton = true
    private var bottomOffset = 0
    private val previous = ArrayList<MediaEntry>()
    private var doneButton: TextView? = null

    /** The app's texts and colours. */
    val appContext: ResourceProvider get() = WebUtil.resourceProvider
    /** The media picked for the story (by item id), with the length each is used for. */
    val storyManager = GalleryAdapter.StoryManager()
    lateinit var mediaAdapter: GalleryAdapter
    /** 1 when several media are checked (the builder's allowMultipleSelection), 0 for a single pick. */
    var selectionType = 0
    /** The picker opened on media already picked for the story: a trimmed clip takes its source's cell. */
    var isEditMode = false
    /** The shortest a story's media may run, ms (the builder's image duration). */
    var storyMinDuration = 0L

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
                putBoolean("ams", allowMultipleSelection)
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
            selectionType = if (args.getBoolean("ams", false)) 1 else 0
            storyMinDuration = args.getLong("img_media_dur")
        }
        isEditMode = previous.isNotEmpty()
        previous.forEach { storyManager.addStoryItem(it.itemId) }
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
            mediaAdapter = GalleryAdapter(loadMedia().toMutableList(), storyManager, previous).apply {
                setListener(object : GalleryAdapter.MediaAdapterListener {
                    override fun onSelectionEmptyChanged(isEmpty: Boolean) {}
                    override fun onItemSelected(position: Int, itemViewType: Int) = handleItemClick(position, itemViewType)
                    override fun onItemPreview(position: Int) = showPreview(getItemAt(position))
                    override fun onItemClick(position: Int, itemViewType: Int) = handleItemClick(position, itemViewType)
                    override fun onCameraRequested() = openCamera()
                })
            }
            adapter = mediaAdapter
            setPadding(0, 0, 0, bottomOffset.coerceAtLeast(0))
            clipToPadding = false
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.BLACK)
            addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(56f)))
            addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            // The bottom controls a form of the picker shows (FileUploadFragment's upload buttons)
            addView(ComposeView(context).apply { id = R.id.compose_view; visibility = View.GONE },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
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

    /** A tap on the cell at [position]: its entry is checked (several) or selected (one). */
    fun handleItemClick(position: Int, itemViewType: Int) {
        val entry = mediaAdapter.getItemAt(position) ?: return
        if (selectionType == 1) onEntryChecked(entry, position) else onEntrySelected(entry, position)
    }

    /** Picks the entry (with one allowed, at once hands it on) or, when picked, lets it go. */
    open fun onEntrySelected(mediaEntry: MediaEntry?, position: Int) {
        mediaEntry ?: return
        if (mediaAdapter.isStoryEntry(mediaEntry)) {
            storyManager.removeStoryItem(mediaEntry.itemId)
        } else if (maxCount <= 1) {
            storyManager.items.clear()
            storyManager.addStoryItem(mediaEntry.itemId)
            finishPick()
            return
        } else if (selectable && storyManager.items.size < maxCount) {
            storyManager.addStoryItem(mediaEntry.itemId)
        }
        notifyEntryChanged(position, mediaEntry)
    }

    /** Checks the entry among several picked, as a selection does. */
    open fun onEntryChecked(mediaEntry: MediaEntry?, position: Int) = onEntrySelected(mediaEntry, position)

    fun notifyEntryChanged(position: Int, mediaEntry: MediaEntry?) {
        mediaAdapter.notifyEntryChanged(position)
    }

    /** A long press: the entry opens in the device's viewer. */
    fun showPreview(mediaEntry: MediaEntry?) {
        val path = mediaEntry?.path ?: return
        val type = if (mediaEntry.isSpecial) "video/*" else "image/*"
        val uri = contentUriOf(path, mediaEntry.isSpecial) ?: return
        startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW).setDataAndType(uri, type)
            .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    /** The media store's content URI for the file at [path], or null when it is not indexed. */
    private fun contentUriOf(path: String, video: Boolean): android.net.Uri? {
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return requireContext().contentResolver.query(collection, arrayOf(MediaStore.MediaColumns._ID),
            "${MediaStore.MediaColumns.DATA}=?", arrayOf(path), null)?.use { cursor ->
            if (cursor.moveToFirst()) android.content.ContentUris.withAppendedId(collection, cursor.getLong(0)) else null
        }
    }

    /** The camera cell: back to the camera, as back does. */
    fun openCamera() {
        onPrevListener?.notifyFirst()
    }

    /** Hands on the picked entries and the positions of the earlier picks now left out. */
    private fun finishPick() {
        submitEntries(mediaAdapter.getNewSelectedEntries())
    }

    /** Hands the next listener the earlier picks still picked, then [entries], and the positions of the earlier picks left out. */
    fun submitEntries(entries: List<MediaEntry>) {
        val removed = ArrayList<Int>()
        previous.forEachIndexed { index, entry -> if (entry.itemId !in storyManager.items) removed.add(index) }
        onNextListener?.notifyFirst(ArrayList(previous.filter { it.itemId in storyManager.items } + entries), removed)
    }
}
