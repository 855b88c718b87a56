package feed.ui

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import attendee.AttendeeBase
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.core.imageLoading.loadImageWithDefaults

/**
 * A mixin interface that can be implemented by any ViewHolder to bind a common `AttendeeBase` model.
 * It assumes that the properties it needs to access are present in the class that implements it.
 */
interface FeedItemBinder {
    val userName: TextView
    val containerView: ViewGroup?

    val imageView: ImageView?
    val countView: TextView?

    val thumbnailView: ImageView?
    val titleView: TextView?

    /**
     * Binds the [AttendeeBase] model to the views.
     *
     * @param model The attendee data to bind.
     */
    fun bind(model: AttendeeBase) {
        // Bind common user data
        userName.text = model.userName
        // A null score sets null text, which clears the previous value.
        countView?.text = model.score?.toString()
        // Uses the 200x200 variant, falling back to imageUrl when imageUrlNi or its result is
        // null.
        val imageUrl = model.imageUrlNi?.getImageUrl("200x200") ?: model.imageUrl
        imageView?.loadImageWithDefaults(
            imageUrl = imageUrl,
            setAsBackground = true
        )

        // Safely access levelInfo and bind it if available
        model.levelInfo?.let { levelInfo ->
            if (levelInfo.iconUrl != null) {
                // Each branch sets visibility, so rebinding never keeps the previous model's
                // state.
                thumbnailView?.loadImageWithDefaults(imageUrl = levelInfo.iconUrl, setAsBackground = true)
                thumbnailView?.visible()
            } else {
                thumbnailView?.gone()
            }
            if (levelInfo.level != null) {
                titleView?.text = levelInfo.level
                titleView?.visible()
            } else {
                titleView?.gone()
            }
            // The container is shown whenever levelInfo exists, even if it has neither icon nor
            // level.
            containerView?.visible()
        } ?: run {
            // If levelInfo or the container is missing, hide views related to it
            titleView?.gone()
            thumbnailView?.gone()
            containerView?.gone()
        }
    }
}
