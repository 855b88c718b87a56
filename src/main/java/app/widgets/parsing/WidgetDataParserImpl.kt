/*
 * Implements WidgetDataParser on top of the Json instance supplied by the injected
 * JsonFormatProvider. Each method wraps one kotlinx.serialization call in a try/catch. On any
 * Exception it prints the message to standard output and returns null, so callers see every
 * failure only as null.
 */
package app.widgets.parsing

import app.jsonprovider.JsonFormatProvider
import bff.schedule.BuzzActionResult
import bff.schedule.ScheduleV3ApiResponse
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import com.selrofen.dorririx.bff_models.widgets.WidgetsPostModel
import kotlinx.serialization.encodeToString

internal class WidgetDataParserImpl(private val appSerializer: JsonFormatProvider): WidgetDataParser {
    override fun parsePostedData(postedData: String): BuzzActionResult? {
        return try {
            // An explicit serializer is passed, and the outcome still depends on how jsonFormat is
            // configured, for example whether unknown keys are ignored.
            appSerializer.jsonFormat.decodeFromString(BuzzActionResult.serializer(), postedData)
        } catch (ex: Exception) {
            println("Error In Posted API Parsing: ${ex.message}")
            null
        }
    }

    override fun parseScheduleCardV3Data(scheduleCardV3Data: String): ScheduleV3ApiResponse? {
        return try {
            appSerializer.jsonFormat.decodeFromString(ScheduleV3ApiResponse.serializer(), scheduleCardV3Data)
        } catch (ex: Exception) {
            println("Error In ScheduleV3ApIResponse API Parsing: ${ex.message}")
            null
        }
    }

    override fun serializeWidgetModel(model: WidgetsPostModel?): String? {
        return try {
            // The reified encodeToString takes its serializer from the static type
            // WidgetsPostModel?, so a null model encodes to the JSON text null instead of
            // throwing.
            appSerializer.jsonFormat.encodeToString(model)
        } catch (ex: Exception) {
            println("Error In ScheduleV3ApIResponse API Parsing: ${ex.message}")
            null
        }
    }

    override fun parseWidgetSuggestionFeed(widgetSuggestionFeedData: String): ContextWidgetSuggestionResponse? {
        return try {
            appSerializer.jsonFormat.decodeFromString(ContextWidgetSuggestionResponse.serializer(), widgetSuggestionFeedData)
        } catch (ex: Exception) {
            println("Error In ContextWidgetSuggestionResponse API Parsing: ${ex.message}")
            null
        }
    }

}
