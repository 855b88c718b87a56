package com.dorririx.core.util

import android.view.View

object AnimationUtil {
    /** Shows or hides a view that animates in or out: the visibility it ends at (View.VISIBLE, GONE, ...). */
    @JvmStatic
    fun setViewVisibility(view: View, visibility: Int) {
        if (view.visibility != visibility) {
            view.visibility = visibility
        }
    }
}
