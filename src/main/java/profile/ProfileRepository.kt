/*
 * Describes profile data access. loadProfile and refreshProfile are suspend functions that return
 * Flows of Result2-wrapped feed responses, which may be null. Shared holders expose the widget
 * session, page focus, loading, refresh, editing and saved status. Some holders are Compose
 * MutableState and others are MutableStateFlow, so observers read them in different ways.
 */
package profile

import androidx.compose.runtime.MutableState
import com.selrofen.dorririx.bff_models.buzz.LayoutType
import com.selrofen.dorririx.bff_models.profile.ProfileFeedApiResponse
import com.selrofen.dorririx.bff_models.profile.ProfileWidgetModel
import focus.PageFocus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import app.playback.PlaybackSession
import app.profile.ProfileBaseInitData
import app.state2.Result2

interface ProfileRepository {

    suspend fun loadProfile(profileBaseInitData: ProfileBaseInitData?): Flow<Result2<ProfileFeedApiResponse?>>

    suspend fun refreshProfile(profileBaseInitData: ProfileBaseInitData?): Flow<Result2<ProfileFeedApiResponse?>>

    val widgetsState: MutableStateFlow<PlaybackSession?>

    val updatesState: MutableStateFlow<PageFocus>

    val loadingState: MutableState<Boolean>

    val refreshState: MutableStateFlow<Boolean?>

    val editingState: MutableState<Boolean?>

    val savedState : MutableState<Boolean?>

    /**
     * Builds a PlaybackSession for one profile widget from its ids and model. layout, header and
     * cached may each be null.
     */
    fun createWidget(
        widgetId: String,
        iid: String,
        widgetModel: ProfileWidgetModel,
        layout: LayoutType?, header: String?,
        cached: Boolean?
    ): PlaybackSession

    /**
     * This map is mutable and nullable, so any holder may replace it or clear it to null.
     */
    var storedParams: Map<String, String?>?

    val seenWidgetIds: MutableSet<String>

    suspend fun removeProduct(parentProductId: String)

}
