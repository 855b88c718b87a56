/*
 * Handles activity lifecycle callbacks. When a LoginActivity starts, it finishes its login. When
 * it stops, it is closed with a cancelled result and no transition animation. gpid is read from
 * AdvertisingIdHelper on each access.
 */
package navigation2

import android.app.Activity
import app.ui.activity.ActivityCallbacks
import com.dorririx.core.appInit.AdvertisingIdHelper
import com.dorririx.homeImpl.activity.LoginActivity

class LoginHelperImpl : ActivityCallbacks {

    override val gpid: String?
        get() = AdvertisingIdHelper.getGpid()

    override fun onActivityStarted(activity: Activity) {
        (activity as? LoginActivity)?.finishLogin()
    }

    override fun onActivityStopped(activity: Activity) {
        (activity as? LoginActivity)?.apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
            overridePendingTransition(0, 0)
        }
    }

}
