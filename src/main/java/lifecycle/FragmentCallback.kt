/*
 * Callback contract receiving a Fragment when one is reported attached.
 */
package lifecycle

import androidx.fragment.app.Fragment

interface FragmentCallback {
    fun onFragmentAttached(fragment: Fragment)
}
