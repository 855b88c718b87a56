package com.dorririx.creation.fx.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorririx.common.network.NetworkResult
import com.dorririx.creation.fx.FxRepository
import com.dorririx.creation.fx.remote.ScoreData

/** The latest fx score the server gave (the effect id with its score). */
class FxInteractor(private val repository: FxRepository) {

    val preFilterScoreSource = MutableLiveData<NetworkResult<Pair<String, ScoreData>>>()

    fun getLiveData(): LiveData<NetworkResult<Pair<String, ScoreData>>> = preFilterScoreSource
}
