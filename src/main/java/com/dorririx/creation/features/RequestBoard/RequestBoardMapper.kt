package com.dorririx.creation.features.RequestBoard

import com.dorririx.core.rtmmodel.RequestBoardDetails
import com.dorririx.core.rtmmodel.RequestBoardRtmData
import com.dorririx.creation.domain.models.RequestBoardItem
import com.dorririx.creation.domain.models.RequestBoardWrapper
import com.dorririx.core.rtmmodel.RequestBoardItem as BoardItemData

/**
 * Turns a request board as the server or the stream's messages carry it into the live screen's
 * RequestBoardWrapper: its theme's icon and background, its items (the one or ones with the most
 * votes marked highest) and the time the board started.
 */
class RequestBoardMapper {

    companion object Converter {

        /** A board fetched from the server; null without details or an id. */
        fun toRequestBoardWrapper(details: RequestBoardDetails?, startTime: Long?): RequestBoardWrapper? =
            toRequestBoardWrapper(details, null, null, false, startTime)

        /** A board update from the stream's messages: its winner, launch flag and the new votes. */
        fun toRequestBoardWrapper(model: RequestBoardRtmData, isUpdateVote: Boolean, startTime: Long?): RequestBoardWrapper? =
            toRequestBoardWrapper(model.requestBoardDetails, model.winner, model.launch, isUpdateVote, startTime)

        private fun toRequestBoardWrapper(
            details: RequestBoardDetails?,
            isWinner: Boolean?,
            launch: Boolean?,
            isUpdateVote: Boolean,
            startTime: Long?
        ): RequestBoardWrapper? {
            val id = details?.id ?: return null
            return RequestBoardWrapper(
                id,
                isWinner,
                details.requestBoardTheme?.icon,
                details.requestBoardTheme?.background,
                details.title,
                details.duration,
                details.duration,
                startTime,
                launch,
                isUpdateVote,
                details.requestBoardItems?.let { toItems(it) }
            )
        }

        /** Items keep their order; an item's id is its place on the board. */
        fun toItems(items: List<BoardItemData>): ArrayList<RequestBoardItem> {
            val highest = items.maxOfOrNull { it.voteCount ?: 0 } ?: 0
            return items.mapIndexedTo(ArrayList()) { index, item ->
                RequestBoardItem(
                    index.toString(),
                    item.name,
                    item.voteCount,
                    highest > 0 && (item.voteCount ?: 0) == highest
                )
            }
        }
    }
}
