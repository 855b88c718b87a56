/*
 * Resolves the fx and audio named by a creation deep link before the caller uses them. start sets
 * a status per part, registers for CREATION_DEEPLINK_LOADED and shows a blocking loader.
 * fetchFxFeatureUrl looks up an fx given only by id, while fetchAudioJson fetches audio metadata
 * and resolveAudio takes the file from cache or downloads it after a permission request. Each part
 * posts the loaded event with its type (2 fx, 3 audio) on every outcome, and didReceivedEvent uses
 * the two statuses to hold back audio results until fx is done and to close the loader once both
 * are. Results reach one EventCallbacks listener through notifyFirst(type, sourceType).
 */
package com.dorririx.creation.util

import com.dorririx.core.util.Analytics
import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.collection.ArrayMap
import app.listener.EventListenerBase
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.events.DorririxEventMap
import com.dorririx.common.extentions.isGsc700
import com.dorririx.common.network.NetworkClient
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.util.AudioDurationReader
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.datatracker.meta.models.media.MediaDeeplinkMeta
import com.dorririx.creation.fx.SelectedFxData
import com.dorririx.creation.models.AudioEntry
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import deeplink.DeepLinkData
import li.EffectItem
import li.TextItem
import events.EventCenter
import events.EventIds
import callbacks.EventCallbacks
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject
import resource.ResourceProvider

/**
 * Statuses, listener and link are plain fields shared by all calls, so calling start again resets
 * the statuses of an earlier run.
 */
class CreationDeepLinkHelper(private val context: Context): EventCenter.EventListener {
    private var deepLinkData: DeepLinkData? = null
    /**
     * Set to true on every fx outcome: when the fx is not given by id alone, and after the id
     * lookup succeeds or fails.
     */
    var fallback : Boolean = false
        private set
    private val networkApiCall: NetworkClient by lazy { CommonComponentHolder.component.networkClient }

    /**
     * 0 :- default, not started
     * 1 : - completed with success
     * -1:   - completed with error
     */
    private var audioStatus = 0
    /**
     * Uses the same codes as audioStatus; start sets -1 when the link has no fx, and only a type 2
     * loaded event sets 1, even after an fx failure.
     */
    private var fxStatus = 0
    /**
     * Holds the download started in resolveAudio; the download callback resets it to null on both
     * outcomes.
     */
    private var networkCall : Call? = null
    private var listener: EventCallbacks? = null
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.resourceProvider() }

    /**
     * Built once per helper; showProgress makes it non-cancelable, so it stays up until
     * didReceivedEvent dismisses it.
     */
    private var progressDialog : ProgressDialog

    init {
        progressDialog = ProgressDialog(context, R.style.CustomLoaderTheme)
    }

    private fun showProgress() {
        // Any exception from showing or dismissing is dropped, so the flow goes on without a
        // loader.
        try {
            progressDialog.setCancelable(false)
            progressDialog.show()
        }
        catch (e: Exception) {}
    }

    private fun dismissProgress() {
        try {
            progressDialog.dismiss()
        }
        catch (e: Exception) {}
    }

    /**
     * Only decides whether start shows the loader.
     */
    private fun hasAudioOrFx() = deepLinkData?.fxData != null || deepLinkData?.audioEntry != null

    private fun showError() {
        ToastUtils.showShortToast(resourceProvider.getString(R.string.something_went_wrong))
    }

    fun start() {
        fxStatus = 0
        audioStatus = 0

        // A missing part counts as already finished with an error, so didReceivedEvent does not
        // wait for it.
        if (deepLinkData?.fxData == null)
            fxStatus = -1

        if (deepLinkData?.audioEntry == null)
            audioStatus = -1

        // Registration comes before the fetches because the fx fallback path posts its event from
        // within start itself.
        EventCenter.getInstance().register(this, EventIds.CREATION_DEEPLINK_LOADED)
        if (hasAudioOrFx())
            showProgress()

        // Both fetches run even when a part is missing: with fxData null, fxId is null, isFxIdOnly
        // is false and the fallback path posts; fetchAudioJson returns at once.
        fetchFxFeatureUrl()
        fetchAudioJson()
    }

    /**
     * The listener must be set before start, since the fx fallback path notifies it synchronously.
     */
    fun startWithListener(fxDeepLinkListener: EventCallbacks) {
        listener = fxDeepLinkListener
        start()
    }

    private fun resolveAudio() {
        // notifySecond receives the saved file path as its first argument; notifyFirst signals a
        // failed download.
        val callback = object: EventCallbacks {
            override fun notifySecond(vararg data: Any?) {
                val path = data[0] as String

                deepLinkData?.audioEntry?.path = path
                // The duration is read from the saved file, and playdurationMili copies it.
                deepLinkData?.audioEntry?.durationMs = AudioDurationReader.getDuration(deepLinkData?.audioEntry?.path).toInt()
                deepLinkData?.audioEntry?.playdurationMili = deepLinkData?.audioEntry?.durationMs ?: -1
                deepLinkData?.audioEntry?.source = "server"

                audioStatus = 1
                notifyListener(3, 1)
                EventCenter.getInstance().post(EventIds.CREATION_DEEPLINK_LOADED, 3)
                networkCall = null
            }

            override fun notifyFirst(vararg data: Any?) {
                handleFailure()
                networkCall = null
            }
        }

        // A cached copy is used without permission or network; sourceType 0 marks the cache, 1 a
        // download.
        val resolvedPath = PlayerUtils.getCachedPath(deepLinkData?.audioEntry?.serverPath, true)
        if (resolvedPath != null) {
            deepLinkData?.audioEntry?.path = resolvedPath
            deepLinkData?.audioEntry?.durationMs = AudioDurationReader.getDuration(deepLinkData?.audioEntry?.path).toInt()
            deepLinkData?.audioEntry?.playdurationMili = deepLinkData?.audioEntry?.durationMs ?: -1
            deepLinkData?.audioEntry?.source = "server"

            audioStatus = 1
            notifyListener(3, 0)
            EventCenter.getInstance().post(EventIds.CREATION_DEEPLINK_LOADED, 3)
            return
        }

        // The download into the cache file for serverPath starts only when the request with code
        // 33 reports notifySecond; a null serverPath throws at !! and ends in handleFailure.
        val permissionRequest = PermissionRequestFactory.createRequest(context,
            33, object: EventListenerBase() {
            override fun notifySecond(vararg data: Any?) {
                try {
                    val serverPath = deepLinkData?.audioEntry?.serverPath!!
                    networkCall = FileUtils.downloadFile(PlayerUtils.getCacheFile(serverPath, true).path, serverPath, callback)
                }
                catch (e:Exception) {
                    handleFailure()
                    e.printStackTrace()
                }
            }
        })
        PermissionHelper.requestPermission(context, permissionRequest, null)
    }

    /**
     * Drops the audio so getAudioEntry returns null, marks it finished with an error and posts
     * type 3 so the loader can close; used for fetch, parse and download failures.
     */
    private fun handleFailure() {
        deepLinkData?.audioEntry = null
        audioStatus = -1
        EventCenter.getInstance().post(EventIds.CREATION_DEEPLINK_LOADED, 3)
        showError()
    }

    /**
     * Example: parentCatId "", subCatId null, fxId "42" gives true; any category id set, or a null
     * or empty fxId, gives false.
     */
    private fun isFxIdOnly() : Boolean {
        return deepLinkData?.fxData?.parentCatId.isNullOrEmpty() &&
                deepLinkData?.fxData?.subCatId.isNullOrEmpty() &&
                !deepLinkData?.fxData?.fxId.isNullOrEmpty()
    }

    private fun fetchFxFeatureUrl() {
        trackDeepLinkEvent(2)

        // Nothing is fetched here; fxData stays as it is and the listener gets sourceType 1.
        if (!isFxIdOnly()) {
            fallback = true
            notifyListener(2, 1)
            EventCenter.getInstance().post(EventIds.CREATION_DEEPLINK_LOADED, 2)
            return
        }

        val params = ArrayMap<String, String>()
        deepLinkData?.fxData?.fxId?.let {
            params["fx_id"] = it
        }

        networkApiCall.getInScope(null, "/v1/creation/creationFeatureUrl", params, true, object: NetworkUtils.NetworkCallback {
            override fun onSuccess(requestCode: Int, response:String) {
                // A response failing isGsc700 drops the fx without a toast.
                if (!response.isGsc700()) {
                    deepLinkData?.fxData = null
                    EventCenter.getInstance().post(EventIds.CREATION_DEEPLINK_LOADED, 2)
                }
                else {
                    try {
                        val jsonObject = JSONObject(response)
                        val jsonData = jsonObject.optJSONObject("data")
                        // On a parsed response the fx is replaced by the server's data, and the
                        // listener hears type 2 twice: first with -1, then with 0 below.
                        deepLinkData?.fxData = SelectedFxData.fromJson(jsonData.toString())
                        notifyListener(2, -1)
                        EventCenter.getInstance().post(EventIds.CREATION_DEEPLINK_LOADED, 2)
                    }
                    catch (e: JSONException) {
                        Log.d("Exception", e.toString())
                        EventCenter.getInstance().post(EventIds.CREATION_DEEPLINK_LOADED, 2)
                        deepLinkData?.fxData = null
                        showError()
                    }
                }
                // This is reached by every success branch, so 0 marks the end of the lookup
                // whatever its result.
                notifyListener(2, 0)
                fallback = true
            }

            override fun onFailure(requestCode: Int, error: NetworkUtils.NetworkException) {
                EventCenter.getInstance().post(EventIds.CREATION_DEEPLINK_LOADED, 2)
                showError()
                deepLinkData?.fxData = null
                notifyListener(2, 0)
                fallback = true
            }
        })
    }

    /**
     * Logs "creation_deeplink" with type, id and src only when that part exists; types other than
     * 2 and 3 log nothing.
     */
    private fun trackDeepLinkEvent(type : Int) {
        val props = DorririxEventMap()
        when (type) {
            2 -> {
                deepLinkData?.fxData?.let {
                    props["type"] = "fx"
                    props.put("id", it.fxId)
                    props.put("src", deepLinkData?.src)
                    Analytics.logEvent("creation_deeplink", props["type"], props["id"], props, 3)
                }
            }

            3 -> {
                deepLinkData?.audioEntry?.let {
                    props["type"] = "music"
                    props["id"] = it.id
                    props.put("src", deepLinkData?.src)
                    Analytics.logEvent("creation_deeplink", props["type"], props["id"], props, 3)
                }
            }
        }
    }

    private fun fetchAudioJson() {
        // Track before fetching
        trackDeepLinkEvent(3)
        // This returns without posting type 3; start already set audioStatus to -1, so the fx
        // event alone closes the loader.
        if (null == deepLinkData?.audioEntry)
            return

        val params = JSONObject()
        params.put("audio", deepLinkData?.audioEntry?.id)

        networkApiCall.postJsonWithCode(0, "/v1/creation/entity/basicJson", null, params, null, true, object: NetworkUtils.NetworkCallback {
            override fun onSuccess(requestCode: Int, response:String) {
                // This drops the audio like handleFailure but shows no toast.
                if (!response.isGsc700()) {
                    deepLinkData?.audioEntry = null
                    audioStatus = -1
                    EventCenter.getInstance().post(EventIds.CREATION_DEEPLINK_LOADED, 3)
                }
                else {
                    try {
                        val jsonObject = JSONObject(response)

                        val jsonData = jsonObject.optJSONObject("data")
                        // The audio object sits under data.audio; get throws JSONException when it
                        // is missing, which leads to handleFailure.
                        var audioEntry = jsonData?.get("audio") as JSONObject

                        var dataString = audioEntry.toString()
                        var entry = IntermediateAudioEntry.fromJson(dataString)

                        // Absent fields become "", and the duration 0 and path "" stay until
                        // resolveAudio fills them.
                        val audioId = entry?.id ?: ""
                        val name = entry?.name ?: ""
                        val serverPath = entry?.url ?: ""

                        setAudioEntry(AudioEntry(audioId, name, 0, "", serverPath))
                        // This runs after setAudioEntry because resolveAudio reads serverPath from
                        // the stored entry.
                        resolveAudio()

                    }
                    catch (e: JSONException) {
                        Log.d("Exception", e.toString())
                        handleFailure()
                    }
                }
            }

            override fun onFailure(requestCode: Int, error: NetworkUtils.NetworkException) {
                handleFailure()
            }
        })
    }

    /**
     * Type 2 marks fx as finished (fxStatus 1) even after an fx failure. If audio already
     * resolved, its held-back notification is sent now with sourceType -1. Unless audio is still
     * pending, nothing else is, so the loader closes and the listener is removed.
     */
    override fun didReceivedEvent(id: Int, vararg args: Any?): Boolean {
        // Trace: audio found in cache while the fx lookup runs, so notifyListener(3, 0) is dropped
        // because fxStatus is 0, and the type 3 event is ignored. The later type 2 event sets
        // fxStatus to 1, resends the audio with -1 and closes the loader.
        if (id == EventIds.CREATION_DEEPLINK_LOADED && args.isNotEmpty()) {
            val type = args[0]
            if (type is Int) {
                if (type == 2) {
                    fxStatus = 1
                    if (audioStatus == 1) {
                        notifyListener(3, -1)
                    }
                    if (audioStatus != 0) {
                        dismissProgress()
                        EventCenter.getInstance().unregister(this, EventIds.CREATION_DEEPLINK_LOADED)
                    }
                }
                else if (type == 3 && (fxStatus == 1 || fxStatus == -1)) {
                    dismissProgress()
                    EventCenter.getInstance().unregister(this, EventIds.CREATION_DEEPLINK_LOADED)
                }
            }
        }
        return false
    }

    // type 2 is fx, 3 is audio; audio is reported only once fx has finished
    private fun notifyListener(type : Int, sourceType: Int) {
        // Only types 2 and 3 are forwarded. sourceType is 1 for the fx fallback or a download, 0
        // for a cache hit or the end of an fx lookup, and -1 for a fetched fx or audio released
        // late.
        when (type) {
            2 -> {
                listener?.notifyFirst(type, sourceType)
            }

            3 -> {
                if (fxStatus == 1 || fxStatus == -1) {
                    listener?.notifyFirst(type, sourceType)
                }
            }
        }
    }

    /** The listener told of the link's results (type 2 fx, 3 audio) and of its failure. */
    fun setResultListener(resultListener: EventCallbacks?) {
        listener = resultListener
    }

    /** Replaces the link still to be handled; null drops it. */
    fun setPendingDeepLink(data: DeepLinkData?) {
        deepLinkData = data
    }

    /** The takes the link asks the camera to record into (its "segments" ids), or null. */
    fun getPendingSegments(): List<String>? =
        queryParameter("segments")?.split(',')?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() }

    /** Whether the link asks the camera to go on recording once it is open ("resume=true"). */
    fun shouldResumeRecording(): Boolean = queryParameter("resume") == "true"

    /**
     * The "?" prefix lets Uri.parse read the payload as a query; getQueryParameter decodes the
     * first value, and the result is null when there is no link, payload or parameter.
     */
    private fun queryParameter(name: String): String? =
        deepLinkData?.payload()?.let { Uri.parse("?$it").getQueryParameter(name) }

    fun getAudioEntry() = deepLinkData?.audioEntry

    fun getFxData() = deepLinkData?.fxData

    /**
     * This does nothing when no link is held.
     */
    fun setFxData(selectedFxData: SelectedFxData?) {
        deepLinkData?.fxData = selectedFxData
    }

    /**
     * This does nothing when no link is held.
     */
    fun setAudioEntry(audioEntry: AudioEntry?) {
        deepLinkData?.audioEntry = audioEntry
    }

    /**
     * This replaces the whole link, including one set by setPendingDeepLink.
     */
    fun setQuery(query: String) {
        deepLinkData = DeepLinkData.fromQuery(query)
    }

    /**
     * The deepLinkData parameter shadows the field, so only the passed link is read. Example:
     * filters f1 and f7, fxId "f7", different audio ids gives meta(f7, null, src); no match on
     * either gives null.
     */
    fun buildDeeplinkMeta(filtersApplied: List<EffectItem>, effectsApplied: List<TextItem>,
                          deeplinkAudioEntry: AudioEntry?, deepLinkData: DeepLinkData?):
            MediaDeeplinkMeta? {
        var effectId: String? = null
        for (e in filtersApplied)
            if (e.id == deepLinkData?.fxData?.fxId) {
                effectId = e.id
            }
        for (t in effectsApplied)
            if (t.id == deepLinkData?.fxData?.fxId) {
                effectId = t.id
            }
        var audioId: String? = null
        if (deeplinkAudioEntry?.id == deepLinkData?.audioEntry?.id && deeplinkAudioEntry != null)
            audioId = deeplinkAudioEntry.id

        if (effectId == null && audioId == null)
            return null
        return MediaDeeplinkMeta(effectId, audioId, deepLinkData?.src)
    }

    /**
     * Null when no link is held; otherwise whatever deepCopy returns.
     */
    fun copyDeepLinkData(): DeepLinkData? {
        return deepLinkData?.deepCopy()
    }

    companion object
}
