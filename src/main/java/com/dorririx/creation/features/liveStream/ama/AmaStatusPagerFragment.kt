package com.dorririx.creation.features.liveStream.ama

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.extentions.bindView
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.InteractiveQnaViewModel
import com.dorririx.creation.features.liveStream.LiveUserInteractionViewModel
import com.dorririx.libBaseUi.BasePageFragment
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import kotlinx.coroutines.launch

class AmaStatusPagerFragment : BasePageFragment() {

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }
    private var adapter: AmaStatusAdapter? = null
    private val qnaViewModel: InteractiveQnaViewModel by viewModels()
    private val recyclerView: RecyclerView by bindView(R.id.amaRecyclerView)
    private val liveUserInteractionViewModel: LiveUserInteractionViewModel by activityViewModels()
    private val emptyTextView: AppCompatTextView by bindView(R.id.tv_empty_ama)

    private var informOptionClickHandler: ((AMAEntity) -> Unit)? = null
    private var position: Int = 0

    companion object {

        /**
         * position picks the tab: 0 pending, 1 answered, 2 declined. Any other value leaves the
         * list empty with no adapter attached.
         */
        fun newInstance(informOptionClickHandler: ((AMAEntity) -> Unit)?, position: Int): AmaStatusPagerFragment {
            return AmaStatusPagerFragment().apply {
                this.informOptionClickHandler = informOptionClickHandler
                this.position = position
            }
        }
    }

    private fun loadStateList() {
        when (position) {
            0 -> triggerPendingState()
            1 -> triggerAnsweredState()
            2 -> triggerDeclineState()
        }
    }

    private fun triggerAnsweredState() {
        adapter?.setOnClickHandler {
            handleStateChange(it)
        }
        recyclerView.adapter = adapter
        lifecycleScope.launch {
            // These state strings must match the ones passed to changeAMAState, or moved questions
            // never appear in their tab. The observer is tied to viewLifecycleOwner, so it stops
            // when the view is destroyed.
            qnaViewModel.getAmasByState("Answered").observe(viewLifecycleOwner) {
                // A null or empty list hides the list and shows the tab's own empty message.
                if (it != null && it.isNotEmpty()) {
                    emptyTextView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    adapter?.submitList(it)
                } else {
                    emptyTextView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    emptyTextView.text = resourceProvider.getString(R.string.ama_empty_answered_questions)
                }
            }
        }
    }

    private fun triggerDeclineState() {
        adapter?.setOnClickHandler {
            handleStateChange(it)
        }
        recyclerView.adapter = adapter
        lifecycleScope.launch {
            qnaViewModel.getAmasByState("Decline").observe(viewLifecycleOwner) {
                if (it != null && it.isNotEmpty()) {
                    emptyTextView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    adapter?.submitList(it)
                } else {
                    emptyTextView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    emptyTextView.text = resourceProvider.getString(R.string.ama_empty_declined_questions)
                }
            }
        }
    }

    private fun triggerPendingState() {
        adapter?.setOnClickHandler {
            handleStateChange(it)
        }
        recyclerView.adapter = adapter

        lifecycleScope.launch {
            qnaViewModel.getAmasByState("Pending").observe(viewLifecycleOwner) {
                if (it != null && it.isNotEmpty()) {
                    emptyTextView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    adapter?.submitList(it)
                } else {
                    emptyTextView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    emptyTextView.text = resourceProvider.getString(R.string.ama_empty_pending_questions)
                }
            }
        }
    }

    /**
     * currentState holds the action chosen on the row, not the tab the row sits in. Unknown states
     * are ignored.
     */
    private fun handleStateChange(amaEntity: AMAEntity) {
        when (amaEntity.currentState) {
            "Reported" -> {
                qnaViewModel.reportAMA(amaEntity.id, amaEntity.reported)
                // A reported question is marked non-refundable.
                qnaViewModel.updateRefundableStatus(amaEntity.transactionID, false)
                informOptionClickHandler?.invoke(amaEntity)
            }
            "Answered" -> {
                // The local state changes only after answerQnA reports success, so a failed send
                // leaves the question where it was.
                lifecycleScope.launch {
                    val status = liveUserInteractionViewModel.answerQnA(amaEntity.rtmSrc, amaEntity.transactionID)
                    if (status) {
                        qnaViewModel.changeAMAState(amaEntity.id, "Answered")
                        qnaViewModel.updateRefundableStatus(amaEntity.transactionID, false)
                        informOptionClickHandler?.invoke(amaEntity)
                    }

                    // Runs whether or not the answer went through, so the row's pending flag is
                    // always cleared.
                    adapter?.updateItemState(false, amaEntity.position)
                }
            }
            "Decline" -> {
                // Unlike report and answer, decline leaves the refundable status unchanged.
                qnaViewModel.changeAMAState(amaEntity.id, amaEntity.currentState)
                informOptionClickHandler?.invoke(amaEntity)
            }
        }
    }

    override fun onFocusChanged(focus: Boolean) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ama_rcv, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be created before loadStateList. The trigger methods use adapter?, so a null
        // adapter would silently attach nothing.
        adapter = AmaStatusAdapter()
        loadStateList()
    }
}
