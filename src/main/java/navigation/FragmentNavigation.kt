package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Whether a tab's host fragment should take a back press itself: only the selected tab, and only
 * while it is attached and its state is not yet saved.
 */
fun canHandleBackPress(fragment: Fragment, isTabSelected: Boolean): Boolean {
    return isTabSelected && fragment.isAdded && !fragment.isStateSaved
}

/**
 * The first fragment of this manager that matches [predicate], or null.
 */
fun FragmentManager.findFragment(predicate: (Fragment?) -> Boolean): Fragment? {
    return fragments.firstOrNull(predicate)
}

/**
 * Pops the top back stack entry unless the state is already saved, when a pop would throw.
 */
fun FragmentManager.popBackStackSafely() {
    if (!isStateSaved && !isDestroyed) {
        popBackStack()
    }
}

/**
 * One step back in this manager: pops its top entry when it has one.
 */
fun FragmentManager.navigateBack() {
    if (backStackEntryCount > 0) {
        popBackStackSafely()
    }
}
