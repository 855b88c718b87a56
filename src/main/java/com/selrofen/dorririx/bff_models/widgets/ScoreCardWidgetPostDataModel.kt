/*
 * WidgetPostData subtype serialized under the name "sw" that wraps a player-list payload.
 */
package com.selrofen.dorririx.bff_models.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sw")
data class ScoreCardWidgetPostDataModel(
    val data: ScoreCardWidgetPostData?
): WidgetPostData() {
    class ScoreCardWidgetPostDataModelBuilder(private val players: List<String>) {
        /**
         * Takes a non-null list, so a built model always has non-null data and non-null players.
         */
        fun build(): ScoreCardWidgetPostDataModel {
            return ScoreCardWidgetPostDataModel(
                data = ScoreCardWidgetPostData.ScoreCardWidgetPostDataBuilder(players).build()
            )
        }
    }
}
