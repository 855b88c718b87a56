/*
 * Billboard capture screen built on the camera-mode base class. It fixes photo mode, draws its UI
 * as a Compose page and forwards tab picks to its parent fragment, which must implement
 * BillboardFragmentListener. Added media items go to both the base class and the timeline before
 * the caller's callback fires.
 */
package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.presentation.compose.pages.billboard.BillBoardPage
import com.dorririx.creation.presentation.compose.pages.billboard.TabType
import com.dorririx.creation.presentation.viewmodels.BillBoardViewModel
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import callbacks.EventCallbacks

class BillBoardFragment : BaseCameraModeFragment() {
    companion object

    private val viewModel by lazy {
        ViewModelProvider(this)[BillBoardViewModel::class.java]
    }

    private val logger = BillboardLogger()
    private var listener: BillboardFragmentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The unchecked cast throws if there is no parent fragment or the parent does not
        // implement the listener.
        listener = parentFragment as BillboardFragmentListener
    }

    override fun onBackPressed(): Boolean {
        // Both log events are sent before the base class decides whether the back press is
        // consumed.
        logger.logCameraCross()
        logger.logCameraSessionEnd()
        return super.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The delegate yields viewModel.selectedTabIndex itself. Its value is what the
                // page reads and what setSelectedIndex overwrites.
                val selectedIndex by remember { mutableStateOf(viewModel.selectedTabIndex) }
                BillBoardPage(
                    context = requireContext(),
                    selectedIndex = selectedIndex.value,
                    tabSelectionListener = createTabSelectionListener(),
                    setSelectedIndex = { tabIndex ->
                        viewModel.selectedTabIndex.value = tabIndex
                    }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists so the camera helper and controls can be queried.
        setupInitialState()
    }

    private fun setupInitialState() {
        setCameraMode(CameraMode.MODE_PHOTO)
        setCreationSource(7)
        setCaptureConfig(getCameraHelper()?.getCaptureConfig())
        getCameraControls()?.resetControls()
    }

    override fun isBillboard() = true

    override fun addMediaItem(mediaItem: MediaItem, actionListener: EventCallbacks?) {
        super.addMediaItem(mediaItem, actionListener)
        getTimeline()?.addMediaItem(mediaItem)
        // The callback is notified only after the item reaches the timeline.
        actionListener?.notifyFirst()
    }

    override fun getMaxDuration(): Int {
        return 5000
    }

    /**
     * With no timeline, null != 0 is true, so this reports media present.
     */
    override fun hasMedia() = getTimeline()?.getMediaItemCount() != 0

    /**
     * onTabSwitch runs for every tab type. CAMERA asks the parent for tab 1, ALBUM for tab 0, and
     * any other type does nothing more.
     */
    fun createTabSelectionListener(): (TabType) -> Unit = { tabType ->
        onTabSwitch()
        when (tabType) {
            TabType.CAMERA -> {
                listener?.switchTab(1)
            }
            TabType.ALBUM -> {
                listener?.switchTab(0)
            }
            else -> {}
        }
    }
}
