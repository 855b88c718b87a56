/*
 * Renders one item of a horizontal list as a centred column: a round avatar from the session's
 * image URL or a placeholder, a small dot when its stream is live, a white title chip pulled up
 * over the avatar's lower edge, and the stream name below. Each piece appears only when its
 * nullable field is present, except the avatar, which always takes one of its two forms.
 */
package com.dorririx.buzz_ui.ui.view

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
import com.dorririx.buzz_ui.util.BuzzColors
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.common.R
import com.dorririx.common.extentions.truncate
import com.dorririx.composableRepository.loadImageWithPlaceholder
import com.dorririx.composableRepository.loadImageWithPlaceholderPainter
import im.CreationLiveSession

@Composable
fun HorizontalListItemView(viewData: CreationLiveSession, modifier: Modifier) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // run returns the Box's Unit, never null, so the placeholder branch after ?: runs only
        // when imageUrl itself is null; that fallback has no 16 dp top padding.
        viewData.imageUrl?.run {
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // A null stream or a null isLive counts as not live.
                if (viewData.stream?.isLive == true) {
                    // Padding comes before size, so the Spacer is 74 dp wide with the 12 dp dot at
                    // its right end; centred in the 100 dp Box it starts at 13 dp, which puts the
                    // dot 75 to 87 dp across and 22 to 34 dp down, on the avatar's upper right.
                    // zIndex keeps it above the image declared after it.
                    Spacer(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(start = 62.dp, top = 22.dp)
                            .size(12.dp)
                            .border(
                                width = 1.dp,
                                color = BuzzColors.borderBrush,
                                shape = CircleShape
                            )
                            .background(
                                color = BuzzColors.fillBrush,
                                shape = CircleShape
                            )
                            .zIndex(1f)
                    )
                }
                // The top padding pushes the avatar down 16 dp, so the Box is 116 dp tall.
                loadImageWithPlaceholderPainter(
                    url = this,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .size(100.dp)
                        .clip(CircleShape)
                        .border(width = 1.dp, color = BuzzColors.borderBrush, shape = CircleShape),
                    contentScale = ContentScale.Crop,
                    placeholder = painterResource(id = R.drawable.ic_dummy_avatar)
                )
            }
        } ?: loadImageWithPlaceholder(
            modifier = Modifier
                .size(100.dp)
                .clip(CircleShape)
                .border(1.dp, BuzzColors.borderBrush, CircleShape),
            placeholderResourceId = R.drawable.ic_dummy_avatar
        )
        // translationY shifts the chip up 24 px at draw time only, so it overlaps the avatar while
        // layout still reserves its space below. The title goes through truncate with a limit of
        // 10.
        viewData.title?.run {
            Text(
                text = truncate(this, 10),
                modifier = Modifier
                    .graphicsLayer(translationY = -24f)
                    .background(BuzzColors.borderBrush, RoundedCornerShape(15.dp))
                    .drawBehind {
                        // Uses the full modifier size, which includes the padding added after it,
                        // so the white fill covers the whole chip over the brush background.
                        drawRoundRect(
                            color = Color.White,
                            cornerRadius = CornerRadius(24f),
                            size = size
                        )
                    }
                    .padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 4.dp)
                    .wrapContentWidth(Alignment.CenterHorizontally),
                color = Color.Black,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = BuzzTheme.fontFamily,
                textAlign = TextAlign.Center
            )
        }
        // Shown only when both stream and its name are non-null, and wraps to at most two lines.
        viewData.stream?.name?.run {
            Text(
                text = this,
                modifier = Modifier.padding(start = 12.dp, top = 2.dp, end = 12.dp, bottom = 16.dp),
                color = Color.Black,
                fontSize = 10.sp,
                fontFamily = BuzzTheme.fontFamily,
                textAlign = TextAlign.Center,
                maxLines = 2,
            )
        }
    }
}
