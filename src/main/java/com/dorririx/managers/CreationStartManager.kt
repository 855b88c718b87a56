package com.dorririx.managers

import app.modules.creation.ActivityNavigator
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.auth.model.GuestLoginArgs
import com.dorririx.core.guestlogin.view.helper.GuestLoginHelper
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.util.AppContext
import org.json.JSONException
import org.json.JSONObject

object CreationStartManager
{
    @JvmStatic
    fun openCreationInVideofieMode() {
        var metaData:JSONObject
        try {
            metaData = JSONObject()
            metaData.put("str_type", 3)
            val guestLoginArgs = GuestLoginArgs()

            // The creation screen opens only after login succeeds, and the current context must
            // then be a BaseActivity or the cast throws.
            GuestLoginHelper.runWithLogin(guestLoginArgs) {
                val baseActivity = AppContext.getCurrentContext() as BaseActivity
                ActivityNavigator.openCreation(baseActivity, null, true, null, metaData.toString(), null as String?, null as String?)
            }
        } catch (e: JSONException) {
            ErrorLogger.logException(e)
        }
    }
}
