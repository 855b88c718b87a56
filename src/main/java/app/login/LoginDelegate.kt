/*
 * Implements SignInPrompt. The prompt text comes from AdvertisingIdHelper.getGpid, enablement
 * comes from DorririxLiteConfig, and dismissal calls saveSentGpid. Showing calls finishLogin only
 * when the activity is a LoginActivity and does nothing for null or other activities.
 */
package app.login

import androidx.fragment.app.FragmentActivity
import com.dorririx.common.di.SignInPrompt
import com.dorririx.core.appInit.AdvertisingIdHelper
import com.dorririx.core.util.DorririxLiteConfig
import com.dorririx.homeImpl.activity.LoginActivity

class LoginDelegate : SignInPrompt {
    override val promptText: String?
        get() = AdvertisingIdHelper.getGpid()

    override fun showPrompt(activity: FragmentActivity?) {
        if (activity is LoginActivity) {
            activity.finishLogin()
        }
    }

    override fun dismissPrompt() {
        AdvertisingIdHelper.saveSentGpid()
    }

    override val isPromptEnabled: Boolean
        get() = DorririxLiteConfig.getIsInteractionsEnabled()
}
