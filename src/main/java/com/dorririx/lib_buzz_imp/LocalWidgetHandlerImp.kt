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
import widget.toBuzzItem

class LocalWidgetHandlerImp(
    buzzUiViewModel: BuzzFeedViewModel,
    appSerializer: AppSerializer
) : BuzzDataSource {
    private val viewModel = buzzUiViewModel
    private val serializer = appSerializer
    override suspend fun getLocalMediaDataAsString(mediaData: MediaWidgetData): String? {
        // Serialization runs on the IO dispatcher, off the caller's thread.
        return withContext(Dispatchers.IO) {
            val widgetData = mediaData.toBuzzItem()
            // The CTA link is cleared, so the serialized widget never carries it.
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

            // Encoding failures return null instead of reaching the caller.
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

    override suspend fun getLocalWidgets(localWidgetData: String): List<PlaybackSession>? {
        return withContext(Dispatchers.IO) {
            // Malformed input returns null. Valid input always yields a one-element list.
            try {
                serializer.json.decodeFromString<WidgetModelWrapper>(localWidgetData)
                    .let {
                        // Marks the rebuilt widget as coming from an upload.
                        listOf(viewModel.createWidgetModel(
                            widgetId = it.widgetId,
                            widgetIid = it.widgetIid,
                            widgetModel = it.widgetModel,
                            layout = it.layout,
                            headerData = it.header,
                            isFromUpload = true
                        ))
                    }
            } catch (e: Exception) {
                null
            }
        }
    }

    override suspend fun loadLocalConfig(): TitleHeaderWidgetData? {
       // Never returns null. Title and sessionId are fresh random UUIDs, so each call gives a
       // distinct header.
       return TitleHeaderWidgetData(
           title = UUID.randomUUID().toString(),
           iconUrl = null,
           subtitle = null,
           shouldTrim = null,
           postId = null,
           sessionId = UUID.randomUUID().toString(),
           messageState = PlaybackEvent.UnknownEvent,
           isDarkThemed = false,
           isCc = false,
           uploadProgress = 0f,
           isMuted = false
       )
    }

}
