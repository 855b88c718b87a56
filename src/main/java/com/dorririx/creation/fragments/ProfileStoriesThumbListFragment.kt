/*
 * Presents a full-screen dialog where the user picks a profile story image from a paged grid and
 * passes the choice back through a callback. newInstance stores the preselected id and thumbnail
 * URL in the arguments. onCreateView seeds the view model's selection from them, starts the first
 * fetch and hosts a Compose page. The fragment is itself the page's TrailerListListener, so grid
 * clicks, paging, retry, back and the header add action all go through the lambdas below to the
 * view model or the dialog.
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
import com.dorririx.creation.presentation.compose.pages.TrailerGridItem
import com.dorririx.creation.presentation.compose.pages.ImageItemSelectionPage
import com.dorririx.creation.presentation.compose.pages.TrailerListListener
import com.dorririx.creation.presentation.compose.theme.DorririxTheme
import com.dorririx.creation.presentation.viewmodels.ProfileStoriesViewModel
import com.dorririx.creation.util.kotlinExtensions.setFullScreenDialogueWithStatusBar
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class ProfileStoriesThumbListFragment : DialogFragment(), TrailerListListener {

    companion object {

        /**
         * Null arguments are stored as null and read back as empty strings, so newInstance(null,
         * null) starts with a selection of id "" and thumb URL "".
         */
        fun newInstance(selectedId: String?, imageThumbUrl: String?): ProfileStoriesThumbListFragment {
            val bundle = Bundle().apply {
                putString("selectedId", selectedId)
                putString("imageThumbUrl", imageThumbUrl)
            }
            return ProfileStoriesThumbListFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Because it is lateinit, updateAddEditListener has to run before onHeaderAddClicked fires, or
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var addEditListener: (id: String, thumbUrl: String) -> Unit

    fun updateAddEditListener(listener: (id: String, thumbUrl: String) -> Unit) {
        addEditListener = listener
    }

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }
    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so it lives as long as the
     * fragment's ViewModelStore does.
     */
    private val thumbListViewModel: ProfileStoriesViewModel by lazy {
        ViewModelProvider(this).get(ProfileStoriesViewModel::class.java)
    }
    private val thumbSelectionPageConfig: TrailerListViewTextData by lazy {
        TrailerListViewTextData(
            resourceProvider.getString(R.string.data_loading_issue),
            resourceProvider.getString(R.string.try_again),
            "Select Image",
            resourceProvider.getString(R.string.trailer_list_header_text)
        )
    }
    private val viewListeners by lazy {
        this
    }

    override val onBackButtonClicked: () -> Unit
        get() = {
            dialog?.dismiss()
        }

    /**
     * Sends the view model's storyItemState id and thumb URL to the host, then closes the dialog;
     * each getter call builds a new lambda.
     */
    override val onHeaderAddClicked: () -> Unit
        get() = {
            addEditListener.invoke(
                thumbListViewModel.storyItemState.value.id,
                thumbListViewModel.storyItemState.value.thumbUrl
            )
            dialog?.dismiss()
        }

    override val pagination: () -> Unit
        get() = {
            thumbListViewModel.onPageEndReached()
        }

    override val retry: () -> Unit
        get() = {
            thumbListViewModel.fetchProfileStoryItemList()
        }

    /**
     * This only updates the selection in the view model; nothing reaches the host until the header
     * add action.
     */
    override val onGridItemClicked: (item: TrailerGridItem) -> Unit
        get() = {
            thumbListViewModel.setSelectedStoryItem(ProfileStoryItem(it.id, it.thumbUrl))
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is here in onCreate
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CreationAppTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Bundle.getString returns the default for a missing key or a stored null; the Elvis
        // operator also covers a null arguments bundle. Set once per view, not in the composition.
        val selectedId = arguments?.getString("selectedId", "") ?: ""
        val imageThumbUrl = arguments?.getString("imageThumbUrl", "") ?: ""
        // This runs on every view creation, so a recreated view resets the selection to the
        // arguments and fetches the list again.
        thumbListViewModel.setSelectedStoryItem(ProfileStoryItem(selectedId, imageThumbUrl))
        thumbListViewModel.storyItemType = ProfileStoriesViewModel.StoryItemType.ALL_TYPES
        thumbListViewModel.fetchProfileStoryItemList()
        return ComposeView(requireContext()).apply {
            setContent {
                // remember keeps the first list reference read in this composition, while the
                // mapping to TrailerGridItem below runs again on each recomposition.
                val trailerList = remember { thumbListViewModel.profileStoryItems }
                val loadingState = remember { thumbListViewModel.loadState }
                DorririxTheme {
                    ImageItemSelectionPage(selectedItem = thumbListViewModel.selectedStoryItemState.value.let {
                        TrailerGridItem(it.id, it.thumbUrl)
                    }, imageItemPageActionListeners = viewListeners, networkCallState = loadingState,
                        list = trailerList.map {
                            TrailerGridItem(
                                it.id,
                                it.thumbUrl
                            )
                        }, imageItemPageSetupConfig = thumbSelectionPageConfig)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart; the receiver is the nullable dialog, so the extension must
        // accept null.
        dialog.setFullScreenDialogueWithStatusBar(com.dorririx.common.R.color.trailer_header_color)
    }
}
