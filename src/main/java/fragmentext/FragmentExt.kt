package fragmentext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** The fragments this fragment holds, or null once it is no longer added (its manager is gone). */
fun Fragment.fragmentManagerOrNull(): FragmentManager? = if (isAdded) childFragmentManager else null
