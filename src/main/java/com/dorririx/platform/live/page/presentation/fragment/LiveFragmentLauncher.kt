package com.dorririx.platform.live.page.presentation.fragment

import androidx.fragment.app.FragmentActivity
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.rsdk.data.LivePageArgument
import com.dorririx.platform.rsdk.data.LivePageUIConfig
import com.dorririx.platform.rsdk.data.TabType

/**
 * Opens a live link as a live page over the activity's content, with the web overlay the link
 * carries; the page is built as rsdk's LiveFragmentProviderImpl builds an overlay request's page
 * (its pagination switch, liveConfigFeatureRegistry's, is written nowhere: the page pages on).
 */
object LiveFragmentLauncher {

    fun launch(url: String, overlayWebUrl: String?, activity: FragmentActivity) {
        val fragment = LivePageFragment.newInstance(
            LivePageArgument(
                request = Request(
                    uri = url,
                    overlayWebUrl = overlayWebUrl
                ),
                uiConfig = LivePageUIConfig(showCross = false, tabType = TabType.LiveTab)
            ), tabMode = false
        )
        // The page shown over the content is what the user sees: it is handed focus (and loads)
        // once resumed.
        fragment.setFocus(true)
        AppContextHolder.showFragment(activity, fragment, true, -1, true)
    }
}
