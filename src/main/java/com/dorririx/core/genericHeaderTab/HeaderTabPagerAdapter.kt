/*
 * Builds one RecyclerView page per PagerModel for a ViewPager, each with a grid layout manager and
 * a UniversalAdapter. The two lists passed in are indexed by page position. instantiateItem
 * restores a page's saved layout state, createPageView reuses its saved adapter, and a page writes
 * both back when one of its items is clicked. The setters only affect pages created after they are
 * called, because createPageView reads the fields at that moment. All pages share one recycled
 * view pool.
 */
package com.dorririx.core.genericHeaderTab

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.listener.EventListenerBase
import app.util3.applyFullSpanForType205
import app.util3.applyFullSpanForType8
import callbacks.EventCallbacks
import com.dorririx.common.extentions.CollectionUtils
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.core.util.AvUtils
import com.dorririx.core.views.UniversalRecyclerView
import com.dorririx.core.views.UniversalRecyclerView.UniversalAdapter
import com.dorririx.core.views.UniversalRecyclerViewNew
import eventlog.EventCache

/**
 * Both lists are read by position, so each needs at least pagerModels.size entries; a null entry
 * means nothing is saved for that page.
 */
class HeaderTabPagerAdapter(
    private val pagerModels: List<PagerModel>,
    private var layoutStates: ArrayList<Parcelable?>,
    private var pagerViewAdapters: ArrayList<UniversalAdapter?>
) : PagerAdapter() {
    private var paddingTop: Int? = null
    /**
     * 1 gives a two-column grid with item spacing; any other value gives three columns.
     */
    private var layoutType: Int = 0
    private var urlTag: String? = null
    private var backgroundColor: Int? = null
    private var itemClickListener: EventCallbacks? = null
    private var adapterListener: EventCallbacks? = null
    /**
     * Shared by every page, so item views can be recycled across pages.
     */
    private val recycledViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * When isNextUrl is true, a newly built adapter does not auto-fetch; instantiateItem passes
     * true when the page already has initial blocks.
     */
    private fun createPageView(context: Context, isNextUrl: Boolean, position: Int): UniversalRecyclerViewNew {
        val recyclerView = UniversalRecyclerViewNew(context, null)

        val gridLayoutManager =
            if (layoutType==1){
                val result = GridLayoutManager(context, 2)
                result.applyFullSpanForType205(recyclerView)
                val spacingDecoration = AvUtils.createSpacingDecoration(context, 0, DisplayUtils.dpToPxCeil(2f), 0, 0)
                recyclerView.addItemDecoration(spacingDecoration)
                result
            }else{
                GridLayoutManager(context, 3)
                    .apply { applyFullSpanForType8(recyclerView) }
            }

        recyclerView.layoutManager = gridLayoutManager

        // The position doubles as the view id, giving each page a distinct id.
        recyclerView.id = position
        // With clipToPadding off, items scroll into the top padding instead of being cut off at
        // it.
        paddingTop?.let { recyclerView.setPadding(0,it,0,0); recyclerView.clipToPadding=(false)  }

        // A saved adapter keeps its loaded items; otherwise a fresh adapter loads the tab url,
        // seeded with the page's initial blocks.
        val adapter = pagerViewAdapters[position] ?: run {
            val pagerModel = pagerModels[position]
            UniversalRecyclerView.UniversalAdapter(EventCache.getInstance(), true, true).apply {
                setBackgroundColor(Color.BLACK)
                setAutoFetch(!isNextUrl)
                adapterListener?.let { setEmptyCallback(it) }
                loadUrlWithItems(pagerModel.tabInfo.url, pagerModel.initialBlocks)
            }
        }

        adapter.registerEventCallback(
            "onItemClick",
            object : EventListenerBase() {

                override fun notifySecond(vararg data: Any?) {
                    // The listener gets the adapter's next and requested urls ahead of the click
                    // data.
                    itemClickListener?.notifySecond(adapter.nextUrl, adapter.requestedUrl.toString(), data)
                    // Keep the page's scroll state and adapter so it can be rebuilt as it was
                    layoutStates[position] = recyclerView.layoutManager?.onSaveInstanceState()
                    pagerViewAdapters[position] = recyclerView.adapter as UniversalAdapter?
                }

            }
        )

        backgroundColor?.let {
            // White is used when no background color has been set.
            recyclerView.setBackgroundColor(it)
        } ?: recyclerView.setBackgroundColor(Color.WHITE)

        recyclerView.setHasFixedSize(true)
        urlTag?.let { adapter.setTag2(it) }
        recyclerView.setUniversalAdapter(adapter)
        return recyclerView
    }

    fun setAdapterListener(callbacks: EventCallbacks?){
        adapterListener = callbacks
    }

    fun setPaddingTop(padding: Int?){
        paddingTop = padding
    }

    fun setLayoutType(type: Int){
        layoutType = type
    }

    fun setUrlTag(id: String?){
        urlTag = id
    }

    fun setBackgroundColor(color: Int?){
        backgroundColor = color
    }

    fun setItemClickListener(listener: EventCallbacks?){
        itemClickListener = listener
    }
    fun getItemClickListener(): EventCallbacks? = itemClickListener


    /**
     * These return the same lists the pages write into, not copies.
     */
    fun getAdapters(): ArrayList<UniversalAdapter?> = pagerViewAdapters
    fun getLayoutStates(): ArrayList<Parcelable?> = layoutStates
    /**
     * Only the view is removed; its adapter and state survive only if a click saved them.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount() = pagerModels.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val hasBlocks = !CollectionUtils.isEmpty(pagerModels[position].initialBlocks)
        val view = createPageView(container.context, hasBlocks, position)
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.setRecycledViewPool(recycledViewPool)
        layoutStates[position]?.run {
            view.layoutManager?.onRestoreInstanceState(this)
        }
        return view
    }

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun getPageTitle(position: Int) = pagerModels[position].tabInfo.name

    companion object
}
