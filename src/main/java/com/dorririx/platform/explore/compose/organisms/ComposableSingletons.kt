/*
 * Keeps reused composable lambdas: a one-line retry label for BellaVoContentPage, and for
 * LiveCardComposable a centered loader plus its own retry label. Each lambda is built once in a
 * private property of its object, and the getter returns that same instance on every call. The two
 * retry labels differ only in their color resource and font-size dimension. Both show the shared
 * retry string in the theme font at weight 100 on a transparent background, ending in an ellipsis
 * after one line. The RowScope receiver lets them be passed into any row-scoped content slot.
 */
package com.dorririx.platform.explore.compose.organisms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.dorririx.composableRepository.ImageAtom
import com.dorririx.lib_vibe_ui.kmp.util.VibeFontUtil

import dimens.Dimens

// Composable lambdas shared by BellaVoContentPage.
object `ComposableSingletons$BellaVoContentPageKt` {
    /**
     * The string, color and font family are read each time the lambda is composed, so they come
     * from the resources and theme current at that point, not from when the property was created.
     */
    private val retryButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(
                text =
                    stringResource(
                        com.dorririx.common.R.string.retry,
                    ),
                modifier = Modifier.background(Color.Transparent),
                color =
                    colorResource(
                        com.dorririx.platform.R.color.retry_text_color,
                    ),
                fontSize = Dimens.exploreRetryTextSize,
                fontWeight = FontWeight.W100,
                fontFamily =
                    VibeFontUtil.theme().fonts().fontFamily(),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

    fun getRetryButtonContent(): @Composable RowScope.() -> Unit {
        return retryButtonContent
    }
}

// Composable lambdas shared by LiveCardComposable.
object `ComposableSingletons$LiveCardComposableKt` {
    /**
     * The box fills the available width, so Center alignment puts the fixed loaderSize image in
     * the middle horizontally.
     */
    private val loaderContent: @Composable () -> Unit =
        {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth(),
            ) {
                ImageAtom(
                    Modifier
                        .size(Dimens.loaderSize)
                        .align(Alignment.Center),
                    com.dorririx.common.R.raw.dorririx_loader,
                    {},
                )
            }
        }

    fun getLoaderContent(): @Composable () -> Unit {
        return loaderContent
    }

    /**
     * This matches the other retry label except for the add_trailer_text_color resource and the
     * liveCardRetryTextSize dimension.
     */
    private val retryButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(
                text =
                    stringResource(
                        com.dorririx.common.R.string.retry,
                    ),
                modifier = Modifier.background(Color.Transparent),
                color =
                    colorResource(
                        com.dorririx.common.R.color.add_trailer_text_color,
                    ),
                fontSize = Dimens.liveCardRetryTextSize,
                fontWeight = FontWeight.W100,
                fontFamily =
                    VibeFontUtil.theme().fonts().fontFamily(),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

    fun getRetryButtonContent(): @Composable RowScope.() -> Unit {
        return retryButtonContent
    }
}
