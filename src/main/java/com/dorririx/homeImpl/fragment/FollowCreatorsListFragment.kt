/*
 * Shows a paged, titled list of creators whose rows carry follow buttons. onCreate stores the
 * "url" argument with a version appended. onViewCreated then binds the views, wraps the paging
 * adapter with retrying header and footer load-state adapters, and collects paged data from the
 * view model for that url. Follow changes from the view model and from FollowDataSource patch rows
 * in place through adapter.updateFollowState. The order matters: bindViews must run before
 * anything touches the lateinit views, and url must be set in onCreate before setupObserver runs.
 */
package com.dorririx.homeImpl.fragment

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
import com.dorririx.common.extentions.findViewWithClickListener
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.extentions.orZero
import com.dorririx.core.loader.PagingLoadStateAdapter
import com.dorririx.core.source.FollowDataSource
import com.dorririx.core.views.IconUnitView
import com.dorririx.core.util.AppUrls
import com.dorririx.core.util.AvUtils
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.adapter.FollowCreatorsPagingAdapter
import com.dorririx.homeImpl.viewmodel.FollowCreatorsViewModel
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.base.extentions.withLoadStateCustomAdapters
import com.dorririx.platform.base.extentions.isLoaded
import kotlinx.coroutines.launch
import resource.ResourceProvider

class FollowCreatorsListFragment : BaseFragment() {

    private lateinit var titleTextView: TextView

    private lateinit var rcv: RecyclerView
    private lateinit var backButton: IconUnitView

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    private val followActionManager by lazy { CoreComponentHolder.component.getFollowActionManager() }

    /**
     * The lazy delegate keeps one instance for the life of this fragment object. Calling create on
     * the factory directly builds it outside any ViewModelStore.
     */
    private val viewModel: FollowCreatorsViewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(FollowCreatorsViewModel::class.java)
    }

    /**
     * Stops the divider decoration from being added again on later loads; setupRecyclerView resets
     * it for each new RecyclerView.
     */
    private var dividerAdded: Boolean = false

    /**
     * The row callback gets the creator and the wanted state and runs the request in the
     * fragment's lifecycleScope, not the view's.
     */
    private val adapter by lazy {
        FollowCreatorsPagingAdapter { creator, isFollow ->
            // The server's answer comes back through FollowDataSource.followEventFlow
            lifecycleScope.launch {
                if (isFollow) followActionManager.followUser(creator, null, null, null)
                else followActionManager.unFollowUser(creator, null, null, null)
            }
        }
    }

    /**
     * Each call builds a new instance, so the header and footer get separate adapters; both retry
     * the paging adapter's failed load.
     */
    private fun createLoadStateAdapter() = PagingLoadStateAdapter { adapter.retry() }

    private fun setupRecyclerView() {
        rcv.adapter = adapter.withLoadStateCustomAdapters(
            header = createLoadStateAdapter(),
            footer = createLoadStateAdapter()
        )
        // Each new view starts without a divider
        dividerAdded = false
        // Add the divider once, after the first load that produced items.
        adapter.addLoadStateListener {
            if (it.isLoaded() && !dividerAdded) {
                // Counts through rcv.adapter, the wrapped adapter, not the paging adapter alone.
                // For example, if the first load comes back empty, no divider is added and a later
                // load with items adds it.
                val itemCount = rcv.adapter?.itemCount
                if (itemCount.orZero() > 0) {
                    // The divider is 1dp converted to pixels and rounded up.
                    rcv.addItemDecoration(
                        AvUtils.getDividerItemDecoration(
                            rcv.context,
                            resourceProvider.getColor(com.dorririx.common.R.color.grey_divider_o20),
                            DisplayUtils.dpToPxCeil(1F),
                            0,
                            1
                        )
                    )
                    dividerAdded = true
                }
            }
        }
    }

    private fun setupObserver() {

        // Submit the paged creators to the adapter.
        viewLifecycleOwner.lifecycleScope.launch {
            // url!! throws if the fragment was created without a "url" argument. Collection stops
            // when the view's lifecycle scope is cancelled.
            viewModel.fetchResponse(url!!).collect {
                adapter.submitData(it)
            }
        }

        // Apply follow-state changes from the view model in place, without submitting
        // a new PagingData.
        viewModel.followState.observe(viewLifecycleOwner) { update ->
            applyFollowUpdate(update)
        }

        // Also apply follow-state changes from FollowDataSource, skipping incomplete pairs.
        FollowDataSource.followEventFlow.observe(viewLifecycleOwner) { update ->
            applyFollowUpdateChecked(update)
        }
    }

    private fun applyFollowUpdate(update: Pair<String, Boolean>?) {
        if (update != null) {
            val userId = update.first
            val toFollow = update.second
            adapter.updateFollowState(userId, toFollow)
        }
    }

    /**
     * Drops any pair whose userId or follow flag is null, because updateFollowState needs both.
     */
    private fun applyFollowUpdateChecked(update: Pair<String?, Boolean?>?) {
        if (update != null) {
            val userId = update.first
            val toFollow = update.second
            if (userId != null && toFollow != null) adapter.updateFollowState(userId, toFollow)
        }
    }

    private fun setTitleFromUrl() {
        // Reads the title from the versioned url; for example, a url with ?title=Top sets the text
        // to Top, and with no title the layout's own text stays.
        url?.let { u ->
            val title = Uri.parse(u).getQueryParameter("title")
            title?.let { titleTextView.text = it }
        }
    }

    private fun bindViews(view: View) {
        titleTextView = view.findViewById<TextView>(R.id.title)!!
        rcv = view.findViewById<RecyclerView>(R.id.rcv)!!

        backButton = view.findViewWithClickListener<IconUnitView>(R.id.back_btn) { onBackClicked(it) }

        rcv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    private fun onBackClicked(view: View) {
        closeFragment()
    }

    /**
     * Stays null until onCreate finds a "url" argument.
     */
    private var url: String? = null

    companion object {
        /**
         * Stores the url under the "url" key that onCreate reads back.
         */
        fun newInstance(url: String): FollowCreatorsListFragment {
            val fragment = FollowCreatorsListFragment()
            val args = Bundle().apply {
                putString("url", url)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getStatusBarViewId(): Int = R.id.status_bar_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the argument is missing, url stays null, so the title is skipped and setupObserver
        // fails.
        arguments?.getString("url")?.let {
            url = AppUrls.appendVersion(it, "v1")
        }
        setActivityUiFlag(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_follow_creators_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views must be bound first, because setupRecyclerView and setTitleFromUrl use the
        // lateinit fields.
        bindViews(view)
        setupRecyclerView()
        setupObserver()
        setTitleFromUrl()

    }
}
