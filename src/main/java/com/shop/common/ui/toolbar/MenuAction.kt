package com.shop.common.ui.toolbar

import androidx.compose.runtime.Composable
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedResourceProvider

/**
 * The icon URI is read from the SharedResourceProvider singleton each time this composes.
 */
internal val bookmarkAction: @Composable (Actions) -> Unit = {
    iconAction(
        uri = SharedResourceProvider.getInstance().bookmarkIcon(),
        contentDescription = "Bookmark",
        onClick = { },
    )
}
