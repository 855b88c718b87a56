package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melravo.playercore.ui.LocalMuteAudioCL
import com.melravo.playercore.ui.LocalVideoSpecCL
import com.dorririx.buzz_ui_impl.ui.common.LocalViewRenderCL
import app.analytics6.MuteAnalytics
import buzz.mapper.MuteIconViewType
import buzz.mapper.ViewDataTypeBoolean

@Composable
fun BoxScope.DorririxMediaMuteView(analyticsData: MuteAnalytics?){
    val viewRenderer = LocalViewRenderCL.current
    val muteAudio = LocalMuteAudioCL.current
    val videoSpec = LocalVideoSpecCL.current
    val compactMode = videoSpec?.compactMode
    // The icon is inset 12dp from the top-end corner (4dp outside the alignment plus 8dp inside).
    // It is 24dp only when compactMode is true, so a missing spec gives 32dp.
    viewRenderer?.renderItem(
        viewType = MuteIconViewType,
        data = ViewDataTypeBoolean(muteAudio?.value),
        modifier = Modifier
            .padding(4.dp)
            .align(Alignment.TopEnd)
            .padding(8.dp)
            .size(
                if (compactMode == true) 24.dp else 32.dp
            ),
        trackingData = analyticsData
    )
}
