/*
 * Shows a full-width dialog hosting a StickyViewForShare view and feeds it the selected sticky,
 * header data, callbacks and host name. A launch effect opens the dialog after first composition.
 * Back press or an outside tap closes it, and both run onCloseClick. The host name is taken from
 * the first card in the CanvasScreen analytics flow.
 */
package com.dorririx.lib_vibe_ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dorririx.common.extentions.CollectionUtils
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData

import app.sticker2.ShareTarget
import app.sticker2.StickyModel

import vibe.canvas.CanvasScreen

@Composable
fun StickyViewShareDialog(
    onCloseClick: () -> Unit,
    onSocialSelected: (ShareTarget) -> Unit,
    vibeFragmentViewModel: CanvasScreen,
    selectedStickyModelToShare: MutableState<StickyModel?>,
    viberHeaderData: VibeHeaderData?
) {
    // Starts false, so the first frame has no dialog; remember keeps it across recompositions but
    // resets it if this composable re-enters composition.
    val showDialog = remember { mutableStateOf(false) }
    val analytics = vibeFragmentViewModel.analytics
    // If analytics is null, hostList is null and the view gets a null host name; otherwise the
    // list is empty until the flow first emits.
    val hostListState = analytics?.cardsFlow?.collectAsState(initial = emptyList())
    val hostList = hostListState?.value
    // hostList[0] is reached only after the null and CollectionUtils checks pass, since indexing
    // an empty list throws.
    val showCreateButtonOnScreen =
        hostList != null && CollectionUtils.isNotEmpty(hostList) && hostList[0]?.name != null

    // Runs once when entering composition, so a dismissed dialog stays closed when
    // showCreateButtonOnScreen flips.
    LaunchedEffect(key1 = Unit) {
        showDialog.value = true
    }

    if (showDialog.value) {
        // usePlatformDefaultWidth = false removes the platform width limit so the AndroidView's
        // fillMaxWidth can span the screen.
        Dialog(
            onDismissRequest = {
                onCloseClick()
                showDialog.value = false
            },
            properties = DialogProperties(
                dismissOnBackPress = true, dismissOnClickOutside = true,
                usePlatformDefaultWidth = false,
            )
        ) {
            // factory builds the view each time the dialog content enters composition; update then
            // re-applies every setter, including when selectedStickyModelToShare changes.
            AndroidView(
                factory = { ctx ->
                    StickyViewForShare(ctx)
                },
                modifier = Modifier.fillMaxWidth(),
                update = { view ->
                    // Update all the properties of the StickyViewForShare here.
                    val currentTime = vibeFragmentViewModel.timerState
                    view.setShareViewModel(null)
                    val dummyData = vibeFragmentViewModel.controlsState
                    view.setStreamId(null)
                    view.setStickyModel(selectedStickyModelToShare.value)
                    view.setViberHeaderData(viberHeaderData)
                    view.setOnCloseClick(onCloseClick)
                    view.setSocialMediaSelected(onSocialSelected)
                    view.setHostName(hostList?.getOrNull(0)?.name)
                }
            )
        }
    }
}
