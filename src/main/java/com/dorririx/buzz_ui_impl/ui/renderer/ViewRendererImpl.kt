/*
 * Maps each view-data object, and each fixed screen item, to the composable that draws it.
 * renderView dispatches on the runtime type of ViewData and passes the modifier through. It hands
 * focus state and the extras provider only to views that accept them, using a safe cast where a
 * narrower analytics type is needed. renderItem compares the screen item with three known item
 * types and unwraps the layout's value with a safe cast. Both dispatches are when statements
 * without an else branch, so any input they do not list draws nothing.
 */
package com.dorririx.buzz_ui_impl.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.analytics5.ExtrasProvider
import app.analytics6.MediaAnalytics
import app.analytics6.MuteAnalytics
import app.playback.FocusState
import app.render.ViewRenderer
import app.screensize.ScreenItem
import app.screensize.ScreenLayout
import buzz.mapper.LiveTagViewType
import buzz.mapper.MuteIconViewType
import buzz.mapper.ShareIconViewType
import buzz.mapper.ViewDataTypeBoolean
import buzz.mapper.ViewDataTypeString
import com.dorririx.buzz_ui_impl.ui.view.CtaView
import com.dorririx.buzz_ui_impl.ui.view.FeedHeaderTitleView
import com.dorririx.buzz_ui_impl.ui.view.FooterRibbonView
import com.dorririx.buzz_ui_impl.ui.view.HorizontalListItemView
import com.dorririx.buzz_ui_impl.ui.view.LiveTagView
import com.dorririx.buzz_ui_impl.ui.view.MediaView
import com.dorririx.buzz_ui_impl.ui.view.MuteIconView
import com.dorririx.buzz_ui_impl.ui.view.ReactionView
import com.dorririx.buzz_ui_impl.ui.view.ShareIconView
import com.dorririx.buzz_ui_impl.ui.view.ShareView
import com.dorririx.buzz_ui_impl.ui.view.rememberCartIconView
import com.dorririx.buzz_ui_impl.ui.view.rememberProductView
import com.dorririx.buzz_ui_impl.ui.view.rememberTitleSubtitleView
import com.dorririx.composable_respository.data.views.ViewData
import com.dorririx.lib_buzz_api.data.view.CartIconViewData
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import com.dorririx.lib_buzz_api.data.view.FeedHeaderTitleViewData
import com.dorririx.lib_buzz_api.data.view.HorizontalListItemData
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.ShareViewData
import com.dorririx.lib_buzz_api.data.view.TitleSubtitleData

class ViewRendererImpl: ViewRenderer {
   @Composable
    override fun renderView(
        viewData: ViewData,
        modifier: Modifier,
        focusState: FocusState?,
        extrasProvider: ExtrasProvider?
    ) {
        // Branches are checked in order by type. Only media and footer-ribbon views receive
        // focusState, while reaction, footer-ribbon and product views receive the extras provider
        // as it is.
        when (viewData) {
            is HorizontalListItemData -> HorizontalListItemView(viewData = viewData, modifier = modifier)
            is FeedHeaderTitleViewData -> FeedHeaderTitleView(viewData = viewData, modifier = modifier)
            is ShareViewData -> ShareView(viewData = viewData, modifier = modifier)
            is ReactionViewData -> ReactionView(viewData = viewData, modifier = modifier, analyticsData = extrasProvider)
            is CtaViewData -> CtaView(viewData = viewData, modifier = modifier)
            is MediaViewData -> {
                // The safe cast gives null when extrasProvider is null or is not MediaAnalytics,
                // so MediaView then runs without analytics instead of throwing.
                val mediaAnalytics = extrasProvider as? MediaAnalytics
                MediaView(
                    modifier = modifier, viewData = viewData, lifecycle = focusState,
                    analyticsData = mediaAnalytics
                )
            }
            is LabelCtaViewData -> FooterRibbonView(modifier, focusState, viewData,extrasProvider)
            is ProductViewData -> rememberProductView(modifier,viewData, extrasProvider)()
            is TitleSubtitleData -> rememberTitleSubtitleView(viewData,modifier)()
            is CartIconViewData -> rememberCartIconView(viewData,modifier)()
        }
    }

    /**
     * Draws a small standalone element chosen by screenItem, with its value taken from
     * screenLayout.
     */
    @Composable
    override fun renderItem(screenItem: ScreenItem, screenLayout: ScreenLayout, modifier: Modifier, extrasProvider: ExtrasProvider?) {
        when (screenItem) {
            // If screenLayout is not a ViewDataTypeString, the live tag receives null instead of a
            // string.
            LiveTagViewType -> LiveTagView((screenLayout as? ViewDataTypeString)?.value,modifier)
            // The mute state and the analytics are narrowed independently, so either one can be
            // null while the other is present.
            MuteIconViewType -> MuteIconView((screenLayout as? ViewDataTypeBoolean)?.value, modifier, analyticsData = extrasProvider as? MuteAnalytics)
            // ShareIconView takes the modifier first, unlike the two branches above, and gets null
            // when screenLayout is not a ViewDataTypeBoolean.
            ShareIconViewType -> ShareIconView(modifier, (screenLayout as? ViewDataTypeBoolean)?.value)
        }
    }
}
