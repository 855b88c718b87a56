/*
 * Shows a bottom sheet with a Compose add-media page for a live stream. newInstance packs the
 * media item and the live and multicast flags into arguments. onCreate takes the listener from the
 * parent fragment and passes the initial media to the activity-scoped view model. onCreateView
 * then renders the page from the view model's selected-media state. The fragment passes itself to
 * the page as the callbacks, so each button action reaches the listener and then closes the sheet,
 * except delete, which asks for confirmation first.
 */
package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.creation.R
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.features.liveStream.liveui.LiveUiUtils
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.presentation.compose.pages.av_media.AddMediaMainPage
import com.dorririx.creation.presentation.viewmodels.AVAddEditMediaViewModel
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

internal class AVAddMediaBottomSheetFragment : BottomSheetDialogFragment(), AddMediaCallbacks {

    companion object {

        private const val ADD_MEDIA_DATA = "ADD_MEDIA_DATA"

        private const val IS_LIVE_NOW = "IS_LIVE_NOW"

        private const val IS_MULTICAST = "IS_MULTICAST"

        /**
         * data may be null, and the view model then receives null as its initial media in
         * onCreate.
         */
        fun newInstance(
            data: AVMediaListItem?,
            isLiveNow: Boolean,
            isMulticast: Boolean
        ): AVAddMediaBottomSheetFragment {
            val args = Bundle().apply {
                putParcelable(ADD_MEDIA_DATA, data)
                putBoolean(IS_LIVE_NOW, isLiveNow)
                putBoolean(IS_MULTICAST, isMulticast)
            }
            return AVAddMediaBottomSheetFragment().apply {
                arguments = args
            }
        }

    }

    private val resourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    private var listener: LiveStreamListener? = null

    /**
     * The page gets this fragment as its AddMediaCallbacks, so its buttons call the overrides
     * below.
     */
    private val callbacks by lazy { this }

    /**
     * Scoped to the hosting activity, so other owners of that activity's store share this
     * instance. requireActivity throws if the fragment is not attached.
     */
    internal val viewModel: AVAddEditMediaViewModel by lazy {
        ViewModelProvider(requireActivity()).get(AVAddEditMediaViewModel::class.java)
    }

    /**
     * If the parent fragment does not implement LiveStreamListener, listener is null and the
     * action is skipped, but the sheet still closes.
     */
    override fun onPlayNowClicked(): (AVMediaListItem) -> Unit = { item ->
        listener?.playMedia(item)
        dismissSheet()
    }

    override fun onReplaceClicked(): (AVMediaListItem) -> Unit = { item ->
        listener?.replaceMedia(item)
        dismissSheet()
    }

    /**
     * The sheet is not dismissed here. It closes only if the user confirms in
     * showStopConfirmation.
     */
    override fun onDeleteClicked(): (AVMediaListItem) -> Unit = { item ->
        showStopConfirmation(item)
    }

    override fun onBackClicked(): () -> Unit = {
        dismissSheet()
    }

    override fun onBrowseClicked(): () -> Unit = {
        listener?.openMediaBrowser()
        dismissSheet()
    }

    private fun dismissSheet() {
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // remember fetches the state holder once for this composition instead of on every
                // recomposition.
                val selectedMediaState = remember { viewModel.getSelectedMediaState() }
                ShowAddMediaMainPage(
                    selectedMediaState.value,
                    arguments?.getBoolean(IS_LIVE_NOW, false),
                    LiveUiUtils.isMultiCastingEnabled(arguments?.getBoolean(IS_MULTICAST, false))
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView, so the listener and the initial media are set before
        // the first composition reads the state.
        listener = parentFragment as? LiveStreamListener
        viewModel.setInitialMedia(arguments?.getParcelable(ADD_MEDIA_DATA))
    }

    @Composable
    @Preview
    private fun preview() {
        ShowAddMediaMainPage(null, true, false)
    }

    internal fun showStopConfirmation(item: AVMediaListItem) {
        val builder = AlertDialog.Builder(
            requireContext(),
            android.R.style.Theme_Material_Light_Dialog_NoActionBar
        )
        builder.setMessage(requireContext().getString(R.string.are_you_sure_you_want_stop_media))
        // Only a confirmed stop calls stopMedia and closes the sheet. Choosing no closes just the
        // dialog and leaves the sheet open.
        builder.setPositiveButton(requireContext().getString(R.string.yes)) { dialog, which ->
            listener?.stopMedia(item)
            dismissSheet()
        }
        builder.setNegativeButton(requireContext().getString(R.string.no)) { dialog, which ->

        }
        builder.create().show()
    }

    @Composable
    fun ShowAddMediaMainPage(
        avItem: AVMediaListItem?,
        isLiveNow: Boolean?,
        isMulticast: Boolean
    ) {
        AddMediaMainPage(avItem, isLiveNow, isMulticast, callbacks)
    }
}
