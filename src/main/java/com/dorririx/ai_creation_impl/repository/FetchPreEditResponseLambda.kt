/*
 * Wraps the repository's pre-edit screen fetch as a callable object; invoking it returns the
 * repository's result, passing null as the argument.
 */
package com.dorririx.ai_creation_impl.repository

import com.selrofen.dorririx.bff_models.ai_creation.PreEditScreenResponse
import kotlinx.coroutines.CoroutineScope
import model.AiCreationRequestData
import app.state2.Result2

internal class FetchPreEditResponseLambda(private val repository: SyteVoRepositoryImpl, private val syteVoRequestData: AiCreationRequestData?) {
    suspend operator fun invoke(scope: CoroutineScope): Result2<PreEditScreenResponse?> {
        return repository.getPreEditResponse(null)
    }
}
