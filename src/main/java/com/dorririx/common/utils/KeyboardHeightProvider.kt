package com.dorririx.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Measures the soft keyboard while started: on each layout of the activity's window, the part of
 * the window the keyboard covers is reported to [listener].
 */
class KeyboardHeightProvider(
    private val activity: Activity?,
    private val listener: KeyboardHeightListener
) {
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { report() }

    private val rootView: View?
        get() = activity?.window?.decorView

    fun start() {
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun stop() {
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    private fun report() {
        val root = rootView ?: return
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        // A cover no taller than the navigation bar is the bar itself, so the keyboard is closed;
        // an open height keeps the bar, which callers take off.
        val navBar = root.rootWindowInsets?.stableInsetBottom ?: 0
        val height = (root.height - visible.bottom).takeIf { it > navBar } ?: 0
        listener.onKeyboardHeightChanged(height, root.resources.configuration.orientation)
    }
}
