/*
 * Renders a horizontal product card through the injected view provider and wires its analytics. On
 * first composition it builds an extras map of content ids merged with the repository's stored
 * params. It then collects the repository's update state to log at most one impression per parent
 * product id while focused. Two nested TrackEngagementEvent scopes cover the buy-now and
 * remove-from-wishlist actions: the card's callbacks write the clicked value into local state and
 * mark their scope, and each scope's click lambda reads that state when it sends an event to the
 * local listener.
 */
package com.dorririx.profile_impl.ui.view

import analytics.core.EventDao
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.profile.ProfileEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_analytics.markVisible
import com.dorririx.lib_analytics.putEngagementParams
import com.dorririx.profile_api.data.views.ProductHorizontalCardData
import event.EventData
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.koinInject
import profile.ProfileRepository

@Composable
internal fun ProductHorizontalView(viewData: ProductHorizontalCardData, modifier: Modifier, buzzViewProvider: BuzzViewProvider) {

    val eventListener = LocalEventListener.current
    val profileViewModel = koinInject<ProfileRepository>()
    val analyticsManager: EventDao? = koinInject<EventDao>()
    // remember has no keys, so the stored params are read once per composition lifetime, and later
    // repository changes do not reach this card.
    val storedRemoteParams = remember { profileViewModel.storedParams }

    // Holds the URL last passed to onClick, which the outer click lambda reads; it stays null
    // until the card has called onClick.
    val ctaUrl = remember { mutableStateOf<String?>(null) }
    val productId = remember { mutableStateOf<String?>(null) }

    val extras = remember {
        val contentPairs = mutableListOf<Pair<String, String?>>().apply {
            add(Pair("contentId", viewData.id))
            add(Pair("impId", viewData.iid))
            add(Pair("product_id", viewData.product?.parentProductId))
            add(Pair("redirection_topic", viewData.product?.cta?.url))

        }
        // Stored params are added after the content pairs, so on a duplicate key the stored value
        // wins; for example, a stored "contentId" replaces viewData.id. The map is built once and
        // is not rebuilt if viewData changes.
        mutableMapOf(*contentPairs.toTypedArray()).apply {
            storedRemoteParams?.let { putAll(it) }
        }
    }

    // Logs a product impression once while focused; the seen set resets when focus is lost.
    LaunchedEffect(Unit) {
        profileViewModel.updatesState.collectLatest {
            if (it.isFocused) {
                // A card without a parent product id never logs an impression.
                val key = viewData.product?.parentProductId ?: return@collectLatest
                if (key !in profileViewModel.seenWidgetIds) {
                    trackProductImpression(analyticsManager, extras)
                    profileViewModel.seenWidgetIds.add(key)
                }
            } else {
                // The seen set lives in the shared repository, so clearing it when focus is lost
                // lets each card log its impression again once focus returns.
                profileViewModel.seenWidgetIds.clear()
            }
        }
    }

    CompositionLocalProvider(LocalAnalyticsManager provides analyticsManager) {
        viewData.product?.let { item ->

            TrackEngagementEvent(
                context = "profile_page",
                eventType = "click",
                action = "buy_now_clicked",
                source = "profile_page",
                clickEventScope = {
                    eventListener.invoke(
                        EventData(
                            ProfileEvent.UserAction.CardAction.WishlistHorizontalCardClicked(
                                ctaUrl.value
                            )
                        )
                    )
                }
            ) {

                // Kept under a separate name because the inner lambda's own receiver shadows this
                // scope.
                val wishlistScope = this
                TrackEngagementEvent(
                    context = "profile_page",
                    eventType = "click",
                    action = "item_removed",
                    source = "profile_page",
                    clickEventScope = {
                        eventListener.invoke(
                            EventData(
                                ProfileEvent.UserAction.CardAction.UnWishlist(
                                    productId.value
                                )
                            )
                        )
                    }
                ) {

                    val unWishlistScope = this
                    buzzViewProvider.getWishlistItemView(
                        modifier = modifier,
                        data = item,
                        onClick = { ctaUrl.value = it; wishlistScope.putEngagementParams(extras); wishlistScope.markVisible() },
                        unWishlist = { productId.value = it; unWishlistScope.putEngagementParams(extras); unWishlistScope.markVisible() }
                    )
                }
            }
        }

    }
}

internal fun trackProductImpression(analyticsManager: EventDao?, extras: MutableMap<String, String?>) {
    // With a null manager nothing is logged; the extras map is passed as the ext field of the
    // event.
    analyticsManager?.insertEvent(
        ImpressionEvent(
            eventType = "impression",
            pageContext = "profile_page",
            ext = extras,
            action = "product_viewed",
            source = "product_viewed",
            sessionId = null
        )
    )
}
