/*
 * Declares the contract for push registration: holding the current registration id, updating,
 * clearing and retrying registration, and sending registration or logout requests. Logout results
 * come back through a BasicCallBack.
 */
package com.dorririx.core.util

import android.content.Context
import com.dorririx.common.constants.BasicCallBack

abstract class PushRegistrar {

    companion object {}

    abstract val registrationId: String

    abstract  fun updateRegistrationId(context: Context, newRegId:String, isAppLaunched: Boolean)

    abstract  fun clearRegistration()

    abstract  fun retryRegistration()

    abstract  fun sendRegistrationRequest(gcmRequestType: Int, regId: String, isAppLaunched: Boolean)

    abstract  fun sendLogOutRequest(gcmRequestType: Int, regId: String, isAppLaunched: Boolean, logOutCallBack: BasicCallBack)

}
