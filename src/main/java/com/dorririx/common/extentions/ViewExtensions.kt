package com.dorririx.common.extentions

import android.view.View

/**
 * Visibility shorthands: show and visible make the view VISIBLE, hide and gone make it GONE (it
 * takes no layout space), invisible keeps its space.
 */
fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.scaleTo(scale: Float) {
    scaleX = scale
    scaleY = scale
}

/** Runs block once, after the view's next layout pass. */
fun View.afterLayout(block: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            block()
        }
    })
}

/** Posts block to run after the pending layout, only if the view is still attached by then. */
fun View.postSafely(block: () -> Unit) {
    post { if (isAttachedToWindow) block() }
}
