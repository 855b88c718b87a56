package com.shop.common.ui.toolbar

import androidx.compose.runtime.Composable
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedResourceProvider

/**
 * Tapping the cross calls actions.popUpToPdp(). The Boolean argument is ignored, so the same icon
 * shows in every state.
 */
internal val navigationIcon: @Composable (Actions, Boolean) -> Unit = { actions, _ ->
    iconAction(
        uri = SharedResourceProvider.getInstance().crossIcon(),
        contentDescription = "cross",
        onClick = { actions.popUpToPdp() },
    )
}

// Renders nothing
internal val placeholderAction: @Composable (Actions, Boolean) -> Unit = { actions, _ ->
}
