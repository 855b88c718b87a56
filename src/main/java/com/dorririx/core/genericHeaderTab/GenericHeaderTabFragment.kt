package com.dorririx.core.genericHeaderTab

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import callbacks.EventCallbacks
import com.dorririx.R
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.network.Outcome
import com.dorririx.core.views.UniversalRecyclerView.UniversalAdapter
import com.dorririx.libBaseUi.BaseFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout

/**
 * A screen of tabbed lists under a header (the music library): the page at [getApiUrl] gives the
 * header (bound through [bindHeaderInfo]) and the tabs, each a list of blocks (HeaderTabPagerAdapter)
 * laid out by the screen's [TabComponent]; the default tab opens with the page's own blocks.
 */
abstract class GenericHeaderTabFragment<T : HeaderTabHeader> : BaseFragment() {

    private val viewModel: HeaderTabViewModel by lazy {
        ViewModelProvider(this)[DefaultHeaderTabViewModel::class.java]
    }
    private var boundData: HeaderTabData? = null

    abstract fun getApiUrl(): String

    abstract fun getScreenName(): String?

    /** Called before [provideHeaderView] when the header is enabled. */
    abstract fun initHeaderView()

    abstract fun provideHeaderView(): View

    abstract fun isHeaderEnabled(): Boolean

    abstract fun bindHeaderInfo(headerInfo: T)

    abstract fun setupShareButton(shareButton: IconUnitView)

    abstract fun setupCollapsingToolbar(
        collapsingToolbarLayout: CollapsingToolbarLayout,
        appBarLayout: AppBarLayout,
        collapsedTitle: TextView
    )

    abstract fun getTabComponentClass(): Class<out TabComponent>

    abstract fun getBackgroundColor(): Int

    /** Told of a click on a list item (the page's next and requested urls and the item's data). */
    abstract fun createActionListener(): EventCallbacks

    /** Space above each page's list, or null for none. */
    abstract fun getItemSpacing(): Int?

    /** The pages' layout type (HeaderTabPagerAdapter.setLayoutType). */
    abstract fun getHeaderType(): Int

    /** Called once the views are set up and the page is requested. */
    abstract fun onSetupComplete()

    override fun getLayoutId(): Int = R.layout.fragment_generic_header_tab

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.setBackgroundColor(getBackgroundColor())
        setupCollapsingToolbar(
            view.requireViewById(R.id.header_tab_collapsing_toolbar),
            view.requireViewById(R.id.header_tab_app_bar),
            view.requireViewById(R.id.header_tab_collapsed_title)
        )
        view.requireViewById<View>(R.id.backBtn).setOnClickListener { closeFragment() }
        setupShareButton(view.requireViewById(R.id.share_icon))
        if (isHeaderEnabled()) {
            initHeaderView()
            val headerView = provideHeaderView()
            (headerView.parent as? ViewGroup)?.removeView(headerView)
            view.requireViewById<FrameLayout>(R.id.header_tab_header_container).addView(headerView)
        }
        boundData = null
        viewModel.observeHeaderTab().observe(viewLifecycleOwner) { outcome ->
            val data = when (outcome) {
                is Outcome.Success -> outcome.data
                is Outcome.SuccessAndLoading -> outcome.data
                else -> null
            }
            if (data != null && data !== boundData) {
                showPage(view, data)
            }
        }
        viewModel.loadHeaderTab(getApiUrl())
        onSetupComplete()
    }

    private fun showPage(view: View, data: HeaderTabData) {
        boundData = data
        val meta = data.meta ?: return
        @Suppress("UNCHECKED_CAST")
        (meta.header as? T)?.let { bindHeaderInfo(it) }
        val tabs = meta.tabs.tabList.orEmpty()
        val default = meta.tabs.default
        val pagerModels = tabs.mapIndexed { index, tab -> PagerModel(tab, if (index == default) data.block else null) }
        val adapter = HeaderTabPagerAdapter(
            pagerModels,
            ArrayList<Parcelable?>(pagerModels.map { null }),
            ArrayList<UniversalAdapter?>(pagerModels.map { null })
        ).apply {
            setLayoutType(getHeaderType())
            setPaddingTop(getItemSpacing())
            setUrlTag(getScreenName())
            setBackgroundColor(getBackgroundColor())
            setItemClickListener(createActionListener())
        }
        getTabComponentClass().getDeclaredConstructor().newInstance().bind(
            view.requireViewById<TabLayout>(R.id.header_tab_tabs),
            view.requireViewById<ViewPager>(R.id.header_tab_pager),
            adapter,
            default
        )
    }
}
