package com.dorririx.creation.fx.domain

import androidx.lifecycle.LiveData
import com.dorririx.common.network.NetworkResult
import com.dorririx.creation.fx.FxRepository
import com.dorririx.creation.fx.model.FXCategory
import vh.CategoryItem

/** The fx categories of a stage, one list entry each (keyed by the category id). */
class StageFxLoader(repository: FxRepository, private val fxStage: String) : FXUseCase<FXCategory>(repository) {

    override fun createSource(): LiveData<NetworkResult<List<FXCategory>>> = getRepository().getCategories(fxStage)

    override fun transform(list: List<FXCategory>, param: Any): List<CategoryItem> =
        list.map { CategoryItem(CATEGORY_ITEM, it, it.id) }

    companion object {
        /** The category tabs read only each entry's data; 136 (the sub-category row) is taken. */
        const val CATEGORY_ITEM = 134
    }
}
