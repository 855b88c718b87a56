/*
 * Function object that finds the activity's view by id on each call, throwing when none matches.
 */
package com.dorririx.core.kotlinExtensions

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

internal class ActivityViewInitializer(
    private val activity: Activity,
    @param:IdRes private val id: Int) : () -> View {
    override fun invoke(): View = activity.findViewById<View>(id)!!
}
