/*
 * Serializable timer payload; timerValue defaults to null when missing, but the builder always
 * supplies an Int.
 */
package com.selrofen.dorririx.bff_models.widgets

import kotlinx.serialization.Serializable

@Serializable
data class TimerWidgetPostData(
    val timerValue: Int? = null
) {
    class TimerWidgetPostDataBuilder(private val timerValue: Int) {
        fun build(): TimerWidgetPostData = TimerWidgetPostData(timerValue)
    }
}
