/*
 * Opens the creation flow in several modes. Each method casts the given activity or context to
 * BaseActivity and calls a matching CreationLauncher variant. Live mode goes through
 * CreationStartManager only when live streaming is available.
 */
package com.dorririx.creation.creation_imp

import android.app.Activity
import android.content.Context
import com.dorririx.core.activities.BaseActivity
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.managers.CreationStartManager
import com.dorririx.creation.util.TrackingDataBuilder
import gi.TrackingData
import nj.CreationLauncher

class StartCreationManagerImp {

    fun openCreation(activity: Activity?, channelId: String?) {
        // Only a null activity returns quietly. A non-null activity that is not a BaseActivity
        // throws ClassCastException.
        val safeActivity = (activity as BaseActivity?) ?: return
        CreationLauncher.launch(safeActivity, null, channelId)
    }

    fun openCreationWithExtraParams(
        activity: Activity,
        goBackToDefault: Boolean,
        extraParams: String,
        url: String
    ) {
        CreationLauncher.launchWithExtraParams(
            activity as BaseActivity,
            null,
            goBackToDefault,
            null,
            extraParams,
            null,
            url,
            null
        )
    }

    fun openCreationWithTrackingData(activity: Activity, effectIdentifier: String) {
        // The tracking data may be null, and it is passed on as is.
        val trackingData: TrackingData? = TrackingDataBuilder().build(effectIdentifier)
        CreationLauncher.launchWithTrackingData(activity as BaseActivity, null, null, trackingData)
    }

    fun openCreationInLiveMode(context: Context) {
        if (LiveStreamUtils.isLiveStreamAvailable()) {
            CreationStartManager.startCreation(context)
        } else {
            // A context that is not a BaseActivity throws here instead of returning quietly.
            openCreation(context as BaseActivity, null)
        }
    }

    fun openEditStory(activity: Activity, storyEntityEID: String) {
        CreationLauncher.launchEdit(activity as BaseActivity, storyEntityEID)
    }

    fun openProductReview(activity: Activity, eid: String, lastProductUrl: String) {
        CreationLauncher.launchProductReview(activity as BaseActivity, eid, lastProductUrl)
    }
}
