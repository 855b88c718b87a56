package backstack

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import pager.NavigationPage

/**
 * A back stack listener for a page: each change of [fragmentManager]'s stack tells
 * [showBottomNav] whether the page may now show the bottom navigation.
 */
fun createStackListener(
    fragmentManager: FragmentManager,
    page: NavigationPage,
    showBottomNav: (Boolean) -> Unit
): FragmentManager.OnBackStackChangedListener = FragmentManager.OnBackStackChangedListener {
    if (!fragmentManager.isDestroyed) showBottomNav(page.canShowBottomNavigation())
}

/**
 * Whether [fragment] is what its manager shows on top: the last fragment added there (or the
 * top back stack entry's, when [pageId] names the entry it was added under), with nothing
 * stacked over it in its own child manager.
 */
fun isTopFragment(fragment: Fragment, pageId: String?): Boolean {
    val manager = fragment.parentFragmentManager
    val count = manager.backStackEntryCount
    val top = if (pageId != null && count > 0) {
        manager.findFragmentByTag(manager.getBackStackEntryAt(count - 1).name)
    } else {
        manager.fragments.lastOrNull { it.isAdded && !it.isHidden }
    }
    return top === fragment && fragment.childFragmentManager.backStackEntryCount == 0
}
