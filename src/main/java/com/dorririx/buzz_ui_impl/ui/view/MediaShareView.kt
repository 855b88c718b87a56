/*
 * Draws a share icon centred in a column, sized for compact or normal mode, and shows on it
 * whether the current share state is a success. The renderer and video spec come from composition
 * locals, and the share state is collected from an injected MediaEventSource. A tap preloads the
 * media URL on the IO dispatcher in a coroutine tied to this composition. When the view leaves
 * composition, that scope is cancelled and the source is told about the URL.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.quabetec.MediaEventSource
import app.quabetec.ShareState
import buzz.mapper.ShareIconViewType
import buzz.mapper.ViewDataTypeBoolean
import com.melravo.playercore.ui.LocalVideoSpecCL
import com.dorririx.buzz_ui_impl.ui.common.LocalViewRenderCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

@Composable
internal fun ColumnScope.DorririxMediaShareView() {
    val viewRender = LocalViewRenderCL.current
    val videoSpec = LocalVideoSpecCL.current
    val compact = videoSpec?.compactMode
    val mediaUrl = videoSpec?.mediaUrl
    val context = LocalContext.current

    val videoShareViewModel = koinInject<MediaEventSource>()
    val value by videoShareViewModel.events.collectAsState()

    // Keyed on the collected state, so the flag is rebuilt on each emission: a Success state gives
    // true, and any other state gives false.
    val isDownloaded = remember(value) {
        mutableStateOf(isMediaDownloaded(value))
    }

    val scope = rememberCoroutineScope()

    val itemModifier: Modifier = Modifier.padding(4.dp)
        .align(Alignment.CenterHorizontally)
        .padding(start = 8.dp, top = 8.dp, end = 48.dp)
        .size(if (compact == true) 24.dp else 32.dp)
        .rippleFreeClickable {
            // With no media URL, a tap does nothing.
            mediaUrl?.let {
                scope.launch(Dispatchers.IO) {
                    videoShareViewModel.preload(context, it)
                }
            }
        }
    // With no renderer in the composition, nothing is drawn, but the disposal effect below is
    // still registered.
    viewRender?.renderItem(
        ShareIconViewType,
        ViewDataTypeBoolean(isDownloaded.value),
        itemModifier,
        null
    )

    // On leaving composition, stop pending work and notify the view model for this URL.
    DisposableEffect(true) {
        onDispose {
            try {
                scope.cancel(CancellationException())
            } finally {
                // Placed in finally so the notification runs even if cancel throws. Because the
                // effect key never changes, the URL passed is the one captured when the effect
                // first ran.
                videoShareViewModel.onUrlChanged(mediaUrl)
            }
        }
    }
}

private fun isMediaDownloaded(downloadMediaCurrentState: ShareState): Boolean {
    return downloadMediaCurrentState is ShareState.Success
}
