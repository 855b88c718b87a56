package com.dorririx.creation.fx

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dorririx.creation.fx.model.FXSubCategory
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.squareup.moshi.Moshi
import vh.CategoryItem

/**
 * Pages of an fx category: one SubCatTabFragment per subcategory item; the panel's own pager
 * overrides getItem to make a page per category.
 */
open class FxCategoryAdapter(fm: FragmentManager, lifecycleOwner: LifecycleOwner) :
    FragmentStateAdapter(fm, lifecycleOwner.lifecycle) {

    var categories: List<CategoryItem> = emptyList()
    var fxStage: String = "pre"
    var preSelectedData: SelectedFxData? = null
    var cameraModeMask: Int = CameraModeMask.defaultMask()

    fun setData(categories: List<CategoryItem>, fxStage: String, preSelectedData: SelectedFxData?, cameraModeMask: Int) {
        this.categories = categories
        this.fxStage = fxStage
        this.preSelectedData = preSelectedData
        this.cameraModeMask = cameraModeMask
        notifyDataSetChanged()
    }

    open fun getItem(fragmentPosition: Int): Fragment {
        val subCategory = categories[fragmentPosition].data as FXSubCategory
        val subCatJson = Moshi.Builder().build().adapter(FXSubCategory::class.java).toJson(subCategory)
        return SubCatTabFragment.newInstance(fxStage, subCatJson, preSelectedData?.toJson(), cameraModeMask)
    }

    override fun createFragment(position: Int): Fragment = getItem(position)

    override fun getItemCount(): Int = categories.size
}
