package com.dorririx.creation.fx

import androidx.lifecycle.LiveData
import com.dorririx.common.network.NetworkResult

/** Where fx categories and fx lists come from: the server's answers and how to read them. */
interface FXDataSource {
    fun getSceneResourceFor(fxStage: String, subCatId: String, fxType: String): LiveData<NetworkResult<String?>>

    fun getFxCategoryFor(fxStage: String): LiveData<NetworkResult<String?>>

    fun <T> parseList(response: NetworkResult<String?>, clazz: Class<T>): List<T>
}
