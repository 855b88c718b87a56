/*
 * Shows a notice card about a deleted sticky. It is driven entirely by a caller-owned
 * MutableState<Boolean>. While the flag is true the card is composed. The system back gesture, the
 * corner close icon and the OK button each set the flag to false, and the next recomposition then
 * drops the card. The card is a fixed 254 by 260 dp box pinned to the bottom centre of the
 * caller's area. Its children are placed by fixed top paddings, not by a column.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.lib_vibe_ui.R
import com.dorririx.lib_vibe_ui.kmp.ui.rippleFreeClickable
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import androidx.compose.ui.res.stringResource
import com.dorririx.common.R as CommonR

@Composable
fun StickyDeletedComposable(
    modifier: Modifier,
    isStickyDeleted: MutableState<Boolean>
) {
    // When the flag is false nothing is composed at all, including the BackHandler below, so back
    // presses are only intercepted while the card is on screen.
    if (isStickyDeleted.value) {
        // Registered only while composed and always enabled, so it consumes the back press instead
        // of letting it reach the activity. Clearing the flag hides the card, and because the
        // state belongs to the caller, the caller observes the dismissal too.
        BackHandler(enabled = true) {
            isStickyDeleted.value = false
        }
        // The caller's modifier sizes this outer box. Inside it, the 32 dp bottom padding is
        // applied before the size, so the card occupies 260 dp with a 32 dp gap below it. The
        // shadow and white background come after the size, so they cover only the 254 by 260 dp
        // card.
        Box(modifier = modifier) {
            // Dialog card anchored above the bottom edge
            Box(
                modifier = Modifier
                    .align(alignment = Alignment.BottomCenter)
                    .padding(
                        bottom = 32.dp
                    )
                    .size(
                        width = 254.dp,
                        height = 260.dp
                    )
                    .shadow(
                        elevation = 12.dp,
                        ambientColor = Color(0x1E000000)
                    )
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(8.dp)
                    )
            ) {
                // Close icon in the top right corner. Tapping it clears the flag, which has the
                // same effect as back or OK.
                LocalResourceImageAtom(
                    modifier = Modifier
                        .align(alignment = Alignment.TopEnd)
                        .padding(
                            top = 8.dp,
                            end = 8.dp
                        )
                        .size(
                            width = 24.dp,
                            height = 24.dp
                        )
                        .border(
                            width = 2.dp,
                            color = Color.Transparent
                        )
                        .size(
                            width = 12.dp,
                            height = 12.dp
                        )
                        .rippleFreeClickable {
                            isStickyDeleted.value = false
                        },
                    drawableId = R.drawable.ic_stopword_close
                )
                // Groups the picture and its warning badge 43 dp below the card's top. The 58 dp
                // picture carries 11 dp of top and end padding, so this box measures 69 by 69 dp
                // and ends 112 dp down the card.
                Box(
                    modifier = Modifier
                        .align(alignment = Alignment.TopCenter)
                        .padding(
                            top = 43.dp
                        )
                ) {
                    LocalResourceImageAtom(
                        modifier = Modifier
                            .padding(
                                top = 11.dp,
                                end = 11.dp
                            )
                            .size(
                                width = 58.dp,
                                height = 58.dp
                            ),
                        drawableId = R.drawable.imv_guest_name
                    )
                    // Aligned TopEnd in the 69 dp box, the 22 dp badge spans x 47 to 69 and y 0 to
                    // 22. It overlaps the picture, which spans x 0 to 58 and y 11 to 69, on its
                    // top right corner.
                    LocalResourceImageAtom(
                        modifier = Modifier
                            .align(alignment = Alignment.TopEnd)
                            .size(
                                width = 22.dp,
                                height = 22.dp
                            )
                            .size(
                                width = 14.dp,
                                height = 14.dp
                            ),
                        drawableId = R.drawable.ic_warning
                    )
                }
                // Heading at 120 dp, just below the picture group that ends at 112 dp. The
                // following rows sit at 146, 173 and 217 dp. Moving any one of them means
                // rechecking the others against the card's 260 dp height.
                Text(
                    modifier = Modifier
                        .align(alignment = Alignment.TopCenter)
                        .padding(
                            top = 120.dp
                        ),
                    text = stringResource(id = CommonR.string.oh_snap),
                    color = Color(0xFF000000),
                    fontSize = 14.sp,
                    style = SoraTypography.captionTypography.h1
                )
                // The icon and label are centred together as one row, so the icon shifts left as
                // the label grows.
                Row(
                    modifier = Modifier
                        .align(alignment = Alignment.TopCenter)
                        .padding(
                            top = 146.dp
                        )
                ) {
                    LocalResourceImageAtom(
                        modifier = Modifier
                            .size(
                                width = 16.dp,
                                height = 16.dp
                            ),
                        drawableId = R.drawable.ic_reaction_sticky
                    )
                    Text(
                        modifier = Modifier
                            .padding(
                                start = 4.dp
                            ),
                        text = stringResource(id = CommonR.string.delete_ur_sticky),
                        color = Color(0xB31C1C1C),
                        fontSize = 12.sp,
                        style = SoraTypography.captionTypography.h1
                    )
                }
                // The 6 dp side padding keeps wrapped lines off the card edges, and centre
                // alignment applies to each wrapped line.
                Text(
                    modifier = Modifier
                        .align(alignment = Alignment.TopCenter)
                        .padding(
                            start = 6.dp,
                            top = 173.dp,
                            end = 6.dp
                        ),
                    text = stringResource(id = CommonR.string.deleted_sticky_info),
                    color = Color(0x661C1C1C),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    style = SoraTypography.captionTypography.subtitle1
                )
                // From 217 dp with a 30 dp height, the button ends at 247 dp, leaving 13 dp above
                // the card's bottom. Its width grows with the label but never falls below 60 dp.
                Button(
                    modifier = Modifier
                        .align(alignment = Alignment.TopCenter)
                        .padding(
                            top = 217.dp
                        )
                        .height(30.dp)
                        .defaultMinSize(
                            minWidth = 60.dp
                        ),
                    onClick = {
                        isStickyDeleted.value = false
                    },
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFF1C1C1C)
                    )
                ) {
                    // The platform's own "ok" string is used, so the label follows the device
                    // locale without an app string.
                    Text(
                        text = stringResource(id = android.R.string.ok),
                        color = Color.White,
                        fontSize = 12.sp,
                        style = SoraTypography.captionTypography.h1
                    )
                }
            }
        }
    }
}

/**
 * Preview only. It shows the card in its visible state by passing a new state that is already
 * true.
 */
@Preview
@Composable
fun StickyDeletedComposablePreview() {
    // The outer modifier gives the container the card's own size, shadow and white fill, so the
    // preview area matches the card.
    StickyDeletedComposable(
        modifier = Modifier
            .size(
                width = 254.dp,
                height = 260.dp
            )
            .shadow(
                elevation = 12.dp,
                ambientColor = Color(0x1E000000)
            )
            .background(
                color = Color.White
            ),
        isStickyDeleted = mutableStateOf(true)
    )
}
