/*
 * Exposes FX loading and saving to the UI. Each load call builds a fresh loader for a stage or
 * subcategory, starts it and returns that loader's LiveData, while saves run on the IO dispatcher
 * under a Job that is cancelled when the view model is cleared.
 */
package com.dorririx.creation.fx

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.creation.fx.domain.FxInteractor
import com.dorririx.creation.fx.domain.StageFxLoader
import com.dorririx.creation.fx.local.FXLocalDataSource
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.fx.remote.FXRemoteDataSource
import com.dorririx.creation.fx.remote.ScoreData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import vh.CategoryItem

class FXViewModel : ViewModel() {

    private val fxRepository: FxRepository = FxRepository.getInstance(
        FXLocalDataSource(AppContextHolder.applicationContext),
        FXRemoteDataSource())

    private val fxInteractor: FxInteractor = FxInteractor(fxRepository)
    private val fxResult: LiveData<NetworkResult<Pair<String, ScoreData>>> = fxInteractor.getLiveData()

    /**
     * Acts as the parent job for every save, so cancelling it in onCleared also stops saves still
     * in progress.
     */
    private val scope = Job()
    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }

    fun addFxDataModel(
        fxStage: String,
        subCatId: String,
        fxType: String,
        fxDataList: List<FxModel>
    ) {
        // Each call creates a new scope, but all of them share the same parent job, so clearing
        // the view model cancels them together.
        CoroutineScope(scope + Dispatchers.IO).launch {
            fxRepository.addFxDataModel(fxDataList, fxStage, subCatId, fxType)
        }
    }

    /**
     * A new loader per call means results arrive only on the LiveData returned by that call, so
     * callers must observe the newest one.
     */
    fun loadFxByStage(fxStage: String): LiveData<NetworkResult<List<CategoryItem>>> {
        StageFxLoader(fxRepository, fxStage).apply {
            execute(Any())
            return getLiveData()
        }
    }

    /**
     * Same pattern as loadFxByStage, narrowed to one subcategory and FX type.
     */
    fun loadSubCategoryFx(
        fxStage: String,
        subCatId: String,
        fxType: String
    ): LiveData<NetworkResult<List<CategoryItem>>> {
        SubCategoryFxLoader(fxRepository, fxStage, subCatId, fxType)
            .apply {
                execute(Any())
                return getLiveData()
            }
    }
}
