/*
 * Extension properties that find a tab's icon and title views by id inside the tab's view and
 * throw IllegalStateException when either is missing.
 */
package com.dorririx.homeImpl.tab

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dorririx.homeImpl.R

val TabLayout.Tab.iconView: ImageView
    get() = checkNotNull(findTabView(R.id.icon)) { "Can't find icon in view hierarchy" }

val TabLayout.Tab.titleView: TextView
    get() = checkNotNull(findTabView(R.id.title)) { "Can't find title in view hierarchy" }

@Suppress("UNCHECKED_CAST")
fun <T : View> TabLayout.Tab.findTabView(id: Int): T? {
    // Null only when the id is absent, because T is erased and the cast checks just View, so a
    // wrong type fails later at the caller.
    return view.findViewById<View>(id) as? T
}
