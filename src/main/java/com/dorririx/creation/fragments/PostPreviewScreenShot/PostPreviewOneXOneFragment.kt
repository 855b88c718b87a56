/*
 * Base fragment for a full-screen black preview page built in Compose: a top bar with back, title
 * and next controls sits over centred image content that subclasses supply. The content lives in
 * its own AbstractComposeView, which is put back into the Compose tree through AndroidView. That
 * gives the fragment a real View it can draw onto a Bitmap. Pressing next sets a preScreenShot
 * flag that re-renders the content, waits 300 ms, runs the subclass's listener, then clears the
 * flag 2000 ms later. prepareScreenShot draws that view to a bitmap on the main thread, scales it
 * and writes a PNG under the app's external pictures directory, returning the file path.
 */
package com.dorririx.creation.fragments.PostPreviewScreenShot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Environment
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView

import com.dorririx.creation.R
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.creation.presentation.compose.atoms.Text18spUrbanistBoldW600 as HeaderText
import com.dorririx.creation.presentation.compose.theme.appTypography

import dimens.Dimens

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses customise it by overriding ImageContent and getOnNextClickListener; without overrides
 * the page shows placeholder text and the next button does nothing.
 */
abstract class PostPreviewOneXOneFragment : BaseFragment() {

    @Composable
    private fun preview() {
        PostPreviewOneXOnePage()
    }

    @Composable
    fun PostPreviewOneXOnePage() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.Black)
        ) {
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            // Doubles as a re-entry guard: while it is true, further taps on next are ignored, and
            // it is handed to ImageContent as isProcessScreenshot so content can change its look
            // during capture.
            var preScreenShot = remember { mutableStateOf(false) }
            val ssContentView = WrappedComposeView(context, {
                // The flag is read inside the wrapped view's own composition, so flipping it
                // recomposes the content that gets captured.
                ImageContent(Modifier.align(Alignment.Center), preScreenShot.value)
            })
            ControlInfoBar(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(Dimens.windowContentPadding),
                onNextListener = {
                    if (!preScreenShot.value) {
                        preScreenShot.value = true
                        coroutineScope.launch {
                            // Gives the content a frame window to redraw with the flag set before
                            // the listener runs.
                            delay(300)
                            getOnNextClickListener(context, coroutineScope, ssContentView)()
                            // The listener is called synchronously, so this wait starts once it
                            // returns; any work it launches elsewhere is not awaited.
                            delay(2000)
                            preScreenShot.value = false
                        }
                    }

                }
            )
            WrappedAndroidView(myView = ssContentView, modifier = Modifier.align(Alignment.Center))
        }
    }

    /**
     * Receives the wrapped view so an override can pass it to prepareScreenShot; the default
     * returns a no-op lambda.
     */
    protected open fun getOnNextClickListener(
        context: Context,
        coroutineScope: CoroutineScope,
        ssContentView: WrappedComposeView
    ): () -> Unit = {}

    @Composable
    protected open fun ImageContent(modifier: Modifier, isProcessScreenshot: Boolean) {
        // default
        Text(
            "Override Image Asset", style = TextStyle(
                color = Color.White,
                fontSize = Dimens.textSize,
                fontWeight = FontWeight.Thin,
                fontFamily = appTypography.fontFamilies.primary
            )
        )
    }


    @Composable
    fun ControlInfoBar(modifier: Modifier = Modifier, onNextListener: () -> Unit) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(Dimens.headerHeight),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {

            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .clickable {
                        closeFragment()
                    }
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_back_poll),
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.align(Alignment.CenterStart)
                )
            }

            // This spacer and the one after the title share weight equally, which centres the
            // title between the back icon and the next button.
            Spacer(
                modifier = Modifier
                    .weight(1f)
            )

            HeaderText(
                stringResource(id = R.string.preview),
                Color.White,
                Modifier.align(Alignment.CenterVertically)
            )

            Spacer(
                modifier = Modifier
                    .weight(1f)
            )


            IconButton(
                modifier = Modifier
                    .clip(RoundedCornerShape(10))
                    .size(Dimens.headerHeight)
                    .background(Color(0xFFF93D66)),
                onClick = {
                    onNextListener()
                }
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.icon_arrow_forward),
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.align(Alignment.CenterVertically)
                )
            }

        }
    }

    @Composable
    fun WrappedAndroidView(
        myView: View,
        modifier: Modifier = Modifier
    ) {
        // The factory hands back the already-built view instead of creating one, and update is
        // empty, so changes reach it only through its own composition.
        AndroidView(factory = { myView }, modifier = modifier.wrapContentSize(), update = {

        })
    }

    suspend fun prepareScreenShot(
        view: View,
        context: Context,
        needProcessedImage: Boolean,
        fileNamePreFix: String
    ): String {
        // Example: with needProcessedImage set and a 1080x1350 view, width becomes 480 and height
        // 480 * 1.25 = 600. Without it, the output keeps the view's size. The view must already be
        // laid out with non-zero size, since createBitmap rejects zero dimensions.
        val desireWidth = if (needProcessedImage) 480 else view.width
        val desireHeight = (desireWidth * (view.height.toFloat() / view.width)).toInt()
        // Captured at the view's full size; downscaling happens afterwards.
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888
        )
        // A View may only be drawn on the main thread; scaling and the file write stay on the
        // caller's dispatcher.
        withContext(Dispatchers.Main) {
            val canvas = Canvas(bitmap)
            view.draw(canvas)
        }

        val scaledBitmap =
            Bitmap.createScaledBitmap(bitmap, desireWidth, desireHeight, true)


        // The millisecond timestamp keeps names with the same prefix distinct; PNG is lossless, so
        // the quality value of 85 has no effect.
        return File(
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "${fileNamePreFix}_${System.currentTimeMillis()}.png"
        ).saveBitmap(bitmap = scaledBitmap, format = Bitmap.CompressFormat.PNG, quality = 85)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        return ComposeView(context).apply {
            setContent {
                // Qualified with the fragment so the page's calls to ImageContent and
                // getOnNextClickListener dispatch to the subclass overrides.
                this@PostPreviewOneXOneFragment.PostPreviewOneXOnePage()
            }
        }
    }

    /**
     * Helpers
     */
    class WrappedComposeView(
        context: Context,
        private val myContent: @Composable () -> Unit,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AbstractComposeView(context, attrs, defStyleAttr) {
        @Composable
        override fun Content() {
            myContent()
        }
    }

    private fun File.saveBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): String {
        // use closes the stream even if compress throws; compress's boolean result is not checked,
        // so the path is returned either way.
        FileOutputStream(this).use { out -> bitmap.compress(format, quality, out).also { out.flush() } }
        return path
    }

}
