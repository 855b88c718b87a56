/*
 * Forwards every pre-creation filter score result it receives, unchanged, as the new value of the
 * interactor's preFilterScoreSource.
 */
package com.dorririx.creation.fx.domain

import com.dorririx.common.network.NetworkResult
import com.dorririx.creation.fx.remote.ScoreData
import kotlin.Pair

internal class PreCreationFilterScoreExecuteCallback(private val interactor: FxInteractor) :
    Function1<NetworkResult<Pair<String, ScoreData>>, Unit> {
    override fun invoke(result: NetworkResult<Pair<String, ScoreData>>) {
        interactor.preFilterScoreSource.setValue(result)
    }
}
