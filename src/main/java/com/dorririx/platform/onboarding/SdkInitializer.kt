package com.dorririx.platform.onboarding

import android.content.Context
import android.text.TextUtils
import com.inmobi.koral.IKoralSDK
import com.inmobi.koral.commons.ConfigHelper
import com.inmobi.koral.model.UserContext
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.exception.LoginUserException
import com.dorririx.core.appInit.AdvertisingIdHelper
import com.dorririx.platform.di.PlatformComponentHolder

/*
 * This class takes care of the initialization and shutdown of the IKoral SDK
 * for the logged in user.
 */
object SdkInitializer {
    // Read on each use: a logout replaces the user manager, and a kept one would start the SDK for
    // the user who left.
    val loginUserConfig
        get() = CommonComponentHolder.dependenciesProvider!!.invoke().userSession

    /**
     * This method is responsible for forgetting the token and destroying the IKoral SDK.
     */
    fun shutdownSdk() {
        ConfigHelper.forgetToken()
        IKoralSDK.destroy()
    }

    fun initSdk(context: Context) {
        // An existing instance makes repeat calls a no-op, so the user context set first stays in
        // place.
        if (IKoralSDK.getInstance() != null) return

        if (loginUserConfig.profile != null) {
            var deviceId = AdvertisingIdHelper.getGpid().orEmpty()

            // Fall back to an id derived from the user when no usable device id exists
            if (TextUtils.isEmpty(deviceId) || "null".equals(
                    deviceId,
                    ignoreCase = true
                )
            )
                // Covers an empty id and the literal text "null" in any case, e.g. userEid "abc"
                // gives "INV__abc".
                deviceId = "INV__${loginUserConfig.id}"

            // User Context
            val userContext = UserContext(loginUserConfig.id, deviceId)

            // Initialisation of SDK
            IKoralSDK.initialize(context, userContext)
        } else {
            // Without a logged-in user the SDK stays uninitialized; the error is logged, not
            // thrown.
            val errorMessage = "Login User null"
            reportError(context, LoginUserException(errorMessage))
        }
    }

    private fun reportError(context: Context, exception: Exception) {
        PlatformComponentHolder.componentFlow!!.invoke().crashReportingManager()
            .logException(exception)
    }
    /**
     * This method is responsible for forgetting user data from SDK during logout
     */
    fun logout(context: Context) {
        shutdownSdk()
        ConfigHelper.forgetToken()
    }

}
