/*
 * Observes broadcast data and asks the activity to recompute its live discovery margin only for
 * LiveTabViewData values. Every other value is ignored.
 */
package com.dorririx.appComponent.activities

import androidx.lifecycle.Observer
import com.dorririx.platform.base.data.models.BroadCastData
import com.dorririx.platform.base.data.models.LiveTabViewData

internal class LiveTabViewObserver(
    private val activity: RootActivity
) : Observer<BroadCastData> {

    override fun onChanged(value: BroadCastData) {
        if (value is LiveTabViewData) {
            activity.updateLiveDiscoveryMargin()
        }
    }
}
