/*
 * Property delegate that finds a view by id in the fragment's current root view and caches it,
 * repeating the lookup when the root view changes.
 */
package com.dorririx.common.extentions

import android.view.View
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewDelegate<V : View>(
    private val viewId: Int
) : ReadOnlyProperty<Fragment, V> {

    private var cachedView: V? = null
    private var cachedParent: WeakReference<View?>? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
        val view = thisRef.getView()

        // The root is held weakly so an old one can be collected. A new root or an earlier failed
        // lookup forces a fresh search.
        if (this.cachedView == null || view != cachedParent?.get()) {
            cachedParent = WeakReference(view)
            cachedView = view?.findViewById(viewId)
        }
        // Throws if read before the fragment has a view, or when no view has this id.
        return cachedView!!
    }
}

/**
 * Binds a fragment property to the view with this id in the fragment's current view.
 */
fun <V : View> Fragment.bindView(viewId: Int): FragmentViewDelegate<V> = FragmentViewDelegate(viewId)
