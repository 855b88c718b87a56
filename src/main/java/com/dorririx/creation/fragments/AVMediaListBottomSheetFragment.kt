/*
 * Shows a full-screen dialog with a Compose media grid backed by AVMediaListViewModel, and reports
 * the user's choices to a parent fragment that implements LiveStreamListener. The starting item
 * comes from the arguments under "ADD_MEDIA_DATA". It is put into the view model before the first
 * fetch and is passed to the list next to the view model's current selection. Grid clicks update
 * the view model and notify the parent at once. The stop, play, replace and back actions tell the
 * parent and then dismiss. The parent is looked up in onCreate, so without a listener parent every
 * notification is skipped.
 */
package com.dorririx.creation.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.dorririx.creation.R
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.presentation.compose.pages.av_media_list.AVMediaList
import com.dorririx.creation.presentation.compose.theme.DorririxTheme
import com.dorririx.creation.presentation.viewmodels.AVMediaListViewModel
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

class AVMediaListBottomSheetFragment : DialogFragment(), AVMediaListCallbacks, AVMediaListActions {
    val resourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }
    /**
     * ViewModelProvider(this) scopes the view model to this fragment, not to its parent or
     * activity.
     */
    private val avMediaListViewModel: AVMediaListViewModel by lazy {
        ViewModelProvider(this)[AVMediaListViewModel::class.java]
    }

    /**
     * Stays null when the parent fragment does not implement LiveStreamListener, which is why
     * every call on it uses ?.
     */
    private var parentListener: LiveStreamListener? = null
    /**
     * Holds the item from the arguments. Stopping uses this item, not the view model's current
     * pick.
     */
    private var selectedItem: AVMediaListItem? = null

    private val avListViewListeners by lazy {
        this
    }

    /**
     * The four strings go in the order error, retry, selection prompt and header. They are built
     * on first use, during composition.
     */
    private val avMediaListViewTextData by lazy {
        TrailerListViewTextData(
            resourceProvider.getString(R.string.data_loading_issue),
            resourceProvider.getString(R.string.try_again),
            resourceProvider.getString(R.string.select_entity_to_broadcast),
            resourceProvider.getString(R.string.trailer_list_header_text)
        )
    }

    /**
     * Choosing Yes stops the starting item and dismisses this sheet. Choosing No only closes the
     * alert.
     */
    override fun showStopConfirmation() {
        val builder = AlertDialog.Builder(
            requireContext(),
            android.R.style.Theme_Material_Light_Dialog_NoActionBar
        )
        builder.setMessage(requireContext().getString(R.string.are_you_sure_you_want_stop_media))

        // OK button
        builder.setPositiveButton(
            requireContext().getString(R.string.yes)
        ) { dialog, which ->
            parentListener?.stopLiveStream(selectedItem)
            close()
        }

        // Cancel button
        builder.setNegativeButton(
            requireContext().getString(R.string.no)
        ) { dialog, which ->
        }

        // Create and show the dialog
        val dialog = builder.create()
        dialog.show()
    }

    override fun onStopLive() {
        // Starts the view model's selection, which a grid click may have changed from the initial
        // item.
        avMediaListViewModel.selectedItem?.let { parentListener?.playMedia(it) }
        close()
    }

    override fun onItemChanged(oldSelectedItem: AVMediaListItem) {
        // The view model's current pick is passed as the new item and the argument as the one it
        // replaces.
        parentListener?.replaceItem(avMediaListViewModel.selectedItem, oldSelectedItem)
        close()
    }

    private fun close() {
        this.dismiss()
    }

    /**
     * Each access of this getter returns a new lambda that reports the item and then dismisses.
     */
    override val onBackButtonClicked: (AVMediaListItem?) -> Unit
        get() = {
            parentListener?.onBackItemSelected(it)
            close()
        }

    override val retry: () -> Unit
        get() = {
            avMediaListViewModel.fetchAVMediaList()
        }

    override val pagination: () -> Unit
        get() = {
            avMediaListViewModel.onPageEndReached()
        }

    /**
     * The view model is updated before the parent is told, so the parent is notified after the new
     * selection is already in place.
     */
    override val onGridItemClicked: (AVMediaListItem) -> Unit
        get() = {
            avMediaListViewModel.setSelectedItem(it)
            parentListener?.onGridItemSelected(it)
        }

    companion object {
        fun newInstance(data: AVMediaListItem?): AVMediaListBottomSheetFragment {
            val bundle = Bundle()
            // A null item is allowed and is read back as null in onCreateView.
            bundle.putParcelable("ADD_MEDIA_DATA", data)
            val fragment = AVMediaListBottomSheetFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looks at the parent fragment only, not the activity, so the sheet has to be shown from a
        // child fragment manager for callbacks to reach anyone.
        parentListener = (parentFragment as? LiveStreamListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set once per view, not in the composition, which runs again on every pick.
        selectedItem =
            arguments?.getParcelable<AVMediaListItem?>("ADD_MEDIA_DATA")
        // The selection is set before the fetch starts, so the loaded list can already mark the
        // starting item.
        avMediaListViewModel.setSelectedItem(selectedItem)
        avMediaListViewModel.fetchAVMediaList()
        return ComposeView(requireContext()).apply {
            setContent {
                // Using remember keeps the same items and load-state objects across recompositions
                // instead of asking the view model again.
                val items = remember { avMediaListViewModel.getItems() }
                val apiProgressState = remember { avMediaListViewModel.getLoadState() }

                DorririxTheme {
                    AVMediaList(
                        selectedItem,
                        avMediaListViewModel.getSelectedItemState().value,
                        avListViewListeners,
                        apiProgressState,
                        items,
                        avMediaListViewTextData,
                        this@AVMediaListBottomSheetFragment
                    )
                }
            }
        }
    }

    override fun onStart() {
        // The dialog window exists by onStart, so the full-screen size and transparent background
        // are applied here and not in onCreateView.
        dialog?.window?.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onStart()
    }
}
