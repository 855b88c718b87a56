/*
 * Handles each emitted consumption result and reflects it in the platform view model's load state,
 * the media controller and the canvas view models held by source. Loading and Error results are
 * forwarded as they are. A Success picks the first EntryVibeConsumption entry, may prepare
 * playback from its HLS URL, and stores the stream info, id and query param. It then refreshes the
 * header, reports the config as loaded and sets canvas visibility. For an unfinished stream the
 * default canvas is shown, then hidden by a launched job after 3000 ms.
 */
package com.dorririx.libVibeViewerImp.concrete

import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import com.selrofen.dorririx.bff_models.consumption.vibes.EntryVibeConsumption
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionResponse
import ip.VibeConfigLoaded
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import lp.isStreamFinished
import app.state2.Result2
import po.orFalse

/**
 * Maps each Result2 onto the platform view model's load state; if there is no view model,
 * those updates are dropped.
 */
internal class LoadCollector(
    private val source: ViewerVibeConfigDataSource,
    private val skipMediaPrepare: Boolean
) : FlowCollector<Result2<VibeConsumptionResponse>> {

    override suspend fun emit(value: Result2<VibeConsumptionResponse>) {
        when (value) {
            is Result2.Loading -> {
                source.getPlatformViewModel()?.getLoadState()?.update(Result2.Loading())
            }
            is Result2.Success -> {
                val self = value.data
                // Only the first entry carrying an EntryVibeConsumption is used
                val entryItem = self?.getData()?.getEntries()
                    ?.filter { it.getEntry() is EntryVibeConsumption }?.getOrNull(0)
                // Shapes info is set on every Success, even when no matching entry follows, and
                // may be set to null.
                source.setShapesInfo(self?.getData()?.getShapesInfo())
                if (entryItem?.getEntry() != null) {
                    val benefit = entryItem.getEntry()
                    when (benefit) {
                        is EntryVibeConsumption -> {
                            // When skipMediaPrepare is true, only media preparation is skipped;
                            // every other state update below still runs.
                            if (skipMediaPrepare.not()) {
                                benefit.getStreamDetails()?.getHlsUrl()?.let {
                                    // Runs only when an HLS URL exists; the second argument is
                                    // true only when the status equals StreamStatus.done.
                                    source.getMediaController().prepare(
                                        it,
                                        benefit.getStreamDetails()?.getStatus() == StreamStatus.done
                                    )
                                }
                            }

                            // Records the current stream's URL. With no URL it stores the string
                            // "null".
                            source.getQueryParams().put(
                                "hls_url",
                                benefit.getStreamDetails()?.getHlsUrl().toString()
                            )
                            // Stream info is stored before refreshHeaderFor runs, and the id comes
                            // from the entry wrapper rather than from the consumption object.
                            source.setStreamInfo(benefit)
                            source.refreshHeaderFor()
                            source.setStreamId(entryItem.getId())
                            // Loaded is reported before canvas visibility is set, and is skipped
                            // silently if there is no view model.
                            source.getPlatformViewModel()?.getLoadState()
                                ?.update(Result2.Success(VibeConfigLoaded))
                            // orFalse treats missing details or status as not finished, so such
                            // streams take the else branch and briefly show the canvas.
                            if (benefit.getStreamDetails()?.getStatus()?.let { isStreamFinished(it) }.orFalse()) {
                                // A finished stream gets the default canvas config already hidden,
                                // and no delayed job is launched.
                                source.updateCanvasViewModelsFor(
                                    listOf(
                                        source.getDefaultCanvasConfig().copy(
                                            isVisible = false
                                        )
                                    )
                                )
                            } else {
                                source.updateCanvasViewModelsFor(
                                    listOf(
                                        source.getDefaultCanvasConfig()
                                    )
                                )

                                // coroutineScope waits for its launched child, so emit returns
                                // only after the 3000 ms job ends, which holds back the next
                                // upstream emission.
                                coroutineScope {
                                    // The launched job is handed to source through setUpdateJob
                                    // before it completes.
                                    source.setUpdateJob(launch {
                                        delay(3000)
                                        source.updateCanvasViewModelsFor(
                                            listOf(
                                                source.getDefaultCanvasConfig()
                                                    .copy(isVisible = false)
                                            )
                                        )
                                    })
                                }
                            }
                        }
                        else -> {
                        }
                    }
                } else {
                    // No EntryVibeConsumption means an error state; stream info and id keep their
                    // earlier values.
                    source.getPlatformViewModel()?.getLoadState()?.update(
                        Result2.Error(
                            Exception("No EntryVibeConsumption found")
                        )
                    )
                }
            }
            is Result2.Error -> {
                // The original exception is passed on unchanged.
                source.getPlatformViewModel()?.getLoadState()?.update(Result2.Error(value.exception))
            }
        }
    }

}
