/*
 * Hands a host id and the stream's host list to the page navigator to open host details; both are
 * passed exactly as received.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.ActionTwoArgCallback
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator

internal class HostDetailsCallback(private val livePageNavigator: LivePageNavigator) : ActionTwoArgCallback<String, List<StreamHost>, Unit> {
    override fun invoke(id: String, hosts: List<StreamHost>) {
        livePageNavigator.openHostDetails(id, hosts)
    }
}
