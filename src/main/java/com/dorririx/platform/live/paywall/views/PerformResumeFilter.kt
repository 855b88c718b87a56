/*
 * View predicate that matches BaseLiveHeaderView instances, subclasses included, and rejects
 * everything else.
 */
package com.dorririx.platform.live.paywall.views

import android.view.View
import liveheader.BaseLiveHeaderView

internal object PerformResumeFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean {
        return view is BaseLiveHeaderView
    }
}
