package com.dorririx.platform.explore

import so.ExploreSectionItem

/** The explore tab's analytics: its tab session, tile clicks and impressions, section views. */
interface BellaVoLogger {
    fun logFragmentCreated()

    fun logShowTileClick(src: String?, sourceRank: String?, showTileRank: String?, sectionIid: String?, item: ExploreSectionItem?)

    fun logExploreTabClick()

    fun onTabOpened(source: String?)

    fun onTabResumed(source: String)

    fun onTabPaused(source: String)

    fun onTabClosed()

    fun resetTabSession()

    fun logExploreFeedSection(
        sectionName: String?,
        sectionRank: String?,
        totalShowsCount: String?,
        sectionType: String?,
        sectionIid: String?,
        sectionImgUrl: String?
    )

    fun logShowTileImpression(src: String?, sourceRank: String?, showTileRank: String?, sectionIid: String?, item: ExploreSectionItem?)
}
