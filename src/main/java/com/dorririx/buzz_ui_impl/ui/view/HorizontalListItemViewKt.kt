/*
 * Renders one horizontal list entry as a centered column holding a circular 100 dp avatar, an
 * optional title pill and an optional subtitle. With no image URL a local drawable is shown.
 * Otherwise the network image loads with that same drawable as its placeholder, 16 dp lower, and a
 * small live dot can sit over it. The title is lifted with a graphics-layer translation so its
 * pill overlaps the avatar's lower edge.
 */
package com.dorririx.buzz_ui_impl.ui.view

import com.dorririx.buzz_ui_impl.util.Background
import com.dorririx.buzz_ui_impl.util.White
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.common.R
import com.dorririx.common.extentions.truncateWithEllipsis
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.lib_buzz_api.data.view.HorizontalListItemData

@Composable
internal fun HorizontalListItemView(viewData: HorizontalListItemData, modifier: Modifier) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val imageUrl = viewData.imageUrl
        // The local branch has no Box and no top padding, so it sits 16 dp higher than the network
        // image and never shows the live dot.
        if(imageUrl == null)
            LocalResourceImageAtom(
                modifier = Modifier
                    .size(100.dp)
                    .clip(CircleShape)
                    .border(1.dp, White, CircleShape),
                drawableId = R.drawable.ic_dummy_avatar
            )
        else
            Box(contentAlignment = Alignment.Center) {
                // The dot appears only when stream is non-null and isLive is true; a null stream
                // or a null isLive draws nothing.
                viewData.stream?.isLive?.let {
                    if(it)
                        // Padding comes before size, so the Spacer measures 74 by 34 dp. Aligned
                        // bottom-center in the 100 by 116 dp box, it starts 13 dp in, which puts
                        // the 12 dp dot from 75 to 87 dp across, on the avatar's bottom edge.
                        // zIndex 1 draws it above the image, which comes later.
                        Spacer(modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(top = 22.dp, start = 62.dp)
                            .size(12.dp)
                            .border(1.dp, White, CircleShape)
                            .background(Background, CircleShape)
                            .zIndex(1f))
                }
                NetworkImageAtom(
                    imageUrl = imageUrl,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .size(100.dp)
                        .clip(CircleShape)
                        .border(1.dp, White, CircleShape),
                    contentScale = ContentScale.Fit,
                    placeholder = painterResource(R.drawable.ic_dummy_avatar),
                )
            }
        // translationY is in pixels, not dp, so -24f lifts the pill by a different visual distance
        // on each screen density. The layout is not changed, so the column still reserves the
        // pill's unshifted slot.
        viewData.title?.let { title ->
            Text(
                text = title.truncateWithEllipsis(10),

                modifier = Modifier
                    .graphicsLayer(
                        translationY = -24f
                    )
                    .background(White, RoundedCornerShape(15.dp))
                    .drawBehind {
                        // This radius is in pixels, unlike the 15 dp background shape. Both fills
                        // cover the size that includes the 12 and 4 dp text padding, since padding
                        // comes later in the chain.
                        val cornerRadius = CornerRadius(24f)
                        drawRoundRect(
                            color = Color.White,
                            size = size,
                            cornerRadius = cornerRadius
                        )
                    }
                    .padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 4.dp)
                    .wrapContentWidth(Alignment.CenterHorizontally),
                color = Color.Black,
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = BuzzTypography.fontFamily,
                textAlign = TextAlign.Start,
            )
        }
        // The subtitle is not truncated; up to two lines show, and its 16 dp bottom padding closes
        // the column.
        viewData.subtitle?.let {
            Text(
                text = it,
                modifier = Modifier
                    .padding(start = 12.dp, top = 2.dp, end = 12.dp, bottom = 16.dp),
                color = Color.Black,
                fontSize = 10.sp,
                fontFamily = BuzzTypography.fontFamily,
                textAlign = TextAlign.Start,
                maxLines = 2
            )
        }
    }

}
