/*
 * Exposes the "sent_gpid" preference through a ViewModel; the getter rereads it on every access
 * and never caches it.
 */
package app.gpid

import androidx.lifecycle.ViewModel
import com.dorririx.libPreference.sharedPref.DorririxPrefs

class SentGpidViewModel : ViewModel() {
    val sentGpid: String?
        get() {
            return DorririxPrefs.getString("sent_gpid", null)
        }
}
