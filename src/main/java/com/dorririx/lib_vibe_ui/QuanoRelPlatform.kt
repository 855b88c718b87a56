package com.dorririx.lib_vibe_ui

import android.graphics.Paint

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.c4_2
import androidx.compose.ui.graphics.w1_2
import androidx.compose.ui.layout.c_2
import androidx.compose.ui.text.w_2

import com.dorririx.lib_vibe_common_api.data.VibeHeaderData

import app.sticker2.ShareTarget
import app.sticker2.StickyModel

import vibe.canvas.CanvasScreen

/**
 * UI building blocks the shared screens call without knowing the concrete implementation.
 */
interface QuanoRelPlatform {

    /**
     * Nullable, so callers must supply their own fallback color.
     */
    @Composable
    fun colorOf(colorName: String): c4_2?

    fun fontWeightOf(font: String): Int

    @Composable
    fun Label(
        text: String,
        size: Int,
        modifier: Modifier,
        color: String?,
        fontWeight: c_2
    )

    @Composable
    fun ProfileImage(
        modifier: Modifier,
        imageUrl: String,
        contentDescription: String?,
        padding: c_2,
        border: w1_2?
    )

    @Composable
    fun ShareButton(
        modifier: Modifier,
        text: String,
        onClick: () -> Unit,
        textColor : Int
    )

    @Composable
    fun HostHeader(
        title: String?,
        modifier: Modifier,
        padding: c_2,
        logo: String?
    )

    @Composable
    fun Icon(url: String)

    /**
     * May return null, so callers must handle a missing label.
     */
    fun formatCount(reactionCount: Long): String?

    @Composable
    fun Badge(
        text: String,
        modifier: Modifier,
        strategy: c_2,
        count: String?,
        color: String
    )

    fun createTextStyle(includeFontPadding: Boolean): w_2?

    fun applyBlur(frameworkPaint: Paint, blurRadius: Float)

    /**
     * onClick may be null, leaving the item without a click action.
     */
    @Composable
    fun ShareItem(
        modifier: Modifier,
        text: String?,
        icon: Int,
        onClick: (() -> Unit)?
    )

    /**
     * Takes the same parameters as StickyViewShareDialog.
     */
    @Composable
    fun ShareDialogContent(
        onCloseClick: () -> Unit,
        onSocialSelected: (ShareTarget) -> Unit,
        vibeFragmentViewModel: CanvasScreen,
        selectedStickyModelToShare: MutableState<StickyModel>,
        viberHeaderData: VibeHeaderData?
    )

    /**
     * onToggle receives the new follow state; onClick is optional.
     */
    @Composable
    fun FollowToggle(
        isFollowing: Boolean,
        onToggle: (Boolean) -> Unit,
        onClick: (() -> Unit)?
    )

}
