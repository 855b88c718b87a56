/*
 * Wraps getShapesData in a cold flow that emits Loading first and then the single fetch result, so
 * collectors can show progress before data arrives.
 */
package com.dorririx.lib_vibe_common_imp.remote.repository

import com.dorririx.lib_vibe_common_api.data.ApiInitData
import com.dorririx.lib_vibe_common_api.data.VibesShapesApiModel
import kotlinx.coroutines.flow.flow
import app.state2.Result2

suspend fun VibeShapesRepositoryImpl.getShapesDataAsFlow( initData: ApiInitData) = flow<Result2<VibesShapesApiModel>> {
    emit(Result2.Loading())
    val tempData =
         getShapesData(initData)

    emit(tempData)
}
