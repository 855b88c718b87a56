/*
 * Holds the app's creation settings as process-wide state. They are restored from
 * CreationDataPrefs when the object is first used, and refreshed from a server. requestData calls
 * isFetchDue to decide whether to fetch. A fetched JSON body is split by saveToPreferences into
 * one stored string per section, and loadFromPreferences parses each string with Moshi into the
 * public fields. Loading also pushes the video bitrate and preview size into LayoutConstants. A
 * section absent from storage keeps its default or previous value, and a mutex lets only one
 * request run at a time.
 */
package com.dorririx.homeImpl.creationConfig

import analytics.Logger
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.DorririxLiteConfig
import com.dorririx.homeImpl.model.Config
import com.dorririx.homeImpl.model.DuetConfig
import com.dorririx.homeImpl.model.FeatureConfig
import com.dorririx.homeImpl.model.KoralPoll
import com.dorririx.homeImpl.model.Params
import com.dorririx.homeImpl.model.SenseTimeConfig
import com.dorririx.homeImpl.model.SessionConfig
import com.dorririx.homeImpl.model.UploadAvConfig
import com.dorririx.homeImpl.util.CreationDataPrefs
import com.dorririx.homeImpl.util.LayoutConstants
import app.events2.AnalyticsEvent
import app.events2.EventManager
import logging.LogPrinter
import app.render2.RenderPipelineConfig
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object CreationConfig {
    var isEnabled = true
        private set
    private var dataEnabled = true

    /**
     * Set only through setVideoBitrate, which also copies the value into
     * LayoutConstants.defaultSize.
     */
    private var videoBitrate: Int = 3686
    /**
     * Together with height, taken from params.maxCameraResolution, not from videoResolution; for
     * example, "1920x1080" gives width 1920 and height 1080.
     */
    var width: Int = 2520
        private set
    var height: Int = 2520
        private set
    var config = Config()
        private set
    var duetConfig = DuetConfig()
        private set
    var featureConfig = FeatureConfig()
        private set
    var params = Params()
        private set
    var sessionConfig = SessionConfig()
        private set
    var koralPoll = KoralPoll()
        private set
    var senseTimeConfig = SenseTimeConfig()
        private set
    var maxSize: Int = Int.MAX_VALUE
        private set
    /**
     * Rebuilt by setPreviewSize on each load, so it follows LayoutConstants.defaultWidth and
     * defaultHeight.
     */
    var size = RenderPipelineConfig(
        outputWidth = LayoutConstants.defaultWidth,
        outputHeight = LayoutConstants.defaultHeight
    )
        private set
    val encoderProfile = EncoderProfile()

    /** The camera's settings the server config gives no value for: no gallery pick limit (0), no slow speeds for a child mode, no album mode. */
    var galleryLimit: Int = 0
    /** The AV upload's settings (FileUploadFragment's separate upload limit); the server's creation config gives none. */
    val uploadAvConfig = UploadAvConfig()
    var slowModeEnabled: Boolean = false
    var albumModeEnabled: Boolean = false

    /**
     * Lazy, so the component factory is only looked up when the first exception is logged; the !!
     * throws if no factory is set by then.
     */
    private val crashReportingManager: Logger by lazy {
        HomeComponentHolder.componentFactory!!.invoke().logger
    }

    /**
     * The configured URL is used only when the backend flag is true and a URL is present;
     * otherwise the fixed relative path is used.
     */
    private fun resolveUrl(): String {
        return if (DorririxLiteConfig.config?.creationConfig?.isFirebaseBackend == true &&
            DorririxLiteConfig.config?.creationConfig?.configUrl != null
        )
            DorririxLiteConfig.config?.creationConfig?.configUrl!!
        else
            "/v1/creation/getCreation"
    }

    /**
     * Runs on first access to the object, so the fields show stored data before any fetch
     * completes.
     */
    init {
        loadFromPreferences()
    }

    private fun loadFromPreferences() {
        val prefs = CreationDataPrefs
        val cc = prefs.getString("CREATION_DATA_CONFIG", null)
        val dc = prefs.getString("CREATION_DATA_DUET_CONFIG", null)
        val pr = prefs.getString("CREATION_DATA_PARAMS", null)
        val sc = prefs.getString("CREATION_DATA_SESSION_CONFIG", null)
        val kpc = prefs.getString("CREATION_DATA_KORAL_POLL_CONFIG", null)
        val sse = prefs.getString("CREATION_DATA_ST_CONFIG", null)
        val cf = prefs.getString("CREATION_DATA_FEAT_CONFIG", null)
        val moshi = Moshi.Builder().build()
        // One try covers every section, and the order matters. If a section fails, later sections
        // keep their previous values, while earlier ones stay applied. Config is parsed first
        // because isEnabled, dataEnabled and the debug-logging flag are derived from it.
        try {
            if (cc != null) {
                moshi.adapter(Config::class.java).fromJson(cc)?.let {
                    config = it
                }
            }
            // Recomputed on every load, even with nothing stored, in which case these take the
            // Config defaults.
            isEnabled = config.allowGifStickers
            dataEnabled = config.enableAudioOverlay

            UIPref.getInstance().mCreationDebugLogging = config.mCreationDebugLogging
            if (dc != null) {
                moshi.adapter(DuetConfig::class.java).fromJson(dc)?.let {
                    duetConfig = it
                }
            }
            if (cf != null) {
                moshi.adapter(FeatureConfig::class.java).fromJson(cf)?.let {
                    featureConfig = it
                }
            }
            if (sse != null) {
                moshi.adapter(SenseTimeConfig::class.java).fromJson(sse)?.let {
                    senseTimeConfig = it
                }
            }
            if (pr != null) {
                moshi.adapter(Params::class.java).fromJson(pr)?.let {
                    params = it
                }
            }
            setVideoBitrate(params.videoBitrate)
            // Expects "WIDTHxHEIGHT"; for example, "720x1280" sets the preview to 720 by 1280. A
            // value without "x", or with a non-numeric part, throws into the catch, so the session
            // and poll sections are not loaded.
            val size = params.videoResolution.split("x")
            setPreviewSize(size[0].toInt(), size[1].toInt())
            val csize = params.maxCameraResolution.split("x")
            width = csize[0].toInt()
            height = csize[1].toInt()

            // Only saveSessionConfig writes this key; saveToPreferences never does.
            if (sc != null) {
                moshi.adapter(SessionConfig::class.java).fromJson(sc)?.let {
                    sessionConfig = it
                }
            }

            if (kpc != null) {
                moshi.adapter(KoralPoll::class.java).fromJson(kpc)?.let {
                    koralPoll = it
                }
            }
        } catch (e: Exception) {
            crashReportingManager.logException(e)
            LogPrinter.print("CreationConfig", "invalid data, parsing error. $e")
        }
    }

    /**
     * A section is stored only when it is present as a JSON object, so a missing section leaves
     * the earlier stored string in place. The fetch time is recorded only when "data" exists, so a
     * response without it leaves the TTL clock unchanged.
     */
    private suspend fun saveToPreferences(responseData: JSONObject) {
        val da = responseData.optJSONObject("data")
        if (da != null) {
            da.optJSONObject("config")?.let {
                CreationDataPrefs.putString("CREATION_DATA_CONFIG", it.toString())
            }
            da.optJSONObject("features")?.optJSONObject("duet")?.let {
                CreationDataPrefs.putString("CREATION_DATA_DUET_CONFIG", it.toString())
            }
            da.optJSONObject("features")?.optJSONObject("koralPoll")?.let {
                CreationDataPrefs.putString("CREATION_DATA_KORAL_POLL_CONFIG", it.toString())
            }
            da.optJSONObject("params")?.let {
                CreationDataPrefs.putString("CREATION_DATA_PARAMS", it.toString())
            }
            da.optJSONObject("features")?.optJSONObject("senseTime")?.let {
                CreationDataPrefs.putString("CREATION_DATA_ST_CONFIG", it.toString())
            }
            // Stores the whole features object under its own key, in addition to the duet,
            // koralPoll and senseTime objects stored separately above.
            da.optJSONObject("features")?.let{
                CreationDataPrefs.putString("CREATION_DATA_FEAT_CONFIG", it.toString())
            }
            CreationDataPrefs.saveLong(
                "CREATION_DATA_LAST_FETCH_TIME", System.currentTimeMillis()
            )
        }
    }

    private fun setVideoBitrate(vbr: Int) {
        videoBitrate = vbr
        LayoutConstants.defaultSize = vbr
    }

    private fun setPreviewSize(width: Int, height: Int) {
        LayoutConstants.defaultWidth = width
        LayoutConstants.defaultHeight = height
        size = RenderPipelineConfig(
            outputWidth = LayoutConstants.defaultWidth,
            outputHeight = LayoutConstants.defaultHeight
        )
    }

    private fun isFetchDue(): Boolean {
        val prefs = CreationDataPrefs
        // if stored data is null, fetch now
        if (prefs.getString("CREATION_DATA_CONFIG", null) == null) return true

        var shouldFetchConfig = true
        // Only an explicit false disables fetching; a null config or a null flag leaves it on.
        if (DorririxLiteConfig.config?.creationConfig?.shouldFetch?.not() == true) {
            shouldFetchConfig = false
        }

        if (!shouldFetchConfig) return false
        val lastFetchTime =
            prefs.getLong("CREATION_DATA_LAST_FETCH_TIME", 0L)
        val currentTime = System.currentTimeMillis()
        // configTtl is in seconds and is converted to milliseconds. With a TTL of 3600, a fetch is
        // due more than 3,600,000 ms after the last one. With no TTL it is 0, so stored data
        // counts as stale immediately.
        val ttl = (DorririxLiteConfig.config?.creationConfig?.configTtl ?: 0L) * 1000
        return currentTime - lastFetchTime > ttl
    }

    /**
     * Saves the in-memory sessionConfig, which loadFromPreferences reads back on the next load.
     */
    fun saveSessionConfig() {
        val moshi = Moshi.Builder().build()
        CreationDataPrefs.saveString(
            "CREATION_DATA_SESSION_CONFIG",
            moshi.adapter(SessionConfig::class.java).toJson(sessionConfig)
        )
    }

    private val requestMutex = Mutex()
    suspend fun requestData() {
        // Skips the call while another call is running.
        if (!requestMutex.tryLock()) return
        try {
        withContext(Dispatchers.IO) {
            if (!isFetchDue()) {
                // When no fetch is due, stored data is re-parsed so the fields match storage.
                loadFromPreferences()
                return@withContext
            }
            try {
                val data = BaseRemoteDataSource.asyncGET(resolveUrl(), String::class)

                try {
                    saveToPreferences(JSONObject(data))
                } catch (e: JSONException) {
                    LogPrinter.print("CreationConfig", "Bad json, parsing error. $e")
                }

                // While BaseActivity.sFlagPending is set, the new data is stored but not applied
                // until a later load.
                if (!BaseActivity.sFlagPending) {
                    loadFromPreferences()
                }
                // Posted after every successful GET, whether or not the body parsed.
                EventManager.getInstance().postEvent(AnalyticsEvent.CREATION_CONFIG_UPDATED)

            } catch (e: Exception) {
                // Network or other failures do not post the update event.
            }
        }
        } finally {
            // Unlocking in finally keeps the mutex from staying locked when an exception escapes
            // withContext.
            requestMutex.unlock()
        }
    }
}
