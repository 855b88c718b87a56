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
        val height = (root.height - visible.bottom).coerceAtLeast(0)
        listener.onKeyboardHeightChanged(height, root.resources.configuration.orientation)
    }
}
