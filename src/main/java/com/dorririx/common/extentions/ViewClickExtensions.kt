package com.dorririx.common.extentions

import android.view.View

/**
 * Finds the child view with the given id, sets listener as its click listener and returns it.
 */
fun <T : View> View.findViewWithClickListener(id: Int, listener: View.OnClickListener): T {
    val view = requireViewById<T>(id)
    view.setOnClickListener(listener)
    return view
}

/**
 * Sets onClick as the view's click listener.
 */
fun View.setClickListener(onClick: (View) -> Unit) {
    setOnClickListener { onClick(it) }
}

/**
 * Sets onClick as the view's click listener, dropping clicks that come within intervalMs of the
 * last one it ran.
 */
fun View.setDebounceClickListener(intervalMs: Int = 1000, onClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener(intervalMs, onClick))
}
