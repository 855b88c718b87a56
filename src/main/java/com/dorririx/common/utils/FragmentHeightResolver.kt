/*
 * Returns the height reported by the activity found for a context if that activity implements
 * HeightProvider, and 0 otherwise, including when the context is null.
 */
package com.dorririx.common.utils

import android.content.Context
import activity.ActivityResolver

object FragmentHeightResolver {
    fun resolveHeight(context: Context?): Int {
        val fragment = context?.let { ActivityResolver.findActivity(it) }
        return when(fragment){
            is HeightProvider -> fragment.getHeight()
            else -> 0
        }
    }
}
