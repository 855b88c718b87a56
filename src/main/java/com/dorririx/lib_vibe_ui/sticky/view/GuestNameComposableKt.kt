/*
 * Builds a guest-name entry card: an avatar, a prompt, a one-line name field, validation messages
 * and a Send button. On tablets the avatar is a Lottie animation with text spinning around it, and
 * the prompt also shows how many viewers will see the name. GuestUserNameComposable owns the name,
 * error and sending states. NameTextFieldComposable keeps its own TextFieldValue in step with that
 * name and sends each edit back through a callback, which caps the length at 18 characters and
 * allows only letters and spaces. Pressing Send runs a stop-word lookup from ProfanityDatabase on
 * the IO dispatcher, and onSendClick is called only when that lookup finds nothing.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Path
import androidx.annotation.RawRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.common.R
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.composableRepository.LottiePlayerIntComposable
import com.dorririx.core.live.profanity.ProfanityDatabase
import com.dorririx.lib_vibe_common_api.getPlatform
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import com.dorririx.lib_vibe_ui.presentation.formatViewersCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Draws the Lottie animation under a canvas that writes the same string along both halves of a
 * circle and rotates it around the centre.
 */
@Composable
fun CurvedTextWithLottie(modifier: Modifier, @RawRes lottieId: Int) {
    val infiniteTransition = rememberInfiniteTransition()
    // Runs linearly from 0 to 360 degrees over 10 seconds and then jumps back to 0, so the text
    // makes one full turn every 10 seconds.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 10000, delayMillis = 0, easing = LinearEasing), // 10 second duration, no delay
            repeatMode = RepeatMode.Restart // Loop indefinitely
        )
    )
    val text = stringResource(R.string.who_are_you_anim)
    Box(modifier = modifier.fillMaxSize()) {
        // Drawn first, so the Canvas that follows inside the same Box paints over it.
        LottiePlayerIntComposable(
            modifier = modifier.scale(1.5f).align(Alignment.Center),
            resourceId = lottieId,
            {},
            1
        )
        Canvas(modifier = modifier.fillMaxSize()) {


            val canvas = this.drawContext.canvas.nativeCanvas
            // The circle's diameter is 82dp plus this 10dp, and radius is half of that, 46dp; at
            // density 2 that gives a 184px circle with a 92px radius.
            val r = 10.dp.toPx()

            val curveRadius = 82.dp.toPx() + r
            // Define the path for the curved text
            // Center of the circle
            val cy = size.width / 2
            // cy holds the horizontal centre and cz the vertical centre of the canvas; the arcs
            // and the rotation both use this point.
            val cz = size.height / 2

            // Calculate the radius of the circle
            val radius = curveRadius / 2

            // Android measures arc angles clockwise from three o'clock, so starting at 180 and
            // sweeping 180 traces the upper half from left to right.
            val semicircle1 = Path().apply {
                addArc(
                    cy - radius,
                    cz - radius,
                    cy + radius,
                    cz + radius,
                    180f,
                    180f
                )
            }
            // Starting at 0 and sweeping 180 clockwise traces the lower half from right to left,
            // so the two paths together go once around the circle in the same direction.
            val semicircle2 = Path().apply {
                addArc(
                    cy - radius,
                    cz - radius,
                    cy + radius,
                    cz + radius,
                    0f,
                    180f
                )
            }

            // Apply the rotation
            canvas.save()
            // Rotates the native canvas about the circle centre by the animated angle; the save
            // before and the restore after stop this rotation from affecting later drawing.
            canvas.rotate(angle, cy, cz)
            // Draw text on a curved path of a full circle
            val paint = Paint().apply {
                // Converts the text size from sp to pixels with the canvas density, so it follows
                // the user's font scale.
                textSize = 10.sp.toPx()

                // With CENTER alignment and a horizontal offset of 0, each copy is centred on the
                // midpoint of its arc: the top of the circle for the first and the bottom for the
                // second.
                textAlign = Paint.Align.CENTER
                // The alpha is set to 0.7 here, whatever alpha the base colour has.
                color = Color(4280032284).copy(alpha = 0.7f).toArgb()
            }

            canvas.drawTextOnPath(text, semicircle1, 0f, 0f, paint)
            // Uses the same settings as the first paint, so both halves of the text look the same.
            val paint2 = Paint().apply {
                textSize = 10.sp.toPx()
                textAlign = Paint.Align.CENTER
                color = Color(4280032284).copy(alpha = 0.7f).toArgb()
            }
            canvas.drawTextOnPath(text, semicircle2, 0f, 0f, paint2)
            canvas.restore()
        }
    }
}

/**
 * Preview on a yellow background at 144dp high, with zero viewers and no preset name, so the
 * empty-field placeholder shows.
 */
@Composable
@Preview
fun GuestUserNameComposablePreview() {
    Column(modifier = Modifier.background(Color.Yellow).fillMaxSize(), verticalArrangement = Arrangement.Center) {
        GuestUserNameComposable(modifier = Modifier.height((36*4).dp),{}, viewersCount = 0, null)
    }
}

/**
 * Holds the name, error and sending states and wires them to the field, the messages and the Send
 * button; onSendClick gets the name only after the stop-word check passes.
 */
@Composable
fun GuestUserNameComposable(modifier: Modifier, onSendClick:(String)->Unit, viewersCount: Long?, userName:String?){
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember has no key, so userName is read only on first composition; a later change to the
    // parameter does not reset the field.
    val guestName:MutableState<String> = remember {
        mutableStateOf(userName ?: "")
    }

    // null means no error; any string here is shown under the field and blocks sending.
    val errorMsg:MutableState<String?> = remember {
        mutableStateOf(null)
    }

    // Guards against starting a second send while one is still running.
    val sending:MutableState<Boolean> = remember {
        mutableStateOf(false)
    }

    // Example: "Anna" (4 chars, no error) enables sending, while a blank name, a 16-character name
    // or any pending error disables it.
    val sendEnable by derivedStateOf {
        guestName.value.isNotBlank() && guestName.value.length <= 15 && errorMsg.value == null
    }
    // The same requester is used by the field to take focus on first show and by the dispose
    // cleanup below to release it.
    val requester = remember { FocusRequester() }

    val keyboardController = LocalSoftwareKeyboardController.current

    // True for 16 to 18 characters, the range the field callback still accepts; it shows the red
    // counter and the error border.
    val isInValidTextSize by derivedStateOf {
        guestName.value.length > 15
    }

    // A null count is shown the same as 0.
    val viewersText = viewersCount?.let { it.formatViewersCount() } ?: 0L.formatViewersCount()

    Box(modifier = modifier
        .fillMaxWidth()
        .background(Color.White)) {
        Row(modifier = Modifier) {
            // Tablets get the animated avatar and the two-line prompt with the viewer count; other
            // devices get a static image and a single prompt.
            if(getPlatform().isTablet()) {
                Box(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp)
                        .size(112.dp)
                ) {
                    CurvedTextWithLottie(
                        modifier = Modifier.fillMaxSize(),
                        lottieId = com.dorririx.lib_vibe_ui.R.raw.avatar_lottie
                    )
                }
            }else{
                LocalResourceImageAtom(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp)
                        .size(112.dp),
                    localResource = com.dorririx.lib_vibe_ui.R.drawable.ic_who_are_you
                )
            }
            // Children of this Box are placed on top of each other with align and top padding
            // rather than stacked by a layout.
            Box(modifier = Modifier.padding(start = 26.dp,top=25.dp, end = 16.dp)) {
                if(getPlatform().isTablet()){
                    Row(modifier = Modifier.align(Alignment.TopStart), verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.what_your_name),
                            color = Color(0xB31C1C1C),
                            fontSize = 14.sp,
                            style = SoraTypography.textStyles.labelStyle
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        LocalResourceImageAtom(
                            localResource = com.dorririx.lib_vibe_ui.R.drawable.ic_heart_filled
                        )
                    }
                    Text(
                        text = buildAnnotatedString {
                            append("Will be seen by ")
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                append("${viewersText} viewers")
                            }
                        },
                        color = Color.Black.copy(alpha = 0.7f),
                        fontSize = 12.sp,
                        fontFamily = SoraTypography.fontFamily,
                        modifier = Modifier.align(Alignment.CenterStart).padding(top = 20.dp)
                    )
                }else {
                    Text(
                        text = stringResource(R.string.who_are_you),
                        color = Color(0xB31C1C1C),
                        fontSize = 14.sp,
                        style = SoraTypography.textStyles.labelStyle
                    )
                }
                // A value longer than 18 characters is not stored, but the special-character check
                // still runs again on the stored name; typing a 19th character leaves the text as
                // it was.
                NameTextFieldComposable(guestName, {
                    if (it.length <= 18) {
                        guestName.value = it
                    }
                    errorMsg.value = specialCharsError(guestName.value, context)
                }, requester, keyboardController, isError = isInValidTextSize || errorMsg.value != null)
                // Example: 17 characters shows "17/15" at the top end of the card.
                if(isInValidTextSize){
                    Text(text = "${guestName.value.length}/15",
                        modifier = Modifier
                            .padding(top = 15.dp, end = 14.dp)
                            .align(Alignment.TopEnd)
                            .background(Color(0xFFFFE5E5), RoundedCornerShape(8.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = Color(0xFFE25B5B),
                        textAlign = TextAlign.Start,
                        style = SoraTypography.textStyles.captionStyle
                    )
                }
                errorMsg.value?.let {
                    Text(text = it,
                        modifier = Modifier.align(Alignment.CenterStart).padding(top = 57.dp, end = 60.dp),
                        color = Color(0xFFD82828),
                        textAlign = TextAlign.Center,
                        style = SoraTypography.textStyles.labelStyle
                    )
                }
                // The button is also disabled while sending is true; the check inside repeats that
                // guard in case a second click arrives before the button redraws.
                Button(onClick = {
                    if (!sending.value) {
                        sending.value = true
                        scope.launch {
                            try {
                                // This replaces errorMsg with the stop-word result. The button can
                                // only be pressed when errorMsg is already null, so no earlier
                                // error is lost here.
                                errorMsg.value = isStopWordError(guestName.value, context)
                                if (errorMsg.value == null) {
                                    onSendClick(guestName.value)
                                }
                            } finally {
                                // Runs even if the lookup or onSendClick throws or the coroutine
                                // is cancelled, so the button cannot stay locked.
                                sending.value = false
                            }
                        }
                    }
                },
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(top = 75.dp)
                        .height(32.dp)
                        .defaultMinSize(minWidth = 54.dp),
                    enabled = sendEnable && !sending.value,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFF1C1C1C),
                        disabledBackgroundColor = Color(0x331C1C1C)
                    ), shape = RoundedCornerShape(16.dp)
                ) {
                    Text(text = "Send")
                }
            }
        }
    }

    // When the card leaves composition, it releases focus and hides the keyboard.
    DisposableEffect(Unit) {
        onDispose {
            requester.freeFocus()
            keyboardController?.hide()
        }
    }
}

/**
 * Shows the bordered name input. Its local TextFieldValue keeps the cursor and composition, and
 * the caller's State stays the source of the text.
 */
@Composable
private fun BoxScope.NameTextFieldComposable(
    text: State<String>,
    onTextChanged: (String) -> Unit,
    requester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    isError:Boolean
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Tracks focus so the border can tell focused from idle.
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Asks for focus once, after the first composition, when the focusRequester modifier below is
    // already attached.
    LaunchedEffect(key1 = Unit, block = {
        requester.requestFocus()
    })
    // Starts with the cursor at 0; the DisposableEffect at the end moves it to the end of any
    // preset text.
    val textState = remember { mutableStateOf(TextFieldValue(text.value, selection = TextRange(0))) }

    // An error takes priority over focus, and focus over the idle colour.
    val borderColor by derivedStateOf {
        if(isError) Color(0xFFD82828) else if(isFocused) Color(0x991C1C1C) else Color(0x331C1C1C)
    }

    // The top padding sits outside the background and border, so the 32dp box starts 22dp below
    // the Box top, under the prompt.
    val viewModifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().padding(top = 22.dp).height(32.dp)
        .background(Color.White, RoundedCornerShape(4.dp))
        .border(1.dp, borderColor, RoundedCornerShape(4.dp))
        .padding(start = 6.dp, end = 6.dp)
        .focusRequester(requester)
        .wrapContentSize(Alignment.CenterStart)
    // The parent callback updates the shared state at once, so text.value already holds the
    // accepted text when it is compared below. A change the parent rejected does not match, so the
    // field keeps its old text and cursor. Selection-only changes keep the same text and are
    // always accepted.
    BasicTextField(value = textState.value,
        onValueChange = { newText ->
            onTextChanged(newText.text)
            if (newText.text == text.value) {
                textState.value = newText
            } }, modifier = viewModifier,
        textStyle = TextStyle(color = Color(0xFF1C1C1C), fontSize = 14.sp, fontWeight = FontWeight.Light, fontFamily = SoraTypography.fontFamily),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text,autoCorrect = false, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = {
            requester.freeFocus()
            keyboardController?.hide()}),
        interactionSource = interactionSource,
        singleLine = true,
        visualTransformation = VisualTransformation.None,
        decorationBox = { innerTextField ->
            Box(Modifier.fillMaxWidth()){
                // The hint shows only while the name is empty and is drawn under the real text
                // field.
                if(text.value.isEmpty())
                    DecorationBoxComposable()
                innerTextField()
            }
        }
    )
    // Move the cursor to the end of the initial text
    DisposableEffect(Unit) {
        // Runs once after the first composition. Example: a preset name "Sam" puts the cursor at
        // index 3.
        textState.value = textState.value.copy(selection = TextRange(text.value.length))
        onDispose { }
    }
}

/**
 * Placeholder hint shown inside the empty name field.
 */
@Composable
private fun BoxScope.DecorationBoxComposable() {
    val text = stringResource(id = R.string.your_name)
    val color = Color(0x661C1C1C)
    val style = SoraTypography.textStyles.captionStyle
    Text(
        text = text,
        modifier = Modifier.wrapContentSize(Alignment.CenterStart).align(Alignment.CenterStart),
        color = color,
        fontSize = 12.sp,
        textAlign = TextAlign.Start,
        style = style,
    )
}

/**
 * matches needs the whole string to fit, so only ASCII letters and whitespace pass. Null or blank
 * input gives no error. Example: "Ann Lee" returns null, while "Ann1" or "Zoë" returns the error
 * text.
 */
private fun specialCharsError(guestName: String?, context: Context): String? {
    val regex = """[a-zA-Z\s]*""".toRegex()
    return if (guestName.isNullOrBlank() || regex.matches(guestName)) null else context.getString(R.string.special_characters_error)
}

private suspend fun isStopWordError(guestName:String, context: Context): String? {
    // Set inside the IO block and returned after withContext finishes, so the caller gets the
    // result on its own dispatcher.
    var error: String? = null
    // Escape double quotes before looking the name up
    val log = Regex.fromLiteral("\"").replace(guestName,"\"\"")
    // The database call runs on the IO dispatcher, off the main thread.
    withContext(Dispatchers.IO) {
        val stopWordDao = ProfanityDatabase.getInstance(context).getStopWordsDao()
        // Example: a"b is looked up as a""b; an exact match in the stop-word table makes the name
        // invalid.
        if (stopWordDao.findExactMatch(log))
            error = context.getString(R.string.invalid_name)
    }
    return error
}
