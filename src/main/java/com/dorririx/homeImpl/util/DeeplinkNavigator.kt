/*
 * Turns a deep link or user data into a destination fragment from the home component's
 * deepLinkParser. It then adds that fragment to the activity found from a context, and every
 * public entry point goes through openFragment.
 */
package com.dorririx.homeImpl.util

import android.content.Context
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.libBaseUi.BaseFragment
import activity.ActivityResolver
import deeplink.Destination

object DeeplinkNavigator {
    /**
     * Does nothing when the context is null or ActivityResolver finds no activity; the two true
     * flags and transitionAnimation go straight to addFragmentToContentDirect.
     */
    private fun openFragment(context: Context?, fragment: BaseFragment, transitionAnimation: Int) {
        context?.let {
            val activity = ActivityResolver.findActivity(it)
            activity?.let {
                    FragmentUtils.addFragmentToContentDirect(
                            it, fragment, true,
                            transitionAnimation, true)
            }
        }
    }

    /**
     * When the buzz tab is disabled, the deeplink argument is ignored and the parser's current
     * user state is opened instead. A null component factory or destination opens nothing.
     */
    fun openDeeplink(context: Context?, deeplink: String?, transitionAnimation: Int) {
        var destination : Destination? = null
        if (BuzzPlatformFactory.createPlatform().isBuzzTabEnabled()){
            destination = HomeComponentHolder.componentFactory?.invoke()?.deepLinkParser?.resolveDeepLink(deeplink)
        }else{
            destination = HomeComponentHolder.componentFactory?.invoke()?.deepLinkParser?.getCurrentUserState()
        }
        destination?.let {
            openFragment(context, it, transitionAnimation)
        }
    }

    fun openHome(context: Context?, transitionAnimation: Int) {
        // Unlike openDeeplink, this method and openUserProfile assert componentFactory with !!, so
        // they throw if it is unset.
        openFragment(context, HomeComponentHolder.componentFactory!!.invoke().deepLinkParser.getGuestUser(), transitionAnimation)
    }

    fun openUserProfile(context: Context?, userJsonString: String?, transitionAnimation: Int) {
        openFragment(context, HomeComponentHolder.componentFactory!!.invoke().deepLinkParser.parseUser(userJsonString), transitionAnimation)
    }
}
