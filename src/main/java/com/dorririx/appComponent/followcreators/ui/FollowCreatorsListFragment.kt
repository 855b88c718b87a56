/*
 * Shows a paged, vertical list of creators that are loaded from a URL passed in the fragment's
 * arguments, with a back button and a title taken from that URL. onCreate reads the URL and adds a
 * version parameter to it. onViewCreated then binds the views, sets up the adapter and divider,
 * starts loading data, and sets the title, in that order, because each step uses views or state
 * that earlier steps set. Follow changes from the view model and from FollowDataSource both go to
 * adapter.updateFollowState, so rows show the latest state.
 */
package com.dorririx.appComponent.followcreators.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorririx.appComponent.R
import com.dorririx.appComponent.followcreators.data.FollowCreatorsPagingAdapter
import com.dorririx.appComponent.followcreators.data.FollowCreatorsViewModel
import com.dorririx.common.R as CommonR
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.extentions.findAndBindClick
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.loader.PagingLoaderAdapter
import com.dorririx.core.util.DeepLinkPair
import com.dorririx.core.util.DeviceUtils
import com.dorririx.platform.base.extentions.attachLoadStates
import com.dorririx.platform.base.extentions.isLoaded
import com.dorririx.core.extentions.orZero
import com.dorririx.platform.feed.data.source.FollowDataSource
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

import base.BaseFragment

class FollowCreatorsListFragment : BaseFragment() {

    /**
     * Used only to resolve the divider colour in setupRecyclerView.
     */
    val resourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }
    /**
     * Stays null when the fragment has no "url" argument. setupObservers dereferences it with !!,
     * so the fragment must be created through newInstance.
     */
    private var sourceUrl: String? = null
    /**
     * create() builds a fresh view model when this lazy first runs, so it lives exactly as long as
     * this fragment object.
     */
    private val viewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(FollowCreatorsViewModel::class.java)
    }

    private val adapter by lazy {
        FollowCreatorsPagingAdapter { _, _ -> }
    }

    private lateinit var titleTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var backButton: IconUnitView
    /**
     * Guards the divider so that repeated load-state callbacks add it at most once per view.
     */
    private var dividerAdded = false

    companion object {
        /**
         * The key "url" must match the key that onCreate reads.
         */
        fun newInstance(url: String) = FollowCreatorsListFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
            }
        }
    }

    override fun statusBarViewId() = R.id.status_bar_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The version parameter is added once here, so every later use, including bindTitle, sees
        // the adjusted URL.
        sourceUrl = arguments?.getString("url")?.let {
            DeepLinkPair.addVersionParam(it, "v1")
        }
        setStatusBarMode(0)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) =
            inflater.inflate(R.layout.fragment_follow_creators_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupRecyclerView()
        setupObservers()
        bindTitle()
    }

    private fun createLoadStateAdapter() = PagingLoaderAdapter {
        adapter.R()
    }

    private fun setupRecyclerView() {
        recyclerView.adapter = adapter.attachLoadStates(
                createLoadStateAdapter(),
                createLoadStateAdapter()
        )
        // Each new view starts without a divider
        dividerAdded = false
        // Add the divider once, after the first load that brought items
        adapter.N { loadState ->
            if (loadState.isLoaded() && !dividerAdded && recyclerView.adapter?.itemCount.orZero() > 0) {
                // The item count is read from the adapter set on recyclerView, which is the
                // wrapped adapter, not the paging adapter alone.
                recyclerView.h(
                        DeviceUtils.createDivider(
                                recyclerView.context,
                                resourceProvider.getColor(CommonR.color.grey_divider_o20),
                                DimensionUtils.dp(1f),
                                0,
                                1
                        )
                )
                dividerAdded = true
            }
        }
    }

    private fun setupObservers() {
        val owner = viewLifecycleOwner
        // Collection is tied to the view's lifecycle, so a recreated view starts a new
        // fetchResponse flow.
        owner.lifecycleScope.f {
            viewModel.fetchResponse(sourceUrl!!).collect(adapter::submitData)
        }
        with(viewModel) {
            followState.observe(owner) { data ->
                data?.apply {
                    // The pair's first and second values are passed to the adapter in that order.
                    adapter.updateFollowState(first, second)
                }
            }
        }

        // Events with a null id or a null follow value are ignored and leave the list unchanged.
        FollowDataSource.followEvents.observe(owner) { data ->
            data?.let { (id, following) ->
                if (id == null || following == null)
                    return@observe
                adapter.updateFollowState(id, following)
            }
        }

    }

    private fun bindTitle() {
        // The title changes only when the URL has a "title" query parameter. For example,
        // "...?title=Top" shows "Top"; otherwise the layout's own text stays.
        val url = sourceUrl ?: return
        val title = Uri.parse(url).getQueryParameter("title")
        if (title != null)
            titleTextView.text = title
    }

    private fun bindViews(view: View) {
        titleTextView = view.findViewById(R.id.title)
        recyclerView = view.findViewById(R.id.rcv)
        // The clicked view is cast to IconUnitView, so the back_btn view in the layout must be of
        // that type. Tapping it calls navigateBack.
        backButton = view.findAndBindClick(R.id.back_btn) { navigateBack() } as IconUnitView
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

}
