/*
 * Picks the Compose widget for one feed entry from the runtime type of its WidgetData2 payload.
 * Most widgets get the entry's index and a plain Modifier. RenderConfig, EmptyWidgetData and any
 * unmatched type draw nothing. A new widget type draws nothing until it gets its own branch here.
 */
package com.dorririx.buzz_ui.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorririx.buzz_ui.ui.widget.AdsWidget
import com.dorririx.buzz_ui.ui.widget.ArticleWidget
import com.dorririx.buzz_ui.ui.widget.BuzzStickyWidgetView
import com.dorririx.buzz_ui.ui.widget.FeedHeaderWidget
import com.dorririx.buzz_ui.ui.widget.HorizontalListWidget
import com.dorririx.buzz_ui.ui.widget.MediaWidget
import com.dorririx.buzz_ui.ui.widget.StreamWidget
import com.dorririx.buzz_ui.ui.widget.trendCardWidget
import com.dorririx.buzz_ui.ui.widget.headers.LegalTermsComposable
import jm.AdsWidgetData
import jm.ArticleWidgetData
import jm.BuzzStickyWidgetData
import jm.EmptyWidgetData
import jm.FeedHeaderWidgetData
import jm.LegalTermsWidgetData
import jm.MediaWidgetData
import jm.RenderConfig
import jm.StreamWidgetData
import jm.TrendCardWidgetData
import jm.WidgetData
import jm.WidgetData2

class WidgetRendererImpl: WidgetRenderer {
    @Composable
    override fun Render(index: Int, widgetData: WidgetData2) {
        // Only the first matching `is` branch runs. If a listed payload class extends another,
        // moving branches changes which widget is drawn.
        when (widgetData) {
            is WidgetData -> {
                // Plain WidgetData payloads are always drawn as a horizontal list.
                HorizontalListWidget(index, widgetData, Modifier)
            }
            is FeedHeaderWidgetData -> {
                FeedHeaderWidget(index, widgetData, Modifier)
            }
            is AdsWidgetData -> {
                // The ads widget is called without the index that the other widgets receive.
                AdsWidget(widgetData, Modifier)
            }
            is ArticleWidgetData -> {
                ArticleWidget(index, widgetData, Modifier)
            }
            is TrendCardWidgetData->{
                trendCardWidget(index,widgetData, Modifier)
            }
            is MediaWidgetData->{
                MediaWidget(index, widgetData, Modifier)
            }
            is BuzzStickyWidgetData->{
                BuzzStickyWidgetView(index, widgetData, Modifier)
            }
            is StreamWidgetData->{
                StreamWidget(index, widgetData, Modifier)
            }
            is RenderConfig->{
                // ignore it
            }
            is LegalTermsWidgetData->{
                // The legal terms widget also gets no index, and its data is passed by name.
                LegalTermsComposable(data= widgetData, Modifier)
            }
            is EmptyWidgetData ->{
                // not required
            }
            else->{
                // nothing to render
            }
        }
    }
}
