/*
 * Shows the effect categories for one stage as tabs over a ViewPager2 and passes effect choices on
 * to the parent fragment. onCreate reads the stage, camera mode mask, category filter mask and an
 * optional preselection from the arguments. onViewCreated builds the adapter, then observes
 * FXViewModel. Each successful load filters the categories, sizes the pager, feeds the adapter and
 * applies the preselection once. Selecting a filter shows an intensity bar, and selecting the
 * add-background item opens a single-image gallery in a child container. The gallery's result is
 * turned into a background effect stored through the view models.
 */
package com.dorririx.creation.fx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorririx.common.extentions.bindView
import com.dorririx.common.extentions.setProgressTint
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.R
import com.dorririx.creation.fragments.FxTypeChangeFeedbackViewModel
import com.dorririx.creation.fragments.GalleryFragment
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.BgFxModelMeta
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.FXCategory
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.dorririx.creation.util.cameraFragmentHelpers.FxCategoryMask
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.common.R as CommonR
import com.squareup.moshi.Moshi
import events.EventCenter
import events.EventIds
import app.util3.setThumbColor
import app.listener.EventListenerBase
import vh.CategoryItem

class CreationFxTabFragment : BaseFragment(), FxActionListener {

    private val filterIntensitySeekBar: SeekBar by bindView(R.id.filter_intensity_seek_bar)
    private val categoryTabs: TabLayout by bindView(R.id.category_tabs)
    private val categoryViewPager: ViewPager2 by bindView(R.id.category_viewpager)
    private val galleryContainer: FrameLayout by bindView(R.id.gallery_container)
    private lateinit var selectedCatIdMap: SelectedCatIdViewModel
    private var listener: FxActionListener? = null

    private var cameraModeMask: Int = CameraModeMask.defaultMask()
    private var fxCatFilterMask: Int = FxCategoryMask.getDefaultMask()

    private lateinit var fxStage: String
    private var preSelectedData: SelectedFxData? = null

    /**
     * Every page change hides the intensity bar, because it belongs to the filter picked on the
     * previous page. It then reports the new category's type to the view model shared with the
     * parent.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            setIntensityBarVisible(false)
            val categoryItem = categories?.get(position)?.data as FXCategory
            fxTypeChangeFeedbackVM.onFxTypeChanged(categoryItem.type)
        }
    }

    /**
     * Returns true only when the gallery was showing. It also pops the back-stack entry that
     * openGalleryFragment added, so the view and the child fragment stack stay in step.
     */
    private fun popGalleryIfVisible(): Boolean {
        if (galleryContainer.visibility == View.VISIBLE) {
            galleryContainer.visibility = View.GONE
            childFragmentManager.popBackStack()
            return true
        }
        return false
    }

    override fun onBackPressed(): Boolean {
        if (popGalleryIfVisible())
            return false
        return super.onBackPressed()
    }

    /**
     * Stages other than "pre", "post" and "post_tunes" keep the height from the layout. The two
     * post stages also hide the intensity bar from the start.
     */
    private fun adjustPagerHeight() {
        when(fxStage) {
            "pre" -> {
                categoryViewPager.updateLayoutParams {
                    height = DimensionUtils.dpToPx(230f)
                }
            }
            "post", "post_tunes" -> {
                filterIntensitySeekBar.visibility = View.GONE
                categoryViewPager.updateLayoutParams {
                    height = if (hasMultipleSubCategories()) DimensionUtils.dpToPx(140f) else DimensionUtils.dpToPx(100f)
                }
            }
        }
    }

    // Keeps only categories that match both the camera mode mask and the category filter mask
    private fun filterCategoriesByMask(data: List<CategoryItem>): List<CategoryItem> {
        return data.filter {
            val categoryData = (it.data as FXCategory)
            // Infix and binds tighter than >, so this is (allowedModes and cameraModeMask) > 0.
            // For example, allowedModes 0b0110 with mask 0b0010 gives 0b0010, and the category is
            // kept.
            val typeMatched = categoryData.allowedModes and cameraModeMask > 0
            val expectedMask = FxCategoryMask.getMaskForCategoryType(categoryData.id)
            typeMatched && expectedMask and fxCatFilterMask > 0
        }
    }

    /**
     * Maps the filter's 0..1 intensity to the 0..100 bar, e.g. 0.75 becomes 75. Moving the bar
     * divides back, e.g. 40 becomes 0.4. The listener is replaced on each call, so changes go to
     * the latest bound filter, and fromUser is ignored.
     */
    private fun bindFilterIntensity(filter: FilterModel) {
        filterIntensitySeekBar.setProgressTint(CommonR.color.bright_pink)
        filterIntensitySeekBar.setThumbColor(CommonR.color.bright_pink)
        filterIntensitySeekBar.progress = (filter.meta.intensity * 100).toInt()
        filterIntensitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                onFxIntensityChanged(filter, progress / 100f)

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
    }

    private fun hasMultipleSubCategories(): Boolean {
        // Returns false when categories have not been loaded yet.
        return categories?.map { it.data as FXCategory }?.any { it.childCategories.fxCatList.size > 1 } ?: return false
    }

    private var categories: List<CategoryItem>? = null

    /**
     * Failed results and null data are ignored, so the current tabs stay as they are.
     */
    private fun onCategoriesLoaded(result: NetworkResult<List<*>>) {
        if (result is NetworkResult.Success && result.data != null) {
            categories = filterCategoriesByMask(result.data as List<CategoryItem>)
            adjustPagerHeight()
            categoryAdapter.setData(categories!!, fxStage, preSelectedData?.deepCopy(), cameraModeMask)
            preSelectedData?.let {
                // The preselection is matched by its parentCatId against the filtered categories.
                // A category removed by the masks therefore counts as not found.
                val idx = categories!!.map { it.data as FXCategory }.indexOfFirst { c -> c.id == it.parentCatId }
                if (idx != -1) {
                    categoryTabs.selectTab(categoryTabs.getTabAt(idx))
                    categoryViewPager.setCurrentItem(idx, false)
                } else {
                    // Resets the adapter without the preselection, so no page tries to restore an
                    // effect from a category that is not shown.
                    categoryAdapter.setData(categories!!, fxStage, null, cameraModeMask)
                    EventCenter.getInstance().post(EventIds.FX_NOT_SUPPORTED, 2)
                    ToastUtils.showShortToastRes(R.string.fx_not_supported)
                }
                // Cleared so a later emission from the observed data does not apply the
                // preselection again.
                preSelectedData = null
            }
            updateTabMode(categories?.size ?: 0)
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val category = categories?.get(position)?.data as FXCategory
        tab.setText(category.name)
    }

    private fun setIntensityBarVisible(isVisible: Boolean) {
        filterIntensitySeekBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private lateinit var categoryAdapter: CategoryPagerAdapter

    private val fxViewModel: FXViewModel by viewModels()

    private lateinit var fxTypeChangeFeedbackVM: FxTypeChangeFeedbackViewModel

    /**
     * One category or none hides the tabs, and more than four makes them scroll. Counts of two to
     * four leave the tab mode from the layout.
     */
    private fun updateTabMode(numCategories: Int) {
        if (numCategories < 2) {
            categoryTabs.visibility = View.GONE
        }
        if (numCategories > 4) {
            categoryTabs.tabMode = TabLayout.MODE_SCROLLABLE
        }
    }

    private val subCatSharedViewModel: SubCatSharedViewModel by viewModels()

    private fun openGalleryFragment() {
        galleryContainer.visibility = View.VISIBLE
        val galleryFragment: GalleryFragment =
            GalleryFragment.Builder()
                .setMultiSelect(false)
                .setReturnResult(true)
                .setMediaType(1)
                .setCallbacks(object : EventListenerBase() {
                    // This first callback only closes the gallery and applies nothing.
                    override fun notifyFirst(vararg data: Any?) {
                        popGalleryIfVisible()
                    }
                }, object : EventListenerBase() {
                    override fun notifyFirst(vararg data: Any?) {
                        // The gallery is closed first, so it also closes when the pick is
                        // unusable: not a MediaEntry, no path, or no selectedMap entry for the
                        // current category.
                        popGalleryIfVisible()
                        (data[0] as? MediaEntry)
                            ?.takeIf { it.path != null }
                            ?.let { image ->
                                val catId = (categories?.get(categoryViewPager.currentItem)?.data as FXCategory).id
                                // The entry stored in selectedMap under the current page's
                                // category id is passed to addFxDataModel and kept in the saved
                                // selection. If the map has no entry for that id, nothing is
                                // applied.
                                selectedCatIdMap.selectedMap.value?.get(catId)
                                    ?.let {
                                        // The name is the last path segment, e.g.
                                        // "/sdcard/DCIM/a.jpg" gives "a.jpg".
                                        val effect =
                                            BgFxModel(
                                                image.itemId.toString(),
                                                image.path?.substringAfterLast('/') ?: "Gallery Photo",
                                                image.path!!,
                                                BgFxModelMeta.fromLocalMediaPath(image.path!!)
                                            )
                                        fxViewModel.addFxDataModel(fxStage, it, "background", listOf(effect))
                                        subCatSharedViewModel.saveSelectedFx(SelectedFxData(catId, it, effect.id))
                                        EventCenter.getInstance().post(EventIds.BG_FX_APPLIED, effect, true)
                                    }
                            }
                    }

                })
                .setMaxCount(10)
                .setShowCamera(false).build()
        // The replace is added to the back stack so popGalleryIfVisible can remove it with
        // popBackStack.
        childFragmentManager.beginTransaction()
            .replace(R.id.gallery_container, galleryFragment, fragmentName?.javaClass?.simpleName)
            .addToBackStack(fragmentName?.javaClass?.simpleName)
            .commit()
    }

    /**
     * Like the other relays, this returns Unit and does nothing when the parent does not implement
     * FxActionListener.
     */
    override fun onFxIntensityChanged(baseDesc: BaseFxDescription, intensity: Float) =
        listener?.onFxIntensityChanged(baseDesc, intensity) ?: Unit

    override fun onFxSelected(baseDescription: BaseFxDescription) {
        when (baseDescription) {
            is EffectModel -> {
                setIntensityBarVisible(false)
            }
            is FilterModel -> {
                // The "DEFAULT" filter never shows the bar. Any other filter shows and binds it in
                // every stage except "post", "post_tunes" included.
                if (baseDescription.id != "DEFAULT") {
                    if (fxStage != "post") {
                        setIntensityBarVisible(true)
                        bindFilterIntensity(baseDescription)
                    } else {
                        setIntensityBarVisible(false)
                    }
                } else {
                    setIntensityBarVisible(false)
                }
            }
            is BgFxModel -> {
                if (baseDescription.id == "BG_FX_ADD_BG") {
                    openGalleryFragment()
                }
            }
        }
        // Forwarded for every type, including the add-background item that opened the gallery.
        listener?.onFxSelected(baseDescription)
    }

    override fun onFxDataChanged(data: Any?) = listener?.onFxDataChanged(data) ?: Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so it already holds a value while the base class's onCreate
        // runs.
        fragmentName = "CreationFxTabFragment"
        super.onCreate(savedInstanceState)
        val args = arguments
        // Bundle.getInt returns 0 for a missing key, so the fallbacks on the next two lines apply
        // only when there is no arguments bundle. A mask of 0 makes filterCategoriesByMask drop
        // every category.
        fxStage = args?.getString("fxStage") ?: "pre"
        cameraModeMask = args?.getInt("cameraModeMask") ?: CameraModeMask.defaultMask()
        fxCatFilterMask = args?.getInt("fxCatFilterMask") ?: FxCategoryMask.getDefaultMask()
        selectedCatIdMap = ViewModelProvider(this).get(SelectedCatIdViewModel::class.java)

        // A null or absent "pre_select" leaves preSelectedData null, so no category is
        // preselected.
        args?.getString("pre_select")?.let {
            preSelectedData = SelectedFxData.fromJson(it)
        }

        if (parentFragment is FxActionListener) {
            listener = parentFragment as FxActionListener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_creation_fx_tab, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        categoryViewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before observing, because onCategoriesLoaded writes into categoryAdapter as soon
        // as data arrives.
        categoryAdapter = CategoryPagerAdapter(childFragmentManager, this)
        fxViewModel.loadFxByStage(fxStage).observe(viewLifecycleOwner) {
            onCategoriesLoaded(it)
        }

        parentFragment?.let {
            // Scoped to the parent fragment, so the parent and any sibling tabs see the same
            // type-change feedback.
            fxTypeChangeFeedbackVM = ViewModelProvider(it).get(FxTypeChangeFeedbackViewModel::class.java)
        }

        // Swiping is off, so pages change only through the tabs or setCurrentItem.
        categoryViewPager.isUserInputEnabled = false
        categoryViewPager.adapter = categoryAdapter
        // Registered again for each new view and removed in onDestroyView, so a destroyed view's
        // pager does not keep the callback.
        categoryViewPager.registerOnPageChangeCallback(pageChangeCallback)

        // The two flags ask for tab refresh when the adapter changes and for page switches without
        // smooth scrolling. Tab titles come from configureTab, which reads the filtered
        // categories.
        TabLayoutMediator(categoryTabs, categoryViewPager, true, false, TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, i ->
            configureTab(tab, i)
        }).attach()
    }

    override fun onFxAction(data: Any?) = listener?.onFxAction(data) ?: Unit

    companion object {

        /**
         * The preselection JSON may be null, and the filter mask defaults to FxCategoryMask's
         * default.
         */
        fun newInstance(
            fxStage: String,
            preSelectJson: String?,
            cameraModeMask: Int,
            fxCatFilterMask: Int = FxCategoryMask.getDefaultMask()
        ): CreationFxTabFragment {
            return CreationFxTabFragment().apply {
                arguments = Bundle().apply {
                    putString("fxStage", fxStage)
                    putString("pre_select", preSelectJson)
                    putInt("cameraModeMask", cameraModeMask)
                    putInt("fxCatFilterMask", fxCatFilterMask)
                }
            }
        }
    }

    private class CategoryPagerAdapter(
        fm: FragmentManager,
        lifecycleOwner: LifecycleOwner
    ) :
        FxCategoryAdapter(fm, lifecycleOwner) {
        override fun getItem(fragmentPosition: Int): Fragment {
            val baseCategory = categories[fragmentPosition] as CategoryItem
            val category = baseCategory.data as FXCategory
            // Each category is handed to its page as JSON, using a fresh Moshi instance per call.
            val catDataJson = Moshi.Builder().build().adapter(FXCategory::class.java).toJson(category)!!
            val fragment = CategoryTabFragment.newInstance(
                fxStage, catDataJson, preSelectedData?.deepCopy()?.toJson(),
                cameraModeMask
            )
            // Cleared after the first page built, so only that page gets the preselection. Pages
            // created later get none.
            preSelectedData = null
            return fragment
        }
    }
}
