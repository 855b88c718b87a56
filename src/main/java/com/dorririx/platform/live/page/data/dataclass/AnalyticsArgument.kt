/*
 * Parcelable analytics context for an explore entry; tab defaults to the explore tab and
 * backButton to false.
 */
package com.dorririx.platform.live.page.data.dataclass

import com.dorririx.common.gson.BaseModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class AnalyticsArgument(
    val exploreTabSessionId: String?,
    val entrySource: String?,
    val sectionRank: String?,
    val tileRank: String?,
    val tab: String = "EXPLORE_TAB",
    val backButton: Boolean = false
): BaseModel()
