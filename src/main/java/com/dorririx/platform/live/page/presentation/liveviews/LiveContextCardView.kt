/*
 * A dismissible card inviting the viewer to join a live stream. bind shows the content, fills the
 * title and a circle-cropped avatar from the config, and wires the close and join buttons. Both
 * buttons hide the content again. Join then also hands the listener the host id, name, a larger
 * avatar URL, the badge icon, the formatted stream time and the stream id.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.common.live.comment.presentation.LiveCommentListener
import com.dorririx.platform.base.extentions.toDisplayString
import livetime.LiveTimestampFormatter
import liveconfig.LiveWidgetViewConfig
import livebindings.LiveContextCardBinding

class LiveContextCardView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val binding: LiveContextCardBinding =
        LiveContextCardBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    init {
        // -1 for both dimensions is MATCH_PARENT, so the card fills its parent in width and
        // height.
        layoutParams = LayoutParams(-1, -1)
    }

    fun bind(config: LiveWidgetViewConfig?, listener: LiveCommentListener?) {
        // Show the card
        binding.clContent.visibility = VISIBLE

        // A null title or avatar leaves whatever text or image was set before, since nothing is
        // cleared for missing fields.
        config?.liveStoryDet?.title?.let { title ->
            binding.tvContextSub.text = title
        }

        config?.cbUserDet?.imageURLni?.let { img ->
            binding.liveContextAvatar.loadImage(img.getImageUrl("100x100"), circleCrop = true)
        }

        binding.ivCross.setOnClickListener { onCloseClick(it) }
        // The config is captured when bind runs; calling bind again replaces both click listeners
        // with ones holding the new config.
        binding.tvJoinLiveTv.setOnClickListener { onJoinClick(listener, config, it) }
    }

    private fun onCloseClick(view: View) {
        hideCard()
    }

    private fun onJoinClick(
        listener: LiveCommentListener?,
        config: LiveWidgetViewConfig?,
        view: View
    ) {
        // The card hides even when no listener is given, so a join tap then only dismisses it.
        hideCard()
        if (listener == null) {
            return
        }

        listener.onJoinLiveClicked(
            config?.liveStoryDet?.cbUser,
            config?.cbUserDet?.userName,
            config?.cbUserDet?.imageURLni?.getImageUrl("200x200"),
            config?.cbUserDet?.storyUserBadge?.iconUrl,
            config?.streamTime?.let { LiveTimestampFormatter.format(it) }.toDisplayString(),
            config?.liveStoryDet?.streamId
        )
    }

    private fun hideCard() {
        binding.clContent.visibility = GONE
    }
}
