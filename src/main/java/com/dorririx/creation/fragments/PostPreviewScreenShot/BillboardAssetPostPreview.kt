/*
 * Shows a billboard image, loaded from a file path, as a square preview with an editable caption
 * overlaid at its bottom edge. When Next is clicked, it captures the composed view off the main
 * thread and opens the billboard preview screen. `newInstance` packs the stream arguments and
 * asset path into the fragment's arguments. `onCreate` reads them back, and it must run before
 * `ImageContent` or the click handler touch the `lateinit` fields. The caption text is held only
 * in composition state. Taps on the caption field are reported to the billboard logger.
 */
package com.dorririx.creation.fragments.PostPreviewScreenShot

import android.content.Context
import android.net.Uri
import android.os.Bundle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import coil3.compose.rememberAsyncImagePainter

import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.BillboardCreationArgs
import com.dorririx.creation.presentation.compose.pages.billboard.BillboardPreviewFragment
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.compose.theme.appTypography

import dimens.Dimens

import activity.ActivityResolver

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BillboardAssetPostPreview : PostPreviewOneXOneFragment() {

    /**
     * Filled in `onCreate` from "ASSET_PATH". Reading it earlier, or when arguments were null,
     * throws `UninitializedPropertyAccessException`.
     */
    private lateinit var imageAssetPath: String
    /**
     * Source of the `streamId` and `channelId` forwarded to `BillboardPreviewFragment` after the
     * screenshot.
     */
    private lateinit var billboardArgs: BillboardCreationArgs
    private val logger: BillboardLogger = BillboardLogger()

    companion object {
        // The bundle keys written here must match the ones read in `onCreate`, or the `!!` there
        // throws.
        fun newInstance(billboardArgument: BillboardCreationArgs, path: String): BillboardAssetPostPreview {
            val args = Bundle().also {
                it.putParcelable("BILL_ARGS", billboardArgument)
                it.putString("ASSET_PATH", path)
            }
            return BillboardAssetPostPreview().apply { arguments =args }
        }
    }

    @Composable
    override fun ImageContent(
        modifier: Modifier,
        isProcessScreenshot: Boolean
    ) {

        val keyboardController = LocalSoftwareKeyboardController.current
        // Kept with `remember`, so the caption survives recomposition but is lost when the
        // composable leaves composition or the activity is recreated.
        val textFieldText = remember { mutableStateOf("") }

        // An edit is accepted only if the resulting text is shorter than 50 characters. For
        // example, a paste that would make the text 50 or more characters long is dropped whole,
        // and the field keeps its previous text.
        val onTextFieldValueChanged = remember {
            {  text: String ->
                if (text.length < 50)
                    textFieldText.value = text
            }
        }
        val interactionSource = remember { MutableInteractionSource() }
        // Keyed on the remembered source, so the collector starts once and is cancelled when this
        // content leaves composition. Each Press on the caption field logs one text-input event.
        // Release and cancel interactions are ignored.
        LaunchedEffect(interactionSource) {
            interactionSource.interactions.collectLatest {
                if(it is PressInteraction.Press){
                    logger.logTextInput()
                }
            }
        }
        // `BoxWithConstraints` exposes `maxWidth`, which the image uses as its height. A
        // 360dp-wide box gives a 360×360dp image, and `ContentScale.Crop` fills it without
        // letterboxing.
        BoxWithConstraints(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White),
            content = {

                Image(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(maxWidth),
                    contentScale = ContentScale.Crop,
                    painter = rememberAsyncImagePainter(
                        model = Uri.fromFile(
                            File(
                                imageAssetPath
                            )
                        )
                    ),
                    contentDescription = null
                )

                // An empty caption is left out of the captured screenshot
                if (!isProcessScreenshot || !textFieldText.value.isBlank()) {

                    // Pinned to the bottom centre over the image. The transparent border and
                    // background colours leave only the rounded `captionBackground` visible behind
                    // the text. The Done key just hides the keyboard.
                    OutlinedTextField(
                        value = textFieldText.value,
                        onValueChange = onTextFieldValueChanged,
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .wrapContentWidth()
                            .padding(Dimens.captionPadding)
                            .background(
                                AppColors.captionBackground,
                                RoundedCornerShape(4.dp)
                            ),
                        textStyle = TextStyle(
                            color = Color.White,
                            fontSize = Dimens.captionTextSize,
                            fontWeight = FontWeight.W400,
                            fontFamily = appTypography.body.fontFamily,
                            textAlign = TextAlign.Center,
                        ),
                        singleLine = false,
                        placeholder = { Text(text = "Enter text") },
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = {
                            keyboardController?.hide()
                        }),
                        interactionSource = interactionSource,
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            backgroundColor = Color.Transparent,
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent
                        )
                    )

                }

            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments are null, both fields stay uninitialised. If either key is missing, the
        // `!!` throws a `NullPointerException` here instead of later.
        arguments?.let {
            imageAssetPath = it.getString("ASSET_PATH")!!
            billboardArgs = it.getParcelable<BillboardCreationArgs>("BILL_ARGS")!!
        }
    }

    /**
     * Returns a lambda, and each call launches a fresh coroutine on `Dispatchers.IO`. Repeated
     * clicks can therefore run several screenshot-and-navigate sequences at once.
     */
    override fun getOnNextClickListener(
        context: Context,
        coroutineScope: CoroutineScope,
        ssContentView: WrappedComposeView
    ): () -> Unit = {
        coroutineScope.launch(Dispatchers.IO) {
            // The value returned by `prepareScreenShot` for the wrapped compose view, under the
            // "BillboardAsset" tag, becomes the `bbUri` of the next screen.
            val assetPath =
                prepareScreenShot(ssContentView, context, true, "BillboardAsset")

            // The `source` argument is set to "camera" for this asset flow.
            val fragment = BillboardPreviewFragment.newInstance(
            bbUri = assetPath,
            streamId = billboardArgs.streamId,
            channelId =  billboardArgs.channelId,
            source = "camera"
            )

            // If no activity can be resolved from the context, the coroutine ends after the
            // screenshot step without navigating.
            val mActivity = ActivityResolver.findActivity(context) ?: return@launch
            // The fragment is added on the main dispatcher, in the `R.id.foreground` container.
            withContext(Dispatchers.Main) {
                AppContextHolder.addFragment(
                   mActivity,
                    R.id.foreground,
                    fragment,
                    true,
                    0
                )
            }
        }
    }

    @Composable
    private fun preview() {
        // Renders `PostPreviewOneXOnePage` with no arguments.
        PostPreviewOneXOnePage()
    }

}
