package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.buzz.widget.AdWidgetData

// Placeholder; renders nothing.
@Composable
fun AdsWidget(
    widgetData: AdWidgetData,
    modifier: Modifier
) {

}
