package com.dorririx.platform.base.extentions

import android.view.View
import androidx.core.content.ContextCompat
import com.dorririx.common.extentions.SafeClickListener
import com.dorririx.core.extentions.orFalse

fun View.handleClick(block: () -> Unit) {
    setOnClickListener { block() }
}

fun View.setVisibility(
    visible: Boolean?
) {
    // Only true shows the view; false and null both use GONE, which also frees its layout space.
    visibility = if (visible.orFalse()) View.VISIBLE else View.GONE
}

fun View.getColor(colorId: Int): Int = ContextCompat.getColor(context, colorId)

// Falls back to a 1000 ms interval when none is given.
fun View.setSafeOnClickListener(integer: Int? = null, onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener(integer ?: 1000) {
        onSafeClick(it)
    }
    // This replaces any listener set earlier on this view, including one from handleClick.
    setOnClickListener(safeClickListener)
}

// A list that is not touch-enabled ignores touches and scrolls (its layout waits until it is
// enabled again); any other view is disabled.
fun View.setTouchEnabled(enabled: Boolean) {
    if (this is androidx.recyclerview.widget.RecyclerView) suppressLayout(!enabled) else isEnabled = enabled
}

/** Marks the widget view active (a poll running on it) or not; the view's activated state. */
fun View.setWidgetActive(active: Boolean) {
    isActivated = active
}
