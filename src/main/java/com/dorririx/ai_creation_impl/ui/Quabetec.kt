/*
 * Builds a screen where a bottom sheet slides over a gradient page made of a header, a video area
 * and a footer button. Quabetec hosts the sheet at zero peek height and hands its state to
 * QuabetecContent, which calls commit() on the injected QuabetecRepository once and then runs
 * entry animations from the repository's state flow. The header icon opens and closes the sheet,
 * and the sheet's pixel offset is passed to QuabetecVideo, which shrinks the video as the sheet
 * rises. QuabetecVideo also injects the repository and a VideoPlayer, loads or controls playback
 * according to the state, and renders the player in every state.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.SyteVoDrawableRes
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.SyteVoStringRes
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.craftStory
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.enhanceQuabetec
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.icCrossAi
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.icEditAi
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.icTickDisabled
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.icTickEnabled
import com.dorririx.ai_creation_impl.createPlatform
import com.dorririx.composable_respository.LocalImageKMP as LocalImage
import com.dorririx.composable_respository.utils.ComposableLifecycle
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import app.quabetec.QuabetecRepository
import app.quabetec.QuabetecState
import app.quabetec.VideoPlayer
import quabetec.VideoItem
import ui.theme.SyteVoColors
import theme.AiCreationTheme
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Quabetec() {
    // With skipHiddenState set to false the sheet may be fully hidden, which matters here because
    // sheetPeekHeight is 0, so a collapsed sheet shows nothing.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberStandardBottomSheetState(skipHiddenState = false)
    )
    // No drag handle is drawn, but swiping stays enabled, so the user can move the sheet both by
    // dragging and through the header icon.
    BottomSheetScaffold(
        sheetContent = ComposableSingletonsQuabetecKt.bottomSheetContent,
        modifier = Modifier.fillMaxSize(),
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
        sheetDragHandle = null,
        sheetSwipeEnabled = true,
        content = {
            QuabetecContent(scaffoldState)
        }
    )

}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuabetecContent(scaffoldState: BottomSheetScaffoldState) {
    val viewModel = koinInject<QuabetecRepository>()
    val coroutineScope = rememberCoroutineScope()
    val state by viewModel.state.collectAsState()

    // Keyed on Unit, so commit() runs once when this content first enters composition and is not
    // repeated when the state changes.
    LaunchedEffect(Unit) {
        viewModel.commit()
    }

    // Both flags are rebuilt on each new state. showInit turns true on any state other than Init,
    // so the screen fades in. showContent also stays false for Unknown, so the header, video and
    // footer remain hidden and offset until a concrete state arrives.
    val (showInit, showContent) = remember(state) {
        mutableStateOf(state != QuabetecState.Init) to
                mutableStateOf(state !in listOf(QuabetecState.Init, QuabetecState.Unknown))
    }

    // Each animation is kept as a State object, and its value is read inside graphicsLayer blocks
    // below, so frame changes update the layer without recomposing this function.
    val screenFadeIn by rememberUpdatedState(
        animateFloatAsState(
            targetValue = if (showInit.value) 1f else 0f,
            animationSpec = tween(durationMillis = 800, easing = FastOutSlowInEasing)
        )
    )

    val opacity by rememberUpdatedState(
        animateFloatAsState(
            targetValue = if (showContent.value) 1f else 0f,
            animationSpec = tween(durationMillis = 800, easing = FastOutSlowInEasing)
        )
    )

    // The header starts 100 px above its place, the video 300 px below and the footer 100 px
    // below, and all slide to 0 over the same 800 ms as the fade.
    val topToDown by rememberUpdatedState(
        animateFloatAsState(
            targetValue = if (showContent.value) 0f else -100f,
            animationSpec = tween(durationMillis = 800, easing = FastOutSlowInEasing)
        )
    )
    val downToTopVideo by rememberUpdatedState(
        animateFloatAsState(
            targetValue = if (showContent.value) 0f else 300f,
            animationSpec = tween(durationMillis = 800, easing = FastOutSlowInEasing)
        )
    )

    val downToTop by rememberUpdatedState(
        animateFloatAsState(
            targetValue = if (showContent.value) 0f else 100f,
            animationSpec = tween(durationMillis = 800, easing = FastOutSlowInEasing)
        )
    )

    val isLoading = viewModel.loadingState.value
    val isExpanded = scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded
    // The when is checked top down. Loading with the sheet expanded gives the enabled tick,
    // expanded and not loading gives the disabled tick, and a sheet in any other position gives
    // the edit icon.
    val tertiaryIcon = remember(isLoading, scaffoldState.bottomSheetState.currentValue) {
        when {
            isLoading && isExpanded -> SyteVoDrawableRes.icTickEnabled
            isExpanded -> SyteVoDrawableRes.icTickDisabled
            else -> SyteVoDrawableRes.icEditAi
        }
    }

    // requireOffset throws until the sheet has been measured, so the offset falls back to 0f.
    // derivedStateOf means only readers of bottomSheetOffset update when the offset changes.
    val bottomSheetOffset by remember {
        derivedStateOf {
            runCatching { scaffoldState.bottomSheetState.requireOffset() }.getOrDefault(0f)
        }
    }

    Box(
        modifier = Modifier
            .graphicsLayer { alpha = screenFadeIn.value }
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        SyteVoColors.colorPrimary,
                        SyteVoColors.colorSecondary
                    )
                )
            )
    ) {
        QuabetecHeader(
            modifier = Modifier.graphicsLayer {
                alpha = opacity.value
                translationY = topToDown.value
            },
            tertiaryIcon = { tertiaryIcon },
            onEditClick = {
                coroutineScope.launch {
                    // Toggles the sheet. An expanded sheet goes to partialExpand, and any other
                    // position is expanded. The header ignores taps while the disabled tick shows,
                    // so an expanded sheet can only be closed this way during loading.
                    when (scaffoldState.bottomSheetState.currentValue) {
                        SheetValue.Expanded -> scaffoldState.bottomSheetState.partialExpand()
                        else -> scaffoldState.bottomSheetState.expand()
                    }
                }
            },
            text = stringResource(SyteVoStringRes.enhanceQuabetec),
            isEditEnabled = true
        )

        QuabetecVideo(
            modifier = Modifier.graphicsLayer {
                alpha = opacity.value
                translationY = downToTopVideo.value
            },
            bottomSheetOffset
        )

        QuabetecFooter(
            Modifier
                .align(Alignment.BottomCenter)
                .graphicsLayer {
                    alpha = opacity.value
                    translationY = downToTop.value
                }
        )
    }
}

@Composable
fun QuabetecFooter(modifier: Modifier) {
    // navController may be null, in which case the button does nothing.
    val navController = rememberUpdatedState(LocalNavigatorProvider.current).value

    // remember has no key, so the modifier passed on the first composition is kept. The parent's
    // animation still shows because that modifier's graphicsLayer lambda reads State objects
    // rather than captured numbers.
    val footerModifier = remember {
        modifier
            .fillMaxWidth()
            .height(134.dp)
            .graphicsLayer {
                // Stretches the footer by 0.8% horizontally and moves it down 10 px. The clip,
                // background and border below are applied after this layer.
                scaleX = 1.008f
                translationY = 10f
            }
            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .background(color = Color.White.copy(alpha = 0.08f))
            .border(
                border = BorderStroke(1.dp, Color.White.copy(alpha = 0.2f)),
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
            )
    }

    Box(
        modifier = footerModifier
    ) {

        Button(
            onClick = { navController?.navigate("EnhanceScreen") },
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(24.dp)
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(16.dp))
                .border(
                    border = BorderStroke(
                        width = 1.dp,
                        brush = Brush.verticalGradient(
                            listOf(
                                Color.White.copy(alpha = 0.36f),
                                Color.White.copy(alpha = 0.12f),
                                Color.White.copy(alpha = 0.36f)
                            )
                        )
                    ),
                    shape = RoundedCornerShape(16.dp)
                ),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = Color.White
            ),
            content = {
                Text(stringResource(SyteVoStringRes.craftStory))
            }
        )
    }

}

@Composable
fun QuabetecHeader(
    modifier: Modifier = Modifier,
    tertiaryIcon: (() -> DrawableResource?)? = null,
    onEditClick: (() -> Unit)? = null,
    text: String? = null,
    isEditEnabled: Boolean = false
) {
    Row(
        modifier = modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth()
            .height(64.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Under SpaceBetween the cross icon sits at the start, the title in the middle and the
        // edit icon at the end.
        LocalImage(
            modifier = Modifier.size(24.dp),
            resource = SyteVoDrawableRes.icCrossAi,
        )

        // text only decides whether a title is shown. The title itself always comes from the
        // enhanceQuabetec string resource.
        if (text != null) {
            Text(
                text = stringResource(SyteVoStringRes.enhanceQuabetec),
                color = Color.White,
                style = AiCreationTheme.typography.title.copy(fontWeight = FontWeight.Medium),
            )
        }

        if (isEditEnabled) {
            // Switching icons cross-fades over 400 ms with no delay. A null icon leaves the end
            // slot empty.
            Crossfade(
                targetState = tertiaryIcon?.invoke(),
                animationSpec = tween(400, 0, LinearEasing)
            ) { icon ->
                icon?.let {
                    LocalImage(
                        modifier = Modifier
                            .size(24.dp)
                            .clickable {
                                // The icon is read again at click time rather than using the
                                // captured icon, so a click during the fade follows the current
                                // sheet and loading state.
                                if (tertiaryIcon?.invoke() != SyteVoDrawableRes.icTickDisabled) {
                                    onEditClick?.invoke()
                                }
                            },
                        resource = icon
                    )
                }
            }
        }

    }
}

@Composable
fun QuabetecVideo(modifier: Modifier, bottomSheetOffset: Float) {

    val viewModel = koinInject<QuabetecRepository>()
    val videoPlayer = koinInject<VideoPlayer>()
    val state by viewModel.state.collectAsState()

    val screenSize by rememberUpdatedState(createPlatform().screenSizeInfo())
    // Both bounds are remembered from the first screen size only. minHeight is the full screen
    // height, the offset of a hidden sheet, and maxHeight is 55% of it.
    val minHeight = remember { screenSize.heightPx }
    val maxHeight = remember { screenSize.heightPx * 0.55f }
    // Example with a 2000 px screen: offset 2000 gives progress 0, offset 1550 gives
    // (1550-2000)/(1100-2000) = 0.5, and offset 1100 gives 1. The fallback offset of 0 gives about
    // 2.2, which is clamped to 1 below, so the video shows at 40%.
    val progress by rememberUpdatedState((bottomSheetOffset - minHeight) / (maxHeight - minHeight))
    // Shrinks the video from full size down to 40% as the bottom sheet rises
    val scale by rememberUpdatedState(1.0f + (0.4f - 1.0f) * progress.coerceIn(0f, 1f))

    Box(
        modifier = modifier
            .padding(start = 24.dp, top = 64.dp, end = 24.dp, bottom = 158.dp)
            .fillMaxSize()
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                // Scales about a point centered horizontally and 5% from the top, so the shrinking
                // video stays near the header instead of sinking to the middle.
                transformOrigin = TransformOrigin(0.5f, 0.05f)
            }
    ) {

        // Rebinding state as a local val lets the smart casts in the branches reach mediaUrl and
        // thumbNailUrl, which a delegated property would not allow.
        when (val state = state) {
            QuabetecState.Init,
            QuabetecState.Unknown -> {
            }

            is QuabetecState.Preview -> {
                // In Preview the player follows the lifecycle: it plays on resume, pauses on pause
                // and is disposed on destroy. Other events are ignored.
                ComposableLifecycle(onEvent = { _, event ->
                    when (event) {
                        Lifecycle.Event.ON_RESUME -> videoPlayer.play()
                        Lifecycle.Event.ON_PAUSE -> videoPlayer.pause()
                        Lifecycle.Event.ON_DESTROY -> videoPlayer.dispose()
                        else -> Unit
                    }
                })
            }

            is QuabetecState.AnimateQuabetec -> {
                // Keyed on the state object, so the video is loaded again only when a different
                // AnimateQuabetec value arrives. stop() runs right after load, so the video is
                // loaded but not playing.
                LaunchedEffect(state) {
                    videoPlayer.load(
                        VideoItem(
                            url = state.mediaUrl,
                            thumbnailUrl = state.thumbNailUrl,
                        )
                    )
                    videoPlayer.stop()
                }
            }

            is QuabetecState.ErrorState -> {
            }
        }

        // The player is rendered in every state, including Init and ErrorState. The branches above
        // only change what it has loaded and whether it plays.
        videoPlayer.Render(Modifier.fillMaxSize())
    }

}
