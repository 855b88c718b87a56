package com.dorririx.buzz_ui.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import jm.AdsWidgetData

// Emits no content.
@Composable
fun AdsWidget(
    widgetData: AdsWidgetData,
    modifier: Modifier
) {
}
