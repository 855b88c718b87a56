package com.shop.common.ui.pdp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.shop.common.api.data.LogisticLabels
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.networkImageAtom

//<editor-fold desc="Trust Marker Labels">

@Composable
fun TrustMarkerLabel(logisticLabel: LogisticLabels, modifier: Modifier) {
    // A missing media or url is passed on as an empty string rather than skipping the label.
    val url = logisticLabel.media?.url.orEmpty()
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        networkImageAtom(
            url,
            modifier = Modifier.size(AppDimens.dp80),
            contentScale = ContentScale.Fit,
            contentDescription = "logistic label",
            null
        )
    }
}

@Composable
fun TrustMarkerLabels(trustMarkerLabels: List<LogisticLabels>) {
    Row(
        Modifier.fillMaxWidth().wrapContentHeight().padding(vertical = AppDimens.dp16),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each label gets weight 1f, so the row width is split evenly. With 4 labels, each slot is
        // a quarter of the width. An empty list still draws an empty row with its vertical
        // padding.
        trustMarkerLabels.forEach { logisticLabel ->
            Box(
                Modifier.wrapContentHeight().weight(1f)
            )
            {
                // wrapContentWidth with align(Center) keeps the label at its own width, centred
                // inside its slot.
                TrustMarkerLabel(
                    logisticLabel,
                    modifier = Modifier.wrapContentWidth().align(Alignment.Center)
                )
            }
        }
    }
}
//</editor-fold>
