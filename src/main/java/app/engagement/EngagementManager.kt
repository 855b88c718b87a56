/*
 * Implements engagement tracking on top of the MoEngage SDK. initialize configures the SDK,
 * optional Xiaomi push and the push and in-app listeners. The other methods map app users,
 * attributes and events onto MoEAnalyticsHelper calls. identifyUser compares the incoming user
 * with the eid stored in DorririxPrefs to decide whether to log out before setting a new unique
 * id. Most SDK calls use FragmentUtils.appContext rather than the context passed in.
 * setUserAttribute drops null values, and setUserProfile relies on that for optional fields.
 */
package app.engagement

import android.app.Application
import android.content.Context
import android.os.Build
import analytics.Logger
import com.moengage.core.DataCenter
import com.moengage.core.MoEngage
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.model.AppStatus
import com.moengage.core.model.UserGender
import com.moengage.firebase.MoEFireBaseHelper
import com.moengage.inapp.MoEInAppHelper
import com.moengage.mi.MoEMiPushHelper
import com.moengage.push.amp.plus.MiPushHelper
import com.moengage.pushbase.MoEPushHelper
import com.dorririx.common.network.AppInfo
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.R
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.xiaomi.channel.commonutils.android.Region
import com.xiaomi.mipush.sdk.MiPushClient
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.NotificationConfig
import tracking.LayoutScaleInfo
import tracking.MoEngageManager

class EngagementManager(private val crashReportingManager: Logger) : MoEngageManager {

    override fun onVersionChanged(context: Context, registeredVersion: Int) {
        // Int.MIN_VALUE as the registered version marks a fresh install. Any other value is
        // reported as an update, even one equal to the current version.
        if (registeredVersion == Int.MIN_VALUE) {
            MoEAnalyticsHelper.setAppStatus(FragmentUtils.appContext, AppStatus.INSTALL)
        } else {
            MoEAnalyticsHelper.setAppStatus(FragmentUtils.appContext, AppStatus.UPDATE)
        }
    }

    override fun identifyUser(context: Context, user: LayoutScaleInfo?) {
        user?.let {
            // A null or blank eid is logged as an exception and ends the call before any profile
            // data is sent.
            if (it.eid.isNullOrBlank()) {
                crashReportingManager.logException(IllegalArgumentException("Invalid MoEngage eid"))
                return
            }
            // With no stored eid the user counts as different, so the first identification also
            // logs out. For example, stored "a" and incoming "b" clears data, sets "b" as the
            // unique id and stores "b". Logout comes before setUniqueId so the new id is set on a
            // fresh user.
            if (isSameUser(it.eid).not()) {
                clearUserData()
                MoEAnalyticsHelper.setUniqueId(FragmentUtils.appContext, it.eid)
                DorririxPrefs.moengageLoginEid = it.eid
            }
            // The profile is sent again on every call, including for an unchanged user.
            setUserProfile(context, it)
        }
    }

    override fun setUserProfile(context: Context, user: LayoutScaleInfo?) {
        user?.let {
            MoEAnalyticsHelper.setEmailId(FragmentUtils.appContext, it.email)
            MoEAnalyticsHelper.setMobileNumber(FragmentUtils.appContext, it.mobile)
            // Only the exact lowercase strings "male" and "female" are mapped. Anything else,
            // including null or "Male", becomes OTHER.
            MoEAnalyticsHelper.setGender(
                FragmentUtils.appContext,
                when (it.gender) {
                    "male" -> UserGender.MALE
                    "female" -> UserGender.FEMALE
                    else -> UserGender.OTHER
                }
            )

            // The WhatsApp number and the opt-in attribute, stored as the string "true", are sent
            // only for a non-blank number.
            it.whatsappNumber?.apply {
                if (this.isNotBlank()) {
                    MoEAnalyticsHelper.setWhatsAppNumber(FragmentUtils.appContext, this)
                    setUserAttribute(FragmentUtils.appContext, "whatsapp_optin", "true")
                }
            }

            // A null age is dropped by setUserAttribute rather than sent.
            setUserAttribute(FragmentUtils.appContext, "age", it.age)
            setUserAttribute(FragmentUtils.appContext, "platform", "Android")
            setUserAttribute(FragmentUtils.appContext, "device_OEM", Build.MANUFACTURER)
            setUserAttribute(FragmentUtils.appContext, "current_app_version", AppInfo.getInstance().versionCode)
        }
    }

    override fun initialize(application: Application) {
        val notificationConfig: NotificationConfig =
            NotificationConfig(
                R.drawable.dorririx_icon,
                R.mipmap.ic_launcher_foreground)

        // moengage config
        val ctaModel = FcmConfig(null)
        val builder = MoEngage.Builder(
            application,
            application.getString(com.dorririx.common.R.string.moengage_app_id)
        )
            .setDataCenter(DataCenter.DATA_CENTER_3)
            .configureFcm(ctaModel)
            .configureNotificationMetaData(notificationConfig)

        // Xiaomi push is set up only when the Mi helper reports it enabled. It is first
        // initialised with the Global region, then given the data region read from MiPushClient.
        // Any Throwable from that lookup is caught, so SDK initialisation continues.
        if (MoEMiPushHelper.getInstance().isEnabled()) {
            val pushHelper = MiPushHelper
            pushHelper.initialiseMiPush(
                application,
                application.getString(com.dorririx.common.R.string.mi_app_key),
                application.getString(com.dorririx.common.R.string.mi_app_id),
                Region.Global
            )
            try {
                val region: String = MiPushClient.getAppRegion(application)
                pushHelper.setDataRegion(
                    application,
                    region
                )
            } catch (e: Throwable) {
            }
        }
        // The default instance is initialised only after all configuration is done, and the
        // listeners below are registered after it.
        MoEngage.initialiseDefaultInstance(builder.build())

        // listen to push token receive callback from firebase
        MoEFireBaseHelper.getInstance().addTokenListener(PushTokenListener())

        // listen to firebase push messages
        MoEFireBaseHelper.getInstance().addNonMoEngagePushListener(FirebaseMessageHandler())

        // listen to push clicks
        MoEPushHelper.getInstance().registerMessageListener(DeepLinkPushListener(crashReportingManager))

        // In app listeners
        val moeHelper = MoEInAppHelper.getInstance()
        moeHelper.addInAppLifeCycleListener(InAppDataListener())
        moeHelper.setClickActionListener(InAppClickListener())
        moeHelper.setCustomActionListener(WebUrlInAppListener())
    }

    override fun trackEvent(
        applicationContext: Context,
        eventName: String,
        properties: Map<String, *>?
    ) {
        // Each key of the map is copied with its value into Properties. A null map tracks the
        // event with no attributes.
        val analyticsProperties = Properties()
        properties?.apply {
            keys.forEach { key ->
                analyticsProperties.addAttribute(key, get(key))
            }
        }
        MoEAnalyticsHelper.trackEvent(applicationContext, eventName, analyticsProperties)
    }

    override fun setUserAttribute(
        applicationContext: Context,
        userAttribute: String,
        attributeValue: Any?
    ) {
        attributeValue?.apply {
            MoEAnalyticsHelper.setUserAttribute(applicationContext, userAttribute, attributeValue)
        }
    }

    override fun clearUserData() {
        com.moengage.core.MoECoreHelper.logoutUser(
            FragmentUtils.appContext
        )
    }

    private fun isSameUser(eid: String?): Boolean {
        val loggedEid = DorririxPrefs.moengageLoginEid
        // With no stored eid, no user counts as the same, which sends identifyUser down the logout
        // path.
        if (loggedEid.isNullOrBlank()) return false
        return DorririxPrefs.moengageLoginEid == eid
    }
}
