/*
 * Maps profile horizontal-list server models to view data. toListWidgetData maps each card through
 * toCardData and fills the playback-session fields with fixed starting values, using the caller's
 * widget id as the session id.
 */
package app.profile.widget

import buzz.mapper.fromProductModel
import buzz.mapper.toViewData
import com.selrofen.dorririx.bff_models.profile.MediaHorizontalCard
import com.selrofen.dorririx.bff_models.profile.ProductHorizontalCard
import com.selrofen.dorririx.bff_models.profile.ProfileHorizontalCard
import com.selrofen.dorririx.bff_models.profile.ProfileHorizontalListWidgetModel
import com.selrofen.dorririx.bff_models.profile.UnknownProfileHorizontalCard
import app.playback.PlaybackEvent
import com.dorririx.profile_api.data.views.MediaHorizontalCardData
import com.dorririx.profile_api.data.views.ProductHorizontalCardData
import com.dorririx.profile_api.data.views.ProfileHorizontalCardData
import com.dorririx.profile_api.data.views.UnknownHorizontalCardData

fun ProfileHorizontalCard.toCardData() : ProfileHorizontalCardData {
    // The when has no else branch, so a new card subtype stops this from compiling until a branch
    // is added here.
    return when(this) {
        is MediaHorizontalCard -> {
            MediaHorizontalCardData(
                    id,
                    iid,
                    title,
                    clickUrl,
                    media?.toViewData()
            )
        }
        is ProductHorizontalCard -> {
            ProductHorizontalCardData(
                    id,
                    iid,
                    title,
                    clickUrl,
                    product?.let { fromProductModel(it) }
            )
        }
        is UnknownProfileHorizontalCard -> UnknownHorizontalCardData
    }
}

/**
 * A null entries list stays null rather than becoming empty; the widget starts unfocused,
 * uncached, at UnknownEvent and fully visible.
 */
fun ProfileHorizontalListWidgetModel.toListWidgetData(widgetId: String) : ProfileHorizontalListWidgetData {
    return ProfileHorizontalListWidgetData(
            title,
            rowSize,
            next,
            entries?.map { it.toCardData() },
            cta,
            widgetId,
            isFocusable = false,
            cached = false,
            hasFocus = false,
            lifecycle = PlaybackEvent.UnknownEvent,
            visibleArea =  1f
    )
}
