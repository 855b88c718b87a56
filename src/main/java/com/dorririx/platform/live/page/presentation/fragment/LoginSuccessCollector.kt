/*
 * On each broadcast emission, the value itself is ignored. The current filter is reapplied to the
 * fragment only if the view model still reports a pending login.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.base.data.models.BroadCastData
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class LoginSuccessCollector(private val fragment: LivePageFragment): FlowCollector<BroadCastData?> {
    override suspend fun emit(value: BroadCastData?) {
        if (fragment.viewModel.isLoginPending()) {
            // It waits 200 ms before reloading, and the pending-login check is made before that
            // wait rather than after it.
            delay(200L)
            fragment.onFilterChanged(fragment.viewModel.currentFilter)
        }
    }
}
