/*
 * Handles a back tap: it notifies the host of the back press, then pops the activity if a back
 * stack exists, or else asks for a deeplink built from the current stream id.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.view.View

import com.dorririx.common.utils.LiveDeeplinkUtil

import activity.ActivityResolver

class BackButtonClickListener(
    private val context: Context,
    private val view: OBSStreamContentView
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Without a resolvable activity nothing runs, not even the host back callback.
        ActivityResolver.findActivity(context)?.let { activity ->
            view.liveStoryViewListener?.hostSelectionListener?.onBackPressed?.invoke()
            if (ActivityResolver.hasBackStack(context)) activity.onBackPressed()
            else view.liveStoryViewListener?.onDeeplink?.invoke(
                LiveDeeplinkUtil.buildDeeplink(view.liveWidgetViewConfig?.liveStoryDet?.streamId)
            )
        }
    }
}
