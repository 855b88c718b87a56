/*
 * Shows a full-screen Compose dialog where the user picks one of their video stories as a trailer.
 * newInstance stores the current trailer id and image url as arguments. onCreateView reads them
 * back to preselect that item, limits the view model to video items and starts the first fetch.
 * The fragment passes itself to the page as its TrailerListListener, so back, retry, paging and
 * grid taps either dismiss the dialog or call into the view model. The header add button hands an
 * id and thumbnail to addEditTrailerListener and then dismisses the dialog.
 */
package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.dorririx.creation.R
import com.dorririx.creation.domain.models.ProfileStoryItem
import com.dorririx.creation.features.liveStream.TrailerInfo
import com.dorririx.creation.presentation.compose.pages.ImageItemSelectionPage
import com.dorririx.creation.presentation.compose.pages.TrailerGridItem
import com.dorririx.creation.presentation.compose.pages.TrailerListListener
import com.dorririx.creation.presentation.compose.theme.DorririxTheme
import com.dorririx.creation.presentation.viewmodels.ProfileStoriesViewModel
import com.dorririx.creation.util.kotlinExtensions.setFullScreenDialogueWithStatusBar
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class TrailerListFragment:DialogFragment(), TrailerListListener {
    /**
     * Fetched lazily, on first use when trailerListViewTextData is built during the first
     * composition.
     */
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.instance.getComponent().resourceProvider()
    }

    companion object {
        /**
         * Either value may be null. Bundle.getString with a default returns that default for a
         * stored null, so onCreateView then sees an empty string.
         */
        fun newInstance(trailerId: String?, trailerUrl: String?): TrailerListFragment {
            val args = Bundle()
            args.putString("trailer_id", trailerId)
            args.putString("trailer_image", trailerUrl)
            val fragment = TrailerListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so its state outlives the
     * fragment's view and configuration changes.
     */
    private val profileViewModel by lazy { ViewModelProvider(this).get(ProfileStoriesViewModel::class.java) }

    /**
     * Built once on first composition and reused on every recomposition, so the strings are looked
     * up a single time.
     */
    private val trailerListViewTextData by lazy {
        TrailerListViewTextData(
            resourceProvider.getString(R.string.data_loading_issue),
            resourceProvider.getString(R.string.try_again),
            resourceProvider.getString(R.string.add_trailer),
            resourceProvider.getString(R.string.trailer_list_header_text)
        )
    }

    /**
     * Optional. When it is null, the header add button only dismisses the dialog.
     */
    var addEditTrailerListener: ((TrailerInfo) -> Unit)? = null


    /**
     * Each listener getter below returns a new lambda on every read, and each one only forwards to
     * the dialog or the view model.
     */
    override val onBackButtonClicked: () -> Unit
        get() = {
            dialog?.dismiss()
        }

    override val retry: () -> Unit
        get() = {
            profileViewModel.fetchProfileStoryItemList()
        }

    override val pagination: () -> Unit
        get() = {
            profileViewModel.onPageEndReached()
        }

    override val onGridItemClicked: (TrailerGridItem) -> Unit
        get() = {
            profileViewModel.setSelectedStoryItem(ProfileStoryItem(it.id, it.thumbUrl))
        }

    /**
     * The id and thumbnail come from storyItemState at the moment of the click. The dialog is
     * dismissed whether or not a listener is set.
     */
    override val onHeaderAddClicked: () -> Unit
        get() = {
            addEditTrailerListener?.invoke(
                TrailerInfo(
                    profileViewModel.storyItemState.value.id,
                    profileViewModel.storyItemState.value.thumbUrl
                )
            )
            dialog?.dismiss()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the default dialog frame, so the Compose content, themed with
        // CreationAppTheme, draws without window decoration.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CreationAppTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Null arguments and a missing key both fall back to an empty string. Set once per view,
        // not in the composition, which runs again on every pick and page.
        val trailerId = arguments?.getString("trailer_id", "") ?: ""
        val trailerUrl = arguments?.getString("trailer_image", "") ?: ""
        profileViewModel.setSelectedStoryItem(ProfileStoryItem(trailerId, trailerUrl))
        // Set before fetchProfileStoryItemList so that call already runs with ONLY_VIDEO.
        profileViewModel.storyItemType = ProfileStoriesViewModel.StoryItemType.ONLY_VIDEO
        profileViewModel.fetchProfileStoryItemList()
        val view = ComposeView(requireContext()).apply {
            setContent {
                // remember keeps the references read at first composition for the life of this
                // composition instead of reading the view model again.
                val items = remember {
                    profileViewModel.profileStoryItems
                }
                val loadingState = remember {
                    profileViewModel.loadState
                }
                DorririxTheme {
                    // The selected item is rebuilt from selectedStoryItemState, and items is
                    // mapped to TrailerGridItem, on every recomposition.
                    ImageItemSelectionPage(
                        TrailerGridItem(
                            profileViewModel.selectedStoryItemState.value.id,
                            profileViewModel.selectedStoryItemState.value.thumbUrl
                        ),
                        this@TrailerListFragment,
                        loadingState,
                        items.map {TrailerGridItem(it.id, it.thumbUrl) },
                        trailerListViewTextData
                    )
                }
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because DialogFragment has created the dialog by then. It passes the
        // trailer header color from the common resources.
        dialog.setFullScreenDialogueWithStatusBar(com.dorririx.common.R.color.trailer_header_color)
    }
}
