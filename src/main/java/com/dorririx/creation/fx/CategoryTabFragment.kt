/*
 * Shows one FX category's subcategories as swipeable pages under a tab strip, built from a
 * category JSON passed in the arguments. onCreate decodes the arguments, keeps only subcategories
 * whose allowed modes overlap the camera mode mask, and binds to the parent fragment's listener
 * and parent-scoped view models. onViewCreated then wires the pager adapter, tabs and cancel
 * button, and applies any preselection once. Page changes record the chosen subcategory id in the
 * shared view model, and FX callbacks from child pages are passed up to the parent listener.
 */
package com.dorririx.creation.fx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorririx.common.R
import com.dorririx.creation.R as CreationR
import com.dorririx.creation.R.id as ViewIds
import com.dorririx.creation.fx.local.EffectFxDefaults
import com.dorririx.creation.fx.local.FilterFxDefaults
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.fx.model.FXCategory
import com.dorririx.creation.fx.model.FXSubCategory
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.dorririx.libBaseUi.BaseFragment
import com.squareup.moshi.Moshi
import vh.CategoryItem
import com.dorririx.common.utils.ToastUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import events.EventCenter
import events.EventIds

class CategoryTabFragment : BaseFragment(), View.OnClickListener, FxActionListener {

    private lateinit var subCatAdapter: FxCategoryAdapter
    private lateinit var category: FXCategory
    private lateinit var subCategoryTabLayout: TabLayout
    private lateinit var subCategoryViewPager: ViewPager2

    private lateinit var subCatSharedViewModel: SubCatSharedViewModel
    private lateinit var selectedCatIdMapVM: SelectedCatIdViewModel
    private lateinit var cancelIcon: LinearLayout

    private var preSelectedFx: SelectedFxData? = null
    private var fxActionListener: FxActionListener? = null
    private lateinit var subCategoriesList: List<CategoryItem>
    /**
     * Lazy, but the two color fields below read it during construction, so the component holder
     * must be ready before this fragment is instantiated.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.resourceProvider()
    }
    /**
     * "post" and "post_tunes" disable swiping and hide the cancel button; any other value leaves
     * both active.
     */
    private var fxStage: String = "pre"
    private var cameraModeMask: Int = CameraModeMask.defaultMask()

    private val selectedTextColor = resourceProvider.getColor(R.color.white)
    private val unselectedTextColor = resourceProvider.getColor(R.color.white_o_50)

    companion object Factory {

        // The keys written here must match those read in onCreate; a null preSelectJson means no
        // preselection is applied.
        fun newInstance(fxStage: String, fxCatJsonString: String, preSelectJson: String?, cameraModeMask: Int): CategoryTabFragment {
            val subCatFragment = CategoryTabFragment()
            val subCatBundle = Bundle()
            subCatBundle.putString("fxStage", fxStage)
            subCatBundle.putString("category", fxCatJsonString)
            subCatBundle.putString("pre_select", preSelectJson)
            subCatBundle.putInt("cameraModeMask", cameraModeMask)
            subCatFragment.arguments = subCatBundle
            return subCatFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentName = "CategoryTabFragment"
        super.onCreate(savedInstanceState)
        arguments?.let {
            fxStage = it.getString("fxStage") ?: "pre"
            // getInt yields 0 when the key is absent, and a mask of 0 drops every subcategory in
            // filterByCameraMask because allowedModes and 0 is 0.
            cameraModeMask = it.getInt("cameraModeMask")
            // The non-null assertion throws if the JSON decodes to null, so a fragment created
            // without a valid category crashes here.
            category = Moshi.Builder().build().adapter(FXCategory::class.java).fromJson(it.getString("category"))!!
            it.getString("pre_select")?.let { json ->
                preSelectedFx = SelectedFxData.fromJson(json)
            }
            // Items are built for every subcategory first and then filtered, so positions used
            // later index the filtered list, not the original JSON order.
            subCategoriesList = category.childCategories.fxCatList.map {
                CategoryItem(136, it, it.id)
            }.run {
                this@CategoryTabFragment.filterByCameraMask(this)
            }
        }
        // Without a listening parent, every forwarded callback below is silently dropped.
        if (parentFragment is FxActionListener) {
            fxActionListener = parentFragment as FxActionListener
        }
        // Scoping to the parent lets sibling category tabs share selection state; with no parent
        // these lateinit fields stay unset, and page selection or cancel would throw.
        parentFragment?.let{
            subCatSharedViewModel = ViewModelProvider(it).get(SubCatSharedViewModel::class.java)
            selectedCatIdMapVM = ViewModelProvider(it).get(SelectedCatIdViewModel::class.java)
        }
    }

    private fun lockForPostStage() {
        fxStage.takeIf { it == "post" || it == "post_tunes" }?.run {
            subCategoryViewPager.isUserInputEnabled = false
            cancelIcon.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(CreationR.layout.fragment_category_tab, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated so the callback does not outlive the view
        // it was attached to.
        subCategoryViewPager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subCategoryTabLayout = view.findViewById<TabLayout>(ViewIds.sub_category_tabs)!!
        subCategoryViewPager = view.findViewById<ViewPager2>(ViewIds.sub_category_viewpager)!!
        cancelIcon = view.findViewById<LinearLayout>(ViewIds.cancel_fx)!!
        subCatAdapter = FxCategoryAdapter(childFragmentManager, this)
        // The preselection is passed as a deep copy so pages cannot mutate preSelectedFx, which is
        // read again below.
        subCatAdapter.setData(
            subCategoriesList,
            fxStage,
            preSelectedFx?.deepCopy(),
            cameraModeMask
        )

        subCategoryViewPager.registerOnPageChangeCallback(pageChangeListener)
        subCategoryViewPager.adapter = subCatAdapter

        cancelIcon.setOnClickListener(this)

        // With zero or one subcategory, both the tab strip and the cancel button are hidden, and
        // no color listener is added.
        if (hasMultipleSubCategories()) {
            subCategoryTabLayout.addOnTabSelectedListener(tabColorListener)
        } else {
            subCategoryTabLayout.visibility = View.GONE
            cancelIcon.visibility = View.GONE
        }
        // Runs after the visibility choice above, so in post stages the cancel button is hidden
        // even with several subcategories.
        lockForPostStage()

        // Auto-refresh is on and smooth scroll off, so tab clicks jump pages without animation and
        // tabs rebuild when the adapter data changes.
        TabLayoutMediator(subCategoryTabLayout, subCategoryViewPager, true, false) { tab, position ->
            configureSubCategoryTab(this, tab, position)
        }.attach()

        // Preselection applies once: a matching subcategory selects its tab and page, and an
        // unknown non-empty id resets the pages without preselection, posts a failure event and
        // shows a toast, while a null or empty id is ignored.
        preSelectedFx?.let { data ->
            val list = subCategoriesList.map { it.data as FXSubCategory }
            val position = list.indexOfFirst { it.id == data.subCatId }
            if (position != -1) {
                subCategoryTabLayout.selectTab(subCategoryTabLayout.getTabAt(position))
                subCategoryViewPager.setCurrentItem(position, false)

            } else {
                data.subCatId.takeIf { !it.isNullOrEmpty() }?.run {
                    subCatAdapter.setData(
                        subCategoriesList,
                        fxStage,
                        null,
                        cameraModeMask
                    )
                    EventCenter.getInstance().post(EventIds.FX_PRESELECT_FAILED, 2)
                    ToastUtils.showShortToastRes(CreationR.string.fx_not_supported)
                }
            }
            // Cleared so a recreated view does not reapply the same preselection.
            preSelectedFx = null
        }
    }

    private fun filterByCameraMask(data: List<CategoryItem>): List<CategoryItem> {
        val filteredIndexSet = mutableListOf<CategoryItem>()
        data.forEach { item ->
            with(item.data as FXSubCategory) {
                // Example: allowedModes 0b0101 with mask 0b0100 gives 4, so the item is kept; with
                // mask 0b0010 the result is 0, so it is dropped.
                if ((allowedModes and cameraModeMask) > 0) {
                    filteredIndexSet += item
                }
            }
        }
        return filteredIndexSet
    }

    private fun hasMultipleSubCategories() = subCategoriesList.size > 1

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // position comes from the pager, whose adapter received the same filtered list, so the
            // index lines up.
            val subCategory = subCategoriesList[position].data as FXSubCategory
            selectedCatIdMapVM.updateSelectedSubCat(
                category.id,
                subCategory.id
            )
        }
    }

    private fun configureSubCategoryTab(fragment: CategoryTabFragment, tab: TabLayout.Tab, i: Int) {
        // Single-subcategory tabs get no custom view; the badge shows only for non-empty
        // label.
        if (fragment.hasMultipleSubCategories()) {
            tab.setCustomView(CreationR.layout.subcategory_tab)
            val subCategory = fragment.subCategoriesList[i].data as FXSubCategory
            val tabText = tab.customView?.findViewById<TextView>(ViewIds.tab_text)
            (tabText as TextView).text = subCategory.name
            subCategory.label?.takeIf { it.isNotEmpty() }?.run {
                (tab.customView?.findViewById<View>(ViewIds.badge_icon) as View).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only acts on custom views, which exist only when there are several subcategories.
     */
    private var tabColorListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val tabText = tab.customView?.findViewById<TextView>(ViewIds.tab_text)
            tabText?.setTextColor(selectedTextColor)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val tabText = tab.customView?.findViewById<TextView>(ViewIds.tab_text)
            tabText?.setTextColor(unselectedTextColor)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    private fun cancelFx() {
        // nothing to reset when no category was parsed from the arguments
        if (!this::category.isInitialized) return
        // An unrecognised type sends no default FX, but the saved selection below is still
        // cleared.
        when (category.type) {
            "effects" -> onFxSelected(EffectFxDefaults.defaultEffect)
            "background" -> onFxSelected(BgFxModel.defaultBgModel)
            "lutFilters" -> onFxSelected(FilterFxDefaults.defaultFilter)
        }
        // Stores a SelectedFxData for this category id with its other two fields empty.
        category.id.let {fxId ->
            subCatSharedViewModel.saveSelectedFx(
                SelectedFxData(
                    fxId,
                    "",
                    ""
                )
            )
        }
    }

    /**
     * This and the other FxActionListener overrides pass child page events straight to the parent
     * listener.
     */
    override fun onFxIntensityChanged(baseDesc: BaseFxDescription, intensity: Float) {
        fxActionListener?.onFxIntensityChanged(baseDesc, intensity)
    }

    override fun onFxSelected(baseDescription: BaseFxDescription) {
        fxActionListener?.onFxSelected(baseDescription)
    }

    override fun onFxDataChanged(data: Any?) {
        fxActionListener?.onFxDataChanged(data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.cancel_fx -> cancelFx()
        }
    }

    override fun onFxAction(data: Any?) {
        fxActionListener?.onFxAction(data)
    }
}
