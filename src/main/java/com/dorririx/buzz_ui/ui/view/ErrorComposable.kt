/*
 * Renders a full-screen error state (an image, a title, a description and a rounded call-to-action
 * pill) and connects it to analytics and the screen's event listener. The detailed ErrorComposable
 * takes every text and the drawable explicitly. The overload that takes only an ErrorType picks
 * resources for three known types and delegates to it. The type's name serves as the widget id for
 * both impression and engagement tracking, so each error kind is reported separately under the
 * current screen.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorririx.buzz_ui.R
import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui.ui.common.clickableWithTracking
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.buzz_ui.util.colorTextPrimary
import com.dorririx.composableRepository.loadImage
import com.dorririx.lib_buzz_api.data.model.ErrorType
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent

import events.WidgetAction
import events.WidgetEvent

/**
 * The listener and the analytics logger both come from composition locals. The logger may be
 * absent, and then every logging call below is skipped through the safe calls. When
 * leadingIconComposable is non-null, it is drawn before the button text inside the same pill.
 */
@Composable
fun ErrorComposable(
    @DrawableRes drawableId: Int,
    title: String,
    description: String,
    button: String,
    errorType: ErrorType,
    leadingIconComposable: @Composable (() -> Unit)? = null,
) {
    // This is read during composition and captured by the onEngagement lambda, so the CTA event
    // goes to whichever listener the surrounding tree provides.
    val eventListener = LocalEventListenerCL.current
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    // Without a logger, the screen id falls back to an empty string, because both tracking calls
    // take a non-null screenId.
    val screenName = buzzAnalyticsLogger?.screenName() ?: ""


    TrackImpressionEvent(
        screenId = screenName,
        widgetId = errorType.name,
    ) {
        // The receiver of this lambda is handed to the logger together with the error type, so the
        // logged impression carries both.
        buzzAnalyticsLogger?.logEvent(this, errorType)
    }


    // The element label is fixed as click. For example, onEngagement for NO_INTERNET sends
    // WidgetEvent(WidgetAction.Error.CtaClick(NO_INTERNET)) to the listener.
    TrackEngagementEvent(
        screenId = screenName,
        widgetId = errorType.name,
        element = "click",
        onEngagement = {
            eventListener.invoke(
                WidgetEvent(
                    WidgetAction.Error.CtaClick(errorType),
                )
            )
        }
    ) {
        // The box fills the available space and centres its content, so the error block sits in
        // the middle of the screen at any size.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The 48dp of horizontal padding narrows the column, so long descriptions wrap and
            // stay centred instead of running edge to edge.
            Column(
                modifier = Modifier
                    .padding(horizontal = 48.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Error image, padded at the start
                loadImage(
                    modifier = Modifier
                        .padding(start = 24.dp),
                    drawableRes = drawableId,
                )
                // The vertical spacing is 56dp after the image, 8dp between the title and the
                // description, and 96dp before the button.
                Spacer(Modifier.height(56.dp))
                // Title
                androidx.compose.material.Text(
                    text = title,
                    textAlign = TextAlign.Center,
                    style = BuzzTheme.typography.h1.copy(
                        color = colorTextPrimary,
                        fontSize = 16.sp
                    )
                )

                Spacer(Modifier.height(8.dp))

                // Description
                androidx.compose.material.Text(
                    text = description,
                    textAlign = TextAlign.Center,
                    style = BuzzTheme.typography.h2.copy(color = colorTextPrimary.copy(alpha = 0.6f))
                )

                // The button's own click handler only logs, using the engagement receiver. It
                // never calls eventListener directly; that is done only in the onEngagement lambda
                // above.
                Spacer(Modifier.height(96.dp))

                // Button
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .clickableWithTracking(
                            onClick = {
                                buzzAnalyticsLogger?.logEvent(
                                    this@TrackEngagementEvent,
                                    errorType
                                )
                            })
                        .background(
                            color = colorTextPrimary,
                            shape = RoundedCornerShape(32.dp)
                        )
                        .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)
                ) {
                    // NO_INTERNET and NO_CONTENT_AVAILABLE pass a refresh icon here. NO_DATA
                    // passes none, so its pill shows text only.
                    leadingIconComposable?.invoke()

                    // The button text uses h2 with no colour override, unlike the description,
                    // which dims colorTextPrimary to 60% alpha.
                    androidx.compose.material.Text(
                        text = button,
                        textAlign = TextAlign.Center,
                        style = BuzzTheme.typography.h2
                    )
                }
            }
        }

    }
}

/**
 * This maps an ErrorType to the drawable and string resources, which are resolved during
 * composition through stringResource.
 */
@Composable
fun ErrorComposable(errorType: ErrorType) {
    // Any ErrorType outside the three listed branches falls into the empty else branch and emits
    // no UI at all.
    when (errorType) {
        ErrorType.NO_INTERNET -> {
            ErrorComposable(
                drawableId = R.drawable.ic_no_network,
                title = stringResource(id = R.string.no_internet),
                description = stringResource(id = R.string.no_internet_desc),
                button = stringResource(id = R.string.tap_retry),
                leadingIconComposable = {
                    Icon(imageVector = Icons.Default.Refresh, contentDescription = null)
                },
                errorType = errorType,
            )
        }

        // NO_DATA is the only mapped type whose button reads go back instead of tap to retry.
        ErrorType.NO_DATA -> {
            ErrorComposable(
                drawableId = R.drawable.ic_error_fof,
                title = stringResource(id = R.string.no_page_found),
                description = stringResource(id = R.string.no_page_found_desc),
                button = stringResource(id = R.string.go_back),
                errorType = errorType,
            )
        }

        ErrorType.NO_CONTENT_AVAILABLE -> {
            ErrorComposable(
                drawableId = R.drawable.ic_something_went_wrong,
                title = stringResource(id = R.string.something_went_wrong),
                description = stringResource(id = R.string.something_went_wrong_desc),
                button = stringResource(id = R.string.tap_retry),
                leadingIconComposable = {
                    Icon(imageVector = Icons.Default.Refresh, contentDescription = null)
                },
                errorType = errorType
            )
        }

        else -> {

        }
    }
}

/**
 * Each preview renders one mapped type on a white background, so the three layouts can be
 * compared.
 */
@Preview(backgroundColor = 0xFFFFFFFF, showBackground = true)
@Composable
fun ErrorComposablePreview() {
    ErrorComposable(ErrorType.NO_INTERNET)
}

@Preview(backgroundColor = 0xFFFFFFFF, showBackground = true)
@Composable
fun ErrorComposablePreview2() {
    ErrorComposable(ErrorType.NO_DATA)
}

@Preview(backgroundColor = 0xFFFFFFFF, showBackground = true)
@Composable
fun ErrorComposablePreview3() {
    ErrorComposable(ErrorType.NO_CONTENT_AVAILABLE)
}
