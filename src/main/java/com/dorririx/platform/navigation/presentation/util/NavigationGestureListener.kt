package com.dorririx.platform.navigation.presentation.util

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs
import pager.NavigationPage

/**
 * The swipes of a paged list one screen high: pulling down on its first widget reloads the list.
 */
class NavigationGestureListener(private val page: NavigationPage) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val pulledDown = velocityY > 0 && abs(velocityY) > abs(velocityX)
        if (pulledDown && page.getItemCount() == 0) {
            page.refreshAdapter(null)
            return true
        }
        return false
    }
}
