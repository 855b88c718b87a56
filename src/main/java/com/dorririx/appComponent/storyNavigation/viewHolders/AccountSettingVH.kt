/*
 * Binds one account-settings row of a RecyclerView from a JSON object, showing either a switch or
 * an arrow, and routes taps to screens, dialogs, logout or a troubleshoot upload. fill reads the
 * item's id, text, flag, value and ctaUrl; a row that has "value" becomes a switch whose changes
 * post the flag to the settings endpoint, and any other row dispatches on its flag in
 * handleSettingClick. acquireScope and releaseScope run on window attach and detach, and the
 * troubleshoot flow launches its progress collector in that scope, kept in job so each new
 * confirmation cancels the previous collector.
 */
package com.dorririx.appComponent.storyNavigation.viewHolders

import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import policy.PolicyFragmentFactory
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.fragments.BlockerListFragment
import com.dorririx.appComponent.fragments.DataSaverFragment
import com.dorririx.appComponent.fragments.DeleteAccountDialog
import com.dorririx.appComponent.privacy.DeviceIdentifiersFragment
import com.dorririx.appComponent.storyNavigation.fragments.SettingsFragmentFactory
import com.dorririx.appComponent.storyNavigation.utils.CoroutineScopeOwner
import com.dorririx.appComponent.storyNavigation.utils.ScopeLifecycleHelper
import com.dorririx.appComponent.util.SessionHelper
import com.dorririx.common.R
import com.dorririx.common.baseui.DialogHelper
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.ui.RecyclerVH
import callback.ActionCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import activity.ActivityResolver
import recycler.RecyclerAdapter
import analytics.Analytics

/**
 * Listens to its own item view's attach state so the coroutine scope follows the view onto and off
 * the window.
 */
class AccountSettingVH(itemView: View) : RecyclerVH<JSONObject>(itemView), CoroutineScopeOwner, View.OnAttachStateChangeListener {

    /**
     * Starts null; the progress collector is launched through a safe call, so nothing is collected
     * while this is null.
     */
    override var coroutineScope: CoroutineScope? = null

    /**
     * Id of the item last bound; fill compares against it to skip redundant rebinds.
     */
    private var itemId: String? = null
    private var progressBar: ProgressBar? = null
    private val eventName = "delete_Acc_click"
    private var percentageView: TextView? = null
    /**
     * Current upload-progress collector, replaced each time the troubleshoot dialog reports
     * success.
     */
    private var job: Job? = null

    init {
        // Registered once in init, so attach and detach callbacks cover every later bind of this
        // holder.
        itemView.addOnAttachStateChangeListener(this)
    }

    override fun fill(item: JSONObject?, adapter: RecyclerAdapter<*>) {
        // A null item leaves the row exactly as it was.
        if (item == null) return

        // Skip rebinding when the same setting item is already shown
        if (itemId == null || itemId != item.optString("id")) {
            // Binding id "a" and then "a" again returns early below, while "b" rebinds the whole
            // row.
            itemId = item.optString("id")
        } else {
            return
        }
        val headLine: TextView = itemView.findViewById(com.dorririx.appComponent.R.id.drawer_item_unit_view_text)
        val iconSwitch: SwitchCompat = itemView.findViewById(com.dorririx.appComponent.R.id.icon_check_settings)
        val arrowView: IconUnitView = itemView.findViewById(com.dorririx.appComponent.R.id.left_arrow)
        progressBar =  itemView.findViewById(com.dorririx.appComponent.R.id.progressbar)
        percentageView = itemView.findViewById(com.dorririx.appComponent.R.id.troubleshootPercentage)

        val tittleText = item.optString("text")
        val key = item.optString("flag")
        // The switch is chosen by the presence of the "value" key, not its truth, so {"value":
        // false} still gives an unchecked switch.
        val isSwitch: Boolean = item.has("value")
        val ctaUrl: String = item.optString("ctaUrl")
        if (isSwitch) {
            iconSwitch.visibility = View.VISIBLE
            arrowView.visibility = GONE
            // The old listener is cleared first so setting isChecked during binding does not post
            // a remote update.
            iconSwitch.setOnCheckedChangeListener(null)
            iconSwitch.isChecked = item.optBoolean("value")
        } else {
            iconSwitch.visibility = GONE
            arrowView.visibility = View.VISIBLE
        }

        // logout, rightToForget and troubleshoot run actions rather than open screens, so their
        // arrow is hidden even on non-switch rows.
        if (key != null) {
            when (key) {
                "logout", "rightToForget", "troubleshoot" -> {
                    arrowView.visibility = GONE //GONE
                }
                else -> {
                    //Nothing to do
                }
            }
        }

        // Rebound on every fill so the click captures this item's flag, switch state and ctaUrl.
        itemView.setOnClickListener {
            handleSettingClick(isSwitch, key, iconSwitch, this@AccountSettingVH, ctaUrl,it)
        }

        // Attached only after isChecked is set, so only later changes reach updateRemoteSetting.
        iconSwitch.setOnCheckedChangeListener { button, isChecked ->
            updateRemoteSetting(key, button, isChecked)
        }

        headLine.text = tittleText
    }

    private fun trackDeleteAccountClick() {
        // The !! throws if the dependency holder has not been initialised before a delete click.
        val analyticsManager = AppComponentHolder.dependencies!!.invoke().analyticsManager
        analyticsManager.track(AnalyticsEvent(eventName,"US Acc Delete",null,"click","Delete Account",null,null,null))
    }

    private fun startTroubleshootProcess(){
        // A visible progress bar means an upload is already being shown, so another tap is
        // ignored.
        if(progressBar != null && progressBar!!.visibility == View.VISIBLE) return

        // One job per holder; onSuccess cancels any earlier collection before starting a new one,
        // so taps never stack collectors.
        val analyticsManager = AppComponentHolder.dependencies!!.invoke().analyticsManager
        val confirmText = resourceProvider.getString(R.string.troubleshoot_confirm)
        DialogHelper.showDialog(ActivityResolver.resolve(mContext),
            resourceProvider.getString(R.string.troubleshoot_alert_title),
            confirmText,
            resourceProvider.getString(R.string.troubleshoot_upload),
            resourceProvider.getString(R.string.troubleshoot_cancel),
            false, object: ActionCallback(){
                // Hides both progress indicators; no collector is started on this path.
                override fun onConfirm(vararg data: Any?) {
                    super.onConfirm(*data)
                    progressBar?.visibility = GONE
                    percentageView?.visibility = GONE
                }

                override fun onSuccess(vararg data: Any?) {
                    progressBar?.visibility = View.VISIBLE
                    percentageView?.visibility = View.VISIBLE

                    // Restart the upload progress collection
                    job?.cancel()
                    // Launch is skipped when no scope is held, leaving the indicators visible with
                    // no updates.
                    job = coroutineScope?.launch {
                        analyticsManager?.getProgressFlow()?.collect { currProgress ->
                            if(currProgress != null){
                                // A value of 100 or more hides the indicators and shows the
                                // success toast, but the text below is still updated.
                                if(currProgress >= 100){
                                    progressBar?.visibility = GONE
                                    percentageView?.visibility = GONE
                                    ToastUtils.show(resourceProvider.getString(R.string.troubleshoot_upload_successful))
                                }

                                // Formatted with the default locale to two decimals, so 42.5 shows
                                // as "42.50 %" and may use a comma separator in some locales.
                                percentageView?.text = "${String.format("%.2f",currProgress)} %"
                            }
                            else{
                                // A null progress value hides both indicators without a toast.
                                progressBar?.visibility = GONE
                                percentageView?.visibility = GONE
                            }

                        }
                    }
                }
            })
    }

    /**
     * Attach and detach are paired so the scope is acquired and released once per window session.
     */
    override fun onViewAttachedToWindow(v: View) {
        acquireScope()
    }

    override fun onViewDetachedFromWindow(v: View) {
        releaseScope()
    }

    companion object {
        @JvmStatic
        private fun handleSettingClick(
            isSwitch: Boolean,
            key: String?,
            iconSwitch: SwitchCompat,
            holder: AccountSettingVH,
            ctaUrl: String?,
            v: View
        ) {
            // The logged value is the state the switch is about to take: checked true logs
            // "false", then toggle flips it, which fires the checked-change listener and posts the
            // new value.
            if (isSwitch) {
                val map = HashMap<String, String?>()
                map["flag"] = key
                map["value"] = (!iconSwitch.isChecked).toString()
                Analytics.trackEvent("settings", map)
                iconSwitch.toggle()
            } else {
                // Every non-switch click is logged with its flag; flags not matched below do
                // nothing further.
                Analytics.logClick(key)
                key?.let {
                    // Each screen branch casts the resolved activity to FragmentActivity, so a
                    // different activity type throws ClassCastException.
                    when (it) {
                        "notification" -> AppContextHolder.addFragment(
                            ActivityResolver.resolve(holder.mContext) as FragmentActivity,
                            SettingsFragmentFactory.createFragment(3), true, 0
                        )
                        "privacy" -> AppContextHolder.addFragment(
                            ActivityResolver.resolve(holder.mContext) as FragmentActivity,
                            SettingsFragmentFactory.createFragment(2), true, 0
                        )
                        "rightToForget" -> {
                            holder.trackDeleteAccountClick()
                            val dialog = DeleteAccountDialog.newInstance()
                            // The dialog is shown with the tag "DeleteAccountDialog" on the
                            // activity's support fragment manager.
                            dialog.show((ActivityResolver.resolve(holder.mContext) as FragmentActivity).supportFragmentManager, "DeleteAccountDialog")
                        }
                        "privacyPolicy" ->
                            AppContextHolder.addFragment(
                                ActivityResolver.resolve(holder.mContext) as FragmentActivity,
                                PolicyFragmentFactory.newInstance(ctaUrl,null), true, 0
                            )
                        "blockerList" -> AppContextHolder.replaceFragment(
                            ActivityResolver.resolve(holder.mContext) as FragmentActivity,
                            BlockerListFragment(), true, 0
                        )
                        "deviceIdentifier" -> AppContextHolder.addFragment(
                            ActivityResolver.resolve(holder.mContext) as FragmentActivity,
                            DeviceIdentifiersFragment(), true, 0
                        )
                        "logout" -> {
                            SessionHelper.logout(holder.mContext)
                        }
                        "dataSaver" -> AppContextHolder.addFragment(
                            ActivityResolver.resolve(holder.mContext) as FragmentActivity,
                            DataSaverFragment(), true, 0
                        )
                        "troubleshoot" -> holder.startTroubleshootProcess()
                    }
                }
            }
        }

        @JvmStatic
        private fun updateRemoteSetting(key: String?, button: CompoundButton?, isChecked: Boolean) {
            try {
                // Sends request type 0 with a body of one entry, flag to isChecked, for example
                // {"dataSaver": true}; responses and errors go to a callback that ignores both.
                NetworkUtils.request(
                    0, "/v3/updatesettings",
                    JSONObject().put(key, isChecked), null, EmptyNetworkCallback()
                )
            } catch (e: JSONException) {
                // If building the body throws JSONException, the stack trace is printed and no
                // request is made.
                e.printStackTrace()
            }
        }

        private class EmptyNetworkCallback : NetworkUtils.NetworkCallback {
            override fun onResponse(type: Int, response: String) {}
            override fun onError(type: Int, exception: NetworkUtils.NetworkException) {}
        }
        /**
         * Same value as View.GONE, used for hiding views throughout this class.
         */
        private const val GONE = 8
    }

    /**
     * Hands this holder to ScopeLifecycleHelper, which manages coroutineScope.
     */
    fun releaseScope() {
        ScopeLifecycleHelper.release(this)
    }

    /**
     * Counterpart of releaseScope, called when the item view is attached.
     */
    fun acquireScope() {
        ScopeLifecycleHelper.acquire(this)
    }
}
