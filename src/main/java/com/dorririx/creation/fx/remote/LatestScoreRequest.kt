/*
 * A function object that, given a network callback, requests the score endpoint for one sceneId
 * through the owner's NetworkClient.
 */
package com.dorririx.creation.fx.remote

import androidx.collection.ArrayMap

import com.dorririx.common.network.NetworkUtils

private class LatestScoreRequest(private val owner: FXRemoteDataSource,
	private val sceneId: String) : (NetworkUtils.NetworkCallback) -> Unit {
	override operator fun invoke(it: NetworkUtils.NetworkCallback) {
		owner.networkApiCall.getInScope(null, "/v1/creation/features/score",
			ArrayMap<String, String>().also { it.put("effectId", sceneId) }, true, it)
	}
}
