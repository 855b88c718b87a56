/*
 * View callback that hands the stored loading states to loadingView when it is a ListenerHolder
 * and does nothing otherwise.
 */
package com.dorririx.lib_vibe_ui.presentation

import android.view.View

import hp.ListenerHolder

import ip.HostStream

import app.state2.Result2

internal class LoadingStatesBinder(val loadingView: View, val loadingStates: Result2<HostStream>) :
    (View) -> Unit {

    override fun invoke(view: View) {
        (loadingView as? ListenerHolder)?.setStates(loadingStates)
    }

}
