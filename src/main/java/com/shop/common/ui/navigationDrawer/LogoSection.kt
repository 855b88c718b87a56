/*
 * Draws the top row of the navigation drawer, with the logo from
 * SharedResourceProvider.sharedResource at the start and a close icon from
 * SharedResourceProvider.icons at the end. Tapping the icon calls the caller's closeDrawer lambda,
 * and the row keeps no state of its own.
 */
package com.shop.common.ui.navigationDrawer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.LocalResourceImageAtom
import org.jetbrains.compose.resources.painterResource

/**
 * closeDrawer is invoked only from the close icon's click handler, once per tap, and the caller
 * decides what closing means.
 */
@Composable
internal fun LogoSection(closeDrawer: () -> Unit) =
    SharedResourceProvider.sharedResource.let { resource ->
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.dp16),
        ) {
            // The logo is drawn at its own size, and it gets no content description, so it is left
            // out of spoken descriptions.
            LocalResourceImageAtom(
                drawableResource = resource.logo,
                contentDescription = null,
                modifier = Modifier.wrapContentSize(),
            )

            // The weighted spacer takes all width left over by the logo and the icon, so the icon
            // stays at the right edge whatever the logo's width.
            Spacer(modifier = Modifier.weight(1f))

            // Because clickable comes after size, the tap area is the same 24dp square as the
            // icon.
            Icon(
                painter = painterResource(SharedResourceProvider.icons.close),
                tint = Color.Black,
                contentDescription = "close",
                modifier =
                    Modifier
                        .size(AppDimens.dp24)
                        .clickable { closeDrawer() },
            )
        }
    }
