package com.dorririx.creation.fragments

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import callback.Callback
import com.dorririx.common.utils.FileUtils3
import com.dorririx.core.util.AudioDurationReader
import com.dorririx.creation.R
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.util.CompositionHost
import com.dorririx.libBaseUi.BaseFragment

/**
 * The composition's media picker: the story's clips, kept unless unticked, and the device's
 * videos and images to add. Done hands the picked list (story clips first) to the callback's
 * onSuccess; back hands nothing (onFailure).
 */
class MediaPickerFragment : BaseFragment() {

    private var callback: Callback? = null
    private val picked = LinkedHashMap<String, MediaItem?>()
    private var done = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt after a configuration change, the picker hands its list to the rebuilt composition.
        if (callback == null) callback = (parentFragment as? CompositionFragment)?.mediaPickerCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val current = (parentFragment as? CompositionHost)?.timeline?.getMediaItems().orEmpty()
        for (item in current) {
            item.path?.let { picked[it] = item }
        }
        val paths = current.mapNotNull { it.path } + deviceMedia().filter { it !in picked }
        for (path in paths) {
            list.addView(TextView(context).apply {
                setTextColor(0xFFFFFFFF.toInt())
                setPadding(24, 24, 24, 24)
                fun bind() {
                    text = (if (path in picked) "✓ " else "") + path.substringAfterLast('/')
                }
                bind()
                setOnClickListener {
                    if (path in picked) picked.remove(path) else {
                        picked[path] = current.firstOrNull { it.path == path }
                        val ordered = picked.toList().sortedBy { (_, item) -> if (item != null) current.indexOf(item) else current.size }
                        picked.clear()
                        picked.putAll(ordered)
                    }
                    bind()
                }
            })
        }
        list.addView(TextView(context).apply {
            id = R.id.done
            setText(com.dorririx.common.R.string.done)
            setTextColor(0xFFFFFFFF.toInt())
            setPadding(24, 24, 24, 24)
            setOnClickListener { submit() }
        })
        return ScrollView(context).apply { addView(list) }
    }

    /** The device's videos and images, newest first. */
    private fun deviceMedia(): List<String> {
        val paths = ArrayList<String>()
        val resolver = requireContext().contentResolver
        for (uri in listOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { cursor ->
                while (cursor.moveToNext()) {
                    cursor.getString(0)?.let { paths.add(it) }
                }
            }
        }
        return paths
    }

    private fun submit() {
        if (picked.isEmpty()) {
            return
        }
        val items = picked.map { (path, item) -> item ?: newItem(path) }
        done = true
        closeFragment()
        callback?.onSuccess(items)
    }

    /** A clip of the whole file: images play 5000 ms. */
    private fun newItem(path: String): MediaItem {
        val image = FileUtils3.isImageFile(path)
        val duration = if (image) 5000L else AudioDurationReader.getDuration(path)
        return MediaItem(MediaEntry(path, System.currentTimeMillis(), if (image) 0 else 3, duration))
    }

    override fun onDestroy() {
        if (!done && activity?.isChangingConfigurations != true) callback?.onFailure()
        super.onDestroy()
    }

    companion object {
        fun newInstance(callback: Callback, args: Bundle?): MediaPickerFragment {
            val fragment = MediaPickerFragment()
            fragment.callback = callback
            fragment.arguments = args
            return fragment
        }
    }
}
