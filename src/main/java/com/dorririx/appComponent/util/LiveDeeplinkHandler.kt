/*
 * Opens a live deeplink URL in the calling activity and returns whether it was handled. A null
 * context or URL, or a context that is not a FragmentActivity, returns false. With the Vibes flag
 * on, only a LiveHostActivity handles the link: the URL's mode and mode-specific id build a Vibes
 * fragment tied to that activity's live session, and the fragment is shown. Any other activity
 * returns false. With the flag off, the URL goes to LiveFragmentLauncher and the result is true.
 */
package com.dorririx.appComponent.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.dorririx.appComponent.activities.LiveHostActivity
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.platform.live.page.presentation.fragment.LiveFragmentLauncher
import com.dorririx.platform.live.providers.VibesDeeplinkUtil
import com.dorririx.platform.rsdk.abstraction.LiveFragmentProviderImpl
import com.dorririx.platform.rsdk.util.VibeDeeplinkMode
import featureflags.VibesFeatureFlags
import featureregistry.VibesFeatureRegistry

object LiveDeeplinkHandler {

    private val vibesFeatureRegistry: VibesFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent().vibesFeatureRegistry()
    }

    fun openDeeplink(context: Context?, url: String?): Boolean {
        if (context == null) return false
        if (url == null) return false

        val activity = context as? FragmentActivity ?: return false

        return if (VibesFeatureFlags.isVibesEnabled(vibesFeatureRegistry)) {
            if (context is LiveHostActivity) {
                val mode = VibesDeeplinkUtil.getMode(url)
                val modeSpecificId = VibesDeeplinkUtil.getModeSpecificId(url)
                val fragment = LiveFragmentProviderImpl().createVibesFragment(
                    VibeDeeplinkMode(mode, modeSpecificId), context.getLiveComponent().getLiveSession()
                )
                AppContextHolder.showFragment(context, fragment, true, -1, true)
                true
            } else false
        } else {
            LiveFragmentLauncher.launch(url, null, activity)
            true
        }
    }
}
