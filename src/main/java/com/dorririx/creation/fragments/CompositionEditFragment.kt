package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.ScenePlayableObject
import com.dorririx.creation.util.CompositionHost
import com.dorririx.libBaseUi.BaseFragment

/**
 * The composition's clip editor: it lists the story's clips; tapping one previews it alone, add
 * opens the media picker, done goes back to the whole story.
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
        host.getTimeline().getMediaItems().forEachIndexed { index, mediaItem ->
            item("${index + 1}. ${mediaItem.path?.substringAfterLast('/')}") {
                host.getActions().playScene(ScenePlayableObject(mediaItem.source.mPlayable, null))
            }
        }
        item(getString(R.string.media), R.id.add_media) { host.getActions().addMedia(host.getTimeline().getMediaItemCount()) }
        item(getString(com.dorririx.common.R.string.done), R.id.done) {
            closeFragment()
            host.getActions().requestRestart()
        }
        return root
    }
}
