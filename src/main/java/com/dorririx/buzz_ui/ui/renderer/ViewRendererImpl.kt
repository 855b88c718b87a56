/*
 * Draws the Compose view that matches a piece of view data, through two Render overloads. The
 * first chooses a view from the runtime class of a ViewData, and the second from a ViewType value
 * with its payload passed separately. Modifier, segment lifecycle and analytics data are passed
 * down only to the views whose branch hands them on. Some views come from remember helpers that
 * return a function, which is then called to draw. Data that matches no branch draws nothing.
 */
package com.dorririx.buzz_ui.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorririx.buzz_ui.ui.view.CtaView
import com.dorririx.buzz_ui.ui.view.FeedHeaderTitleView
import com.dorririx.buzz_ui.ui.view.FooterRibbonView
import com.dorririx.buzz_ui.ui.view.HorizontalListItemView
import com.dorririx.buzz_ui.ui.view.LiveTagView
import com.dorririx.buzz_ui.ui.view.MediaView
import com.dorririx.buzz_ui.ui.view.MuteIconView
import com.dorririx.buzz_ui.ui.view.ReactionView
import com.dorririx.buzz_ui.ui.view.ShareView
import com.dorririx.buzz_ui.ui.view.rememberCartIconView
import com.dorririx.buzz_ui.ui.view.rememberProductView
import com.dorririx.buzz_ui.ui.view.rememberProfileView
import com.dorririx.buzz_ui.ui.view.rememberTitleSubtitleView
import dg.AnalyticsData
import dg.MediaAnalyticsData
import dg.MuteIconAnalyticsData
import im.CtaData
import im.FeedHeaderData
import im.HorizontalListItemData
import im.LabelCtaData
import im.LiveTagData
import im.Media
import im.MuteIconData
import im.ProductViewData
import im.ProfileData
import im.ReactionData
import im.ShareData
import im.ShopCartData
import im.TitleSubtitleData
import im.ViewData
import im.ViewType
import im.ViewTypeData
import jm.SegmentPositionDelegate

class ViewRendererImpl : ComponentRenderer {
    @Composable
    override fun Render(
        viewData: ViewData,
        modifier: Modifier,
        lifecycle: SegmentPositionDelegate?,
        analyticsData: AnalyticsData?
    ) {
        // Kotlin takes the first matching `is` branch, so if one data class extends another, the
        // order of these branches decides which view is drawn.
        when(viewData){
            is HorizontalListItemData ->HorizontalListItemView(viewData, modifier)
            is FeedHeaderData -> FeedHeaderTitleView(viewData, modifier)
            is ProfileData ->{
                // The helper returns a function value, and calling it on the next line is what
                // draws the profile view.
                val profileTagView = rememberProfileView(viewData, modifier)
                profileTagView()
            }
            is ShareData -> ShareView(viewData, modifier)
            is ReactionData -> ReactionView(viewData, modifier,analyticsData)
            is CtaData -> CtaView(viewData,modifier)
            is Media -> MediaView(modifier,viewData,lifecycle,analyticsData as? MediaAnalyticsData)
            is LabelCtaData -> FooterRibbonView(modifier,lifecycle,viewData,analyticsData)
            is ProductViewData->{
                // Unlike the other remember helpers, this one takes the modifier first and also
                // receives the analytics data.
                val productTagView = rememberProductView(modifier, viewData,analyticsData)
                productTagView()
            }
            is TitleSubtitleData->{
                val tagView = rememberTitleSubtitleView(viewData, modifier)
                tagView()
            }
            is ShopCartData->{
                val tagView = rememberCartIconView(viewData, modifier)
                tagView()
            }
            else->{
                // nothing to render
            }
        }
    }

    @Composable
    override fun Render(
        viewType: ViewType,
        data: ViewTypeData,
        modifier: Modifier,
        analyticsData: AnalyticsData?
    ) {
        when(viewType){
            // If data is not LiveTagData, the safe cast passes a null text instead of throwing, so
            // the payload never needs to match the view type.
            ViewType.LiveTag ->LiveTagView((data as? LiveTagData)?.text, modifier)
            // Both casts are safe: a payload or analytics object of another type reaches
            // MuteIconView as null.
            ViewType.MuteIcon -> MuteIconView((data as? MuteIconData)?.value, modifier,analyticsData as? MuteIconAnalyticsData)
            else->{
                // nothing to render
            }
        }
    }
}
