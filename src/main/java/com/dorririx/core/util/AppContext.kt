package com.dorririx.core.util

import android.content.Context
import com.dorririx.common.utils.FragmentUtils

/**
 * The context of the screen in front. The application context and the fragment helpers are in
 * common.utils.AppContextHolder.
 */
object AppContext {

    /** The activity resumed last while it lives, else the application context. */
    @JvmStatic
    fun getCurrentContext(): Context =
        ActivityLifecycleTracker.getInstance(FragmentUtils.appContext)?.resumedActivity ?: FragmentUtils.appContext
}
