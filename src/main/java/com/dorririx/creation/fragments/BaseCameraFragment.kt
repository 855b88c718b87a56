package com.dorririx.creation.fragments

import com.dorririx.creation.util.TimelineHelper
import com.dorririx.libBaseUi.BaseFragment

/**
 * A screen of the creation flow, shown in the creation screen's container. It reaches the story
 * and the flow's steps through the hosting activity's [TimelineHelper].
 */
abstract class BaseCameraFragment : BaseFragment() {

    /** The creation screen hosting this fragment; null while detached or in another activity. */
    val timelineHelper: TimelineHelper?
        get() = activity as? TimelineHelper
}
