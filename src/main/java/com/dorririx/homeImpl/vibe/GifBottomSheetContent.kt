/*
 * Shows the GIF picker bottom sheet and keeps one GifViewModel across recompositions through
 * remember.
 */
package com.dorririx.homeImpl.vibe

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.homeImpl.giflist.GifBottomSheetCompose
import com.dorririx.homeImpl.giflist.GifViewModel
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder

@Composable
internal fun GifBottomSheetContent(
    onGifSelected: (String?) -> Unit,
    onClose: () -> Unit,
    stickyCreationData: Any?,
    keyboardListener: Any?,
) {
    val gifsVm = remember { GifViewModel() }
    // The untyped arguments go through safe casts, so a value of any other type reaches the sheet
    // as null instead of throwing.
    GifBottomSheetCompose(
        gifsVm,
        onGifSelected,
        onClose,
        stickyCreationData as? StickyCreationEventDataHolder,
        keyboardListener as? InputConnectionHandler,
    )
}
