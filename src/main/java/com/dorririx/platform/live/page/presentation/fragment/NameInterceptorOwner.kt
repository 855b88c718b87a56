package com.dorririx.platform.live.page.presentation.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator

/**
 * Runs an action of the live page once the viewer has a name: at once for a viewer who has one,
 * else after the guest name pop-up reports a valid name (LiveSharedViewModel.gatingState); a
 * skipped pop-up drops the action.
 */
class NameInterceptorOwner(
    private val viewModel: LiveSharedViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val navigator: LivePageNavigator
) {
    fun interceptName(block: () -> Unit) {
        if (viewModel.hasUserIdentity()) {
            block()
            return
        }
        viewModel.gatingState.value = null
        viewModel.gatingState.observe(lifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(value: Boolean?) {
                value ?: return
                viewModel.gatingState.removeObserver(this)
                if (value) block()
            }
        })
        navigator.showGuestUserPopUp()
    }
}
