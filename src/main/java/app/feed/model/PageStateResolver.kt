/*
 * Chooses a PageState by checking branches in order, so a "trgtd" or "32" context wins even when a
 * page id exists.
 */
package app.feed.model

fun resolvePageState(ctx: String?, deeplinkUrl: String?, pageId: String?): PageState =
    when {
        ctx == "trgtd" || ctx == "32"                           -> PageState.PageStateLevelX
        // Id "7" with a profile/section link gives L1(pageType=profile, id=7).
        pageId != null && deeplinkUrl?.contains("profile/section") == true -> PageState.PageStateLevel1("profile", pageId)
        pageId != null                                          -> PageState.PageStateLevel1("trends", pageId)
        else                                                    -> PageState.PageStateLevel0
    }
