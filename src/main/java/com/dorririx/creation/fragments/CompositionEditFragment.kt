package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.ScenePlayableObject
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.CompositionHost
import com.dorririx.libBaseUi.BaseFragment

/**
 * The composition's clip editor: it lists the story's clips; tapping one previews it alone, its
 * trim opens the trim screen on the part of it the story plays, add opens the media picker, done
 * goes back to the whole story.
 */
class CompositionEditFragment : BaseFragment() {

    private val host: CompositionHost
        get() = parentFragment as CompositionHost

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        fun item(text: String, id: Int = View.NO_ID, onClick: () -> Unit) {
            root.addView(TextView(context).apply {
                this.id = id
                this.text = text
                setTextColor(0xFFFFFFFF.toInt())
                setPadding(24, 24, 24, 24)
                setOnClickListener { onClick() }
            })
        }
        host.timeline.getMediaItems().forEachIndexed { index, mediaItem ->
            item("${index + 1}. ${mediaItem.path?.substringAfterLast('/')}") {
                host.getActions().playScene(ScenePlayableObject(mediaItem.source.mPlayable, null))
            }
            item(getString(com.dorririx.common.R.string.trim)) { trim(mediaItem) }
        }
        item(getString(R.string.media), R.id.add_media) { host.getActions().addMedia(host.timeline.getMediaItemCount()) }
        item(getString(com.dorririx.common.R.string.done), R.id.done) {
            closeFragment()
            host.getActions().requestRestart()
        }
        return root
    }

    /** The window picked on the trim screen becomes the part of the clip the story plays; the clips after it move up. */
    private fun trim(mediaItem: MediaItem) {
        val entry = mediaItem.mediaEntry ?: return
        val callback = object : TrimFragment.TrimCallback {
            override fun onTrimComplete(trimmedPath: String?, startTime: Int, newDuration: Int) {
                entry.previewStart = startTime
                entry.previewDuration = newDuration
                host.timeline.prepareTimeline()
                host.timeline.setDirty(true)
            }
        }
        host.getActions().addFragment(TrimFragment.newInstance(entry.path, StoryObject.MAX_DURATION.toLong(), false, callback,
            entry.previewStart, entry.previewStart + entry.previewDuration, entry.getDuration(), -1, -1))
    }
}
