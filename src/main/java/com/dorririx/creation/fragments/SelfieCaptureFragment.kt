/*
 * Runs a photo-mode camera scene built around a selfie image path passed in the arguments. Once
 * the activity is created, a posted task sets the mode and capture count, shows a non-cancelable
 * loader and prepares the render scene. When online, it then applies a background effect (built on
 * the IO dispatcher under a timeout), a fixed zoom, and a color filter taken from the arguments or
 * a default. Two FxManager instances keep the background effect and the filter apart, and both
 * forward selections to the parent fragment. The loader is closed by the completion callback given
 * to the background manager, by the first SCENE_LOADED event, or at once when offline.
 */
package com.dorririx.creation.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.R
import com.dorririx.creation.fx.FxManager
import com.dorririx.creation.fx.FxSelectionListener
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.BgFxModelMeta
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.fx.model.FilterModelMeta
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import di.NetworkConnectionManager
import events.EventCenter
import events.EventIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withContext
import callbacks.EventCallbacks

class SelfieCaptureFragment : BaseCameraModeFragment(), EventCenter.EventListener {

    /**
     * Holds the running background-effect job so that each setBg call cancels the previous one
     * before launching a new one.
     */
    private var bgJob: Job? = null
    private var selfiePath: String? = null
    private var filterInfo: String? = null

    private val networkConnectionManager: NetworkConnectionManager by lazy {
        CommonComponentHolder.getCommonComponent().networkConnectionManager()
    }

    /**
     * The background effect goes through this manager and the color filter through filterManager,
     * so one never replaces the other.
     */
    private var fxActionManager = FxManager()
    private var filterManager = FxManager()

    /**
     * Lazy because requireContext needs an attached fragment; the dialog is first built in
     * startCapture.
     */
    private val progressBar by lazy {
        ProgressDialog(this.requireContext(), R.style.CustomLoaderTheme)
    }

    /**
     * Used only when the arguments carry no FILTER_INFO, and applied at half intensity.
     */
    private fun createDefaultFilter(): FxModel {
        return FilterModel(
            "FG_CINE_BRIGHT",
            "",
            "",
            FilterModelMeta(
                null,
                ArrayMap<String, String>().apply {
                    put("lutImageUrl", "http://img23.media.example/lutfilters/fg_cine_bright.webp")
                }
            ).apply {
                intensity = 0.5f
            },
            "",
            "",
            ""
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View(context)
    }

    private fun startCapture() {
        setCameraMode(CameraMode.MODE_PHOTO)
        // With MAX_PHOTOS at 8, this allows 6 captures.
        setCaptureCount(MAX_PHOTOS - 2)
        progressBar.setCancelable(false)
        progressBar.show()
        setupScene()
    }

    private fun setBg() {
        bgJob?.cancel()
        // The model is built off the main thread and applied on Main; any exception, including a
        // timeout after 120000 ms or a missing selfie path, ends the job without applying the
        // effect.
        bgJob = lifecycleScope.launch(Dispatchers.IO) {
            try {
                withTimeout(120000) {
                    val model = BgFxModel(
                        "",
                        "",
                        "",
                        BgFxModelMeta(
                            ArrayMap<String, String>().apply {
                                put(
                                    "bg_res",
                                    selfiePath
                                        ?: throw UninitializedPropertyAccessException("lateinit property bgRes has not been initialized")
                                )
                                put(
                                    "selfieShaderID",
                                    arguments?.getString("SHADER_ID_URL")
                                        ?: "https://img36.media.example/creation/selfieShaderID.json"
                                )
                                put(
                                    "selfieShader",
                                    arguments?.getString("SHADER_URL")
                                        ?: "https://img36.media.example/creation/selfieShader_v3.glsl"
                                )
                            },
                            listOf("selfieShaderID")
                        ).apply {
                            filterModelKeys = listOf()
                        },
                        "",
                        "",
                        ""
                    )
                    withContext(Dispatchers.Main) {
                        fxActionManager.applyFilter(model)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun applyDefaultZoom() {
        getActionListener()?.setZoom(57f)
    }

    private fun loadFilterInfo() {
        // A JSON string from the arguments is kept in filterInfo and parsed by filterManager;
        // otherwise the built-in default filter is used.
        val filter = if (arguments?.getString("FILTER_INFO") != null) {
            val filterJson = arguments?.getString("FILTER_INFO") ?: return
            filterInfo = filterJson
            filterManager.fromJson(filterJson)
        } else {
            createDefaultFilter()
        }
        filterManager.applyFilter(filter)
    }

    private fun setupScene() {
        // The output path comes from the render fragment's capture config and is set before the
        // scene is prepared.
        setOutputPath(getRenderFragment()?.getCaptureConfig()?.outputPath)
        getRenderFragment()?.setupScene()
        // Without SELFIE_PATH no effects or listeners are set up, and only a SCENE_LOADED event
        // can close the loader.
        selfiePath = arguments?.getString("SELFIE_PATH") ?: return
        val completion: () -> Unit = {
            progressBar.dismiss()
        }
        if (networkConnectionManager.isConnected) {
            // Selections reach the parent only when it implements FxSelectionListener; otherwise
            // they are dropped.
            val actionListener: (FxModel) -> Unit = { (parentFragment as? FxSelectionListener)?.onFxSelected(it) }
            fxActionManager.addListeners(actionListener, completion)
            filterManager.setListeners(actionListener)
            setBg()
            applyDefaultZoom()
            loadFilterInfo()
        } else {
            // When offline, the loader is closed at once and an error toast is shown, so nothing
            // is applied.
            completion()
            ToastUtils.showShortToast(getString(R.string.no_internet_error_message))
        }
    }

    override fun addMediaItem(item: MediaItem, listener: EventCallbacks?) {
        super.addMediaItem(item, listener)
        // The item is recorded by the base class and also added to the timeline before the caller
        // is notified.
        getTimeline()?.addMediaItem(item)
        listener?.notifyFirst()
    }

    override fun hasMedia(): Boolean {
        // If getTimeline returns null, null != 0 is true, so this reports media even when there is
        // no timeline.
        return getTimeline()?.getMediaItemCount() != 0
    }

    override fun didReceivedEvent(id: Int, vararg args: Any?): Boolean {
        // Unregisters after the first SCENE_LOADED, so later scene loads do not touch the loader;
        // returning false leaves the event open to other listeners.
        if (id == EventIds.SCENE_LOADED) {
            progressBar.dismiss()
            EventCenter.getInstance().unregister(this, EventIds.SCENE_LOADED)
        }
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Posting waits until the view is attached, and isActive stops capture from starting if
        // the fragment is no longer active.
        view?.post {
            if (isActive()) startCapture()
        }
    }

    override fun getMaxDuration(): Int {

        return 5000
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so events are received only while the fragment is
        // resumed.
        EventCenter.getInstance().register(this, EventIds.SCENE_LOADED)
        resumeCamera()
    }

    override fun onPause() {
        super.onPause()
        EventCenter.getInstance().unregister(this, EventIds.SCENE_LOADED)
    }

    override fun shouldHandleBack(): Boolean {
        return true
    }

    companion object {
        const val MAX_PHOTOS = 8
    }
}
