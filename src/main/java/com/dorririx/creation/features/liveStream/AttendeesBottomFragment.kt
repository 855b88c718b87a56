/*
 * Shows a bottom sheet that lists a live stream's attendees as a paged list, with a title, both
 * read from AttendeesListViewModel. newInstance puts the StreamIdModel in the arguments and keeps
 * the dismiss callback in a field, and onCreate reads the model back before the style is applied.
 * Once the view exists, onViewCreated starts the observers, sets up the RecyclerView with
 * load-state header and footer rows, and replaces the dialog's dismiss listener so the caller's
 * callback also runs.
 */
package com.dorririx.creation.features.liveStream

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.common.extentions.bindView
import com.dorririx.core.live.attendees.domain.AttendeesListViewModel
import com.dorririx.core.loader.PagingLoadStateAdapter
import com.dorririx.creation.R
import com.dorririx.creation.features.utils.LiveStreamUtils

import kotlinx.coroutines.launch

class AttendeesBottomFragment : BottomSheetDialogFragment() {

    companion object {

        /**
         * The model goes into the arguments bundle so onCreate can read it back; the callback is
         * set on the instance itself.
         */
        fun newInstance(
            idModel: StreamIdModel,
            onDismissListener: (() -> Unit)?
        ): AttendeesBottomFragment {
            val fragment = AttendeesBottomFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("streamModel", idModel)
            }
            fragment.onDismissListener = onDismissListener
            return fragment
        }
    }

    /**
     * Stays null if the arguments lack the "streamModel" entry, and is then passed to
     * buildStreamUrl as null.
     */
    private var streamIdModel: StreamIdModel? = null

    private val titleView: TextView by bindView(R.id.title)

    private val recyclerView: RecyclerView by bindView(R.id.rcv)

    private val attendeesViewModel: AttendeesListViewModel by viewModels()

    /**
     * Lazy so that the RecyclerView and the retry lambda in createLoadStateAdapter refer to the
     * same adapter instance.
     */
    private val listAdapter by lazy {
        AttendeesAdapter()
    }

    private var onDismissListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance.
        arguments?.getParcelable<StreamIdModel>("streamModel")?.let {
            streamIdModel = it
        }
        // setStyle only takes effect if it is called before the dialog is built, so it belongs in
        // onCreate ahead of onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogThemeGreyDark)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // A tap outside cancels the sheet, which dismisses it and so reaches the listener set
            // in onViewCreated.
            setCanceledOnTouchOutside(true)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_attendees_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupRecyclerView()
        // Fires on every dismissal, including taps outside the sheet; onDismiss, whose listener
        // this replaces, removes the fragment.
        dialog?.setOnDismissListener { onDismiss(it); onDialogDismissed(it) }
    }

    /**
     * Each call builds a new adapter, so the header and the footer get separate instances; retry
     * asks the paging adapter to load the failed page again.
     */
    private fun createLoadStateAdapter() = PagingLoadStateAdapter { listAdapter.retry() }

    private fun setupRecyclerView() {
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val adapter: AttendeesAdapter = listAdapter
            this.adapter = adapter.withLoadStateHeaderAndFooter(createLoadStateAdapter(), createLoadStateAdapter())
        }
    }

    private fun setupObservers() {
        // Collection is scoped to the view lifecycle, so it stops when the view is destroyed,
        // while the fragment may outlive it.
        viewLifecycleOwner.lifecycleScope.launch {
            val url = LiveStreamUtils.buildStreamUrl(
                baseUrl = "/live/attendees/v1/get",
                id = streamIdModel
            )
            // Each PagingData emission replaces what the adapter shows.
            attendeesViewModel.getAttendees(url).collect { data ->
                listAdapter.submitData(viewLifecycleOwner.lifecycle, data)
            }
        }
        attendeesViewModel.getTitle().observe(viewLifecycleOwner) {
            updateTitle(it)
        }
    }

    private fun updateTitle(title: String?) {
        // A null or blank title leaves whatever text the view already has.
        if (title.isNullOrBlank()) return
        titleView.text = title
    }

    /**
     * Runs after onDismiss and does nothing when no callback was passed to newInstance.
     */
    private fun onDialogDismissed(dialogInterface: DialogInterface?) {
        onDismissListener?.invoke()
    }

}
