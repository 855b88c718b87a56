/*
 * Renders a tappable card of a header over a GIF or still image, reporting an impression when
 * composed and an engagement event when tapped. The clickable content sits inside the engagement
 * tracker's data block, so the click handler can add parameters and fire the log in that scope. A
 * painter remembered for the media URL serves only to size the image, while the image composables
 * get the URL itself.
 */
package com.shop.common.ui.feed.cfts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.shop.common.api.Actions
import com.shop.common.api.data.StickerConfig
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.CardHeader
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.GifImageAtom
import com.shop.common.ui.util.StillImage

@Composable
fun CardCFTView(
    data: StickerConfig?,
    actions: Actions,
    sharedViewModel: SharedViewModel,
    calledFromContext: String,
    actionEvent : String
) {
    // Without config nothing is drawn and no impression or engagement is tracked.
    if (data == null) {
        return
    }
    // Read below only for its load state and intrinsic size, to set the image's proportions.
    val painter = rememberAsyncImagePainter(model = data.media.url)

    // The impression payload adds the card id and image URL on top of the shared params.
    TrackImpressionEvent(
        calledFromContext,
        "cft_viewed",
        sharedViewModel.screenName(),
        data.title,
        content = {
            addSharedParams(sharedViewModel)
            addParam("cft_id", data.id)
            addParam("image_url", data.media.url)
            markTracked()

        }
    )
    TrackEngagementEvent(
        context = calledFromContext,
        eventName = "click",
        subEventName = actionEvent,
        screenName = sharedViewModel.screenName(),
        title = data.title,
        data = {
            addSharedParams(sharedViewModel)
            addParam("image_url", data.media.url)
            Column(
                modifier = Modifier
                    .padding(horizontal = AppDimens.cardPadding)
                    .clickable {
                        sharedViewModel.setSelectedTitle(data.title)
                        // A null redirection link still calls openWebView, substituting an empty
                        // string.
                        actions.openWebView(data.redirectionLink ?: "")
                        // The link param is added before triggerEngagementLog so the logged event
                        // includes it, after the web view has already been asked to open.
                        addParam("redirection_link", data.redirectionLink)
                        triggerEngagementLog()
                    },
            ) {
                CardHeader(data.title, data.subtitle)
                // Use the loaded image's own proportions; no ratio until it has loaded
                val aspectRatioModifier = (painter.state as? AsyncImagePainter.State.Success)?.let {
                    val size = it.painter.intrinsicSize
                    Modifier.aspectRatio(size.width / size.height)
                } ?: Modifier
                val imageModifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppDimens.cardSpacing)
                    .clip(RoundedCornerShape(AppDimens.cardPadding))
                    .background(Color.Transparent)
                    .then(aspectRatioModifier)
                // Matching ignores case, so "gif" and "Gif" take the GIF path; any other type
                // string renders a still image.
                when (data.media.type.equals("GIF", ignoreCase = true)) {
                    true -> {
                        GifImageAtom(
                            data.media.url,
                            imageModifier,
                            contentDescription = data.media.contentDescription,
                        )
                    }
                    false -> {
                        StillImage(
                            data.media.url,
                            imageModifier,
                            contentDescription = data.media.contentDescription,
                        )
                    }
                }

            }
        }
    )
}
