package com.dorririx.creation.features.liveStream.view

import com.dorririx.creation.R

/**
 * One entry of the live host's side bar (CreationSideBarMenu): the creation action's id and title,
 * its icons for the on and off states, the count shown in its badge (none at 0) and whether it is
 * on.
 */
data class SideBarItem(
    val id: Int,
    val title: String,
    val iconSelected: Int,
    val iconUnselected: Int,
    val badgeCount: Int = 0,
    var isSelected: Boolean = false
)

/**
 * The side bar's own toggle, drawn under the first four items when there are five or more; on
 * while the bar is expanded.
 */
object SideBarDefaults {
    val toggleItem = SideBarItem(
        id = -1,
        title = "",
        iconSelected = R.drawable.icon_arrow_forward,
        iconUnselected = R.drawable.icon_more_vert
    )
}
