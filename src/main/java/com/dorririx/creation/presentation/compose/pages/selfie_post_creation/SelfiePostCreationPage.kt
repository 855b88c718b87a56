/*
 * Builds a Compose screen that previews a framed selfie and turns it into image files for sharing
 * or download. SelfiePostCreationPage places the framed selfie, which framedSelfieArea composes
 * inside a wrapped Android view, between a header and a row of action buttons. Every button passes
 * a ShareDownloadUseCase to one listener. After a short delay, that listener renders a view to a
 * PNG with captureViewToFile and hands the path to a billboard preview, a share fragment or a
 * download notification. Two View references are kept: the whole framed view for local share and
 * download, and the inner photo-only view for billboard posting.
 */
package com.dorririx.creation.presentation.compose.pages.selfie_post_creation

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.util3.saveBitmap
import coil3.compose.rememberAsyncImagePainter
import com.dorririx.core.live.loggers.SelfieLogger
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.common.utils.addFragmentToContainer
import com.dorririx.common.utils.createStorageFile
import com.dorririx.common.utils.shouldBlurAndAddFragment
import com.dorririx.core.util.NotificationUtils
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.atoms.ActionLabelText
import com.dorririx.creation.presentation.compose.atoms.CaptionText
import com.dorririx.creation.presentation.compose.atoms.HeaderTitleText
import com.dorririx.creation.presentation.compose.atoms.SpacerHorizontalAtom
import com.dorririx.creation.presentation.compose.atoms.SpacerVerticalAtom
import com.dorririx.creation.presentation.compose.organisms.BillBoardToolTip
import com.dorririx.creation.presentation.compose.pages.billboard.BillboardPreviewFragment
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.compose.theme.appTypography
import com.dorririx.homeImpl.creationConfig.CreationConfig
import dimens.Dimens
import hostutils.getHomeHostAppIfPresent
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import share.ShareCreativeFragment
import java.io.File

/**
 * Each of these three locals defaults to a no-op lambda, so a page composed without a provider
 * still composes but its header and dialog callbacks do nothing.
 */
val LocalBackPressedCallback = compositionLocalOf<() -> Unit> { {} }
val LocalCloseFragmentCallback = compositionLocalOf<() -> Unit> { {} }
val LocalDialogFlagChangeCallback = compositionLocalOf<() -> Unit> { {} }


/**
 * Shows the billboard tooltip only after the billboard button has reported a real position; (-1,
 * -1) is the unmeasured starting value used by SelfiePostCreationPage.
 */
@Composable
fun HandleBillboardButtonToolTip(
        billboardButtonOffset: Pair<Int, Int>,
        liveFeatReg: LiveFeatureRegistry?
) {
    if (billboardButtonOffset.first != -1 && billboardButtonOffset.second != -1) {
        BillBoardToolTip(billboardButtonOffset, liveFeatReg)
    }
}

/**
 * Header with a close icon at the start, a centred title and a retake action at the end. The page
 * passes its back-pressed callback as onBackClicked, so tapping retake goes back, while the close
 * icon calls the close-fragment callback.
 */
@Composable
fun SPCHeader(
        onBackClicked: () -> Unit,
        onCloseClicked: () -> Unit
) {
    Box(
            modifier = Modifier.fillMaxWidth()
                    .height(Dimens.headerHeight)
                    .padding(start = Dimens.horizontalPadding, end = Dimens.horizontalPadding)
    ) {
        Box(
                modifier = Modifier.fillMaxHeight()
                        .clickable { onCloseClicked() }
        ) {
            Icon(
                    painter = painterResource(id = com.dorririx.core.R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterStart),
                    tint = Color.White
            )
        }

        HeaderTitleText(stringResource(id = R.string.preview), Color.White, Modifier.align(Alignment.Center))

        Row(
                modifier = Modifier.fillMaxHeight()
                        .wrapContentWidth()
                        .align(Alignment.CenterEnd)
                        .clickable { onBackClicked() }
        ) {
            Icon(
                    painter = painterResource(id = R.drawable.ic_mdi_camera_retake_outline),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    tint = Color.White
            )
            Spacer(modifier = Modifier.width(Dimens.spaceSmall))
            ActionLabelText(
                    stringResource(id = R.string.retake),
                    Color.White,
                    Modifier.wrapContentHeight().align(Alignment.CenterVertically)
            )
        }
    }
}

/**
 * Declared on BoxScope so the logo row can align to the bottom start of the caller's Box, drawn
 * over the embedded selfie view. The icon uses Color.Unspecified as its tint so the logo keeps its
 * own colours, and its shadow does not clip the icon.
 */
@Composable
fun BoxScope.SelfieImageContainer(imageView: View) {
    WrappedAndroidView(imageView)
    Row(
            modifier = Modifier.align(Alignment.BottomStart)
                    .padding(Dimens.spaceSmall),
            verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
                painter = painterResource(id = R.drawable.ic_dorririx_logo_colored),
                contentDescription = null,
                modifier = Modifier.size(Dimens.logoSize)
                        .shadow(elevation = Dimens.borderWidth, shape = CircleShape, clip = false),
                tint = Color.Unspecified
        )
        SpacerHorizontalAtom(Dimens.logoSpacing)
        Text(
                text = stringResource(id = R.string.shot_on_dorririx),
                style = TextStyle(
                        color = Color.White,
                        fontSize = Dimens.brandFontSize,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = appTypography.brandStyle.fontFamily,
                        shadow = Shadow(
                                color = AppColors.textShadow,
                                offset = Offset(4f, 4f),
                                blurRadius = 8f
                        )
                )
        )
    }
}

/**
 * Fills the info area with a heading and the person's name. The start padding of both texts
 * depends on glanceFrame, and the name is limited to one ellipsised line, bottom-centred in a
 * fixed-height box.
 */
@Composable
fun BoxScope.SelfieInfoContainer(
        name: String,
        glanceFrame: Boolean,
        viewCount: Long?
) {
    Column(modifier = Modifier.fillMaxSize()) {
        Text(
                text = stringResource(id = R.string.i_was_live_with),
                modifier = Modifier.padding(
                        start = if (glanceFrame) Dimens.glanceFrameStartPadding else Dimens.defaultStartPadding,
                        top = Dimens.liveWithTopPadding
                ),
                style = TextStyle(
                        color = Color.Black,
                        fontSize = Dimens.liveWithFontSize,
                        fontWeight = FontWeight.W100,
                        fontFamily = appTypography.bodyStyle.fontFamily
                )
        )
        Box(
                modifier = Modifier.fillMaxWidth()
                        .height(Dimens.nameBoxHeight)
        ) {
            Text(
                    text = name,
                    modifier = Modifier.padding(
                            start = if (glanceFrame) Dimens.glanceFrameNamePadding else Dimens.defaultStartPadding
                    ).align(Alignment.BottomCenter),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                            color = Color.Black,
                            fontSize = Dimens.nameFontSize,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.Cursive
                    )
            )
        }
    }
    // The count caption is aligned in the outer BoxScope rather than inside the Column, so it sits
    // at the bottom end of the info area. For example, 1000 shows "with 1000 others", and a null
    // count shows nothing.
    if (viewCount != null) {
        CaptionText("with $viewCount others", Color.Black, Modifier.align(Alignment.BottomEnd))
    }
}

/**
 * Action row used when billboard posting is enabled. It has a fixed square download icon, a
 * billboard button that takes all remaining width through weight(1f), and a share button sized to
 * its text. Each tap only forwards its use case to onShare.
 */
@Composable
fun SelfiePCBottomAction(
        onShare: (ShareDownloadUseCase) -> Unit,
        onBillBoardButtonOffsetCalculated: ((Pair<Int, Int>) -> Unit)
) {
    Row(
            modifier = Modifier.fillMaxWidth()
                    .height(Dimens.bottomActionHeight)
                    .padding(start = Dimens.horizontalPadding, end = Dimens.horizontalPadding)
    ) {

        IconButton(
                onClick = { onShare(ShareDownloadUseCase.DOWNLOAD_ONLY) },
                modifier = Modifier.size(Dimens.buttonHeight)
                        .border(
                                Dimens.borderWidth,
                                Color.White,
                                shape = RoundedCornerShape(Dimens.spaceSmall)
                        )
        ) {
            Icon(
                    painter = painterResource(id = R.drawable.ic_download),
                    contentDescription = null,
                    tint = Color.White
            )
        }

        SpacerHorizontalAtom(Dimens.horizontalPadding)

        Button(
                onClick = { onShare(ShareDownloadUseCase.SHARE_BILLBOARD) },
                modifier = Modifier.fillMaxWidth()
                        .height(Dimens.buttonHeight)
                        .weight(1f)
                        .border(
                                Dimens.borderWidth,
                                Color.White,
                                shape = RoundedCornerShape(Dimens.spaceSmall)
                        )
                        .onGloballyPositioned { layoutCoordinates ->
                            // Tooltip anchor: horizontal centre and top edge of the button in root coordinates
                            val bounds = layoutCoordinates.boundsInRoot()
                            // Called on every layout pass that positions the button. Because the
                            // page stores the value in a mutableStateOf with structural equality,
                            // an unchanged Pair does not cause a recomposition.
                            onBillBoardButtonOffsetCalculated(Pair(bounds.topCenter.x.toInt(), bounds.top.toInt()))
                        },
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
        ) {
            Text(text = stringResource(id = R.string.post_on_billboard), color = Color.White)
        }

        SpacerHorizontalAtom(Dimens.horizontalPadding)

        Button(
                onClick = { onShare(ShareDownloadUseCase.SHARE_LOCAL) },
                modifier = Modifier.wrapContentWidth()
                        .height(Dimens.buttonHeight)
                        .border(
                                Dimens.borderWidth,
                                Color.White,
                                shape = RoundedCornerShape(Dimens.spaceSmall)
                        )
                        .clip(RoundedCornerShape(Dimens.spaceSmall)),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.White)
        ) {
            Text(text = stringResource(id = R.string.share), color = Color.Black)
        }

    }
}

/**
 * Used when billboard posting is disabled. It shows two equally weighted buttons with wider side
 * padding and never reports a button offset, so the page's tooltip offset stays at (-1, -1) and no
 * tooltip appears.
 */
@Composable
fun SelfiePCBottomActionWithoutBillboard(
        onShare: (ShareDownloadUseCase) -> Unit
) {
    Row(
            modifier = Modifier.fillMaxWidth()
                    .height(Dimens.bottomActionHeight)
                    .padding(start = Dimens.wideHorizontalPadding, end = Dimens.wideHorizontalPadding)
    ) {

        Button(
                onClick = { onShare(ShareDownloadUseCase.DOWNLOAD_ONLY) },
                modifier = Modifier.height(Dimens.buttonHeight)
                        .border(
                                Dimens.borderWidth,
                                Color.White,
                                shape = RoundedCornerShape(Dimens.spaceSmall)
                        )
                        .weight(1f),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Black)
        ) {
            Text(text = stringResource(id = R.string.download), color = Color.White)
        }

        SpacerHorizontalAtom(Dimens.horizontalPadding)

        Button(
                onClick = { onShare(ShareDownloadUseCase.SHARE_LOCAL) },
                modifier = Modifier.height(Dimens.buttonHeight)
                        .border(
                                Dimens.borderWidth,
                                Color.White,
                                shape = RoundedCornerShape(Dimens.spaceSmall)
                        )
                        .clip(RoundedCornerShape(Dimens.spaceSmall))
                        .weight(1f),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.White)
        ) {
            Text(text = stringResource(id = R.string.share), color = Color.Black)
        }

    }
}

@Composable
fun BoxScope.SelfiePCSignature(
        autographUrl: String
) {
    // ratio is width divided by height. The scale stretches only the longer axis around the box
    // centre: for a 200 by 100 box, ratio is 2, so x scales by 2 and y by 1; for a 100 by 200 box,
    // ratio is 0.5, so y scales by 2 and x stays 1.
    val ratio = Dimens.autographBackgroundWidth / Dimens.autographBackgroundHeight
    // Radial glow behind the autograph, stretched along its longer side
    Box(
            modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = Dimens.autographBackgroundEndPadding, bottom = Dimens.autographBackgroundBottomPadding)
                    .size(Dimens.autographBackgroundWidth, Dimens.autographBackgroundHeight)
                    .scale(maxOf(ratio, 1f), maxOf(1 / ratio, 1f))
                    .background(
                            Brush.radialGradient(
                                    listOf(Color.White.copy(alpha = 0.8f), Color.Transparent)
                            )
                    )
    )
    // Bottom padding equal to infoAreaHeight lifts the autograph above the info area, so it
    // overlaps the bottom of the photo rather than the name.
    Image(
            painter = rememberAsyncImagePainter(autographUrl),
            contentDescription = null,
            modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = Dimens.horizontalPadding, bottom = Dimens.infoAreaHeight)
                    .size(Dimens.autographWidth, Dimens.autographHeight)
    )

}

/**
 * Entry composable for the preview screen. streamId and channelId are only passed to the billboard
 * and share actions; the logger and registry may be null, in which case logging is skipped.
 */
@Composable
fun SelfiePostCreationPage(
        data: SelfiePostData,
        streamId: String,
        channelId: String,
        selfieLogger: SelfieLogger?,
        liveFeatReg: LiveFeatureRegistry?
) {
    val context = LocalContext.current
    // Holds the photo-only view returned by framedSelfieArea. It stays null until the framed
    // content has composed, and the billboard action returns without doing anything while it is
    // null.
    val onlyImageView = remember {
        mutableStateOf<View?>(null)
    }
    val shareImageView = remember {
        mutableStateOf<View?>(null)
    }
    // The wrapped framed view is created only on the first composition and then reused, so later
    // recompositions keep the same View instance for display and capture. Only the first
    // photo-only view that framedSelfieArea returns is stored.
    if (shareImageView.value == null) {
        shareImageView.value = WrappedComposeView(context, {
            val vw = framedSelfieArea(data)
            if (onlyImageView.value == null) {
                onlyImageView.value = vw
            }
        })
    }

    val dialogFlagChangeCallback = LocalDialogFlagChangeCallback.current
    // Every action runs on the main looper 100 ms after the tap, outside the click handler. Each
    // return@postDelayed ends only this posted block.
    val shareDownloadListener: (ShareDownloadUseCase) -> Unit = { shareDownloadUseCase ->
        Handler(Looper.getMainLooper()).postDelayed(
                {
                    when (shareDownloadUseCase) {
                        ShareDownloadUseCase.SHARE_BILLBOARD -> {
                            // Billboard posting captures only the photo view, without the frame,
                            // info text or autograph. The page-level billboard logger call runs
                            // only after the fragment was added to a host.
                            val imageView = onlyImageView.value ?: return@postDelayed

                            val savedImageFilePath = captureViewToFile(imageView)
                            val thrdPtyBillBoardPreviewDialog = BillboardPreviewFragment.with(
                                    savedImageFilePath,
                                    streamId,
                                    channelId,
                                    "selfie"
                            )
                            // When no host app is found, the file has already been written but no
                            // fragment is shown and nothing is logged.
                            val host = context.getHomeHostAppIfPresent() ?: return@postDelayed
                            host.addFragmentToContainer(R.id.foreground, thrdPtyBillBoardPreviewDialog, true, 0)
                            selfieLogger?.logBillboardShare()
                        }

                        ShareDownloadUseCase.SHARE_LOCAL -> {
                            // Local sharing captures the full framed view. The cast assumes
                            // shareImageView holds a WrappedComposeView, which it does once the
                            // first composition has set it.
                            val savedImageFilePath = captureViewToFile(shareImageView.value as WrappedComposeView)
                            val deepLink = LiveDeeplinkUtil.getGlanceAppDeeplink(channelId)
                            // The caption embeds data.name as given, with no length limit or
                            // escaping.
                            val caption = "Hey, I just took a selfie with ${data.name} on Snapverse. You can too!"
                            val fragment = ShareCreativeFragment.with(
                                    savedImageFilePath,
                                    0,
                                    caption,
                                    true,
                                    deepLink,
                                    "selfie"
                            )
                            // The dialog-flag callback is reached only when a host was found; a
                            // missing host returns before it.
                            val host = context.getHomeHostAppIfPresent() ?: return@postDelayed
                            host.shouldBlurAndAddFragment(fragment, true, 0)
                            dialogFlagChangeCallback()
                        }

                        ShareDownloadUseCase.DOWNLOAD_ONLY -> {
                            // Download captures the framed view with saveToGallery set, so a JPEG
                            // is written to the gallery on API 29 and later, and the returned PNG
                            // path is given to the notification.
                            NotificationUtils.showNotification(
                                    context,
                                    9384,
                                    captureViewToFile(shareImageView.value as WrappedComposeView, true),
                                    false,
                                    true
                            )
                            selfieLogger?.logDownload()
                            dialogFlagChangeCallback()
                        }

                        else -> {}
                    }
                },
                100
        )
    }
    val closeFragmentCallback = LocalCloseFragmentCallback.current
    val backPressedCallback = LocalBackPressedCallback.current
    // Starts at the (-1, -1) sentinel that HandleBillboardButtonToolTip treats as not yet
    // measured.
    val billboardButtonOffset = remember { mutableStateOf(Pair(-1, -1)) }
    // Remembered so the same lambda instance is passed to the bottom action on every
    // recomposition.
    val onBBButtonOffsetCalculated = remember {
        { offset: Pair<Int, Int> ->
            billboardButtonOffset.value = offset
        }
    }

    Column(
            modifier = Modifier.fillMaxSize()
                    .background(Color.Black)
    ) {

        SpacerVerticalAtom(Dimens.topSpacerHeight)

        SPCHeader(backPressedCallback, closeFragmentCallback)

        // The two weighted spacers split the free height equally, which centres the framed selfie
        // vertically between the header and the action row.
        Spacer(modifier = Modifier.weight(1f))

        WrappedAndroidView(shareImageView.value as WrappedComposeView)

        Spacer(modifier = Modifier.weight(1f))

        if (data.isBillboardEnabled) {
            SelfiePCBottomAction(shareDownloadListener, onBBButtonOffsetCalculated)
        } else {
            SelfiePCBottomActionWithoutBillboard(shareDownloadListener)
        }

        SpacerVerticalAtom(Dimens.horizontalPadding)

        // Composed last in the Column and given root coordinates reported by the billboard button.
        HandleBillboardButtonToolTip(billboardButtonOffset.value, liveFeatReg)
    }
}

/**
 * Renders the page with fixed sample data, empty stream and channel ids, and no logger or
 * registry.
 */
@Composable
fun SelfiePostCreationPagePreview() {
    SelfiePostCreationPage(
            SelfiePostData(
                    "Jane Doe",
                    "https://img.example/creation/Screenshot_2022-03-03_at_6.07.55_PM.png",
                    "https://img.example/creation/frameSelfie_2.png",
                    "https://img.example/creation/Screenshot_2022-03-03_at_6.07.55_PM.png",
                    false,
                    1000L,
                    true
            ),
            "",
            "",
            null,
            null
    )
}

/**
 * Despite the parameter name, localFileUri is treated as a file path and converted with
 * Uri.fromFile. The image fills the width and takes the maximum height allowed by the incoming
 * constraints, cropping to fit.
 */
@Composable
fun URIImageComposable(
        localFileUri: String,
        description: String? = null
) {
    BoxWithConstraints(
            modifier = Modifier.fillMaxWidth().wrapContentHeight()
    ) {
        val modifier = Modifier.fillMaxWidth()
                .height(maxHeight)

        Image(
                painter = rememberAsyncImagePainter(Uri.fromFile(File(localFileUri))),
                contentDescription = description,
                modifier = modifier,
                contentScale = ContentScale.Crop
        )
    }
}

/**
 * The background image is made 100 dp taller than the incoming maximum height and cropped, so it
 * extends beyond the space the parent allows.
 */
@Composable
fun URLImageComposable(
        url: String,
        description: String? = null
) {
    BoxWithConstraints(
            modifier = Modifier.fillMaxWidth().wrapContentHeight()
    ) {
        val modifier = Modifier
                .fillMaxWidth()
                .height(maxHeight.plus(100.dp))

        Image(
                painter = rememberAsyncImagePainter(url),
                contentDescription = description,
                modifier = modifier,
                contentScale = ContentScale.Crop
        )
    }
}

/**
 * Composes the full frame: an optional background image, then a padded column with the photo and
 * the info area, then an optional autograph over the bottom end. It returns the inner photo-only
 * view so the caller can capture the photo separately from the frame.
 */
@Composable
fun framedSelfieArea(
        data: SelfiePostData
): View {
    // The returned view wraps only the local selfie image, and that same view is embedded in the
    // frame by SelfieImageContainer. A new instance is built each time this function composes.
    val imageOnlyView = WrappedComposeView(LocalContext.current, {
        URIImageComposable(data.localImageUri)
    })

    Box(
            modifier = Modifier.fillMaxWidth()
                    .wrapContentHeight()
    ) {

        // The background is drawn first so the photo and info column are layered on top of it.
        if (data.backgroundUrl != null) {
            URLImageComposable(data.backgroundUrl)
        }

        Column(
                modifier = Modifier.wrapContentSize().padding(Dimens.horizontalPadding)
        ) {
            Box(
                    modifier = Modifier.wrapContentSize()
            ) {
                SelfieImageContainer(imageOnlyView)
            }

            Box(modifier = Modifier.fillMaxWidth()
                    .height(Dimens.infoAreaHeight)) {
                SelfieInfoContainer(data.name, data.glanceFrame, data.viewCount)
            }
        }

        // An autograph URL that is null or empty skips the glow and the signature image entirely.
        if (!data.autographUrl.isNullOrEmpty()) {
            SelfiePCSignature(data.autographUrl)
        }
    }


    return imageOnlyView
}

@Composable
fun WrappedAndroidView(myView: View) {
    // The factory hands back an existing View instead of creating one, so the caller owns that
    // view's lifetime and state.
    AndroidView(factory = { myView }, modifier = Modifier.wrapContentSize())
}


/**
 * Renders a view that is already laid out into a PNG and returns its path, or an empty string when
 * saveBitmap returns null. The view must have non-zero width and height, since those size the
 * first bitmap. With low-res enabled, a 1080 by 1440 view gives an aspect ratio of about 1.333 and
 * is scaled to 480 by 640; otherwise it keeps 1080 by 1440.
 */
fun captureViewToFile(view: View, saveToGallery: Boolean = false): String {
    val baseSelfieWidth =
            if (CreationConfig.liveConfig.selfieConfig.useLowResSelfie) 480 else view.width
    val aspectRatio = view.height.toFloat() / view.width
    val baseSelfieHeight = (baseSelfieWidth * aspectRatio).toInt()

    val bitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // The drawing is done at the view's own size and only then scaled, so the aspect ratio used
    // for the scaled height matches the captured pixels.
    view.draw(canvas)

    val scaledBitmap = Bitmap.createScaledBitmap(
            bitmap,
            baseSelfieWidth,
            baseSelfieHeight,
            true
    )
    // The storage file name uses the current time in milliseconds. A null result from
    // createStorageFile throws at the !! below.
    val tempFile = createStorageFile(
            "StarSelfie_${System.currentTimeMillis()}.png",
            2,
            4
    )
    // The gallery copy is written from the same scaled bitmap before the PNG file, and it is saved
    // separately as a JPEG under its own timestamped name.
    if (saveToGallery) {
        saveBitmapToGallery(view.context, scaledBitmap)
    }
    val savedImageFilePath =
            saveBitmap(
                    tempFile!!,
                    scaledBitmap,
                    Bitmap.CompressFormat.PNG,
                    100
            )
    return savedImageFilePath ?: ""
}

/**
 * Inserts a JPEG of the bitmap into the shared Pictures collection through MediaStore. On API
 * levels below 29 it does nothing.
 */
fun saveBitmapToGallery(context: Context, bitmap: Bitmap) {
    val filename = "StarSelfie_${System.currentTimeMillis()}.jpg"
    // Gallery export only goes through MediaStore on API 29+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // A missing resolver or a failed insert returns silently, so the caller gets no signal
        // that the gallery copy was skipped.
        val resolver = context.contentResolver ?: return
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }

        val uri = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
        ) ?: return

        // If no output stream can be opened, the inserted entry is left without image data. use
        // closes the stream even when compress fails, and JPEG output drops any alpha channel.
        resolver.openOutputStream(uri)?.use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        }
    }
}
