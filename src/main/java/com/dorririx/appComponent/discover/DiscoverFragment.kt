/*
 * Fragment showing a paged discover feed in a vertical RecyclerView, with pull-to-refresh and a
 * search button. The DiscoverViewModel is attached in onViewCreated unless the "defer_init"
 * argument is true; in that case nothing loads until a caller invokes observeViewModel. Once
 * attached, each paged list from the view model goes to the adapter. Each network state also goes
 * to the adapter, and any state other than null or IDLE turns both refresh indicators off. A swipe
 * calls retry, the adapter's retry item calls refresh, and the search button logs events before
 * opening SearchFragment.
 */
package com.dorririx.appComponent.discover

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.appComponent.R
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.fragments.SearchFragment
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.view.OurSwipeRefreshLayout
import analytics.MoEngageManager
import ui.BaseFragment
import params.NotificationParams
import contextutils.ActivityResolver
import callbacks.Callback

class DiscoverFragment : BaseFragment(), View.OnClickListener {
    private val adapter = DiscoverAdapter()

    private var viewModel: DiscoverViewModel? = null

    /**
     * Defaults to true, so a fragment created without arguments defers loading; onCreate
     * overwrites it from the arguments when they exist.
     */
    private var deferInit: Boolean = true

    private lateinit var recyclerView: RecyclerView
    private lateinit var searchButton: IconUnitView
    private lateinit var swipeRefreshLayout: OurSwipeRefreshLayout

    val moEngageManager: MoEngageManager by lazy {
        AppComponentHolder.getDependencies()!!.invoke().getMoEngageManager()
    }

    private fun setupRecyclerView() {
        val verticalDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = GradientDrawable()
        // The drawable has a size but no fill color, so the decoration adds a transparent 12dp gap
        // between rows.
        drawable.setSize(DimensionUtils.getScreenWidth(), DimensionUtils.dpToPx(12.0f))
        verticalDecoration.setDrawable(drawable)
        val linearLayoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.addItemDecoration(verticalDecoration)
        recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If arguments exist but lack the key, getBoolean returns false and loading starts
            // immediately.
            deferInit = it.getBoolean("defer_init")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!deferInit) {
            // Runs before the views below are looked up, which works because LiveData delivers to
            // viewLifecycleOwner only once it is started, after onViewCreated has assigned
            // swipeRefreshLayout.
            observeViewModel()
        }
        setupStatusBar(0)
        recyclerView = view.findViewById(R.id.discover_rcv)
        searchButton = view.findViewById(R.id.search_button)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout.setColorSchemeResources(com.dorririx.common.R.color.bright_pink)
        swipeRefreshLayout.setOnRefreshListener {
            onRefresh()
        }
        searchButton.setOnClickListener(this)
        setupRecyclerView()
        adapter.addListener("discover_retry_clicked", object : Callback {
            override fun onStarted(vararg params: Any?) {

            }
            override fun onFinished(vararg data: Any?) {
                viewModel?.refresh()
            }
        })
    }

    fun observeViewModel() {
        if(viewModel != null) {
            return
        }
        // Scoped to this fragment, so the same view model, and its loaded pages, survives
        // configuration changes.
        viewModel = ViewModelProvider(this).get(DiscoverViewModel::class.java)

        viewModel?.apply {
            pagedList?.observe(this@DiscoverFragment.viewLifecycleOwner, Observer {
                this@DiscoverFragment.adapter.submitList(it)
            })
            networkState?.observe(this@DiscoverFragment.viewLifecycleOwner, Observer {
                // A null or IDLE state leaves the spinners as they are; nothing else clears them.
                if(it != null && it != NetworkState.IDLE) {
                   swipeRefreshLayout.isRefreshing = false
                   this@DiscoverFragment.adapter.setRefreshing(false)
                }
                this@DiscoverFragment.adapter.setNetworkState(it)
            })
        }
    }

    private fun onRefresh() {
        // Both indicators stay on until networkState emits a non-IDLE value; if viewModel is still
        // null, retry does nothing and no state arrives.
        swipeRefreshLayout.setRefreshing(true)
        adapter.setRefreshing(true)
        viewModel?.retry()
        FollowListener.trackEvent("refresh")
    }

    private fun trackSearch() {
        val bundle: NotificationParams<String, String> = NotificationParams<String, String>()

        bundle.put("e_action", "search_icon_clicked")
        DorririxTracker.trackEventWithParams("search_initiated", bundle)
        moEngageManager.trackEvent(requireContext().applicationContext, "search_initiated", bundle)
    }

    private fun openSearch() {
        // The cast throws when context is null or the resolved activity is not a FragmentActivity,
        // so this needs an attached fragment.
        val fa = context?.let {
            ActivityResolver.findActivity(it)
        } as FragmentActivity
        AppContextHolder.openFragment(fa, SearchFragment.newInstance(null), true, -1)
    }

    override fun onClick(view: View?) {

        when(view?.id) {

            R.id.search_button -> {

                // Logs the event through three trackers before navigating away.
                FollowListener.trackEvent("search")
                trackSearch()
                openSearch()
            }
        }
    }

    companion object {

        const val spanCount = 8


        @JvmStatic
        fun newInstance(deferredInit: Boolean): DiscoverFragment {
            val fragment = DiscoverFragment()
            val args = Bundle()
            args.putBoolean("defer_init", deferredInit)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getStatusBarId(): Int {
        return R.id.status_bar_view
    }
}
