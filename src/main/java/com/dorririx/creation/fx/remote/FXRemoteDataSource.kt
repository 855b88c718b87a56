/*
 * Implements FXDataSource by issuing GET requests through a shared NetworkClient and exposing each
 * response as LiveData of a NetworkResult with the raw body. The stage "post_tunes" switches both
 * lookups to short-sound endpoints. Other stages go to creation endpoints with the stage in the
 * parameter map. parseList turns a successful body into typed items.
 */
package com.dorririx.creation.fx.remote

import android.util.ArrayMap

import androidx.lifecycle.LiveData

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.NetworkClient
import com.dorririx.common.network.NetworkResult
import com.dorririx.core.network.NetworkLiveData
import com.dorririx.creation.fx.FXDataSource

class FXRemoteDataSource : FXDataSource {
	/**
	 * Resolved from the common component holder on first use. It is internal so LatestScoreRequest
	 * can reuse it.
	 */
	internal val networkApiCall: NetworkClient by lazy { CommonComponentHolder.instance.dependencies.networkClient }
	
	override fun getSceneResourceFor(fxStage: String, subCatId: String,
		fxType: String): LiveData<NetworkResult<String?>> =
		NetworkLiveData { callback ->
			if ("post_tunes" == fxStage) {
				// The short-sound endpoint takes only the sub-category, sent under the key catId.
				val arrayMap = ArrayMap<String, String>()
				arrayMap["catId"] = subCatId
				networkApiCall.getInScope(null, "/v1/short-sound/", arrayMap,
					true, callback)
			} else {
				val arrayMap = ArrayMap<String, String>()
				arrayMap["stage"] = fxStage
				arrayMap["subCatId"] = subCatId
				networkApiCall.getInScope(null, "/v1/creation/getCreationFeatures",
					arrayMap, true, callback)
			}
		}
	
	override fun getFxCategoryFor(fxStage: String): LiveData<NetworkResult<String?>> =
		NetworkLiveData { callback ->
			if ("post_tunes" == fxStage) {
				networkApiCall.getInScopeSimple(null, "/v1/short-sound/categories", callback)
			} else {
				val arrayMap = ArrayMap<String, String>()
				arrayMap["stage"] = fxStage
				networkApiCall.getInScope(null, "/v1/creation/getCategories", arrayMap,
					true, callback)
			}
		}
	
	override fun <T> parseList(response: NetworkResult<String?>,
		clazz: Class<T>): List<T> {
		// A failure, or a success with a null or empty body, yields an empty list without calling
		// the parser.
		if (response is NetworkResult.Success && !response.data.isNullOrEmpty()) {
			return FXResponseParser.parseAsList(response.data!!, clazz)
		}
		return emptyList()
	}
}
