package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * The manager this fragment belongs to, or null while it is associated with none (where
 * parentFragmentManager would throw).
 */
fun Fragment.safeFragmentManager(): FragmentManager? {
    return try {
        parentFragmentManager
    } catch (e: IllegalStateException) {
        null
    }
}
