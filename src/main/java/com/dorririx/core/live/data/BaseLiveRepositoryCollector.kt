/*
 * Handles each event from the RTM source flow read by initiateReadDataSource. Message events go
 * either raw to the vibe flow or through dispatchRtmMessage, depending on the repository's routing
 * switch. Only the first interaction result is kept, an empty event marks the RTM client as logged
 * out, and every other event goes to eventFlow.
 */
package com.dorririx.core.live.data

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import live.events.EmptyEvent
import live.events.InteractionLoadedEvent
import live.events.MessageReceivedEvent
import kotlinx.coroutines.flow.FlowCollector

internal class BaseLiveRepositoryCollector(
    private val repository: BaseLiveRepository
) : FlowCollector<AgoraEvent> {

    override suspend fun emit(value: AgoraEvent) {
        handleEvent(value)
    }

    private suspend fun handleEvent(event: AgoraEvent) {
        when (event) {
            is MessageReceivedEvent -> {
                if (repository.isRouteEventsToFlow()) {
                    // emit suspends when the vibe flow's buffer is full, which pauses collection
                    // of the source flow.
                    repository.getVibeRtmEntityFlow().emit(event)
                } else {
                    repository.dispatchRtmMessage(event)
                }
            }
            is InteractionLoadedEvent -> {
                // While the value stays non-null, later results are ignored.
                if (repository.getInteractionLoadedFlow().value == null) {
                    repository.getInteractionLoadedFlow().value = event.result
                }
            }
            is EmptyEvent -> {
                val dataSource = repository.iRtmDataSource.getAbstractClientDataSource()
                (dataSource as RtmClientDataSource).setLoggedIn(false)
            }
            else -> {
                // fetchEvents returns this flow; emit suspends only if its buffer fills.
                repository.eventFlow.emit(event)
            }
        }
    }
}
