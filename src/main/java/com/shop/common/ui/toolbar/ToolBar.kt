/*
 * Builds a 48dp white top app bar with a navigation slot, a title area and a trailing row of menu
 * actions. The caller's NavigationAction and MenuAction objects draw their own content and each
 * receives the same Actions instance, so click handling lives in them rather than here. popToHome
 * is only forwarded to the navigation action. The title area shows either the given text in bold
 * black at 18sp or the shared logo image.
 */
package com.shop.common.ui.toolbar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.LocalResourceImageAtom
import com.shop.common.ui.util.showCoponaText

/**
 * Draws the bar itself. titleHorizontalArrangement and titleModifier only affect the title row,
 * while the bar's size, colour and elevation are fixed inside.
 */
@Composable
internal fun ToolBar(
    actions: Actions,
    title: String? = null,
    navigationAction: NavigationAction,
    menuActions: List<MenuAction>,
    popToHome: Boolean = false,
    shouldCloseContainer: Boolean? = false,
    titleHorizontalArrangement: Arrangement.Horizontal = Arrangement.SpaceEvenly,
    titleModifier: Modifier? = null
) {
    // The title row is shifted 16dp to the left, toward the navigation icon. When titleModifier is
    // given, it replaces the empty Modifier as the base, and the offset and fillMaxHeight are
    // still appended after it. Menu actions are drawn in list order, followed by a 4dp spacer that
    // keeps the last icon off the bar's edge. An empty list leaves only that spacer.
    TopAppBar(
        title = {
            Row(
                modifier =
                (titleModifier ?: Modifier)
                    .offset(x = (-16).dp)
                    .fillMaxHeight(),
                horizontalArrangement = titleHorizontalArrangement,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Without a title the logo is shown instead
                title?.showCoponaText(
                    fontSizeSp = AppDimens.sp18,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold
                )
                    ?: LocalResourceImageAtom(
                        modifier = Modifier.wrapContentHeight(),
                        drawableResource = SharedResourceProvider.sharedResource.logo,
                        contentDescription = "logo",
                        contentScale = ContentScale.Crop
                    )
            }
        },
        modifier =
        Modifier.fillMaxWidth().height(48.dp).drawBehind { drawRect(Color.White) },
        navigationIcon = { navigationAction.content(actions, popToHome) },
        actions = {
            menuActions.forEach { item ->
                item.content(actions)
            }
            SpacerHorizontalAtom(width = AppDimens.dp4)
        },
        backgroundColor = Color.White,
        elevation = AppDimens.dp8
    )
}
