package creatorwidgets

import app.creator.widget.CreatorWidgetPostInitData
import app.state2.Result2
import bff.schedule.BuzzActionResult
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import com.selrofen.dorririx.bff_models.widgets.WidgetSuggestionPostModel
import com.selrofen.dorririx.bff_models.widgets.WidgetsPostModel
import kotlinx.coroutines.flow.Flow

/**
 * The creator's widget requests: suggestions for a stream, and saving or updating its widgets.
 */
interface CreatorWidgetsViewModel {
    suspend fun fetchWidgetSuggestionsData(
        widgetSuggestionInitData: CreatorWidgetPostInitData?,
        postData: WidgetSuggestionPostModel?
    ): Flow<Result2<ContextWidgetSuggestionResponse>>

    suspend fun saveWidgetData(
        widgetInitData: CreatorWidgetPostInitData?,
        postData: WidgetsPostModel?
    ): Result2<BuzzActionResult>

    suspend fun updateWidgetData(
        widgetInitData: CreatorWidgetPostInitData?,
        postData: WidgetsPostModel?
    ): Result2<BuzzActionResult>
}
