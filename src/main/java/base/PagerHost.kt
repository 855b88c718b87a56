package base

import android.widget.FrameLayout

/**
 * A pager's page that shows the screens it opens over itself, in its child container
 * (LivePagerNavigator); while it is the primary page it hears when it is shown or hidden.
 */
interface PagerHost {
    val childFragmentContainer: FrameLayout?

    fun isPrimaryPage(): Boolean

    fun onPrimaryVisibilityChanged(visible: Boolean)
}
