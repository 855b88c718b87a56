/*
 * WidgetPostData subtype serialized under the name "tw" that wraps a timer payload.
 */
package com.selrofen.dorririx.bff_models.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("tw")
data class TimerWidgetPostDataModel(
    val data: TimerWidgetPostData?
): WidgetPostData() {
    class TimerWidgetPostDataModelBuilder(private val timer: Int) {
        /**
         * Builds through the payload builder, so data and its timerValue are never null.
         */
        fun build(): TimerWidgetPostDataModel {
            return TimerWidgetPostDataModel(
                data = TimerWidgetPostData.TimerWidgetPostDataBuilder(timer).build()
            )
        }
    }
}
