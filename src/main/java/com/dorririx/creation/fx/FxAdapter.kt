package com.dorririx.creation.fx

import com.dorririx.common.network.NetworkResult
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.viewHolders.CreationFxItemVH
import fxadapter.FxListAdapter
import vh.CategoryItem

/** A subcategory's fx list: its rows are the fx a load gives. */
class FxAdapter : FxListAdapter<BaseFxDescription>() {

    /**
     * Shows the fx of a load (a failed one may still carry cached fx); rows that are not fx
     * (the add-background entry) stay ahead of them.
     */
    fun updateResult(result: NetworkResult<List<CategoryItem>>) {
        val rows = when (result) {
            is NetworkResult.Success -> result.data
            is NetworkResult.Error -> result.data
            else -> null
        } ?: return
        items.retainAll { (it.data as? BaseFxDescription)?.let { fx -> !CreationFxItemVH.isAllowedFxId(fx.id) } == true }
        items.addAll(rows)
        notifyDataSetChanged()
    }
}
