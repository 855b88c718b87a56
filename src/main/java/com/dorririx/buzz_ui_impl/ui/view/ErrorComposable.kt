/*
 * Renders a full-screen error state for an ErrorType and reports it to analytics. The
 * single-argument overload maps each handled type to an image, string resources and an optional
 * refresh icon, then delegates to the full overload. The full overload reads the event listener
 * and analytics logger from composition locals and wraps the layout in impression and engagement
 * trackers. Its engagement wrapper carries a click scope that sends ErrorCtaClicked to the
 * listener. The previews at the end render the three handled types.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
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
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.buzz_ui_impl.util.Onyx
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_analytics.TrackImpressionEvent
import com.dorririx.lib_buzz_api.data.model.ErrorType
import event.EventData

/**
 * Full-screen error state with a centred column: image, title, description, then a pill-shaped
 * button. Both analytics wrappers tag events with the error type's enum name as action.
 */
@Composable
fun ErrorComposable(
    @DrawableRes drawableId : Int,
    title : String,
    description : String,
    button : String,
    errorType : ErrorType,
    leadingIconComposable : @Composable (() -> Unit)? = null
) {
    val eventListener = LocalEventListenerCL.current
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    // With no logger in the composition, the context falls back to an empty string and both
    // trackError safe calls below are skipped.
    val resolveFeedType = buzzAnalyticsLogger?.resolveFeedType() ?: ""
    // The action is the enum constant's name, so NO_INTERNET is logged with action "NO_INTERNET";
    // the block's receiver is the tracker scope handed to trackError.
    TrackImpressionEvent(
        context = resolveFeedType,
        action = errorType.name
    ){
        buzzAnalyticsLogger?.trackError(this, errorType)
    }
    // Same context and action as the impression, with eventType "click"; the clickEventScope wraps
    // ErrorCtaClicked(errorType) in EventData for the composition's listener.
    TrackEngagementEvent(
        context = resolveFeedType,
        eventType = "click",
        action = errorType.name,
        clickEventScope = { eventListener(EventData(ViewEvent.ErrorCtaClicked(errorType))) }
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 48.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Start-only padding shifts the image off the column's centre line.
                LocalResourceImageAtom(Modifier.padding(start = 24.dp),drawableId)
                // Vertical rhythm is 56dp under the image, 8dp between title and description, and
                // 96dp above the button.
                Spacer(modifier = Modifier.height(56.dp))
                Text(
                    text = title, style = BuzzTypography.typography.h1.copy(
                        color = Onyx,
                        fontSize = 16.sp
                    ), textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = description, style = BuzzTypography.typography.h3.copy(
                        color = Onyx.copy(alpha = 0.6f)
                    ), textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(96.dp))

                // Clicking this pill only calls trackError with the engagement scope
                // (this@TrackEngagementEvent), not the impression scope; background is applied
                // before padding so the 32dp rounded Onyx fill covers the padded area.
                Row(
                    modifier = Modifier
                        .rippleFreeClickable {  buzzAnalyticsLogger?.trackError(this@TrackEngagementEvent, errorType) }
                        .background(Onyx, RoundedCornerShape(32.dp))
                        .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Only the NO_INTERNET and NO_CONTENT_AVAILABLE mappings pass a refresh icon;
                    // NO_DATA shows the label alone.
                    leadingIconComposable?.invoke()
                    Text(
                        text = button,
                        style = BuzzTypography.typography.h3,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

@Composable
fun ErrorComposable(errorType: ErrorType) {
    // Each branch picks drawable, title, description and button strings; NO_DATA's button reads
    // "go back" instead of "tap retry".
    when (errorType) {
        ErrorType.NO_INTERNET ->
            ErrorComposable(
                R.drawable.ic_no_network,
                stringResource(id = R.string.no_internet),
                stringResource(id = R.string.no_internet_desc),
                stringResource(id = R.string.tap_retry),
                errorType,
                { Icon(imageVector = Icons.Default.Refresh, contentDescription = null) }
            )
        ErrorType.NO_DATA ->
            ErrorComposable(
                R.drawable.ic_error_fof,
                stringResource(id = R.string.no_page_found),
                stringResource(id = R.string.no_page_found_desc),
                stringResource(id = R.string.go_back),
                errorType
            )
        // Shares the retry button and icon with NO_INTERNET but uses the something-went-wrong
        // image and texts.
        ErrorType.NO_CONTENT_AVAILABLE ->
            ErrorComposable(
                R.drawable.ic_something_went_wrong,
                stringResource(id = R.string.something_went_wrong),
                stringResource(id = R.string.something_went_wrong_desc),
                stringResource(id = R.string.tap_retry),
                errorType,
                { Icon(imageVector = Icons.Default.Refresh, contentDescription = null) }
            )
        else -> {}
    }
}

/**
 * Each preview uses a fixed 681dp height so the fillMaxSize box has a bounded area in which to
 * centre the column.
 */
@Preview(
    heightDp = 681,
    showBackground = true,
)
@Composable
fun ErrorComposablePreview() {
    ErrorComposable(errorType = ErrorType.NO_INTERNET)
}

@Preview(
    heightDp = 681,
    showBackground = true
)
@Composable
fun ErrorComposablePreview2() {
    ErrorComposable(errorType = ErrorType.NO_DATA)
}

@Preview(
    heightDp = 681,
    showBackground = true
)
@Composable
fun ErrorComposablePreview3() {
    ErrorComposable(errorType = ErrorType.NO_CONTENT_AVAILABLE)
}
