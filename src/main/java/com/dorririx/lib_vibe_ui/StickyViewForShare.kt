/*
 * Shows a full-screen share card for one sticky and shares a screenshot of it. The card shows a
 * header, the sticky preview, branding images and a bar of share targets. Callers set the model,
 * header data, host name and callbacks through the setters before the view is composed. Tapping a
 * target hides the close icon and the bar, waits briefly, and then captures this view into a
 * bitmap. The top part of that bitmap is saved to MediaStore as a JPEG and sent with an
 * ACTION_SEND intent. The view is then closed through onCloseClick.
 */
package com.dorririx.lib_vibe_ui

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import com.dorririx.common.R
import com.dorririx.common.utils.DateFormatUtils
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.composableRepository.LocalSoftwareRenderingProvider
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import com.dorririx.lib_vibe_ui.kmp.ui.rippleFreeClickable
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyBoxComposable
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyVariant
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import app.creation.LottieUrlMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.sticker2.ShareTarget
import app.sticker2.StickyModel
import viewmodel.ShareViewModel
import java.io.OutputStream
import kotlin.coroutines.resume

/**
 * A Compose-backed Android view, so it can be added to a normal view hierarchy and configured
 * through setters instead of composable parameters.
 */
class StickyViewForShare(context: Context, attrs: AttributeSet? = null) : AbstractComposeView(context, attrs) {

    /**
     * These are plain fields, not Compose state, and they are read while Content() composes. A
     * value set after composition is only picked up when something else recomposes the view.
     */
    private var stickyModel: StickyModel? = null
    private var streamId: String? = null
    private var hostName: String? = null
    private var onCloseClick: () -> Unit = {}
    private var socialMediaSelected: (target: ShareTarget) -> Unit = {}
    private var viberHeaderData: VibeHeaderData? = null

    fun setOnCloseClick(onCloseClick: () -> Unit) {
        this.onCloseClick = onCloseClick
    }

    fun setSocialMediaSelected(socialMediaSelected: (target: ShareTarget) -> Unit) {
        this.socialMediaSelected = socialMediaSelected
    }

    fun setViberHeaderData(viberHeaderData: VibeHeaderData?) {
        this.viberHeaderData = viberHeaderData
    }

    fun setStickyModel(stickyModel: StickyModel?) {
        this.stickyModel = stickyModel
    }

    fun setStreamId(streamId: String?) {
        this.streamId = streamId
    }

    fun setHostName(hostName: String?) {
        this.hostName = hostName
    }

    fun setShareViewModel(shareViewModel: ShareViewModel?) {
        // The share view model is not used by this view
    }

    /**
     * Copies the top rows of the bitmap into a new bitmap and leaves the source untouched. The
     * copy is done on the main dispatcher.
     */
    private suspend fun cropBitmapFromBottom(bitmap: Bitmap, percentage: Float): Bitmap {
        return withContext(Dispatchers.Main) {
            val width = bitmap.width
            val height = bitmap.height
            // percentage is the share of rows removed from the bottom. For example, a height of
            // 2000 and a percentage of 0.32 gives 2000 - 640 = 1360 rows kept. A percentage of 1
            // leaves zero rows, and createBitmap then throws; the caller catches this and falls
            // back to the full image.
            val croppedHeight = height - (height * percentage).toInt()
            // bitmap.config can be null for some bitmaps, so ARGB_8888 is used in that case.
            val resultBitmap = Bitmap.createBitmap(width, croppedHeight, bitmap.config ?: Bitmap.Config.ARGB_8888)

            val canvas = Canvas(resultBitmap)
            val srcRect = Rect(0, 0, width, croppedHeight)
            val destRect = Rect(0, 0, width, croppedHeight)

            canvas.drawBitmap(bitmap, srcRect, destRect, null)
            resultBitmap
        }
    }

    /**
     * Draws the view as it currently looks into a new ARGB_8888 bitmap of the same size. The work
     * runs on the main thread because View.draw must be called there. A view with zero width or
     * height makes createBitmap throw, and the caller catches that.
     */
    private suspend fun prepareScreenShot(view: View): Bitmap {
        return withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Bitmap> { cont ->
                if (cont.isActive) {
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    view.draw(canvas)
                    // If the coroutine was cancelled while the view was drawing, the bitmap is
                    // recycled instead of being returned, so its memory is released at once.
                    if (cont.isActive) {
                        cont.resume(bitmap)
                    } else {
                        bitmap.recycle()
                    }
                } else {
                    cont.cancel()
                }
            }
        }
    }

    /**
     * Runs the whole share flow in a new main-thread scope. First the caller is notified of the
     * target, then the view is captured, the bottom part is cropped off, and the image is saved
     * and shared. onCloseClick is invoked on the paths below, both when sharing works and when it
     * fails.
     */
    private fun processScreenShotAndShare(view: View, target: ShareTarget) {
        CoroutineScope(Dispatchers.Main).launch {
            // The caller is told which target was chosen before the capture starts, so the capture
            // happens after that callback returns.
            socialMediaSelected(target)
            val fullScreenshot = try {
                prepareScreenShot(view)
            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    "Error while taking screenshot ${e.localizedMessage}",
                    Toast.LENGTH_SHORT
                ).show()
                // A failed capture shows a short message and closes the view without writing
                // anything to MediaStore.
                onCloseClick()
                return@launch
            }

            // Adjust the percentage as needed; the full screenshot is shared if cropping fails
            val croppedScreenshot = try {
                // The bottom 32% of rows is cut from the image. If cropping throws, the full
                // screenshot is shared instead of aborting the share.
                cropBitmapFromBottom(fullScreenshot, 0.32f) // Remove bottom 32%
            } catch (e: Exception) {
                fullScreenshot
            }
            val vibeHandle: String? = null
            val taggedText = "Drop what you’re doing and see this amazing stickie from ExampleApp!".plus(vibeHandle?.let { " \n\n$it" }.orEmpty())
            saveAndShareBitmap(context, target.packageName, croppedScreenshot, taggedText, onCloseClick)
        }
    }

    private fun saveAndShareBitmap(
        context: Context,
        shareTargetPackageName: String?,
        bitmap: Bitmap, text: String, function: () -> Unit
    ) {
        // The display name is built from the current date and time in the given pattern, with a
        // .jpg extension. MediaStore may adjust a name that is already taken.
        val formattedDate = DateFormatUtils.formatDate("yyyy-MM-dd_hh:mm:ss")
        val fileName = "$formattedDate.jpg"
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        }

        // Creates a new empty image entry in shared external storage. The bytes are written to it
        // below through the returned uri.
        val uri: Uri? =
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // If MediaStore returns no uri, nothing is written or shared, a message is shown and
        // function is invoked so the view closes.
        if (uri == null) {
            Toast.makeText(context, "Unable to share to $shareTargetPackageName", Toast.LENGTH_SHORT).show()
            function()
            return
        }
        uri.let {
            try {
                // A null stream is turned into an exception so that it reaches the same catch
                // block as write and share errors.
                val outputStream: OutputStream =
                    context.contentResolver.openOutputStream(uri)
                        ?: throw Exception("stream should be non null")
                // The image is written as JPEG at quality 100, the highest quality value.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.close()

                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/*"
                    // With a package set, the intent goes straight to that app. A null package
                    // leaves the intent open to any app that handles image sends.
                    shareTargetPackageName?.let { setPackage(it) }
                    putExtra(Intent.EXTRA_STREAM, uri)
                    putExtra(Intent.EXTRA_TEXT, text)
                }
                context.startActivity(shareIntent)
            } catch (e: Exception) {
                Toast.makeText(context, "Unable to share to $shareTargetPackageName", Toast.LENGTH_SHORT).show()
            } finally {
                // function runs in finally, so the view closes whether the share started or failed
                // inside the try.
                function()
            }
        }
    }

    /**
     * Gives the targets offered in the bottom bar, in this order. The last entry is built without
     * a package name.
     */
    private fun buildSocialMediaOptions(): List<ShareTarget> {
        return listOf(
            ShareTarget.Instagram("com.instagram.android", "Instagram", R.drawable.ic_insta),
            ShareTarget.WhatsApp("com.whatsapp", "WhatsApp", R.drawable.ic_whatsapp),
            ShareTarget.Snapchat("com.snapchat.android", "Snapchat", R.drawable.ic_snapchat),
            ShareTarget.More("More", R.drawable.ic_more)
        )
    }

    @Composable
    override fun Content() {
        // This is the Android view that hosts this composition; it is the view drawn into the
        // bitmap when a target is tapped.
        val view = LocalView.current
        InstagramStickyShareDesign(
            modifier = Modifier.fillMaxSize(),
            stickyModel = stickyModel,
            viberHeaderData = viberHeaderData,
            onCloseClick = onCloseClick,
            socialMediaSelected = { shareView ->
                processScreenShotAndShare(view, shareView)
            }
        )
    }

    @Composable
    fun InstagramStickyShareDesign(
        modifier: Modifier = Modifier,
        stickyModel: StickyModel?,
        viberHeaderData: VibeHeaderData?,
        onCloseClick: () -> Unit,
        socialMediaSelected: (target: ShareTarget) -> Unit
    ) {
        // When set to true, this hides the close icon and the share bar so they are not part of
        // the screenshot. It is never reset here, because the share flow ends by closing the view.
        val isScreenshotClicked = remember { mutableStateOf(false) }

        // This scope is tied to the composition, so the delayed share below is cancelled if the
        // card leaves the composition first.
        val coroutineScope = rememberCoroutineScope()

        // Reactions are disabled on the preview below, so the preview sticky does not react to
        // touches. A null model stays null.
        val updatedStickyModel = stickyModel

        // BoxWithConstraints is used so that maxWidth is available when picking the sticky variant
        // further down.
        BoxWithConstraints(
            modifier = modifier.fillMaxSize().background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            // Soft coloured glows behind the content
            Box(
                modifier = Modifier
                    .padding(start = 70.dp, top = 50.dp)
                    .size(400.dp)
                    .scale(1.5f)
                    .align(Alignment.TopEnd)
                    .background(
                        Brush.radialGradient(
                            colors = listOf(Color(0xFFFC93E9), Color.White),
                            radius = 500f
                        )
                    )
            )
            Box(
                modifier = Modifier
                    .padding(top = 180.dp, end = 250.dp)
                    .align(Alignment.TopStart)
                    .scale(1.7f)
                    .size(400.dp)
                    .background(
                        Brush.radialGradient(
                            colors = listOf(
                                Color(0xFFFAB093),
                                Color(0xFFFFC067).copy(alpha = 0.1f),
                                Color.Transparent
                            ),
                            radius = 500f
                        )
                    )
            )
            Box(
                modifier = Modifier
                    .padding(start = 150.dp, top = 250.dp)
                    .align(Alignment.TopEnd)
                    .scale(1.5f)
                    .size(400.dp)
                    .background(
                        Brush.radialGradient(
                            colors = listOf(
                                Color(0xFFFFC067),
                                Color(0xFFFFC067).copy(alpha = 0.1f),
                                Color.Transparent
                            ),
                            radius = 500f
                        )
                    )
            )

            // The column fills the box and stacks the header, the sticky, and the branding images
            // from the top. It is drawn after the glow boxes, so it paints over them.
            Column(
                modifier = Modifier.fillMaxSize().align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (!isScreenshotClicked.value) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "close",
                        modifier = Modifier
                            .rippleFreeClickable { onCloseClick() }
                            .padding(start = 24.dp, top = 12.dp)
                            .size(24.dp)
                    )
                }
                // For Showing the Text
                Text(
                    text = "FROM THE SHOW",
                    modifier = Modifier.padding(start = 40.dp, top = 22.dp, bottom = 4.dp),
                    color = Color(0xFF1C1C1C).copy(alpha = 0.8f),
                    style = SoraTypography.captionTypography.h2
                )

                // A null header or subtitle gives an empty line, not the text "null".
                Text(
                    text = viberHeaderData?.subtitle?.toString().orEmpty(),
                    modifier = Modifier.padding(start = 40.dp, bottom = 4.dp),
                    color = Color(0xFF1C1C1C),
                    style = SoraTypography.headingTypography.h4
                )
                // The host line is only added when hostName is non-null. It reads the field
                // directly rather than a parameter.
                hostName?.let {
                    Text(
                        text = "By $it",
                        modifier = Modifier.padding(start = 40.dp, bottom = 24.dp),
                        color = Color(0xFF1C1C1C).copy(alpha = 0.8f),
                        style = SoraTypography.labelTypography.body2
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))
                // The sticky group is tilted by one degree counter-clockwise and centred
                // horizontally in the column.
                Box(
                    modifier = Modifier
                        .rotate(-1f)
                        .align(Alignment.CenterHorizontally)
                ) {
                    // The small head image is mirrored horizontally through scaleX = -1. It is
                    // also moved 56 pixels right and 56 pixels up from the top-end corner, because
                    // graphicsLayer translations are given in pixels.
                    LocalResourceImageAtom(
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.TopEnd)
                            .graphicsLayer(scaleX = -1f, translationX = 56f, translationY = -56f),
                        drawableId = R.drawable.ic_3d_sticky_head
                    )
                    if (updatedStickyModel != null) {
                        CompositionLocalProvider(LocalSoftwareRenderingProvider provides true) {
                            // Wider layouts get the Third variant and narrower ones get the
                            // Fourth. For example, 411dp is above 380dp and picks Third, while
                            // 360dp picks Fourth.
                            StickyBoxComposable(
                                if (this@BoxWithConstraints.maxWidth > 380.dp) StickyVariant.Third else StickyVariant.Fourth,
                                updatedStickyModel,
                                ZoomLevel.LEVEL_SIX,
                                LottieUrlMap(),
                                isReactionEnabled = false
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(40.dp))
                LocalResourceImageAtom(
                    modifier = Modifier
                        .padding(end = 40.dp, bottom = 24.dp)
                        .align(Alignment.End),
                    drawableId = R.drawable.ic_dorririx_brand_logo
                )
                LocalResourceImageAtom(
                    modifier = Modifier
                        .padding(end = 20.dp)
                        .size(140.dp)
                        .align(Alignment.End),
                    drawableId = R.drawable.stickies
                )
            }
            // The share bar is removed from the tree as soon as a target is tapped, so it cannot
            // be tapped a second time during the capture.
            if (!isScreenshotClicked.value) {
                ShareSocialMediaBottomView(
                    socialMediaList = buildSocialMediaOptions(),
                    socialMediaClicked = { shareItem ->
                        coroutineScope.launch {
                            isScreenshotClicked.value = true
                            // The state change only takes effect on the next recomposition. The 60
                            // ms wait gives the view time to redraw without the close icon and the
                            // bar before the screenshot draws it.
                            delay(60)
                            socialMediaSelected.invoke(shareItem)
                        }
                    }
                )
            }
        }
    }
}
