/*
 * Holds the host's name, avatar URL and id, which callers set and which start null. userId is read
 * once from the platform when the ViewModel is created.
 */
package hostdetails

import androidx.lifecycle.ViewModel
import com.dorririx.lib_buzz_api.BuzzPlatformFactory

class HostDetailsViewModel : ViewModel() {
    var hostName: String? = null
    var hostAvatarUrl: String? = null
    var hostId: String? = null
    var userId: String? = BuzzPlatformFactory.createPlatform().userId()
}
