/*
 * Keeps the data saver state in memory. It is seeded once, when the object is first used, from
 * remote config flags and stored preferences. The saver is active only when the user enabled it,
 * remote config supports it and the current network reports itself as mobile. refreshActiveState
 * recomputes this at init and whenever setDataSaverEnabled changes the user setting. Changes are
 * written straight back to preferences. The object also shows a styled toast and logs analytics
 * events for the feature.
 */
package com.dorririx.core.util

import app.analytics4.AnalyticsTracker
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.collection.ArrayMap
import com.dorririx.common.R
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.NetworkUtils2
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import remoteconfig.RemoteConfigHolder
import resource.ResourceProvider

object DataSaverManager {

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    /**
     * These fields are read once at initialization, and nothing here reloads them afterwards.
     */
    private var isDataSaverSupported: Boolean = RemoteConfigHolder.getRemoteConfig().getBoolean("enable_data_saver")
    private var isPopupEnabled: Boolean = RemoteConfigHolder.getRemoteConfig().getBoolean("enable_data_saver_popup")
    private var popupLaunchTime: Long = DorririxPrefs.getLong("data_saver_popup_launch_time", 0L)
    private var popupLaunchCount: Int = DorririxPrefs.getInt("data_saver_popup_launch_count", 0)
    private var isDataSaverEnabled: Boolean = DorririxPrefs.getBoolean("data_saver", false)
    private var isDataSaverActive: Boolean = false

    init {
        refreshActiveState()
    }

    /**
     * Returns true only on a switch from inactive to active. For example, a previous false now
     * enabled, supported and on mobile gives true, while staying active or turning off gives
     * false.
     */
    private fun refreshActiveState(): Boolean {
        val wasDataSaverEnabled = isDataSaverActive
        isDataSaverActive = isDataSaverEnabled && isDataSaverSupported
        if (isDataSaverActive) {
            isDataSaverActive = isMobileNetwork()
        }
        return isDataSaverActive != wasDataSaverEnabled && isDataSaverActive
    }

    private fun isMobileNetwork(): Boolean {
        // Missing network info or a null type name counts as not mobile. The type name is
        // lowercased before comparing it with "mobile".
        NetworkUtils2.getActiveNetworkInfo2(FragmentUtils.appContext)?.typeName?.let {
            return it.lowercase() == "mobile"
        }
        return false
    }

    fun incrementPopupLaunchCount(incrementCounter: Int?) {
        // incrementCounter must be non-null, since !! throws on null. The new total is saved to
        // preferences at once.
        popupLaunchCount += incrementCounter!!
        DorririxPrefs.saveInt("data_saver_popup_launch_count", popupLaunchCount)
    }

    fun isDataSaverSupported(): Boolean {
        return isDataSaverSupported
    }

    fun isDataSaverActive(): Boolean {
        return isDataSaverActive
    }

    fun setDataSaverEnabled(isChecked: Boolean): Boolean {
        isDataSaverEnabled = isChecked
        DorririxPrefs.saveBoolean("data_saver", isDataSaverEnabled)
        return refreshActiveState()
    }

    fun showDataSaverToast(context: Context) {
        val default = GradientDrawable()
        // A huge corner radius gives the background fully rounded, pill-shaped ends.
        default.cornerRadius = Float.MAX_VALUE
        default.setColor(Color.parseColor("#ffffff"))
        val textView = TextView(context)
        textView.setPadding(
            DisplayUtils.dpToPxCeil(16.0f),
            DisplayUtils.dpToPxCeil(8.0f),
            DisplayUtils.dpToPxCeil(16.0f),
            DisplayUtils.dpToPxCeil(8.0f)
        )
        textView.setTextColor(-16777216)
        textView.textSize = 12.0f
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        textView.text = resourceProvider.getString(R.string.data_saver_mode_on)
        textView.background = default
        val toast = Toast(FragmentUtils.appContext)
        toast.setGravity(
            Gravity.TOP,
            0,
            DisplayUtils.dpToPxCeil(40.0f)
        )
        toast.view = textView
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    fun trackDataSaverEvent(eventName: String, isEnabled: Boolean) {
        // Sends a single d_saver attribute whose value is the text "true" or "false".
        val map = ArrayMap<String, String>().also {
            it.put("d_saver", isEnabled.toString())
        }
        AnalyticsTracker.logMapEvent(eventName, map)
    }
}
