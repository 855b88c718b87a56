package streamstate

import androidx.fragment.app.Fragment

/** The screen is attached and has its view, so its views and observers can be set up. */
fun Fragment.isActive(): Boolean = isAdded && view != null
