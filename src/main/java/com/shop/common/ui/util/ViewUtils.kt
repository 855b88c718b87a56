/*
 * Reusable Compose building blocks for screens: a dashed divider, two collapsible sections, an
 * eagerly built grid, a horizontal slide-in wrapper and a weighted table cell. Open or closed
 * state lives in a `MutableState<Boolean>`. A tap on the header flips it, and the body, icons and
 * summary recompose from the new value. `Accordion` is a thin front for
 * `ExpandableContainerComposable`, except when it is not expandable, in which case it lays out its
 * own fixed header. Text is drawn through the shared `showText` helper.
 */
package com.shop.common.ui.util

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppDimens
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Draws a gray horizontal line through the vertical centre of whatever size the modifier gives the
 * canvas; with no size set it has nothing to draw on.
 */
@Composable
fun DottedDivider(modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        val shapeWidth = size.width
        val shapeHeight = size.height

        // Dash pattern in pixels: 10 drawn, 10 skipped, starting at phase 0. On a 100px-wide
        // canvas that gives five dashes.
        val pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
        // The y coordinate is half the height, so a 4px-tall canvas puts the 2px stroke at y = 2.
        drawLine(
            color = Color.Gray,
            start = Offset(x = 0f, y = shapeHeight / 2),
            end = Offset(x = shapeWidth, y = shapeHeight / 2),
            pathEffect = pathEffect,
            strokeWidth = 2f,
        )
    }
}

/**
 * Header row plus a body that animates in and out. `expandedState` and `shouldExpand` are read
 * only on the first composition, because `remember` has no keys. Later changes to either argument
 * are ignored, but a shared state object can still be written from outside. `accordionClicked`
 * receives the value after the toggle.
 */
@Composable
fun ExpandableContainerComposable(
    modifier: Modifier,
    title: String,
    titleHeight: Dp = AppDimens.paddingMedium(),
    showTitleIcon: Boolean = false,
    expandIcon: DrawableResource = SharedResourceProvider.icons.minusIcon,
    collapseIcon: DrawableResource = SharedResourceProvider.icons.plusIcon,
    shouldExpand: Boolean = false,
    expandedState: MutableState<Boolean>? = null,
    bodyContent: @Composable ((Boolean) -> Unit),
    accordionClicked: (Boolean) -> Unit,
) {
    // A caller-provided state takes precedence over the internal one
    val visible = remember { expandedState ?: mutableStateOf(shouldExpand) }
    Column(
        modifier = modifier,
    ) {
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(titleHeight)
                    .clickable {
                        // The state is flipped before the callback runs. A tap on a closed section
                        // sets it to true and then calls `accordionClicked(true)`.
                        visible.value = !visible.value
                        accordionClicked(visible.value)
                    },
        ) {
            showText(
                modifier =
                    Modifier
                        .wrapContentWidth()
                        .padding(start = AppDimens.paddingMedium())
                        .align(Alignment.CenterStart),
                headerText = title,
                fontSize = AppDimens.titleTextSize(),
                textColor = Color.Black,
                fontWeight = FontWeight.Bold,
            )
            // Icons are drawn only when `showTitleIcon` is set. The expand icon shows while open
            // and the collapse icon shows while closed.
            if (showTitleIcon) {
                Column(
                    modifier =
                        Modifier
                            .wrapContentWidth()
                            .padding(end = AppDimens.iconEndPadding())
                            .align(Alignment.CenterEnd),
                ) {
                    // The two icons animate independently inside one `Column`. During a toggle the
                    // outgoing icon can still be on screen while the incoming one appears.
                    AnimatedVisibility(
                        visible = visible.value,
                    ) {
                        Icon(
                            painter = painterResource(expandIcon),
                            contentDescription = "minus",
                            modifier = Modifier.size(AppDimens.iconSize()),
                            tint = Color.Black,
                        )
                    }
                    AnimatedVisibility(
                        visible = !visible.value,
                    ) {
                        Icon(
                            painter = painterResource(collapseIcon),
                            contentDescription = "plus",
                            modifier = Modifier.size(AppDimens.iconSize()),
                            tint = Color.Black,
                        )
                    }
                }
            }
        }
        // `AnimatedVisibility` keeps the body composed while its exit animation plays. During that
        // time `bodyContent` is called with false, so the body can tell it is closing.
        AnimatedVisibility(
            visible = visible.value,
        ) {
            bodyContent(visible.value)
        }
    }
}

/**
 * Section whose header swaps between a summary (image, title and subtitle) when collapsed and just
 * the title when expanded. `expandedState` is owned by the caller and flipped on each tap of the
 * header. The body is composed only while expanded, and the column's size change is animated
 * rather than the body itself.
 */
@Composable
fun ExpandableContainerWithSummary(
    modifier: Modifier,
    title: String,
    subTitle: String,
    productImage: String?,
    expandedState: MutableState<Boolean>,
    bodyContent: @Composable (() -> Unit),
) {
    // The arrow turns to 90 degrees when expanded and 270 when collapsed, animated with the
    // default spec. Each tap therefore swings it half a turn.
    val iconAngle by animateFloatAsState(
        targetValue = if (expandedState.value) 90f else 270f,
    )
    // Any height change, such as the body appearing or the summary being removed, animates over
    // 400 ms with a decelerating curve.
    Column(
        modifier =
            modifier.animateContentSize(
                animationSpec =
                    tween(
                        durationMillis = 400,
                        easing = LinearOutSlowInEasing,
                    ),
            ),
    ) {
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = AppDimens.paddingMedium())
                    .clickable {
                        expandedState.value = !expandedState.value
                    },
        ) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(vertical = AppDimens.paddingMedium())
                        .align(Alignment.CenterStart),
            ) {
                // The summary (image and subtitle) is only shown while collapsed
                if (!expandedState.value) {
                    // A null `productImage` is passed on as an empty string.
                    NetworkImageAtom(
                        productImage ?: "",
                        Modifier
                            .padding(start = AppDimens.imageStartPadding(), end = AppDimens.imageEndPadding())
                            .height(AppDimens.imageHeight())
                            .width(AppDimens.imageWidth())
                            .clip(RoundedCornerShape(AppDimens.imageCornerRadius())),
                        ContentScale.Crop,
                        "",
                        null,
                    )
                }
                Column(
                    modifier =
                        Modifier
                            .wrapContentHeight()
                            .fillMaxWidth(),
                ) {
                    showText(
                        headerText = title,
                        fontSize = AppDimens.titleTextSize(),
                        textColor = Color.Black,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.wrapContentWidth(),
                        softWrap = true,
                        maxLines = 2,
                    )
                    // The subtitle and its spacer appear only while collapsed, so the expanded
                    // header shows the title alone.
                    if (!expandedState.value) {
                        VerticalDivider(AppDimens.spacing())
                        showText(
                            headerText = subTitle,
                            fontSize = AppDimens.subTitleTextSize(),
                            textColor = Color.Black,
                            modifier = Modifier.wrapContentWidth().alpha(1f),
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
            Icon(
                painter = painterResource(SharedResourceProvider.icons.arrowIcon),
                contentDescription = "plus",
                modifier =
                    Modifier
                        .size(AppDimens.iconSize())
                        .rotate(iconAngle)
                        .align(Alignment.CenterEnd),
                tint = Color.Black,
            )
        }
        // The body has no enter or exit animation of its own; only the `animateContentSize` on the
        // parent smooths the jump.
        if (expandedState.value) {
            bodyContent()
        }
    }
}

/**
 * Lays out `itemCount` cells in rows of `columns`, composing every cell at once with no lazy
 * loading. The cell index is passed to `content`. `columns` is used as a divisor, so it must be
 * above zero. An `itemCount` of 0 yields no rows.
 */
@Composable
fun NonLazyGridComposable(
    columns: Int,
    itemCount: Int,
    modifier: Modifier = Modifier,
    content: @Composable (Int) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Round up so a partially filled last row is still rendered
        var rows = itemCount / columns
        // For example, 7 items in 3 columns gives 7 / 3 = 2 and a remainder of 1, so there are 3
        // rows. An exact fit such as 6 items stays at 2 rows.
        if (itemCount.mod(columns) > 0) {
            rows++
        }

        for (rowIndex in 0 until rows) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                for (columnIndex in 0 until columns) {
                    // Items run row by row. With 3 columns, row 2 holds indices 6, 7 and 8.
                    val itemIndex = rowIndex * columns + columnIndex
                    // Each column gets an equal weight share of the row. The box is still created
                    // for indices past the end, so a short last row keeps the same column widths.
                    Box(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                    ) {
                        if (itemIndex < itemCount) {
                            content(itemIndex)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows or hides `bodyContent` by growing it out from its right edge and shrinking it back toward
 * that edge, combined with a fade.
 */
@Composable
fun SlideContainer(
    slideInDuration: Int = 600,
    slideOutDuration: Int = 300,
    isVisible: Boolean,
    bodyContent: @Composable (() -> Unit),
) {
    // With the defaults, entering fades in over 300 ms (`slideOutDuration`) while expanding over
    // 600 ms. Exiting fades and shrinks together over 600 ms (`slideInDuration`). Expand, shrink
    // and fade-out use linear easing.
    AnimatedVisibility(
        visible = isVisible,
        enter =
            fadeIn(tween(slideOutDuration)) + expandHorizontally(
                tween(slideInDuration, easing = LinearEasing),
                expandFrom = Alignment.End,
            ),
        exit =
            fadeOut(tween(slideInDuration, easing = LinearEasing)) + shrinkHorizontally(
                tween(slideInDuration, easing = LinearEasing),
                shrinkTowards = Alignment.End,
            ),
    ) {
        bodyContent()
    }
}

/**
 * Declared on `RowScope` so the cell can use `weight`. It takes a share of the row's width in
 * proportion to `weight` relative to the other weighted cells.
 */
@Composable
fun RowScope.TableCell(
    text: String,
    weight: Float,
    fontWeight: FontWeight? = FontWeight.Medium,
    fontColor: Color = Color.Black,
    fontSize: TextUnit = AppDimens.titleTextSize(),
    verticalPadding: Dp = AppDimens.spacing(),
    horizontalPadding: Dp = AppDimens.spacing(),
) {
    // The border is 1 dp wide but transparent, and `softWrap` is passed as false to `showText`.
    showText(
        headerText = text,
        fontWeight = fontWeight,
        textColor = fontColor,
        fontSize = fontSize,
        modifier =
            Modifier
                .weight(weight)
                .border(
                    width = 1.dp,
                    color = Color.Transparent,
                )
                .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        softWrap = false,
    )
}

/**
 * A titled section whose body opens and closes on a tap of the title, with the open and close
 * icons when backIcon is set. A section that is not expandable stays open. onHeaderClick runs on
 * every tap of the title.
 */
@Composable
fun Accordion(
    modifier: Modifier = Modifier,
    title: String,
    titleSize: Dp = AppDimens.paddingMedium(),
    backIcon: Boolean = false,
    expandable: Boolean = true,
    content: @Composable (Boolean) -> Unit,
    onHeaderClick: () -> Unit = {},
) {
    // A non-expandable section draws its own header with no icon and no toggle. A tap only calls
    // `onHeaderClick`.
    if (!expandable) {
        Column(modifier = modifier) {
            Box(modifier = Modifier.fillMaxWidth().height(titleSize).clickable { onHeaderClick() }) {
                showText(
                    modifier = Modifier.padding(start = AppDimens.paddingMedium()).align(Alignment.CenterStart),
                    headerText = title,
                    fontSize = AppDimens.titleTextSize(),
                    textColor = Color.Black,
                    fontWeight = FontWeight.Bold,
                )
            }
            // The content is always composed and always told it is open.
            content(true)
        }
        // Returning here keeps the expandable container from also being composed.
        return
    }
    // No `expandedState` is passed, so the container keeps its own state and every expandable
    // accordion starts closed. The Boolean given to `accordionClicked` is dropped before
    // `onHeaderClick` runs.
    ExpandableContainerComposable(
        modifier = modifier,
        title = title,
        titleHeight = titleSize,
        showTitleIcon = backIcon,
        bodyContent = content,
        accordionClicked = { onHeaderClick() },
    )
}
