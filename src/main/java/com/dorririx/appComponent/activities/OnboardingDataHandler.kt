/*
 * Acts only on OnbData, and only while FeatureFlags2 reports that it has not been shown. It saves
 * the data first, then shows it with the activity.
 */
package com.dorririx.appComponent.activities

import com.dorririx.platform.base.data.models.BroadCastData
import com.dorririx.platform.onboarding.OnbData
import onboarding.FeatureFlags2

internal fun RootActivity.handleOnboardingData(t: BroadCastData) {
    if (t is OnbData) {
        if (!FeatureFlags2.isShown()) {
            FeatureFlags2.save(t)
            FeatureFlags2.show(this, true)
        }
    }
}
