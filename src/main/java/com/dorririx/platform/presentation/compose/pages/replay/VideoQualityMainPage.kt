/*
 * Builds the replay video quality picker: a black top bar with a settings icon and title, a
 * divider under it, and then a lazy list with one row for each quality option. The list, the
 * shared view model and the click callback come from the three composition locals declared here,
 * not from parameters, so a caller has to provide them or the defaults apply. Tapping a row that
 * is not selected posts its model to the shared view model and then runs the callback. Each row
 * shows the model's isSelected value as it is, and this page never changes which option is
 * selected.
 */
package com.dorririx.platform.presentation.compose.pages.replay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.page.data.dataclass.ReplayVideoQualityModel

import dimens.Dimens

/**
 * Defaults to null, and VideoQualityItemView calls it with a safe call, so without a provider a
 * tap still runs the callback but posts nothing.
 */
val LocalLiveSharedViewModel = compositionLocalOf<LiveSharedViewModel?> {null}

/**
 * The default is an empty lambda, so without a provider a tap only posts the selection.
 */
val LocalItemClickCallback = compositionLocalOf<()->Unit> {{}}

/**
 * Holds the list of quality models rather than a view model. The null default makes
 * VideoQualityLazyColumn emit no rows.
 */
val LocalVideoQualityViewModel = compositionLocalOf<List<ReplayVideoQualityModel>?> {null}

/**
 * Public entry point that only delegates, so everything on the page reads its data from the
 * composition locals.
 */
@Composable
fun VideoQualityMainPage(){
    VideoQualityMainParentView()
}

@Composable
fun VideoQualityMainParentView(){
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The container stacks the top bar, the divider and the list vertically inside this
        // full-width column.
        VideoQualityMainContainerView()
    }
}

@Composable
fun VideoQualityMainContainerView(){
    Column(
        modifier = Modifier.fillMaxWidth()
    ){
        VideoQualityMainTopBarView()
        VideoQualityLazyColumn()
    }
}

@Composable
fun VideoQualityMainTopBarView(){
    // The clip sits on the outer Box, so the Row's black background inside it gets rounded top
    // corners of iconSize and bottom corners of bottomCornerRadius.
    Box(
        modifier = Modifier.clip(
            RoundedCornerShape(
                topStart = Dimens.iconSize,
                topEnd = Dimens.iconSize,
                bottomEnd = Dimens.bottomCornerRadius,
                bottomStart = Dimens.bottomCornerRadius
            )
        )
    ){
        // Background comes before padding in the chain, so the padded area is painted black too.
        Row(
            modifier = Modifier
                .background(
                    color = Color.Black
                )
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = Dimens.topBarPadding,
                    top = Dimens.topBarPadding,
                    end = Dimens.listSpacing,
                    bottom = Dimens.smallSpacing,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            Image(
                painter = painterResource(
                    id = com.dorririx.platform.R.drawable.ic_setings
                ),
                contentDescription = "Video Quality Header icon",
                modifier = Modifier
                            .size(
                                size = Dimens.iconSize
                            )
                            .clip(
                                shape = CircleShape
                            )
            )
            // A start padding of iconSize separates the title from the icon. The fixed titleWidth,
            // two lines and ellipsis keep a long title from growing the bar sideways.
            Text(
                text = "Video Quality",
                modifier = Modifier
                            .padding(
                                start = Dimens.iconSize,
                                end = Dimens.smallSpacing,
                            )
                            .width(
                                width = Dimens.titleWidth
                            ),
                style = TextStyle(
                    color = Color.White,
                    fontSize = Dimens.titleTextSize,
                    fontFamily = SoraTypography.soraFontFamily,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Start
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
    // Emitted right after the Box, so inside the caller's Column it stacks below the top bar as a
    // separate full-width line.
    Row(
        modifier = Modifier
            .background(
                color = Color.Transparent
            )
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.SpaceBetween
    ){
        // Full width and dividerThickness tall, with a black background drawn behind the divider.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    height = Dimens.dividerThickness
                )
                .background(
                    color = Color.Black
                )
        )
    }
}

@Composable
fun VideoQualityLazyColumn() {
    // Both locals are read once here and captured by every item lambda, so all rows share the same
    // callback and list.
    val itemClickCallback = LocalItemClickCallback.current
    val videoQualityModelList = LocalVideoQualityViewModel.current

    LazyColumn(
        modifier = Modifier
                    .wrapContentHeight()
                    .background(
                        color = Color.Black
                    ),
        contentPadding = PaddingValues(
            all = Dimens.listSpacing
        ),
        verticalArrangement = Arrangement.spacedBy(Dimens.listSpacing),
    ){
        // A null list produces no rows, and so does an empty list, because count is then 0.
        if(videoQualityModelList != null){
            // Rows are produced by index with no keys, so they are identified only by position.
            // For example, three models give the indexes 0, 1 and 2.
            items(
                count = videoQualityModelList.size
            ){
                VideoQualityItemView(
                    replayVideoQualityModel = videoQualityModelList[it],
                    onItemClicked = itemClickCallback
                )
            }
        }
    }
}

@Composable
fun VideoQualityItemView(
    replayVideoQualityModel: ReplayVideoQualityModel,
    onItemClicked: () -> Unit
){
    // May be null when no provider exists, which is why the click handler uses a safe call.
    val sharedViewModel = LocalLiveSharedViewModel.current

    Box(
        modifier = Modifier.fillMaxWidth()
    ){
        // The start padding of itemCornerRadius and the end padding of smallSpacing inset the row,
        // and the rounded clip shapes the row's background corners.
        Box(
            modifier = Modifier
                .padding(
                    start = Dimens.itemCornerRadius,
                    end = Dimens.smallSpacing
                )
                .clip(
                    shape = RoundedCornerShape(Dimens.itemCornerRadius)
                )
        ){
            // The modifiers run in order: background, then padding, then clickable. So the colour
            // fills the whole row, while the click area covers only what is left inside the
            // padding.
            Row(
                modifier = Modifier
                    .background(
                        color = colorResource(
                            id = if (replayVideoQualityModel.isSelected){
                                com.dorririx.common.R.color.video_quality_background
                            } else {
                                com.dorririx.common.R.color.pure_black
                            }
                        )
                    )
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = Dimens.iconSize,
                        vertical = Dimens.smallSpacing
                    )
                    .clickable(
                        onClick = {
                            // Selecting the already selected quality does nothing
                            if(!replayVideoQualityModel.isSelected){
                                // The view model gets the new quality before the callback runs. If
                                // sharedViewModel is null, only the callback runs.
                                sharedViewModel?.postReplayVideoQuality(replayVideoQualityModel)
                                onItemClicked.invoke()
                            }
                        }
                    ),
                horizontalArrangement = Arrangement.SpaceBetween
            ){
                // The tick is always laid out and only made invisible with alpha 0 on unselected
                // rows, so titles line up in every row whether or not it is selected.
                Image(
                    painter = painterResource(
                        id = com.dorririx.platform.R.drawable.ic_white_tick
                    ),
                    contentDescription = "Video Quality Selected icon",
                    modifier = Modifier
                                .alpha(
                                    alpha = if(replayVideoQualityModel.isSelected) 1f else 0f
                                )
                                .size(
                                    size = Dimens.iconSize
                                )
                                .clip(
                                    shape = CircleShape
                                )
                )
                // The title stays on one line and is cut with an ellipsis instead of wrapping and
                // making the row taller.
                Text(
                    text = replayVideoQualityModel.title,
                    modifier = Modifier
                                .padding(
                                    start = Dimens.iconSize
                                ),
                    style = TextStyle(
                        color = colorResource(id = com.dorririx.common.R.color.white),
                        fontSize = Dimens.bodyTextSize,
                        fontFamily = SoraTypography.soraFontFamily,
                        fontWeight = FontWeight.W600
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // weight(1f) gives the subtitle all the width that is left in the row, so it is
                // cut with an ellipsis instead of pushing past the edge. This leaves SpaceBetween
                // no spare space to spread.
                Text(
                    text = replayVideoQualityModel.subTitle,
                    modifier = Modifier
                                .padding(
                                    start = Dimens.subtitleStartPadding,
                                    end = Dimens.smallSpacing
                                )
                                .weight(1f),
                    style = TextStyle(
                        color = colorResource(
                            id = if(replayVideoQualityModel.isSelected){
                                // The subtitle is white on the selected row and grey_text on the
                                // others.
                                com.dorririx.common.R.color.white
                            } else {
                                com.dorririx.common.R.color.grey_text
                            }
                        ),
                        fontSize = Dimens.bodyTextSize,
                        fontFamily = SoraTypography.soraFontFamily,
                        fontWeight = FontWeight.W400
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
@Preview
fun ComposablePreview(){
    // The preview runs with the default locals, so the list is null and only the top bar and
    // divider show.
    VideoQualityMainParentView()
}
