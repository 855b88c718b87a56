/*
 * Builds small Compose toolbar buttons: plain icons, icons on a filled circle, and badged versions
 * of both. BadgeCircularIconAction and BadgeIconAction put CircularIconAction or IconAction inside
 * a BadgedBox whose badge slot is filled by IconBadge. CartMenuAction draws its own count bubble
 * instead of using IconBadge. Badge counts arrive as strings, and each composable depends only on
 * its arguments, calling onClick when tapped.
 */
package com.shop.common.ui.toolbar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.rippleClickable
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

@Composable
fun BadgeCircularIconAction(
    icon: DrawableResource,
    description: String = "",
    badgeCount: String? = null,
    darkVariant: Boolean = false,
    onClick: () -> Unit
) {
    BadgedBox(
        badge = {
            IconBadge(badgeCount)
        }
    ) {
        // CircularIconAction has no default modifier, so an empty Modifier is passed explicitly.
        CircularIconAction(
            modifier = Modifier,
            icon = icon,
            description = description,
            darkVariant = darkVariant,
            onClick = onClick
        )
    }
}

@Composable
fun BadgeIconAction(
    icon: DrawableResource,
    description: String = "",
    badgeCount: String? = null,
    onClick: () -> Unit
) {
    // The 10 dp end padding wraps the whole badged box, keeping a gap after this action; the
    // circular variant adds no such spacing.
    BadgedBox(
        modifier = Modifier.padding(end = 10.dp),
        badge = {
            IconBadge(badgeCount)
        }
    ) {
        IconAction(icon = icon, description = description, onClick = onClick)
    }
}

@Composable
fun CartMenuAction(badgeCount: String? = null, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .width(AppDimens.dp23)
            .height(AppDimens.dp23)
            .rippleClickable { onClick() }
    ) {
        Icon(
            painter = painterResource(
                SharedResourceProvider.sharedResource.cartIcon
            ),
            contentDescription = "cartIcon",
            modifier = Modifier.size(AppDimens.dp23),
            tint = Color.Black
        )

        // A null or non-numeric count parses to 0, which hides the bubble; for example "abc" gives
        // 0 and "-3" gives -3, and neither is shown.
        val count = badgeCount?.toIntOrNull() ?: 0
        if (count > 0) {
            // The bubble is a 12 dp white-bordered circle pinned to the top end after 4 dp start
            // and bottom padding, then moved 2 dp right by the graphics layer, which changes
            // drawing but not layout.
            Box(
                modifier = Modifier
                    .padding(start = 4.dp, bottom = 4.dp)
                    .align(Alignment.TopEnd)
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(AppColors.colorPalette22)
                    .border(0.5.dp, Color.White, CircleShape)
                    .graphicsLayer { translationX = 2.dp.toPx() },
                contentAlignment = Alignment.Center
            ) {
                // Counts above 99 collapse to "99+", while other counts show the original string
                // unchanged, so "007" is displayed as "007", not "7".
                Text(
                    text = if (count > 99) "99+" else badgeCount.toString(),
                    color = Color.White,
                    fontSize = 8.sp
                )
            }
        }
    }
}

@Composable
fun CircularIconAction(
    modifier: Modifier,
    icon: DrawableResource,
    description: String,
    darkVariant: Boolean = false,
    onClick: () -> Unit
) {
    // The caller's modifier is applied first, then a fixed 32 dp size, the circle background and 4
    // dp inner padding; darkVariant switches both the background palette and the tint, giving
    // white on dark and black otherwise.
    IconButton(
        onClick = onClick,
        modifier = modifier.then(
            Modifier
                .size(AppDimens.dp32)
                .background(
                    if (darkVariant) AppColors.colorPalette17 else AppColors.colorPalette20,
                    CircleShape
                )
                .padding(AppDimens.dp4)
        ),
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = description,
            tint = if (darkVariant) Color.White else Color.Black,
        )
    }
}

@Composable
fun IconAction(icon: DrawableResource, description: String = "", onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .width(AppDimens.dp28)
            .height(AppDimens.dp28)
            .rippleClickable { onClick() }
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = description,
            modifier = Modifier.size(AppDimens.dp28),
            tint = Color.Black
        )
    }
}

@Composable
fun IconActionVector(imageVector: DrawableResource, description: String = "", onClick: () -> Unit) {
    // Unlike IconAction, the 25 dp icon is centred within the clickable box.
    Box(
        modifier = Modifier
            .width(AppDimens.dp25)
            .fillMaxWidth()
            .rippleClickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(imageVector),
            contentDescription = description,
            modifier = Modifier.size(AppDimens.dp25),
            tint = Color.Black
        )
    }
}

@Composable
fun IconBadge(badgeCount: String? = null) {
    // A null or empty count shrinks the badge to 0 dp so nothing visible is drawn, though the 12
    // dp top padding is still added after the size.
    Badge(
        modifier = (if (badgeCount.isNullOrEmpty()) Modifier.size(AppDimens.dp0) else Modifier)
            .padding(top = 12.dp),
        backgroundColor = AppColors.colorPalette22
    ) {
        // A null count is shown as an empty string; this text only appears when the badge has not
        // been shrunk to 0 dp.
        Text(
            text = badgeCount ?: "",
            color = AppColors.colorPalette26,
        )
    }
}
