/*
 * Declares JSON conversion for widget data: three decoders from raw strings to BuzzActionResult,
 * ScheduleV3ApiResponse and ContextWidgetSuggestionResponse, and one encoder for WidgetsPostModel,
 * all returning nullable results.
 */
package app.widgets.parsing

import bff.schedule.BuzzActionResult
import bff.schedule.ScheduleV3ApiResponse
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import com.selrofen.dorririx.bff_models.widgets.WidgetsPostModel

interface WidgetDataParser{
    fun parsePostedData(postedData: String): BuzzActionResult?
    fun parseScheduleCardV3Data(scheduleCardV3Data: String): ScheduleV3ApiResponse?
    fun serializeWidgetModel(model: WidgetsPostModel?): String?
    fun parseWidgetSuggestionFeed(widgetSuggestionFeedData : String) : ContextWidgetSuggestionResponse?
}
