/*
 * Closed set of page levels, each with a short toString label; only level 1 carries a page type
 * and id.
 */
package app.feed.model

sealed class PageState {

    data object PageStateLevelX : PageState() { override fun toString() = "Lx" }

    data object PageStateLevel0 : PageState() { override fun toString() = "L0" }

    data class PageStateLevel1(val pageType: String, val id: String) : PageState() { override fun toString() = "L1(pageType=$pageType, id=$id)" }
}
