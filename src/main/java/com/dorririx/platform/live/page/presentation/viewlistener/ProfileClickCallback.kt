/*
 * Forwards a profile id to the page navigator for profile navigation, with no logging and no check
 * of the id.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.ActionOneArgCallback
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator

internal class ProfileClickCallback(private val livePageNavigator: LivePageNavigator) : ActionOneArgCallback<String, Unit> {
    override fun invoke(id: String) {
        livePageNavigator.navigateToProfile(id)
    }

}
