/*
 * Handles a new push token in three steps. It marks the registration id as not sent in
 * DorririxPrefs and passes the token to the Mi push helper when that helper is enabled. It then
 * updates the registration id through coreUtil, whose componentProvider must be set first.
 */
package app.engagement

import com.moengage.pushbase.model.Token as AuthToken
import auth.callbacks.TokenCallback
import com.moengage.mi.MoEMiPushHelper
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder

class PushTokenListener : TokenCallback {
    override fun onToken(token: AuthToken) {
        DorririxPrefs.setPlugInRegIdSent(false)
        val coreUtil = MoengageComponentHolder.componentProvider!!.invoke().coreUtil
        val miPushHelper = MoEMiPushHelper.getInstance()
        if (miPushHelper.isEnabled()) {
            miPushHelper.passPushToken(
                FragmentUtils.appContext,
                token.value
            )
        }
        coreUtil.updateRegistrationId(FragmentUtils.appContext, token.value, true)
    }
}
