/*
 * Collects the live-stream helpers. It reads feature flags and a daily time window from the
 * creation config, keeps the live title in memory backed by shared preferences, adds channel and
 * stream ids to a stream URL, reads battery temperature from the battery broadcast, and holds a
 * Moshi factory that picks a schedule subtype from its "type" field. The title getter and
 * setLiveTitle share cachedLiveTitle, so only the first read after start (or after a null is set)
 * goes to preferences.
 */
package com.dorririx.creation.features.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.BatteryManager
import com.dorririx.common.user.UserSessionManager
import com.dorririx.common.utils.DateTimeUtil
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.ScheduleCancelledModel
import com.dorririx.creation.features.liveStream.ScheduleEndedModel
import com.dorririx.creation.features.liveStream.ScheduleExpiredModel
import com.dorririx.creation.features.liveStream.ScheduleOngoingModel
import com.dorririx.creation.features.liveStream.ScheduleUpcomingModel
import com.dorririx.creation.features.liveStream.ScheduledModel
import com.dorririx.creation.features.liveStream.StreamIdModel
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

object LiveStreamUtils {

    /**
     * Resolved lazily, so the component holder is first touched when a title has to be built.
     */
    private val resourceProviderLazy = lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    private val resourceProvider by resourceProviderLazy

    /**
     * A null value means the title is not loaded yet, so the next liveTitle read rebuilds it from
     * preferences.
     */
    private var cachedLiveTitle: String? = null

    /**
     * The minute setting is converted with toInt(), and bufferSize is one larger: for example, 30
     * gives a cacheSize of 30 and a bufferSize of 31.
     */
    val cacheSize = CreationConfig.featureConfig.liveStreamConfig.scheduleTimeDiffMinutes.toInt()
    private val cacheExpiryMillis = CreationConfig.featureConfig.liveStreamConfig.scheduleBufferMs

    val bufferSize = cacheSize + 1

    val liveTitle: String?
        get() {
            cachedLiveTitle?.let { return it }

            val user = UserSessionManager.getInstance().user
            // A blank account name counts as missing, so a name of "  " falls back to guestName.
            // If both are null, the default is the bare live_with text.
            val userName = user?.name?.takeIf { it.isNotBlank() }
                ?: UserSessionManager.getInstance().user?.guestName
            val startedByText = resourceProvider.getString(R.string.live_with)

            val defValue = if (userName != null) "$startedByText $userName" else startedByText
            // The built text is only the fallback passed to the preference lookup, and its result
            // is cached whatever it is.
            val saved = DorririxPrefs.getString("live_title_name", defValue)
            cachedLiveTitle = saved

            return saved
        }

    /**
     * Compares seconds since midnight and includes both ends. If the start is after the end, such
     * as a window crossing midnight, the range is empty and this returns false.
     */
    private fun isWithinLiveWindow(): Boolean {
        val now = DateTimeUtil.currentSecondsOfDay()
        val start = DateTimeUtil.parseTimeToSeconds(CreationConfig.featureConfig.liveStreamConfig.dayStartTime)
        val end = DateTimeUtil.parseTimeToSeconds(CreationConfig.featureConfig.liveStreamConfig.dayEndTime)
        return now in start..end
    }

    @JvmStatic
    fun isLiveEnabled(): Boolean {
        return CreationConfig.featureConfig.liveStreamConfig.enabled
    }

    @JvmStatic
    fun isLiveStreamAvailable(): Boolean {
        // Needs both the go-live flag and the time window, and is separate from the plain enabled
        // flag read by isLiveEnabled.
        return CreationConfig.featureConfig.liveStreamConfig.enableGoLive && isWithinLiveWindow()
    }

    @JvmStatic
    fun setLiveTitle(title: String?) {
        cachedLiveTitle = title
        DorririxPrefs.putString("live_title_name", title)
    }

    /**
     * With a null id the base comes back unchanged. Otherwise both ids are appended as encoded
     * query parameters, so "base" with ids c1 and s9 becomes "base?channelId=c1&streamId=s9".
     */
    fun buildStreamUrl(baseUrl: String, id: StreamIdModel?): String {
        if (id == null)
            return baseUrl
        val uriBuilder = Uri.parse(baseUrl).buildUpon()
        uriBuilder.appendQueryParameter("channelId", id.channelId)
        uriBuilder.appendQueryParameter("streamId", id.streamId)
        return uriBuilder.build().toString()
    }

    fun getBatteryTemperature(context: Context?): String {
        // Registering a null receiver only returns the last sticky battery intent and does not
        // register anything.
        val batteryStatus =
            context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // the extra is reported in tenths of a degree
        var temperature = (batteryStatus?.let {
            // A raw 345 becomes "34.5*C". A null context or intent gives "0.0*C".
            it.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10F
        } ?: 0F).toString() + "*C"
        return temperature
    }

    /**
     * Only these five labels are mapped and no default is set, so Moshi fails to parse a schedule
     * whose "type" has any other value.
     */
    private val scheduleTypeAdapter: PolymorphicJsonAdapterFactory<ScheduledModel> = PolymorphicJsonAdapterFactory.of(ScheduledModel::class.java, "type")
        .withSubtype(ScheduleUpcomingModel::class.java, "UPCOMING")
        .withSubtype(ScheduleOngoingModel::class.java, "LIVE")
        .withSubtype(ScheduleExpiredModel::class.java, "EXPIRED")
        .withSubtype(ScheduleCancelledModel::class.java, "CANCELLED")
        .withSubtype(ScheduleEndedModel::class.java, "ENDED")

       /**
        * Returns the same factory instance on every call.
        */
       fun getScheduleTypeAdapter(): PolymorphicJsonAdapterFactory<ScheduledModel> = scheduleTypeAdapter
}
