package com.dorririx.creation.fragments

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorririx.common.utils.FileUtils3
import com.dorririx.creation.models.MediaEntry
import com.dorririx.libBaseUi.BaseFragment
import callbacks.EventCallbacks
import java.io.File

/**
 * The device's media picker that the fx panel opens to take a background photo: a grid of the
 * device's images (media type 1) or videos, newest first, read from MediaStore. With one item to
 * pick, a tap hands that MediaEntry to the next listener; with several, taps select up to the
 * maximum and the last one completes the pick. Back hands nothing on and tells the previous
 * listener.
 */
class GalleryFragment : BaseFragment() {

    private var multiSelect = false
    private var returnResult = false
    private var mediaType = 1
    private var maxCount = 1
    private val selected = ArrayList<MediaEntry>()

    class Builder {
        private var multiSelect = false
        private var returnResult = false
        private var mediaType = 1
        private var maxCount = 1
        private var showCamera = true
        private var onPrev: EventCallbacks? = null
        private var onNext: EventCallbacks? = null

        fun setMultiSelect(multiSelect: Boolean) = apply { this.multiSelect = multiSelect }

        fun setReturnResult(returnResult: Boolean) = apply { this.returnResult = returnResult }

        fun setMediaType(mediaType: Int) = apply { this.mediaType = mediaType }

        fun setCallbacks(onPrev: EventCallbacks?, onNext: EventCallbacks?) = apply {
            this.onPrev = onPrev
            this.onNext = onNext
        }

        fun setMaxCount(maxCount: Int) = apply { this.maxCount = maxCount }

        fun setShowCamera(showCamera: Boolean) = apply { this.showCamera = showCamera }

        fun build(): GalleryFragment = GalleryFragment().also {
            it.onPrevListener = onPrev
            it.onNextListener = onNext
            it.arguments = Bundle().apply {
                putBoolean("multi_select", multiSelect)
                putBoolean("return_result", returnResult)
                putInt("media_type", mediaType)
                putInt("max_count", maxCount)
                putBoolean("show_camera", showCamera)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentName = "GalleryFragment"
        super.onCreate(savedInstanceState)
        arguments?.let {
            multiSelect = it.getBoolean("multi_select")
            returnResult = it.getBoolean("return_result")
            mediaType = it.getInt("media_type", 1)
            maxCount = it.getInt("max_count", 1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = MediaAdapter(loadMedia())
        }
    }

    override fun onBackPressed(): Boolean {
        onPrevListener?.notifyFirst()
        return super.onBackPressed()
    }

    private fun loadMedia(): List<MediaEntry> {
        val uri = if (mediaType == 1) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val columns = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED)
        val entries = ArrayList<MediaEntry>()
        requireContext().contentResolver.query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(0) ?: continue
                if (File(path).exists()) {
                    entries.add(MediaEntry(path, cursor.getLong(1) * 1000L, FileUtils3.getMediaType(path)))
                }
            }
        }
        return entries
    }

    private fun onPicked(entry: MediaEntry) {
        if (multiSelect && (selected.size + 1 < maxCount || selected.contains(entry))) {
            if (!selected.remove(entry)) selected.add(entry)
            return
        }
        selected.add(entry)
        if (returnResult) {
            onNextListener?.notifyFirst(*selected.toTypedArray())
        }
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
            Glide.with(holder.itemView).load(File(entry.path)).into(holder.itemView as ImageView)
            holder.itemView.setOnClickListener { onPicked(entry) }
        }

        override fun getItemCount(): Int = items.size
    }
}
