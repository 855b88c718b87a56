package ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dorririx.homeImpl.R

/**
 * Typed references to the navigation loading widget's children (widget_navigation_loading) and
 * to the three notices it includes.
 */
class WidgetNavigationLoadingBinding private constructor(
    val root: View,
    val retryButton: View,
    val retyViewGroup: View,
    val lottieAnimView: LottieAnimationView,
    val loadingText: TextView,
    val errorMessageText: TextView,
    val feedNotAvailable: ViewFeedNotAvailableBinding,
    val liveGscError: ViewLiveGscErrorBinding,
    val liveNotAvailable: ViewLiveNotAvailableBinding
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WidgetNavigationLoadingBinding {
            val view = inflater.inflate(R.layout.widget_navigation_loading, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(root: View): WidgetNavigationLoadingBinding = WidgetNavigationLoadingBinding(
            root,
            root.requireViewById(R.id.retry_button),
            root.requireViewById(R.id.rety_view_group),
            root.requireViewById(R.id.lottie_anim_view),
            root.requireViewById(R.id.loading_text),
            root.requireViewById(R.id.error_message),
            ViewFeedNotAvailableBinding(root.requireViewById(R.id.feed_not_available)),
            ViewLiveGscErrorBinding(root.requireViewById(R.id.live_gsc_error)),
            ViewLiveNotAvailableBinding(root.requireViewById(R.id.live_not_available))
        )
    }
}

/** The "feed not available" notice (view_feed_not_available). */
class ViewFeedNotAvailableBinding(val layoutFeedNotAvailable: View) {
    val actionButton: View = layoutFeedNotAvailable.requireViewById(R.id.action_button)
}

/** The live error notice (view_live_gsc_error). */
class ViewLiveGscErrorBinding(val layoutLiveGscError: View) {
    val actionButton: View = layoutLiveGscError.requireViewById(R.id.action_button)
}

/** The "live not available" notice (view_live_not_available). */
class ViewLiveNotAvailableBinding(val layoutLiveNotAvailable: View) {
    val actionButton: View = layoutLiveNotAvailable.requireViewById(R.id.action_button)
}
