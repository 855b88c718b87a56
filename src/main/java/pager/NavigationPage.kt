package pager

import stream.StreamConfig

/**
 * A paged list of widgets one screen high (NavigationFragment): its host shows or hides it, asks
 * it to refresh, retry or jump to the top, and removes widgets from it.
 */
interface NavigationPage {
    /** The position of the widget on screen. */
    fun getItemCount(): Int

    fun isVisible(visible: Boolean)

    fun onRetry()

    /** Reloads the list; a query asks for its results instead of the first page. */
    fun refreshAdapter(query: String?)

    fun onSnapped()

    fun onPageLeave()

    fun onScrollToTop()

    fun removeWidget(removeFilter: (StreamConfig) -> Boolean)

    fun canShowBottomNavigation(): Boolean

    /** The back stack name the page was added under, if any. */
    fun getPageId(): String? = null
}
