/*
 * Keeps the creation feature's settings in one process-wide object. Fields start at built-in
 * defaults, and on first access the init block overlays whatever JSON sections are cached in
 * CreationPreferences. requestData either refreshes that cache from the server or reloads from it,
 * then posts CREATION_CONFIG_UPDATED. saveResponse and loadFromPreferences are linked only through
 * shared preference keys. Loading also pushes preview size and bitrate into AVUtils.
 */
package com.dorririx.creation.util

import app.events2.EventManager
import events.EventType
import com.google.android.exoplayer2.util.Log
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.DorririxLiteConfig
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.creation.av.AVUtils
import com.dorririx.creation.di.CreationComponentHolder
import com.dorririx.creation.fx.model.Config
import com.dorririx.creation.fx.model.DuetConfig
import com.dorririx.creation.fx.model.FeatureConfig
import com.dorririx.creation.fx.model.KoralPoll
import com.dorririx.creation.fx.model.Params
import com.dorririx.creation.fx.model.SenseTimeConfig
import com.dorririx.creation.fx.model.SessionConfig
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object CreationConfig {

    /**
     * Copied from config.isEnabled on every load, so it stays true unless a cached config says
     * otherwise.
     */
    var enabled = true
        private set

    private var loggingEnabled = true

    private var previewWidth = 480

    private var previewHeight = 864

    private var videoBitrate = 3686

    var config = Config()
        private set

    var outputWidth: Int = 2520
        private set

    var outputHeight: Int = 2520
        private set

    var duetConfig: DuetConfig = DuetConfig()
        private set

    var featureConfig: FeatureConfig = FeatureConfig()
        private set

    var params = Params()
        private set

    var sessionConfig = SessionConfig()
        private set

    var koralPoll = KoralPoll()
        private set

    var senseTimeConfig = SenseTimeConfig()
        private set

    val maxCount = Integer.MAX_VALUE

    /**
     * Lazy, so the provider is first needed when an exception is recorded; the !! throws there if
     * no provider is set.
     */
    private val crashReportingManager by lazy { CreationComponentHolder.creationManagersProvider()!!.invoke().provideCrashReportingManager() }

    /**
     * Runs once, when the object is first touched, so any cached values are already in place
     * before a field is read.
     */
    init {
        loadFromPreferences()
    }

    /**
     * The custom URL is used only when isCustomUrlEnabled is true and creationUrl is non-null. A
     * missing lite config, or either check failing, falls back to the default path.
     */
    private fun resolveCreationUrl(): String {
        val creationUrl = if (DorririxLiteConfig.getLiteConfig()?.creationConfig?.isCustomUrlEnabled == true) {
            if (DorririxLiteConfig.getLiteConfig()?.creationConfig?.creationUrl != null) {
                DorririxLiteConfig.getLiteConfig()?.creationConfig?.creationUrl!!
            } else {
                "/v1/creation/getCreation"
            }
        } else {
            "/v1/creation/getCreation"
        }
        return creationUrl
    }

    /**
     * Each section is decoded on its own, and a missing string keeps that field's current value.
     * Everything shares one try, so a failure part way keeps the sections applied before it. For
     * example, videoResolution "480" throws at resolution[1], so outputWidth, sessionConfig and
     * koralPoll keep their old values.
     */
    private fun loadFromPreferences() {
        val configDataString = CreationPreferences.preferences.getString("CREATION_DATA_CONFIG", null)
        val duetConfigString = CreationPreferences.preferences.getString("CREATION_DATA_DUET_CONFIG", null)
        val paramsString = CreationPreferences.preferences.getString("CREATION_DATA_PARAMS", null)
        val sessionConfigString = CreationPreferences.preferences.getString("CREATION_DATA_SESSION_CONFIG", null)
        val koralPollString = CreationPreferences.preferences.getString("CREATION_DATA_KORAL_POLL_CONFIG", null)
        val senseTimeConfigString = CreationPreferences.preferences.getString("CREATION_DATA_ST_CONFIG", null)
        val featureConfigString = CreationPreferences.preferences.getString("CREATION_DATA_FEAT_CONFIG", null)
        val moshi: Moshi = Moshi.Builder().build()
        try {
            val configAdapter = configDataString?.let { moshi.adapter<Config>(Config::class.java).fromJson(it) }
            if (configAdapter != null) {
                config = configAdapter
            }

            // These flags come from whichever Config is current, which is the default Config()
            // when nothing is cached.
            enabled = config.isEnabled
            loggingEnabled = config.isDebugLoggingEnabled
            UIPref.getInstance().mCreationDebugLogging = config.isCreationDebugLoggingEnabled

            val duetAdapter: DuetConfig? = duetConfigString?.let { moshi.adapter<DuetConfig>(DuetConfig::class.java).fromJson(it) }
            if (duetAdapter != null) {
                duetConfig = duetAdapter
            }

            val featureConfigAdapter: FeatureConfig? = featureConfigString?.let { moshi.adapter<FeatureConfig>(FeatureConfig::class.java).fromJson(it) }
            if (featureConfigAdapter != null) {
                featureConfig = featureConfigAdapter
            }

            val senseTimeConfigAdapter: SenseTimeConfig? = senseTimeConfigString?.let { moshi.adapter<SenseTimeConfig>(SenseTimeConfig::class.java).fromJson(it) }
            if (senseTimeConfigAdapter != null) {
                senseTimeConfig = senseTimeConfigAdapter
            }

            val paramsAdapter: Params? = paramsString?.let { moshi.adapter<Params>(Params::class.java).fromJson(it) }
            if (paramsAdapter != null) {
                params = paramsAdapter
            }

            setVideoBitrate(params.videoBitrate)
            // Expects "WIDTHxHEIGHT": "720x1280" gives a preview of 720 by 1280. A non-numeric
            // part throws NumberFormatException, which the catch below handles.
            val resolution = params.videoResolution.split("x")
            setPreviewSize(resolution[0].toInt(), resolution[1].toInt())

            // Same format as videoResolution; it sets the output size rather than the preview
            // size.
            val maxCameraResolution = params.maxCameraResolution.split("x")
            outputWidth = maxCameraResolution[0].toInt()
            outputHeight = maxCameraResolution[1].toInt()

            // This key is written by saveSessionConfig, never by saveResponse.
            if (sessionConfigString != null) {
                moshi.adapter<SessionConfig>(SessionConfig::class.java).fromJson(sessionConfigString)?.let { sessionConfig = it }
            }

            val koralPollAdapter: KoralPoll? = koralPollString?.let { moshi.adapter<KoralPoll>(KoralPoll::class.java).fromJson(it) }
            if (koralPollAdapter != null) {
                koralPoll = koralPollAdapter
            }
        } catch (e: Exception){
            // Records and logs the failure; the fields set before it stay applied.
            crashReportingManager.recordException(e)
            Log.b("CreationConfig", "invalid data, parsing error. $e")
        }
    }

    /**
     * Stores raw JSON sections under the keys loadFromPreferences reads. The whole features object
     * goes under FEAT_CONFIG, and its duet, koralPoll and senseTime children are also stored
     * separately. A section that is absent leaves its old stored value in place.
     */
    private suspend fun saveResponse(responseData: JSONObject) {
        val data: JSONObject? = responseData.optJSONObject("data")
        data?.let { json ->
            val config: JSONObject? = json.optJSONObject("config")
            config?.toString()?.let { CreationPreferences.preferences.putString("CREATION_DATA_CONFIG", it) }

            val duet: JSONObject? = json.optJSONObject("features")?.optJSONObject("duet")
            duet?.toString()?.let {
                CreationPreferences.preferences.putString("CREATION_DATA_DUET_CONFIG", it)
            }
            val koralPoll = json.optJSONObject("features")?.optJSONObject("koralPoll")
            koralPoll?.toString()?.let { CreationPreferences.preferences.putString("CREATION_DATA_KORAL_POLL_CONFIG", it) }

            val params: JSONObject? = json.optJSONObject("params")
            params?.toString()?.let { CreationPreferences.preferences.putString("CREATION_DATA_PARAMS", it) }

            val sensetime: JSONObject? = json.optJSONObject("features")?.optJSONObject("senseTime")
            sensetime?.toString()?.let { CreationPreferences.preferences.putString("CREATION_DATA_ST_CONFIG", it) }

            val featureConfig: JSONObject? = json.optJSONObject("features")
            featureConfig?.toString()?.let { CreationPreferences.preferences.putString("CREATION_DATA_FEAT_CONFIG", it) }

            // Written only when "data" is present, and read by isCacheExpired.
            CreationPreferences.preferences.setLong("CREATION_DATA_LAST_FETCH_TIME", System.currentTimeMillis())
        }
    }

    /**
     * Kept in step with AVUtils so encoding uses the loaded value.
     */
    private fun setVideoBitrate(bitrate: Int) {
        videoBitrate = bitrate
        AVUtils.videoBitrate = videoBitrate
    }

    private fun setPreviewSize(width: Int, height: Int) {
        previewWidth = width
        previewHeight = height
        AVUtils.previewWidth = previewWidth
        AVUtils.previewHeight = previewHeight
    }

    /**
     * With no cached config the cache is always expired. If the server says not to fetch, a cached
     * config never expires. Otherwise a missing interval counts as 0, so any elapsed time expires
     * it, and 3600 seconds with 2000 seconds elapsed gives 2,000,000 ≤ 3,600,000 ms, so it is not
     * expired.
     */
    private fun isCacheExpired(): Boolean {
        val data = CreationPreferences.preferences.getString("CREATION_DATA_CONFIG", null)
        if (data == null) {
            return true
        }
        val shouldFetchSuggestion = DorririxLiteConfig.getLiteConfig()?.creationConfig?.shouldFetchConfig ?: true
        return if (!shouldFetchSuggestion) {
            false
        } else {
            // Defaults to 0, so a missing timestamp makes the elapsed time larger than any
            // interval.
            val lastFetchTime = CreationPreferences.preferences.getLong("CREATION_DATA_LAST_FETCH_TIME", 0L)
            val timeAsPerServer = (DorririxLiteConfig.getLiteConfig()?.creationConfig?.refreshIntervalSeconds ?: 0L) * 1000
            (System.currentTimeMillis() - lastFetchTime) > timeAsPerServer
        }
    }

    /**
     * Lets only one requestData run at a time.
     */
    private val requestMutex = Mutex()

    suspend fun requestData() {
        // tryLock does not wait: a second caller returns at once, without fetching or reloading
        // anything.
        if (!requestMutex.tryLock()) return
        try {
        withContext(Dispatchers.IO) {
            if (isCacheExpired()) {
                try {
                    // A request failure goes to the outer catch, which skips the reload and the
                    // event.
                    val response: String = BaseRemoteDataSource.getRequest(resolveCreationUrl(), String::class)
                    try {
                        val jsonObject = JSONObject(response)
                        // Bad JSON is only logged, and the code after it still runs, so the event
                        // is posted even though nothing new was saved.
                        saveResponse(jsonObject)
                    } catch (e: JSONException) {
                        Log.b("CreationConfig", "Bad json, parsing error. $e")
                    }

                    // While CreationActivity is running the fields keep their current values; the
                    // saved data is applied on a later loadFromPreferences call.
                    if (!CreationActivity.isActivityRunning) loadFromPreferences()
                    EventManager.getInstance().post(EventType.CREATION_CONFIG_UPDATED)
                } catch (e: Exception) {
                    // Network and other failures post no event and reload nothing.
                }
            } else {
                loadFromPreferences()
            }
        }
        } finally {
            // Only reached after tryLock succeeded, so the unlock always matches a held lock.
            requestMutex.unlock()
        }
    }

    /**
     * Persists the current sessionConfig under the key loadFromPreferences reads, so local changes
     * outlive the process and are not replaced by server responses.
     */
    fun saveSessionConfig() {
        val moshi = Moshi.Builder().build()
        CreationPreferences.preferences.setString("CREATION_DATA_SESSION_CONFIG", moshi.adapter(SessionConfig::class.java).toJson(sessionConfig))
    }
}
