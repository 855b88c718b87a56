package com.dorririx.core.kotlinExtensions

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.LazyThreadSafetyMode

/**
 * Uses a [lambda][LazyThreadSafetyMode.NONE] to return same instance
 *
 * @param id View id to find
 */
fun <V : View> View.bindView(@IdRes id: Int): Lazy<V> =
    lazyNone {
        // The lookup runs on first access and the result is reused afterwards.
        findViewById<V>(id)!!
    }

/**
 * Uses a [lambda][LazyThreadSafetyMode.NONE] to return same instance
 *
 * @param id View id to find
 */
fun <V : View> Fragment.bindView(@IdRes id: Int): Lazy<V> =
    lazyNone {
        // Must not be read before the fragment has a view, or after it is gone, since view!!
        // throws then.
        view!!.findViewById<V>(id)!!
    }

/**
 * Uses a [lambda][LazyThreadSafetyMode.NONE] to return same instance
 *
 * @param id View id to find
 */
fun <V : View> RecyclerView.ViewHolder.bindView(@IdRes id: Int): Lazy<V> =
    lazyNone {
        itemView.findViewById<V>(id)!!
    }


/**
 * With NONE the lazy has no locking, so these bindings must be read from one thread only.
 */
private fun <T> lazyNone(initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, initializer)
