/*
 * Wraps a view that may be null so callers can set visibility, background and listeners without
 * null checks. Text and paint flags are applied only when the view is a TextView and are skipped
 * otherwise.
 */
package com.dorririx.loginImpl.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

class ViewHelper constructor(private val view: View?) {
    fun setVisibility(value: Int) {
        view?.visibility = value
    }

    fun setText2(value: String?) {
        (view as? TextView)?.text = value
    }

    fun setBackground(value: Drawable) {
        view?.background = value
    }

    fun setOnTouchListener(value: View.OnTouchListener?) {
        view?.setOnTouchListener(value)
    }

    fun setOnClickListener(value: View.OnClickListener?) {
        view?.setOnClickListener(value)
    }

    fun setPaintFlags2(value: Int) {
        (view as? TextView)?.paintFlags = value
    }
}
