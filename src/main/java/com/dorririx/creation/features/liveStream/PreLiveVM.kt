package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModel
import com.dorririx.common.user.UserSessionManager
import com.dorririx.common.utils.PathParser
import com.dorririx.creation.features.liveStream.analytics.CreationLoggerImp
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.lib_vibe_common_api.scopes.WidgetScope

/**
 * What the stream camera hands its pre-live screen (both share this view model through the
 * stream camera): the camera's render fragment, whose surface previews a shape, the widget scope,
 * the path parser and logger, and what to do while the screen loads.
 */
class PreLiveVM : ViewModel() {

    private var parentFragment: RenderFragment? = null

    lateinit var widgetScope: WidgetScope

    lateinit var pathParser: PathParser

    var analyticsLogger: CreationLoggerImp? = null

    /** Told true while a preview or loading state shows, false for the schedule list. */
    var loadingCallback: (Boolean) -> Unit = {}

    fun setParentFragment(fragment: RenderFragment) {
        parentFragment = fragment
    }

    /** The camera's render fragment; set by the stream camera before the pre-live screen opens. */
    fun getInstance(): RenderFragment = checkNotNull(parentFragment)

    fun getUserId(): String? = UserSessionManager.getInstance().userId
}
