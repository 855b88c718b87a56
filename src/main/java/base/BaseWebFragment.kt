package base

import android.view.View
import android.widget.FrameLayout
import com.dorririx.libBaseUi.BasePageFragment

/**
 * Base of the live pages that the live pager and its hosts stack (LivePageFragment through
 * NavigationFragment): a tab page (BasePageFragment) that its host tells when it is shown
 * (onVisibilityChanged) or its tab changes (onTabVisibility), and that handles a back press
 * itself before it is closed.
 */
abstract class BaseWebFragment : BasePageFragment() {

    /** Whether the page is a tab of the home pager rather than a screen opened on top. */
    open var tabMode: Boolean = false

    /** Where the page shows the screens it opens over itself, if it has such a place. */
    open val childFragmentContainer: FrameLayout? = null

    /** The position of this page in its pager. */
    private var pagerIndex = -1

    fun setPagerIndex(index: Int) {
        pagerIndex = index
    }

    /** Whether the page was opened from a link in a web page (WebFragmentNavigator). */
    private var openedFromWeb = false

    fun setOpenedFromWeb(fromWeb: Boolean) {
        openedFromWeb = fromWeb
    }

    open fun isTabMode(): Boolean = tabMode

    /** The view that holds the screens this page opens over itself. */
    open fun getFragmentContainerView(): View? = childFragmentContainer

    /** Told each time the page gains or loses focus. */
    open val onFragmentFocusChange: (Boolean) -> Unit = {}

    /** True when the page may be closed after handling the back press. */
    open fun handleBackPress(): Boolean = super.onBackPressed()

    /** A back press reaching the page (its host's or a screen's closeFragment) is the page's to handle. */
    override fun onBackPressed(): Boolean = handleBackPress()

    /** Told when the page's sheet is to open or close. */
    open fun onOpenStateChanged(shouldOpen: Boolean) {}

    /** Whether a tap outside the page may close it. */
    open fun isDismissible(): Boolean = false

    open fun onVisibilityChanged(visible: Boolean) {
        setFocus(visible)
    }

    open fun onTabVisibility(visible: Boolean) {
        setTabSelected(visible)
    }

    open fun setFocusAsync(isFocussed: Boolean) {
        view?.post { setFocus(isFocussed) }
    }

    override fun onFocusChanged(focus: Boolean) {
        super.onFocusChanged(focus)
        onFragmentFocusChange(focus)
        // A pager's primary page is shown while it has focus.
        if (this is PagerHost && isPrimaryPage()) onPrimaryVisibilityChanged(focus)
    }
}
