/*
 * Binds one row of an account settings list from a JSONObject and routes the row's taps. fill
 * reads text, flag, value and ctaUrl, shows either a switch or an arrow, and installs click and
 * checked-change listeners. Switch changes post the flag's new state to the settings endpoint,
 * while other rows open a fragment, a dialog or a troubleshoot upload chosen by flag in
 * onItemClick. The troubleshoot path asks for confirmation, then collects progress in the holder's
 * coroutine scope into views captured by fill.
 */
package com.dorririx.profileImpl.viewholder

import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity

import app.adapter.BaseListAdapter
import app.listener.EventListenerBase

import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.common.R
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.views.IconUnitView
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.ui.DorririxDialog
import com.dorririx.core.util.UserDeactivationAgreement
import com.dorririx.core.util.LogoutHelper
import com.dorririx.profileImpl.di.ProfileComponentHolder
import com.dorririx.profileImpl.dialog.DeleteAccountDialog
import com.dorririx.profileImpl.fragment.BlockedUserListFragment
import com.dorririx.profileImpl.fragment.DataSaverFragment
import com.dorririx.profileImpl.fragment.DeviceIdentifiersFragment
import com.dorririx.profileImpl.fragment.DrawerOptionsFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import activity.ActivityResolver

import org.json.JSONException
import org.json.JSONObject

/**
 * The suppression covers the local progressBar in startTroubleshootProcess, which shadows the
 * field of the same name.
 */
@Suppress("NAME_SHADOWING")
class AccountSettingVH(itemView: View) : RecyclerVH<JSONObject>(itemView), UserDeactivationAgreement, View.OnAttachStateChangeListener {

    /**
     * Troubleshoot progress is collected in this scope; while it is null, launch is skipped by the
     * safe call and troubleshootJob becomes null.
     */
    override var coroutineScope: CoroutineScope? = null
    /**
     * Id of the data last bound; fill skips all rebinding while the incoming id equals it, so
     * changed text or value under the same id is not shown.
     */
    private var lastId: String? = null
    /**
     * Resolved on first use; the !! throws if the component provider is still unset at that
     * moment.
     */
    private val networkApiCall by lazy { ProfileComponentHolder.componentProvider!!.invoke().getNetworkClient() }
    private val deleteAccClickEvent = "delete_Acc_click"
    private var progressBar: ProgressBar? = null
    private var percentageView: TextView? = null
    /**
     * Cancelled before each new launch, so at most one store-size collection writes to the
     * progress views.
     */
    private var troubleshootJob: Job? = null

    init {
        // Registering here ties ensureScope and cancelScope to each time this row enters or leaves
        // the window.
        itemView.addOnAttachStateChangeListener(this)
    }

    /**
     * Switch rows only flip the switch, which fires the checked-change listener and so the
     * settings post; every other row dispatches on flag, and a flag outside this list does
     * nothing. Fragment-opening branches need mContext to resolve to a FragmentActivity for the
     * cast.
     */
    private fun onItemClick(
        hasValue: Boolean,
        compat: SwitchCompat,
        flag: String?,
        holder: AccountSettingVH,
        ctaUrl: String?,
        view: View
    ) {
        if (hasValue) {
            compat.toggle()
        } else {
            if (flag != null) {
                when (flag) {
                    "logout" -> LogoutHelper.confirmLogout(holder.mContext)

                    "deviceIdentifier" -> {
                        val act = ActivityResolver.findActivity(holder.mContext) as FragmentActivity
                        FragmentUtils.addFragmentToContent(act, DeviceIdentifiersFragment(), true, 0)
                    }

                    "dataSaver" -> {
                        val act = ActivityResolver.findActivity(holder.mContext) as FragmentActivity
                        FragmentUtils.addFragmentToContent(act, DataSaverFragment(), true, 0)
                    }

                    "privacy" -> {
                        val act = ActivityResolver.findActivity(holder.mContext) as FragmentActivity
                        FragmentUtils.addFragmentToContent(
                            act,
                            DrawerOptionsFragment.newInstance(2),
                            true,
                            0
                        )
                    }

                    "notification" -> {
                        val act = ActivityResolver.findActivity(holder.mContext) as FragmentActivity
                        FragmentUtils.addFragmentToContent(
                            act,
                            DrawerOptionsFragment.newInstance(3),
                            true,
                            0
                        )
                    }

                    "rightToForget" -> {
                        // The analytics event is recorded before the dialog shows, so every tap
                        // counts even if the dialog is then dismissed.
                        holder.trackDeleteAccount()
                        val cd = DeleteAccountDialog.newInstance()
                        val act = ActivityResolver.findActivity(holder.mContext) as FragmentActivity
                        cd.show(act.supportFragmentManager, "DeleteAccountDialog")
                    }

                    "privacyPolicy" -> {
                        val act = ActivityResolver.findActivity(holder.mContext) as FragmentActivity

                        FragmentUtils.addFragmentToContent(
                            act,
                            ProfileComponentHolder.componentProvider!!.invoke().getProfileNavigator().createUrlFragment(ctaUrl!!, null),
                            true,
                            0
                        )
                    }

                    "troubleshoot" -> holder.startTroubleshootProcess()

                    "blockerList" -> {
                        val act = ActivityResolver.findActivity(holder.mContext) as FragmentActivity
                        // This row uses replaceFragmentInContent where the other fragment rows use
                        // addFragmentToContent.
                        FragmentUtils.replaceFragmentInContent(
                            act,
                            BlockedUserListFragment(),
                            true,
                            0
                        )
                    }
                }
            }
        }
    }

    /**
     * Sends a one-key object mapping the row's flag to the new state, e.g. flag "x" switched off
     * gives {"x":false}.
     */
    private fun onToggleChanged(
        flag: String?,
        holder: AccountSettingVH,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // If building the object throws, the trace is printed and no request is sent.
        try {
            val obj = JSONObject()
                .put(flag, isChecked)
            holder.networkApiCall.postJsonWithCode(0, "/v3/updatesettings", null, obj, null, true, ResponseCallback())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun trackDeleteAccount() {
        val analyticsEvt =
            EngagementEvent(deleteAccClickEvent, "US Acc Delete", null, "click", "Delete Account", null, null, null)
        ProfileComponentHolder.componentProvider!!.invoke().getAnalyticsTracker().insertEvent(analyticsEvt)
    }

    /**
     * A visible progress bar means an upload is already under way, so a repeat tap returns early;
     * while the bar is still null the dialog shows anyway.
     */
    private fun startTroubleshootProcess() {
        val progressBar = progressBar
        if (progressBar != null && progressBar.visibility == View.VISIBLE) {
            return
        }

        val component = ProfileComponentHolder.componentProvider!!.invoke()
        val analyticsManager = component.getAnalyticsTracker()
        val confirmMessage = resourceProvider.getString(R.string.troubleshoot_confirm)
        val uploadText = resourceProvider.getString(R.string.troubleshoot_upload)
        val cancelText = resourceProvider.getString(R.string.troubleshoot_cancel)
        // The dialog reports the choice through this listener: notifyFirst hides the progress
        // views, notifySecond shows them and starts collecting the store-size flow.
        val genericAlertListener = object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any) {
                super.notifyFirst(*data)
                // The qualified field is read here rather than the captured local, so the views
                // from the latest fill are the ones hidden.
                this@AccountSettingVH.progressBar?.visibility = GONE_VISIBILITY
                percentageView?.visibility = GONE_VISIBILITY
            }

            override fun notifySecond(vararg data: Any) {
                this@AccountSettingVH.progressBar?.visibility = View.VISIBLE
                percentageView?.visibility = View.VISIBLE

                troubleshootJob?.cancel()
                // Each emitted value goes to updateProgress; with no analytics tracker the
                // collection is skipped and the job finishes at once.
                troubleshootJob = coroutineScope?.launch {
                    analyticsManager?.getStoreSize()?.collect { progress -> updateProgress(progress) }
                }
            }
        }
        DorririxDialog.showAlert(
            ActivityResolver.findActivity(mContext), resourceProvider.getString(R.string.troubleshoot_alert_title),
            confirmMessage,
            uploadText,
            cancelText,
            false,
            genericAlertListener
        )
    }

    /**
     * A non-null value of 100 or more hides the views and toasts success, then the text is still
     * written, so 100 ends as "100.00 %" on a hidden view, and each such emission toasts again.
     * Null hides the views without a toast.
     */
    private fun updateProgress(progress: Double?) {
        if (progress != null) {
            if (progress >= 100) {
                progressBar?.visibility = GONE_VISIBILITY
                percentageView?.visibility = GONE_VISIBILITY
                ToastUtils.showShortMessage(resourceProvider.getString(R.string.troubleshoot_upload_successful))
            }

            // Formatting uses the default locale, so 42.5 shows as "42.50 %" or with a comma
            // separator, depending on the device.
            percentageView?.text = String.format("%.2f", progress) + " %"
        } else {
            progressBar?.visibility = GONE_VISIBILITY
            percentageView?.visibility = GONE_VISIBILITY
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        ensureScope()
    }

    override fun onViewDetachedFromWindow(v: View) {
        cancelScope()
    }

    override fun fill(data: JSONObject?, baseListAdapter: BaseListAdapter<*>) {
        if (data == null) {
            return
        }
        //to save wasteful lookups for same id
        if (lastId == null || lastId != data.optString("id")) {
            lastId = data.optString("id")
            val activitySettings =
                itemView.findViewById<View>(com.dorririx.profileImpl.R.id.drawer_item_unit_view_text) as TextView
            val iconCheckSettings =
                itemView.findViewById<View>(com.dorririx.profileImpl.R.id.icon_check_settings) as SwitchCompat
            val left_arrow = itemView.requireViewById<IconUnitView>(com.dorririx.profileImpl.R.id.left_arrow)
            this.progressBar = itemView.findViewById(com.dorririx.profileImpl.R.id.progressbar)
            percentageView = itemView.findViewById(com.dorririx.profileImpl.R.id.troubleshootPercentage)
            val message = data.optString("text")
            val flag = data.optString("flag")
            // The key's presence, not its value, makes this a switch row; optBoolean below turns a
            // missing or non-boolean value into false.
            val hasValue = data.has("value")
            val ctaUrl = data.optString("ctaUrl")
            if (hasValue) {
                iconCheckSettings.visibility = View.VISIBLE
                left_arrow.visibility = GONE_VISIBILITY
                iconCheckSettings.setOnCheckedChangeListener(null)
                iconCheckSettings.isChecked = data.optBoolean("value")
            } else {
                iconCheckSettings.visibility = GONE_VISIBILITY
                left_arrow.visibility = View.VISIBLE
            }
            // These three rows never show the arrow, even when they have no switch.
            if ("logout" == flag || "rightToForget" == flag || "troubleshoot" == flag) {
                left_arrow.visibility = GONE_VISIBILITY
            }
            // The lambda captures this bind's hasValue, flag and ctaUrl; only a later fill with a
            // different id replaces it with fresh values.
            itemView.setOnClickListener { onItemClick(hasValue, iconCheckSettings, flag, this, ctaUrl, it) }
            // This listener is attached after isChecked is set above, so the initial state read
            // from data posts no update, for this row's flag or a recycled row's.
            iconCheckSettings.setOnCheckedChangeListener { buttonView, isChecked ->
                onToggleChanged(
                    flag,
                    this,
                    buttonView,
                    isChecked
                )
            }
            activitySettings.text = message
        }
    }

    /**
     * Both handlers are empty, so the settings post's response leaves the switch and screen
     * unchanged.
     */
    private class ResponseCallback : NetworkUtils.NetworkCallback {
        override fun onSuccess(networkResponseCode: Int, response: String) {}
        override fun onFailure(networkResponseCode: Int, error: NetworkUtils.NetworkException) {}
    }

    companion object {
        private const val GONE_VISIBILITY = View.GONE
    }
}
