/*
 * Handles a tap on the profile creator nudge by logging an "add_button_menu" event, with the login
 * user's eid when someone is signed in. It then opens the bound nudge's action URL, or starts
 * content creation from the hosting activity when no nudge has been bound.
 */
package com.dorririx.appComponent.viewHolders

import android.view.View
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.model.UserSession
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.util.IntentUtils
import lm.StartCreationManager
import vm.ActivityResolver
import yg.Analytics
import java.util.HashMap

class ProfileCreatorNudgeVH(itemView: View) : ProfileGenericNudgeVH(itemView) {

    private val startCreationManager: StartCreationManager by lazy {
        AppComponentHolder.componentProvider!!.invoke().startCreationManager()
    }
    override fun onActionClick() {
        //analytics event
        val attrs: MutableMap<String, String> = HashMap()
        attrs["card_type"] = "profile action"
        if (UserSession.getInstance().loginUser != null) {
            val loginEid: String = UserSession.getInstance().loginUserEid
            attrs["ueid"] = loginEid
        }

        Analytics.logEvent("add_button_menu", attrs)

        if(nudgeData != null)
            IntentUtils.openUrl(mContext, nudgeData?.actionUrl)
        else{
            // startCreation needs a BaseActivity, so the holder's context is first resolved to its
            // fragment activity.
            val ctx = ActivityResolver.getFragmentActivity(mContext)
            startCreationManager.startCreation(ctx as BaseActivity, null)
        }
    }
}
