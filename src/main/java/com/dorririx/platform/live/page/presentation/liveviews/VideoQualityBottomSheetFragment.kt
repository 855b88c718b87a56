/*
 * Shows the replay video quality choices in a bottom sheet whose body is a Compose tree inside an
 * inflated layout. After the view is created, the fragment hands the tree three composition
 * locals: the parent fragment's shared view model, a callback that closes the sheet, and the
 * quality list. The list is a plain field that is read once when the content composes, so
 * setReplayVideoQualityModels must be called before the view is created. After the content is set,
 * the sheet's own background is cleared.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.platform.R
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.page.data.dataclass.ReplayVideoQualityModel
import com.dorririx.platform.presentation.compose.pages.replay.LocalItemClickCallback
import com.dorririx.platform.presentation.compose.pages.replay.LocalLiveSharedViewModel
import com.dorririx.platform.presentation.compose.pages.replay.LocalVideoQualityViewModel

class VideoQualityBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(): VideoQualityBottomSheetFragment {
            return VideoQualityBottomSheetFragment()
        }
    }

    /**
     * The view model is scoped to the parent fragment, so the sheet has to be shown as a child
     * fragment, and requireParentFragment throws if it is not.
     */
    private val liveSharedViewModelDelegate = viewModels<LiveSharedViewModel>(ownerProducer = { requireParentFragment() })
    private val liveSharedViewModel get() = liveSharedViewModelDelegate.value
    /**
     * Stays empty until setReplayVideoQualityModels is called; with no list, the sheet composes
     * with nothing to choose.
     */
    private var replayVideoQualityModels = emptyList<ReplayVideoQualityModel>()

    /**
     * Sets the background of the bottom sheet to transparent
     */
    private fun makeBottomSheetTransparent() {
        // Uses safe calls throughout, so if there is no dialog or no sheet view, nothing changes.
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
    }


    private fun setupComposeContent(view: View) {

        val composeView = view.findViewById<ComposeView>(R.id.video_quality_compose_view)
        
        // IMPORTANT: Set the ViewTreeLifecycleOwner on the ComposeView before setting content
        composeView?.setViewTreeLifecycleOwner(viewLifecycleOwner)

        composeView?.setContent {
            // The composable reads these locals instead of taking parameters, so any item click
            // closes the sheet through dismiss().
            CompositionLocalProvider(
                LocalLiveSharedViewModel provides liveSharedViewModel,
                LocalItemClickCallback provides { dismiss() },
                LocalVideoQualityViewModel provides replayVideoQualityModels
            ) {
                ComposableSingletonsVideoQualityBottomSheetFragment.videoQualityBottomSheetLambda()
            }
        }
    }

    /**
     * Only replaces the field and triggers no recomposition, so a list set after the content has
     * composed does not appear.
     */
    fun setReplayVideoQualityModels(replayVideoQualityModelList: List<ReplayVideoQualityModel>) {
        this.replayVideoQualityModels = replayVideoQualityModelList
    }

    override fun getTheme(): Int {
        return R.style.VideoQualityBottomSheetStyleTheme
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The layout must contain video_quality_compose_view; if it does not, the safe calls skip
        // setup and the sheet stays empty.
        return inflater.inflate(R.layout.video_quality_bottom_sheet_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        setupComposeContent(view)
        makeBottomSheetTransparent()
    }
}
