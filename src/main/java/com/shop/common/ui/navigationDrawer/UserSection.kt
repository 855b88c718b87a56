/*
 * Draws the user block of the navigation drawer, with a round avatar beside a fixed greeting and a
 * login button. The button's label and its target both come from the optional login Cta. On tap, a
 * non-null url is passed to actions.openCoponaWebView, and the drawer is then closed through
 * closeDrawer. Layout sizes come from AppDimens, and the row is drawn the same way whether or not
 * login is present.
 */
package com.shop.common.ui.navigationDrawer

import androidx.compose.foundation.BorderStroke
import com.selrofen.shop.copona.injector.generated.resources.ic_user
import com.selrofen.shop.copona.injector.generated.resources.Res
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.Cta
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.LocalResourceImageAtom
import com.shop.common.ui.util.showText

/**
 * login may be null, or may carry a null url or text, and the row is still composed in every case.
 */
@Composable
internal fun UserBar(
    login: Cta?,
    actions: Actions,
    closeDrawer: () -> Unit,
) = SharedResourceProvider.sharedResource.let { resource ->
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = AppDimens.dp16),
    ) {
        // FillBounds stretches the image to fill the whole dp60 square before the circle clip, so
        // the avatar stays round even when the image's aspect ratio differs.
        LocalResourceImageAtom(
            drawableResource = Res.drawable.ic_user,
            contentDescription = "user",
            contentScale = ContentScale.FillBounds,
            modifier =
                Modifier
                    .size(AppDimens.dp60)
                    .clip(CircleShape),
        )

        // This adds a fixed gap between the avatar and the text column.
        SpacerHorizontalAtom(width = AppDimens.dp10)

        // spacedBy places dp8 between the greeting and the button.
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.spacedBy(AppDimens.dp8),
            horizontalAlignment = Alignment.Start,
        ) {
            // The greeting is always "Hello Guest!" and does not depend on login.
            showText(
                "Hello Guest!",
                size = AppDimens.sp14,
                color = Color.Black,
                fontWeight = FontWeight.Normal,
            )

            // When login or its url is null, a tap does nothing, and the drawer stays open.
            OutlinedButton(
                onClick = {
                    login?.url?.let {
                        actions.openCoponaWebView(it)
                        // The drawer is closed only after the web view has been requested, and
                        // only when a url was present.
                        closeDrawer()
                    }
                },
                modifier = Modifier.height(AppDimens.dp32),
                shape = RoundedCornerShape(AppDimens.dp16),
                border = BorderStroke(AppDimens.dp1, Color.Black),
            ) {
                // A null login or a null text gives an empty label, so the button still shows with
                // its outline and dp32 height but has no text.
                showText(
                    text = login?.text ?: "",
                    color = Color.Black,
                    size = AppDimens.sp12,
                    fontWeight = FontWeight.Bold,
                    isBold = true,
                )
            }
        }
    }
}
