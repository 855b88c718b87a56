/*
 * Builds a handler that turns the current context cards, timer and scoreboard state into widget
 * post data appended to requestList, the list type saveWidgetsData sends.
 */
package com.dorririx.creation.features.liveStream.view

import androidx.compose.runtime.MutableState
import com.selrofen.dorririx.bff_models.widgets.ContextCardWidget
import com.selrofen.dorririx.bff_models.widgets.GifStickerConfig
import com.selrofen.dorririx.bff_models.widgets.ScoreCardWidget
import com.selrofen.dorririx.bff_models.widgets.WidgetPostData
import com.dorririx.creation.features.liveStream.CreatorWidgets

/**
 * Appends on each call; nothing here clears requestList or turns isLoading off again.
 */
internal fun widgetSettingAction(
    isLoading: MutableState<Boolean>,
    contextCardList: MutableState<List<String>>,
    timer: MutableState<Int>,
    scoreBoardList: MutableState<List<String>>,
    requestList: ArrayList<WidgetPostData>,
    creatorWidgets: CreatorWidgets?,
): () -> Unit = {
    isLoading.value = true
    val contextCardWidget = ContextCardWidget.Builder(contextCardList.value.toList()).build()
    val gifStickerWidget = GifStickerConfig.Builder(timer.value).build()
    val scoreCardWidget = ScoreCardWidget.Builder(scoreBoardList.value.toList()).build()

    if (contextCardWidget.data.cards?.isNotEmpty() == true) {
        // Added only when the built widget holds at least one card.
        requestList.add(contextCardWidget)
    }

    if (gifStickerWidget.data?.value != -1) {
        // Added unless the built sticker's value equals -1.
        requestList.add(gifStickerWidget)
    }

    if ((scoreCardWidget.data?.items?.isNotEmpty() == true) || (creatorWidgets != null)) {
        // With an empty scoreboard but non-null creatorWidgets, the scorecard is still added.
        requestList.add(scoreCardWidget)
    }
}
