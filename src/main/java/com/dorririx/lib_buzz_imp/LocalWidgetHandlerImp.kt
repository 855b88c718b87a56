/*
 * Converts media widgets to and from a JSON string for local storage, and builds a placeholder
 * header. uploadMedia wraps the widget's item form and serializes it. loadLocalWidgetData decodes
 * such a string and hands its fields to the view model, while loadLocalConfig takes no input. Both
 * serialization paths run on the IO dispatcher and return null instead of propagating any thrown
 * exception.
 */
package com.dorririx.lib_buzz_imp

import com.selrofen.dorririx.bff_models.buzz.CompactVideo
import com.dorririx.lib_buzz_api.BuzzDataSource
import com.dorririx.lib_buzz_api.models.WidgetModelWrapper
import com.dorririx.lib_serialization.AppSerializer
import buzz.feed.BuzzFeedViewModel
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import app.buzz.widget.MediaWidgetData
import app.buzz.widget.TitleHeaderWidgetData
import app.buzz.widget.toBuzzItem

class LocalWidgetHandlerImp(
    buzzUiViewModel: BuzzFeedViewModel,
    appSerializer: AppSerializer
) : BuzzDataSource {
    private val viewModel = buzzUiViewModel
    private val serializer = appSerializer
    override suspend fun uploadMedia(mediaData: MediaWidgetData): String? {
        return withContext(Dispatchers.IO) {
            val widgetData = mediaData.toBuzzItem
            // If a CTA is present, it keeps every field except its url, which is set to null
            // before encoding. A null CTA stays null.
            val widgetDataToUpload = widgetData.copy(
                cta = widgetData.cta?.copy(
                    url = null
                )
            )
            val widgetModel = WidgetModelWrapper(
                mediaData.sessionId,
                mediaData.iid,
                null,
                CompactVideo,
                widgetDataToUpload
            )

            try {
                serializer.json.encodeToString(
                    WidgetModelWrapper.serializer(),
                    widgetModel
                )
            } catch (e: Exception) {
                null
            }
        }
    }

    override suspend fun loadLocalWidgetData(localWidgetData: String): List<PlaybackSession>? {
        return withContext(Dispatchers.IO) {
            try {
                serializer.json.decodeFromString<WidgetModelWrapper>(localWidgetData)
                    .let {
                        // Yields a one-element list marked cached = true. If decoding or
                        // createWidgetModel throws, the whole call returns null rather than an
                        // empty list.
                        listOf(viewModel.createWidgetModel(
                            widgetId = it.widgetId,
                            iid = it.widgetIid,
                            widgetModel = it.widgetModel,
                            layout = it.layout,
                            header = it.header,
                            cached = true
                        ))
                    }
            } catch (e: Exception) {
                null
            }
        }
    }

    override suspend fun loadLocalConfig(): TitleHeaderWidgetData {
       // Title and sessionId are fresh random UUIDs, so each call gives a distinct header.
       val sessionId = UUID.randomUUID().toString()
       // iid and sessionId share one UUID, while title gets a separate one. The header starts
       // unfocused, with zero visible area and an unknown lifecycle event.
       return TitleHeaderWidgetData(
           iid = sessionId,
           title = UUID.randomUUID().toString(),
           subTitle = null,
           imageUrl = null,
           icon = null,
           sessionId = sessionId,
           lifecycle = PlaybackEvent.UnknownEvent,
           isFocusable = false,
           hasFocus = false,
           visibleArea = 0f,
           cached = null
       )
    }

}
