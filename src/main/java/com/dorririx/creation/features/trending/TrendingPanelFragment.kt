/*
 * Shows trending cards in a horizontal list, fed by paged data from a view model shared with the
 * host activity. When the view is created, the listener given to newInstance is registered on the
 * adapter under the key "card_action". The list then gets its layout, spacing and adapter, and a
 * coroutine tied to the view's lifecycle submits each paging snapshot to the adapter. On view
 * destruction the listener is removed under the same key.
 */
package com.dorririx.creation.features.trending

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.extentions.bindView
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.paging.PagingAdapter
import com.dorririx.creation.util.SpacingItemDecoration
import com.dorririx.creation.viewHolders.OnTrendingCardActionListener
import com.dorririx.libBaseUi.BaseFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TrendingPanelFragment : BaseFragment() {

    private var cardActionListener: OnTrendingCardActionListener? = null
    private val adapter = PagingAdapter()
    private val recyclerView by bindView<RecyclerView>(R.id.hashtag_recycler_view)
    /**
     * Scoped to the activity, so the cached paging stream in the view model outlives this
     * fragment's view.
     */
    private val viewModel by activityViewModels<TrendingViewModel>()

    companion object {
        // Value in dp, converted to pixels when the decoration is built.
        private const val itemSpacing = 8

        fun newInstance(cardActionListener: OnTrendingCardActionListener): TrendingPanelFragment =
            TrendingPanelFragment().also { it.cardActionListener = cardActionListener }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.trending_panel_layout, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // The key must match the one used in trackCardActions, or the listener stays registered.
        adapter.removeListener("card_action")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackCardActions()
        setupRecyclerView()
        startObservingTrendingData()
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(
            SpacingItemDecoration(DimensionUtils.dpToPx(itemSpacing.toFloat()))
        )
        recyclerView.adapter = adapter
    }

    private fun trackCardActions() {
        adapter.addListener("card_action", cardActionListener)
    }

    private fun startObservingTrendingData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a still-running submitData when a newer snapshot arrives, and
            // the view lifecycle scope stops collection once the view is destroyed.
            viewModel.getTrendingData().collectLatest { adapter.submitData(it) }
        }
    }
}
