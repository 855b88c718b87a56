/*
 * Starts the creation flow from any context by resolving its activity, routing through a login
 * requirement, and launching creation from the callback with a small JSON metadata string.
 */
package com.dorririx.managers

import activity.ActivityResolver
import android.content.Context
import com.dorririx.common.guestlogin2.CreationLoginRequireAction
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.util.AppContext
import org.json.JSONException
import nj.CreationLauncher
import org.json.JSONObject

object CreationStartManager
{
    @JvmStatic
    fun startCreation(context: Context) {
        // Returns silently when no activity can be found for the given context.
        val activity = ActivityResolver.findActivity(context) ?: return
        var metaData:JSONObject
        try {
            metaData = JSONObject()
            metaData.put("str_type", 3)
            val guestLoginArgs = CreationLoginRequireAction()

            // The launch is passed as the callback to requireLogin rather than called directly,
            // and it uses the current context instead of the resolved activity.
            LoginInterceptorOwner(activity).requireLogin(guestLoginArgs) {
                val baseActivity = AppContext.getCurrentContext() as BaseActivity
                CreationLauncher.launchWithExtraParams(baseActivity, null, true, null, metaData.toString(), null as String?, null as String?, null)
            }
        } catch (e: JSONException) {
            ErrorLogger.logException(e)
        }
    }
}
