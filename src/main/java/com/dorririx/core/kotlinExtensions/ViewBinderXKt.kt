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
 * Finds the view in the fragment's current view on each read, so a view recreated after the back
 * stack is served, not the old detached one.
 *
 * @param id View id to find
 */
fun <V : View> Fragment.bindView(@IdRes id: Int): Lazy<V> =
    object : Lazy<V> {
        // Must not be read before the fragment has a view, or after it is gone, since view!!
        // throws then.
        override val value: V
            get() = view!!.findViewById<V>(id)!!

        override fun isInitialized(): Boolean = view != null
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
