package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.lib_vibe_common_api.data.NameInfo
import com.dorririx.lib_vibe_common_api.data.displayName
import com.dorririx.composableRepository.compose.rippleFreeClickable

/**
 * The host's first name over their tile; a tap opens the host's profile. Nothing is shown for a
 * host without a name, and a host without a profile id is not clickable.
 */
@Composable
fun StreamerName(
    modifier: Modifier,
    onProfileClick: (String) -> Unit,
    nameInfo: NameInfo
) {
    val name = nameInfo.displayName() ?: return
    val profileId = nameInfo.profileId
    Text(
        text = name,
        modifier = modifier
            .rippleFreeClickable(isEnabled = profileId != null) { profileId?.let(onProfileClick) }
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color.White,
        fontSize = 12.sp
    )
}
