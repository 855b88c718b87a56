/*
 * Replaces macros in a text by passing it to a BuzzHomeGateway with a Macro built fresh on every
 * call from the stored country code, app version, advertising id, signed-in user id and the given
 * session id.
 */
package com.dorririx.homeImpl.buzz

import app.deeplink.SessionTextFormatter
import macros.BuzzHomeGateway
import macros.Macro
import macros.MacroValues
import com.dorririx.common.network.AppInfo
import com.dorririx.common.user.UserManager
import com.dorririx.core.appInit.AdvertisingIdHelper
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import java.util.UUID

class MacroTextResolver(private val macroReplacer: BuzzHomeGateway) : SessionTextFormatter {

    // Collects the values that macros in a text are replaced with.
    private fun buildRequest(sessionId: String?): Macro {
        val countryCode = DorririxPrefs.countryCode
        val appVersion = AppInfo.getInstance().versionName
        val advertisingId = AdvertisingIdHelper.getGpid()
        // Null when UserManager has no profile.
        val userId = UserManager.getInstance().profile?.id

        // A new random UUID is set as the request id on each build, so each format call gets its
        // own request id.
        return MacroValues.Builder()
            .setAppVersion(appVersion)
            .setAdvertisingId(advertisingId)
            .setUserId(userId)
            .setRequestId(UUID.randomUUID().toString())
            .setCountryCode(countryCode)
            .setSessionId(sessionId)
            .build()
    }

    override fun format(text: String?, sessionId: String?): String = 
        macroReplacer.process(text, buildRequest(sessionId))
}
