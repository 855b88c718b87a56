/*
 * Chooses the composable for one feed row by the runtime type of its PlaybackSession and passes
 * along the row index where the widget accepts one. The ad and banner widgets receive no index.
 * Title-header, wishlist and placeholder data match explicitly but draw nothing. Any other type
 * falls through the when statement and also draws nothing.
 */
package com.dorririx.buzz_ui_impl.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.buzz.widget.AdWidgetData
import app.buzz.widget.ArticleWidgetData
import app.buzz.widget.BannerWidgetData
import app.buzz.widget.FeedHeaderWidgetData
import app.buzz.widget.HorizontalListWidgetData
import app.buzz.widget.MediaWidgetData
import app.buzz.widget.PlaceholderWidgetData
import app.buzz.widget.StreamWidgetData
import app.buzz.widget.TitleHeaderWidgetData
import app.buzz.widget.TrendWidgetData
import app.buzz.widget.WishlistWidgetData
import app.playback.PlaybackSession
import app.render.ItemRenderer
import com.dorririx.buzz_ui_impl.ui.widget.AdsWidget
import com.dorririx.buzz_ui_impl.ui.widget.ArticleWidget
import com.dorririx.buzz_ui_impl.ui.widget.FeedHeaderWidget
import com.dorririx.buzz_ui_impl.ui.widget.HorizontalListWidget
import com.dorririx.buzz_ui_impl.ui.widget.MediaWidget
import com.dorririx.buzz_ui_impl.ui.widget.StreamWidget
import com.dorririx.buzz_ui_impl.ui.widget.TrendCardWidget
import com.dorririx.buzz_ui_impl.ui.widget.headers.LegalTerms

class WidgetRendererImpl : ItemRenderer {

    @Composable
    override fun render(index: Int, widgetData: PlaybackSession, modifier: Modifier) {
        // Each branch passes the Modifier companion rather than the modifier parameter, so the row
        // gets no size, padding or other modifiers from the caller.
        when(widgetData){
            is HorizontalListWidgetData -> HorizontalListWidget(
                index,
                widgetData,
                Modifier,
            )
            is FeedHeaderWidgetData -> FeedHeaderWidget(index,widgetData,Modifier)
            is AdWidgetData -> AdsWidget(widgetData, Modifier)
            is ArticleWidgetData -> ArticleWidget(index, widgetData,Modifier)
            is TrendWidgetData -> TrendCardWidget(index,widgetData,Modifier)
           is MediaWidgetData -> MediaWidget(index,widgetData,Modifier)
            is StreamWidgetData -> StreamWidget(index,widgetData,Modifier)
            is TitleHeaderWidgetData -> {}
            is BannerWidgetData -> LegalTerms( widgetData,Modifier)
            is WishlistWidgetData -> {}
            is PlaceholderWidgetData -> {}
        }

    }
}
