package profile

import androidx.compose.runtime.z0_2
import com.selrofen.dorririx.bff_models.buzz.LayoutType
import com.selrofen.dorririx.bff_models.profile.ProfileFeedApiResponse
import com.selrofen.dorririx.bff_models.profile.ProfileWidgetModel
import focus.PageFocus
import kotlinx.coroutines.flow.e_2
import kotlinx.coroutines.flow.s0_2
import app.playback.PlaybackSession
import app.profile.ProfileBaseInitData
import app.state2.Result2

interface ProfileRepository {

    /**
     * The wrapped response type is nullable, so collectors must handle a null payload.
     */
    suspend fun loadProfile(profileBaseInitData: ProfileBaseInitData?): e_2<Result2<ProfileFeedApiResponse?>>

    suspend fun refreshProfile(profileBaseInitData: ProfileBaseInitData?): e_2<Result2<ProfileFeedApiResponse?>>

    val widgetsState: s0_2<PlaybackSession?>

    val updatesState: s0_2<PageFocus?>

    val loadingState: z0_2<Boolean?>

    val refreshState: s0_2<Boolean?>

    val editingState: z0_2<Boolean?>

    val savedState : z0_2<Boolean?>

    /**
     * widgetId and iid are both Strings, so swapping them still compiles; pass them by name.
     */
    fun createWidget(
        widgetId: String,
        iid: String,
        widgetModel: ProfileWidgetModel,
        layout: LayoutType?, header: String?,
        cached: Boolean?
    ): PlaybackSession

    /**
     * Mutable and nullable, so null and an empty map are distinct states.
     */
    var storedParams: Map<String, String>?

    fun getSeenWidgetIds(): MutableSet<String>

    suspend fun removeProduct(parentProductId: String)

}
