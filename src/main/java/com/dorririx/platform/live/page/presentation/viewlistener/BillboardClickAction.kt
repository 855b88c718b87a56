/*
 * Opens the billboard through the live page navigator with the arguments it is invoked with,
 * adding nothing of its own.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.ActionOneArgCallback
import com.dorririx.platform.live.billboard.data.models.BillboardOpenModeArgs
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator

class BillboardClickAction(
    private val livePageNavigator: LivePageNavigator
) : ActionOneArgCallback<BillboardOpenModeArgs, Unit> {
    override fun invoke(args: BillboardOpenModeArgs) {
        livePageNavigator.openBillboard(args)
    }
}
