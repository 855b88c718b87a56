/*
 * Renders a request board panel in Jetpack Compose: a close icon above a rounded top bar with
 * theme icon, title and countdown, then a lazy list of entries with vote counts and a trophy
 * marker on the leading one. Data does not arrive through parameters but through three composition
 * locals, so a caller must provide the close callback, the board wrapper and the view model around
 * RequestBoardMainPage. Control runs top-down: the parent reads the callback for the button, the
 * container hands the wrapper's title and winner flag to the top bar and its list to the lazy
 * column, while the top bar and TimerUi read the view model themselves.
 * CircularProgressIndicatorBackGround is a standalone stroked ring drawn on a Canvas.
 */
package com.dorririx.creation.presentation.compose.pages.requestboard

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.dorririx.creation.R
import com.dorririx.creation.domain.models.RequestBoardItem
import com.dorririx.creation.domain.models.RequestBoardWrapper
import com.dorririx.creation.presentation.compose.theme.DefaultFontFamily
import com.dorririx.creation.presentation.viewmodels.RequestBoardViewModel
import dimens.StickerView

/**
 * Defaults to a no-op lambda, so a board composed without a provider shows a close icon that does
 * nothing when tapped.
 */
val LocalCloseRequestBoardCallback = compositionLocalOf<() -> Unit> { {} }
/**
 * With the null default the top bar shows no title, keeps the timer hidden, and the list receives
 * null and renders empty.
 */
val LocalRequestBoardWrapperData = compositionLocalOf<RequestBoardWrapper?> { null }
/**
 * With the null default the top bar draws no theme icon and TimerUi emits nothing at all.
 */
val LocalRequestBoardViewModel = compositionLocalOf<RequestBoardViewModel?> { null }

@Composable
fun RequestBoardMainPage() {
    RequestBoardMainParentView()
}

@Composable
fun RequestBoardMainParentView() {
    // Read once here and passed down as a plain parameter, so the button itself does not depend on
    // the composition local.
    val onCloseClicked = LocalCloseRequestBoardCallback.current
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Column stacks top to bottom, so the close icon sits above the board, centred
        // horizontally.
        RequestBoardCloseButton(onCloseClicked = onCloseClicked)
        RequestBoardContainerView()
    }
}

@Composable
fun RequestBoardCloseButton(onCloseClicked: () -> Unit) {
    // wrapContentWidth keeps the row only as wide as the icon, letting the parent Column centre
    // it.
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .background(Color.Transparent)
            .padding(
                bottom = StickerView.PaddingTen
            ),
        horizontalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(com.dorririx.common.R.drawable.ic_rb_close),
            contentDescription = "Request board close icon",
            modifier = Modifier
                .size(StickerView.PaddingTwenty)
                .clip(CircleShape)
                .clickable { onCloseClicked() }
        )
    }
}

@Composable
fun RequestBoardContainerView() {
    // The same wrapper feeds both children; a null wrapper yields no title, a hidden timer and an
    // empty list.
    val requestBoardData = LocalRequestBoardWrapperData.current
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        RequestBoardTopbarView(requestBoardData)
        RequestBoardLazyColumn(requestBoardList = requestBoardData?.list)
    }
}

@Composable
fun RequestBoardTopbarView(requestBoardWrapper: RequestBoardWrapper?) {
    val requestBoardViewModel = LocalRequestBoardViewModel.current
    // The rounded clip on this Box applies to the coloured Row inside it, since the background is
    // set on the Row and not here.
    Box(
        modifier = Modifier
            .clip(
                RoundedCornerShape(
                    topStart = StickerView.TopCornerRadius,
                    topEnd = StickerView.TopCornerRadius,
                    bottomEnd = StickerView.BottomCornerRadius,
                    bottomStart = StickerView.BottomCornerRadius
                )
            )
    ) {
        Row(
            modifier = Modifier
                .background(colorResource(R.color.request_board_bg_color))
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    top = StickerView.PaddingFifteen,
                    start = StickerView.PaddingFifteen,
                    end = StickerView.PaddingFifteen,
                    bottom = StickerView.TopBarBottomPadding
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // observeAsState subscribes to the LiveData so the top bar recomposes when it emits;
            // before the first emission the value is null and no icon is drawn. The icon comes
            // from the view model while the title comes from the wrapper.
            val rbTopIcon = requestBoardViewModel?.requestBoardDataLiveData?.observeAsState()?.value?.rbTopIconUrl
            rbTopIcon?.let {
                URLImageComposable(url = it)
            }
            // With SpaceBetween the row spreads icon, title and timer; if the icon is missing,
            // only title and timer share the row, so the title moves to the start edge. The fixed
            // width with two lines and ellipsis stops long titles from pushing the timer out.
            requestBoardWrapper?.title?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .padding(
                            start = StickerView.PaddingMedium,
                            end = StickerView.PaddingMedium
                        )
                        .width(StickerView.PaddingSixty),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        color = Color.White,
                        fontSize = StickerView.TitleTextSize,
                        fontFamily = DefaultFontFamily,
                        fontWeight = FontWeight.Light,
                        textAlign = TextAlign.Center
                    )
                )
            }
            // The timer keeps its place in the row but is only visible while the board has no winner
            if (requestBoardWrapper?.isWinner == false) {
                TimerUi(
                    Modifier
                        .alpha(
                            alpha = 1f
                        )
                )
            } else {
                // Also taken when the wrapper or its isWinner is null, so the timer is hidden
                // rather than shown in those cases.
                TimerUi(
                    Modifier
                        .alpha(
                            alpha = 0f
                        )
                )
            }
        }
    }
    // Emitted as a sibling of the clipped Box, so the caller's Column places it directly beneath
    // the top bar, outside the rounded clip.
    Row(
        modifier = Modifier
            .background(Color.Transparent)
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Full-width strip of DividerHeight placed on the board background colour.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .height(StickerView.DividerHeight)
                .background(colorResource(R.color.request_board_bg_color))
        )
    }
}

@Composable
fun TimerUi(modifier: Modifier) {
    val requestBoardViewModel = LocalRequestBoardViewModel.current
    // When no view model is provided nothing is emitted, so the alpha-hidden timer in the top bar
    // keeps its space only while a view model exists.
    requestBoardViewModel?.let {
        CountDownView(requestBoardViewModel, modifier)
    }
}

@Composable
fun URLImageComposable(url: String) {
    // The image has a fixed PaddingTwenty size and is clipped to a circle;
    // rememberAsyncImagePainter loads the url through Coil and keeps the painter across
    // recompositions for the same url.
    BoxWithConstraints(
        modifier = Modifier
            .wrapContentWidth()
    ) {
        val imageSize = StickerView.PaddingTwenty

        // Image from URL
        Image(
            painter = rememberAsyncImagePainter(model = url),
            contentDescription = "Request board theme icon",
            modifier = Modifier
                .size(imageSize)
                .clip(CircleShape)
        )
    }
}

@Composable
fun RequestBoardLazyColumn(
    requestBoardList: List<RequestBoardItem?>?,
    modifier: Modifier = Modifier
) {
    // contentPadding and spacedBy use the same value, so with three items the list has
    // PaddingFifteen at the top, two gaps of PaddingFifteen between rows and PaddingFifteen at the
    // bottom.
    LazyColumn(
        modifier = Modifier
            .wrapContentHeight()
            .background(colorResource(R.color.request_board_bg_color)),
        contentPadding = PaddingValues(StickerView.PaddingFifteen),
        verticalArrangement = Arrangement.spacedBy(StickerView.PaddingFifteen)
    ) {
        // A null list leaves the LazyColumn empty; items are addressed by index, so a null element
        // still gets a row and reaches RequestBoardItemView as null.
        requestBoardList?.let {
            items(it.size) { i ->
                RequestBoardItemView(it[i])
            }
        }
    }
}

@Composable
fun RequestBoardItemView(item: RequestBoardItem?) {
    // Box stacks its children at the default top-start alignment, so the trophy image below is
    // drawn over the left corner of the item row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // Padding comes before the clip, so the rounded row is inset by PaddingMedium on each
        // side, leaving room at the left for the overlapping trophy.
        Box(
            modifier = Modifier
                .padding(
                    start = StickerView.PaddingMedium,
                    end = StickerView.PaddingMedium
                )
                .clip(RoundedCornerShape(StickerView.RadiusLarge))
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .background(colorResource(R.color.request_board_item_view))
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        vertical = StickerView.PaddingMedium,
                        horizontal = StickerView.PaddingMedium
                    )
            ) {
                // weight(1f) gives the name all the width left after the vote count, so the count
                // stays at the end and long names are cut to one ellipsized line.
                item?.name?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .padding(
                                start = StickerView.PaddingMedium,
                                end = StickerView.PaddingMedium
                            )
                            .weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = Color.White,
                            fontSize = StickerView.ItemTextSize,
                            fontFamily = DefaultFontFamily,
                            fontWeight = FontWeight.Light
                        )
                    )
                }
                // Always emitted; a null item or null count becomes an empty string, so the row
                // layout stays the same.
                Text(
                    text = item?.voteCount?.toString().orEmpty(),
                    modifier = Modifier
                        .padding(
                            end = StickerView.PaddingMedium
                        ),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = StickerView.ItemTextSize,
                        fontFamily = DefaultFontFamily,
                        fontWeight = FontWeight.Light
                    )
                )
            }
        }

        // A null isHighest counts as not highest. The trophy is emitted in both branches with only
        // alpha changing, so every item's Box measures the same whether or not it leads.
        if (item?.isHighest == true) {
            Image(
                painter = painterResource(com.dorririx.common.R.drawable.ic_rb_trophy),
                contentDescription = "Request board timer icon",
                modifier = Modifier
                    .alpha(1f)
                    .size(StickerView.PaddingThirty)
                    .padding(
                        top = StickerView.PaddingMedium
                    )
                    .clip(CircleShape)
                    .background(Color.Transparent)
            )
        } else {
            Image(
                painter = painterResource(com.dorririx.common.R.drawable.ic_rb_trophy),
                contentDescription = "Request board timer icon",
                modifier = Modifier
                    .alpha(0f)
                    .size(StickerView.PaddingThirty)
                    .padding(
                        top = StickerView.PaddingMedium
                    )
                    .clip(CircleShape)
                    .background(Color.Transparent)
            )
        }
    }
}

@Composable
fun CircularProgressIndicatorBackGround(
    modifier: Modifier = Modifier, color: Color,
    stroke: Int
) {
    val localDensity = LocalDensity.current
    // The stroke width is converted from dp to pixels with the current density; for example stroke
    // 4 at density 2 gives an 8 px stroke.
    val style = Stroke(width = with(localDensity) { stroke.dp.toPx() })
    Canvas(
        modifier = modifier,
    ) {
        // Full circle centred in the canvas, inset so the stroke stays inside the bounds
        val radius = (size.minDimension - style.width) / 2
        // Example: on a 100 by 80 px canvas with an 8 px stroke, radius is (80 - 8) / 2 = 36 and
        // diameter 72, so topLeft is (50 - 36, 40 - 36) = (14, 4). Half the stroke, 4 px, extends
        // outward and just reaches the top edge.
        val diameter = radius * 2
        // A 360 degree sweep with useCenter false draws a closed ring, not a filled wedge.
        drawArc(
            color = color,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = Offset((size / 2f).width - radius, (size / 2f).height - radius),
            size = Size(diameter, diameter),
            style = style
        )
    }
}

@Composable
fun ComposablePreview() {
    // Composes without any providers, so it shows the defaults: a close icon that does nothing, no
    // title, no theme icon, no timer and an empty list.
    RequestBoardMainParentView()
}
