/*
 * Material top app bar with a bold title and a back button on a white background that spans the
 * full width. The caller supplies the title text and the back action.
 */
package com.shop.common.ui.Loader

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.ui.style.AppDimens
import com.shop.common.api.shared.SharedResourceProvider
import org.jetbrains.compose.resources.painterResource

/**
 * Holds no state; each press of the navigation icon calls onBackClick, so the caller decides where
 * back goes.
 */
@Composable
fun TopBar(
    topBarTitle: String,
    onBackClick: () -> Unit,
) {
    TopAppBar(
            title =
                {
                    Text(
                            text = topBarTitle,
                            fontSize = AppDimens.sp16,
                            fontWeight = FontWeight.Bold
                        )
                },
            modifier = Modifier.fillMaxWidth(),
            navigationIcon =
                {
                    IconButton(onClick = onBackClick) {
                        // The icon comes from the shared resource provider's backIcon, and "Back"
                        // gives screen readers a label for it.
                        Icon(
                                painterResource(SharedResourceProvider.sharedResource.backIcon),
                                contentDescription = "Back"
                            )
                    }
                },
            backgroundColor = Color.White,
        )
}
