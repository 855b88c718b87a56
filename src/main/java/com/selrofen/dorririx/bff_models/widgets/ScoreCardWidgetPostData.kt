/*
 * Serializable payload with an optional player list that defaults to null when the input omits it.
 */
package com.selrofen.dorririx.bff_models.widgets

import kotlinx.serialization.Serializable

@Serializable
data class ScoreCardWidgetPostData(
    val players: List<String>? = null
) {
    class ScoreCardWidgetPostDataBuilder(private val players: List<String>?) {
        fun build(): ScoreCardWidgetPostData = ScoreCardWidgetPostData(players)
    }
}
