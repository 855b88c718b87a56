/*
 * Draws a white bottom-sheet panel with rounded top corners. Its illustration, message texts and
 * action buttons are all chosen from a WordClassification value. ErrorBottomSheetComposable builds
 * the layout: radial-gradient blobs flank an illustration, and a fixed-size message box is stacked
 * over that decoration. Every action uses CreateButton, wired either to onCloseSheet or to
 * onSendClick. When the sheet leaves composition it requests focus through a remembered
 * FocusRequester and then hides the software keyboard. The preview places the sheet at a fixed
 * height at the bottom of a full-screen column.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.sticker2.WordClassification
import com.dorririx.common.R
import com.dorririx.composableRepository.ResourceImage
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import com.dorririx.lib_vibe_ui.presentation.formatCount
import compose.focus.requestFocusSafely

/**
 * Pill-shaped Material button used for every action in the sheet. The caller supplies the click
 * handler, the label and both colors, and the button keeps no state of its own.
 */
@Composable
fun CreateButton(
    onClick: () -> Unit,
    text: String,
    backgroundColor: Color,
    foregroundColor: Color
) {

    // Compose clamps each corner to half of the shape's smaller side, so a 100.dp radius gives
    // fully round ends at this button's height.
    val shape = RoundedCornerShape(100.dp)

    // Only the enabled colors are set. The button never passes enabled, so it uses Button's
    // default of enabled.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = backgroundColor,
        contentColor = foregroundColor
    )

    // Padding comes before the shadows, so the 4.dp above and 10.dp below sit outside the shadowed
    // area. The two stacked shadows use 36.dp corners, not the button's shape: a wider 8.dp one
    // with a fainter color and a tighter 3.dp one with a darker color. With clip = false they draw
    // beyond the button's bounds.
    Button(
        onClick = onClick,
        shape = shape,
        modifier = Modifier
            .padding(top = 4.dp, bottom = 10.dp)
            .shadow(8.dp, RoundedCornerShape(36.dp), clip = false, ambientColor = Color(0x08000000), spotColor = Color(0x08000000))
            .shadow(3.dp, RoundedCornerShape(36.dp), clip = false, ambientColor = Color(0x1A000000), spotColor = Color(0x1A000000)),
        colors = colors,
    ) {

        // This padding is added inside the Button's own default content padding, so the label sits
        // further from the pill's edges.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            fontSize = 12.sp,
            fontWeight = FontWeight.k(),
            fontFamily = SoraTypography.NunitoMedium
        )
    }
}

/**
 * The cyan backdrop with Arrangement.Bottom pushes the sheet to the bottom of the screen, where a
 * real bottom sheet would sit.
 */
@androidx.compose.ui.tooling.preview.Preview
@Composable
fun ErrorBottomSheetComposablePreview() {

    Column(
        modifier = Modifier
            .background(Color.Cyan)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Bottom
    ) {
        // onSendClick and viewersCount are passed by position after the named onCloseSheet.
        // LessWord matches neither named when branch, so the preview shows the fallback layout
        // with the viewers pill for 123 and both buttons.
        ErrorBottomSheetComposable(
            modifier = Modifier.height(356.dp),
            onCloseSheet = {},
            {}, 123, WordClassification.LessWord
        )
    }

}

/**
 * The caller's modifier is applied first to the outer Box, so a caller-given height (356.dp in the
 * preview) bounds everything before fillMaxWidth, clip and background. The type picks the
 * illustration and the message block independently. LessWord gets the short-comment image with the
 * fallback texts. Gibberish gets the other image with the Gibberish texts.
 */
@Composable
fun ErrorBottomSheetComposable(
    modifier: Modifier,
    onCloseSheet: () -> Unit,
    onSendClick: () -> Unit,
    viewersCount: Long?,
    stickyCreationErrorType: WordClassification,
) {

    // remember keeps the same requester across recompositions, so the dispose block acts on the
    // instance created when the sheet first composed.
    val focusRequester = remember {
        FocusRequester()
    }

    val keyboardController = LocalSoftwareKeyboardController.current
    // A null count is treated as 0L before formatting. The text is recomputed on each
    // recomposition, so a new viewersCount shows up at once.
    val viewersCountText = (viewersCount ?: 0L).formatCount()

    // Keyed on Unit, so the effect is set up once when the sheet enters composition, and onDispose
    // runs only when it leaves. Changes to the parameters never re-run it.
    DisposableEffect(Unit) {
        onDispose {
            // Focus is requested first and the keyboard is hidden afterwards. The ?. call skips
            // hiding when no keyboard controller is provided in this composition.
            focusRequester.requestFocusSafely()
            keyboardController?.hide()
        }
    }

    // clip comes before background, so the white fill is drawn inside the rounded top corners. If
    // the two were swapped, the white would paint square corners outside the clip.
    Box(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .background(Color.White)
    ) {
        // This column holds a single Box, in which the illustration row and the message box
        // overlap.
        Column(modifier = Modifier.fillMaxSize()) {

            // Box stacks its children in the same space. The illustration Row is drawn first, and
            // the 300×220.dp message box is placed by its own alignment over the decoration.
            Box(Modifier.fillMaxWidth()) {
                // The row holds a left blob box, the illustration and a right blob box. Each side
                // box has weight 1f, so the two split equally whatever width the image leaves.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.d()
                ) {
                    // Decorative gradient blobs on the left of the illustration
                    Box(Modifier.size(150.dp).weight(1f)) {
                        // The radialGradient radius is a Float in pixels, while the box is sized
                        // in dp. At density 3 the 135.dp box is 405px across, and the 210f radius
                        // covers about half of it.
                        Box(
                            Modifier
                                .size(135.dp)
                                .align(Alignment.TopStart)
                                .background(
                                    Brush.radialGradient(
                                        listOf(Color(0xFFFFD6F3), Color.Transparent),
                                        radius = 210f
                                    )
                                )
                        )
                        // padding(top = 50.dp) comes before size, so this 114.dp box starts 50.dp
                        // below the pink blob. Its yellow start color is drawn at alpha 0.5f.
                        Box(
                            Modifier
                                .padding(top = 50.dp)
                                .size(114.dp)
                                .align(Alignment.TopStart)
                                .background(
                                    Brush.radialGradient(
                                        listOf(Color(0xFFFFF7B4).copy(alpha = 0.5f), Color.Transparent),
                                        radius = 160f
                                    )
                                )
                        )
                    }

                    // Only LessWord gets the short-comment drawable. Every other value, including
                    // HelloOrGeneralWord and Gibberish, shows ic_error_sticky_other with the same
                    // 36.dp top offset.
                    if (stickyCreationErrorType == WordClassification.LessWord) {
                        ResourceImage(
                            modifier = Modifier
                                .padding(top = 36.dp),
                            imageRes = com.dorririx.lib_vibe_ui.R.drawable.ic_error_sticky_short_comment
                        )
                    } else {
                        ResourceImage(
                            modifier = Modifier
                                .padding(top = 36.dp),
                            imageRes = com.dorririx.lib_vibe_ui.R.drawable.ic_error_sticky_other
                        )
                    }

                    // Decorative gradient blobs on the right of the illustration
                    Box(Modifier.size(150.dp).weight(1f)) {
                        // padding(start = 50.dp) before size shifts this 94.dp blob 50.dp along
                        // its row. It uses a stronger 0.7f alpha and a smaller 130f radius than
                        // the left yellow blob.
                        Box(
                            Modifier
                                .align(Alignment.n())
                                .padding(start = 50.dp)
                                .size(94.dp)
                                .background(
                                    Brush.radialGradient(
                                        listOf(Color(0xFFFFF7B4).copy(alpha = 0.7f), Color.Transparent),
                                        radius = 130f
                                    )
                                )
                        )
                        // This pink blob drops 30.dp and repeats the left pink blob's 135.dp size
                        // and 210f radius.
                        Box(
                            Modifier
                                .padding(top = 30.dp)
                                .size(135.dp)
                                .align(Alignment.n())
                                .background(
                                    Brush.radialGradient(
                                        listOf(Color(0xFFFFD6F3), Color.Transparent),
                                        radius = 210f
                                    )
                                )
                        )
                    }
                }

                // The message area has a fixed size. The inner column's 20.dp bottom padding
                // leaves 200.dp of height for titles, texts and buttons.
                Box(
                    modifier = Modifier
                        .align(Alignment.b())
                        .width(300.dp)
                        .height(220.dp),
                    contentAlignment = Alignment.e()
                ) {
                    // padding comes before fillMaxSize, so the column's content area is 300×200.dp
                    // and not the full box.
                    Column(
                        modifier = Modifier
                            .padding(bottom = 20.dp)
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.d(),
                        horizontalAlignment = Alignment.g()
                    ) {
                        // HelloOrGeneralWord and Gibberish each show a title, an explanation, a
                        // hint and a single close button. Any other classification, LessWord
                        // included, falls into else, which is the only branch with the viewers
                        // pill and a send button.
                        when (stickyCreationErrorType) {
                            WordClassification.HelloOrGeneralWord -> {
                                Text(
                                    text = stringResource(id = R.string.that_looks_personal),
                                    modifier = Modifier.padding(top = 4.dp),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.l(),
                                    fontFamily = SoraTypography.NunitoMedium
                                )
                                // The 44.dp side padding inside the 300.dp box leaves 212.dp for
                                // this text to wrap in. The Gibberish explanation has no side
                                // padding and wraps across the full 300.dp.
                                Text(
                                    text = stringResource(id = R.string.your_sticky_contain_personal_info),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 44.dp, top = 4.dp, end = 44.dp),
                                    color = Color.Black.copy(alpha = 0.6f),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.h(),
                                    fontFamily = SoraTypography.NunitoMedium,
                                    textAlign = TextAlign.a(),
                                    lineHeight = 15.6.sp
                                )
                                Text(
                                    text = stringResource(id = R.string.try_something_else),
                                    modifier = Modifier.padding(top = 22.dp),
                                    color = Color.Black.copy(alpha = 0.7f),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.h(),
                                    fontFamily = SoraTypography.NunitoMedium
                                )
                                // The lambda only forwards the click to onCloseSheet. Dismissing
                                // the sheet is left to the caller.
                                CreateButton(
                                    { onCloseSheet() },
                                    stringResource(R.string.okay_will_do),
                                    Color.Black,
                                    Color.White
                                )
                            }
                            // Same structure as the branch above. Only the title and explanation
                            // strings differ, and the explanation has no side padding.
                            WordClassification.Gibberish -> {
                                Text(
                                    text = stringResource(id = R.string.hmm_that_strange),
                                    modifier = Modifier.padding(top = 4.dp),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.l(),
                                    fontFamily = SoraTypography.NunitoMedium
                                )
                                // fillMaxWidth with no horizontal padding lets this explanation
                                // span the full 300.dp width.
                                Text(
                                    text = stringResource(id = R.string.your_sticky_contain_details_which),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = 4.dp),
                                    color = Color.Black.copy(alpha = 0.6f),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.h(),
                                    fontFamily = SoraTypography.NunitoMedium,
                                    textAlign = TextAlign.a(),
                                    lineHeight = 15.6.sp
                                )
                                Text(
                                    text = stringResource(id = R.string.try_something_else),
                                    modifier = Modifier.padding(top = 22.dp),
                                    color = Color.Black.copy(alpha = 0.7f),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.h(),
                                    fontFamily = SoraTypography.NunitoMedium
                                )
                                CreateButton(
                                    { onCloseSheet() },
                                    stringResource(R.string.okay_will_do),
                                    Color.Black,
                                    Color.White
                                )
                            }
                            else -> {
                                // Fallback title, used for LessWord and for any classification not
                                // named above.
                                Text(
                                    text = stringResource(id = R.string.that_a_short_comment),
                                    modifier = Modifier.padding(top = 4.dp),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.l(),
                                    fontFamily = SoraTypography.NunitoMedium
                                )
                                // Unlike the other branches' explanation, this text has no
                                // fillMaxWidth, no centering and no line height. It is laid out at
                                // its own width under the title.
                                Text(
                                    text = stringResource(id = R.string.your_stickie_will_be_read_by),
                                    modifier = Modifier.padding(top = 4.dp),
                                    color = Color.Black.copy(alpha = 0.7f),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.h(),
                                    fontFamily = SoraTypography.NunitoMedium
                                )

                                // Viewers count pill
                                Box(
                                    modifier = Modifier
                                        .padding(top = 2.dp)
                                        .size(108.dp, 28.dp)
                                        .background(
                                            Color(0xFF1C1C1C).copy(alpha = 0.05f),
                                            RoundedCornerShape(48.dp)
                                        ),
                                    contentAlignment = Alignment.e()
                                ) {
                                    // The icon, a 2.dp spacer and the label sit in one row inside
                                    // the fixed 108×28.dp pill, which centers them through its
                                    // contentAlignment.
                                    Row {

                                        // size(18.dp) comes before padding(top = 2.dp), so the
                                        // icon keeps its 18.dp footprint. The image is drawn in
                                        // the lower 16.dp of that space.
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_eye),
                                            contentDescription = "icon",
                                            modifier = Modifier
                                                .size(18.dp)
                                                .padding(top = 2.dp),
                                            tint = colorResource(id = R.color.black_light_text_color)
                                        )

                                        Spacer(modifier = Modifier.width(2.dp))

                                        // The count from viewersCountText is followed by the
                                        // literal word viewers. In the preview, 123 passes through
                                        // formatCount before the suffix is added.
                                        Text(
                                            text = "$viewersCountText viewers",
                                            color = Color.Black.copy(alpha = 0.7f),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.j(),
                                            fontFamily = SoraTypography.NunitoMedium
                                        )
                                    }
                                }

                                // The 16.dp top padding separates this prompt from the pill above
                                // it.
                                Text(
                                    text = stringResource(id = R.string.do_you_want_to_try_again),
                                    modifier = Modifier.padding(top = 16.dp),
                                    color = Color.Black.copy(alpha = 0.7f),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.h(),
                                    fontFamily = SoraTypography.NunitoMedium
                                )

                                // Fixed 12.dp gap between the prompt and the button row.
                                Spacer(modifier = Modifier.height(12.dp))

                                // The two buttons sit side by side: close first, then send, 6.dp
                                // apart. Their colors are swapped between them.
                                Row {
                                    CreateButton(
                                        { onCloseSheet() },
                                        stringResource(R.string.okay_will_do),
                                        Color.Black,
                                        Color.White
                                    )

                                    Spacer(modifier = Modifier.width(6.dp))

                                    // This is the only place onSendClick is invoked, so only the
                                    // fallback layout lets the user send. The white background and
                                    // black label reverse the close button's colors.
                                    CreateButton(
                                        { onSendClick() },
                                        stringResource(R.string.no_post_this),
                                        Color.White,
                                        Color.Black,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
