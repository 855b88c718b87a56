/*
 * Drives the generation screen's CTA state by polling the repository every five seconds, from
 * construction until the view model is cleared. Each pass builds a flow that fetches the pre-craft
 * choices, posts them as the craft request and emits the outcome. That outcome is then stored in
 * the exposed state or turned into retry and close calls.
 */
package com.dorririx.ai_creation_impl.viewModel

import aicreationrepository.SyteVoRepository
import app.quabetec.CtaModel
import app.state2.Result2
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenRequest
import com.dorririx.ai_creation_impl.utils.poller.Poller
import com.dorririx.ai_creation_impl.utils.poller.createPoller
import com.dorririx.ai_creation_impl.utils.poller.stopIfRunning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import generation.GenerationViewModel
import polling.AlwaysPollStrategy

class GenerationViewModelImp(private val repository: SyteVoRepository) : GenerationViewModel {
    /**
     * IO dispatcher scope that owns the poll coroutine; cancelling it in onCleared ends polling.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private val mutableState = MutableStateFlow<CtaModel>(CtaModel.Idle)
    val state: StateFlow<CtaModel> = mutableState.asStateFlow()

    private val poller = Poller.createPoller<Unit>(
        coroutineScope = scope,
        pollInterval = 5000L,
        pollStrategy = AlwaysPollStrategy()
    )

    /**
     * Polling starts at construction, so the first fetch runs without any caller asking for it.
     */
    init {
        startPolling()
    }

    /**
     * Start polling generation screen data at a fixed interval.
     */
    private fun startPolling() {
        poller.poll { fetchGenerationScreenData() }
    }

    /**
     * Function to fetch generation screen data.
     */
    private suspend fun fetchGenerationScreenData() {
        fetchStateData()
            .collectLatest {
                // Error, Loading and SuccessAndLoading leave the state untouched; the next pass
                // simply tries again.
                when (it) {
                    is Result2.Error -> {

                    }

                    is Result2.Loading -> {

                    }

                    is Result2.Success -> {
                        // Idle changes nothing; Retrying and Closing call their own actions
                        // instead of being stored, so only Reset, Finished and Ready reach state.
                        val state = it.data
                        when (state) {
                            CtaModel.Idle -> {

                            }

                            CtaModel.Reset -> {
                                mutableState.update { CtaModel.Reset }
                            }

                            CtaModel.Finished -> {
                                mutableState.update { CtaModel.Finished }
                            }

                            is CtaModel.Ready -> {
                                mutableState.update { state }
                            }

                            is CtaModel.Retrying -> {
                                state.retry()
                            }

                            is CtaModel.Closing -> {
                                state.close()
                            }
                        }
                    }

                    is Result2.SuccessAndLoading -> {

                    }
                }
            }
    }

    /**
     * Function to fetch the generation state data: the craft post's answer. The craft posts the
     * pre-craft answer's template and editables; an answer naming its creation is Ready. The
     * server names no status call, so once Ready nothing is asked again.
     */
    private suspend fun fetchStateData(): Flow<Result2<CtaModel>> {
        return flow {
            // Once Ready, each pass gets an empty flow, so the loop continues as long as the
            // strategy allows but makes no repository calls.
            if (mutableState.value is CtaModel.Ready) return@flow
            val preCraft = repository.getPreCraftResponse(null)
            // The null check covers both a non-success result and a success whose payload is null;
            // the error carries an exception only when the result was itself an Error.
            val choices = (preCraft as? Result2.Success)?.data?.data
            if (choices == null) {
                emit(Result2.Error((preCraft as? Result2.Error)?.exception))
                return@flow
            }
            val answer = repository.callPostCraftScreenRequest(null, PostCraftScreenRequest(choices.templateId, choices.editables))
            val creation = (answer as? Result2.Success)?.data?.data
            // A success with a null creationId is reported as an Error with no exception, the same
            // as a failed post.
            emit(if (creation?.creationId != null) Result2.Success(CtaModel.Ready(creation)) else Result2.Error((answer as? Result2.Error)?.exception))
        }
    }

    override fun onCleared() {
        // The poller's job was launched in scope, so cancelling scope ends it; stopIfRunning then
        // clears the running flag if the completion handler has not already done so.
        if (scope.isActive) {
            scope.cancel("Clearing coroutine scope")
        }
        poller.stopIfRunning()
    }
}
