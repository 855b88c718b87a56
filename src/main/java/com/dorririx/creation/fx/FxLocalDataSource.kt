package com.dorririx.creation.fx

import androidx.lifecycle.LiveData
import com.dorririx.creation.fx.model.FXCategory
import com.dorririx.creation.fx.model.FxModel

/** The device store of fx categories and fx lists, keyed by stage (and sub-category and type). */
interface FxLocalDataSource {
    fun saveCategories(fxCatList: MutableList<FXCategory>, fxStage: String)

    fun getFxList(fxStage: String, subCatId: String, fxType: String): LiveData<MutableList<FxModel>>

    fun deleteCategories(fxStage: String)

    fun getCategories(fxStage: String): LiveData<MutableList<FXCategory>>

    fun deleteFxList(fxStage: String, subCatId: String, fxType: String)

    fun saveFxList(fxDataList: List<FxModel>, fxStage: String, subCatId: String, fxType: String)
}
