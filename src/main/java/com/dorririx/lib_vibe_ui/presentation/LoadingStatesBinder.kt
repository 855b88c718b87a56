package com.dorririx.lib_vibe_ui.presentation

import android.view.View

import hp.ListenerHolder

import ip.HostStream

import oo.ResultState

internal class LoadingStatesBinder(val loadingView: View, val loadingStates: ResultState<HostStream>) :
    (View) -> Unit {

    /**
     * Only a loading view that is a ListenerHolder receives the states; the passed view is
     * ignored.
     */
    override fun invoke(view: View) {
        (loadingView as? ListenerHolder)?.setStates(loadingStates)
    }

}
