package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorririx.lib_vibe_common_api.data.MuteToolTipInfo
import kotlinx.coroutines.delay

suspend fun muteToolTipEffect(
    fragment: VibeFragment,
    isMuteToolTipVisible: MutableState<Boolean>,
    muted: Boolean,
    showMuteVolumeUpUI: State<MutableState<Boolean>>
) {
    fragment.viewModel.prepareMuteToolTip()
    val muteToolTipInfo: MuteToolTipInfo? = fragment.scope.getOrNull()
    // Shown only when the tooltip flag is set, audio is muted and the tooltip was not shown before.
    val shouldBeVisible = isMuteToolTipVisible.value && muted && muteToolTipInfo?.muteShown != true

    fragment.unwrapStickyVisible(showMuteVolumeUpUI).value = shouldBeVisible
    // The tooltip stays up for five seconds, then is always hidden.
    delay(5000)
    fragment.unwrapStickyVisible(showMuteVolumeUpUI).value = false
    if (shouldBeVisible) {
        muteToolTipInfo?.muteShown = true
    }
}
