package com.dorririx.creation.fx

import androidx.lifecycle.LiveData
import com.dorririx.common.network.NetworkResult
import com.dorririx.creation.fx.domain.FXUseCase
import com.dorririx.creation.fx.model.FxModel
import vh.CategoryItem

/** The fx of one sub-category of a stage, one list entry each (keyed by the fx id). */
class SubCategoryFxLoader(
    repository: FxRepository,
    private val fxStage: String,
    private val subCatId: String,
    private val fxType: String
) : FXUseCase<FxModel>(repository) {

    override fun createSource(): LiveData<NetworkResult<List<FxModel>>> =
        getRepository().getFxList(fxStage, subCatId, fxType)

    override fun transform(list: List<FxModel>, param: Any): List<CategoryItem> =
        list.map { CategoryItem(FX_ITEM, it, it.id) }

    companion object {
        /** The fx row's view type, as BgFxModel's add-background entry that shares the list. */
        const val FX_ITEM = 125
    }
}
