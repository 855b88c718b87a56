package com.dorririx.creation.fx

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.dorririx.common.network.NetworkResult
import com.dorririx.creation.fx.model.FXCategory
import com.dorririx.creation.fx.model.FxModel

/**
 * The fx categories of a stage and the fx of a sub-category, as the server lists them; the fx
 * the user has picked are kept on the device.
 */
class FxRepository private constructor(
    private val localDataSource: FxLocalDataSource,
    private val remoteDataSource: FXDataSource
) {

    fun getCategories(fxStage: String): LiveData<NetworkResult<List<FXCategory>>> =
        remoteDataSource.getFxCategoryFor(fxStage).map { parsed(it, FXCategory::class.java) }

    fun getFxList(fxStage: String, subCatId: String, fxType: String): LiveData<NetworkResult<List<FxModel>>> =
        remoteDataSource.getSceneResourceFor(fxStage, subCatId, fxType).map { parsed(it, FxModel::class.java) }

    fun addFxDataModel(fxDataList: List<FxModel>, fxStage: String, subCatId: String, fxType: String) {
        localDataSource.saveFxList(fxDataList, fxStage, subCatId, fxType)
    }

    private fun <T> parsed(response: NetworkResult<String?>, clazz: Class<T>): NetworkResult<List<T>> =
        when (response) {
            is NetworkResult.Failure -> NetworkResult.Failure(response.error)
            else -> NetworkResult.Success(remoteDataSource.parseList(response, clazz))
        }

    companion object {
        @Volatile
        private var instance: FxRepository? = null

        fun getInstance(localDataSource: FxLocalDataSource, remoteDataSource: FXDataSource): FxRepository =
            instance ?: synchronized(this) {
                instance ?: FxRepository(localDataSource, remoteDataSource).also { instance = it }
            }
    }
}
