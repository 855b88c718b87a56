/*
 * Routes wishlist-screen view events either to navigation or to view model actions. Events that
 * are not ViewEvent, and ViewEvent kinds with no branch here, are ignored. Shop cart and product
 * tile CTAs open the shop with their URL passed through the formatter together with the CTA's
 * sessionId, while any other CTA opens its URL unformatted. Product tile clicks open product
 * details for a logged-in user and otherwise open the shop with the formatted description URL.
 */
package com.dorririx.buzz_ui_impl.event

import app.deeplink.SessionTextFormatter
import app.deeplink.UntypedShopNavigator
import com.dorririx.buzz_ui_impl.viewModel.WishlistViewModel
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import event.EventData
import event.EventHandler

class WishlistEventListenerImpl(
    private val wishlistNavigator: UntypedShopNavigator,
    private val wishlistViewModel: WishlistViewModel,
    private val buzzNativeMacroReplacer: SessionTextFormatter,
) : EventHandler {

    override suspend fun handle(eventData: EventData, context: Any?) {
        val event = eventData.event
        if (event is ViewEvent) {
            when (event) {
                ViewEvent.BackPress -> {
                    // A back press only flags loading on the view model; no navigation is started
                    // here.
                    this.wishlistViewModel.isLoading.value = true
                }

                is ViewEvent.CtaClick -> {
                    when (event.ctaViewData) {
                        is CtaViewData.ShopCartCtaViewData, is CtaViewData.ProductTileCtaViewData -> {
                            val ctaViewData = event.ctaViewData
                            // Matching again on the local val lets Kotlin smart-cast it, so each
                            // CTA type's own sessionId can be read.
                            val sessionId = when (ctaViewData) {
                                is CtaViewData.ProductTileCtaViewData -> {
                                    ctaViewData.sessionId
                                }

                                is CtaViewData.ShopCartCtaViewData -> {
                                    ctaViewData.sessionId
                                }

                                else -> {
                                    null
                                }
                            }
                            wishlistNavigator.openShopWithArgs(
                                context,
                                buzzNativeMacroReplacer.format(
                                    event.ctaViewData.url,
                                    sessionId
                                ),
                                null
                            )
                        }

                        else -> {
                            // The safe call lets a null ctaViewData fall into this branch and
                            // reach the navigator as a null URL.
                            wishlistNavigator.openShopUrl(context, event.ctaViewData?.url)
                        }
                    }
                }

                is ViewEvent.UnWishlistProduct -> {
                    val productId = event.parentProductId
                    val widgetId = event.widgetId
                    // Both ids must be non-null and non-empty, or the request is dropped silently;
                    // for example, a widgetId of "" skips the call.
                    if (!productId.isNullOrEmpty() && !widgetId.isNullOrEmpty()) {
                        this.wishlistViewModel.unWishlistItem(productId, widgetId)
                    }
                }

                is ViewEvent.ProductTileClick -> {
                    // Login state is read through the platform factory at click time, so it
                    // reflects the session when the tile is tapped.
                    if (BuzzPlatformFactory.createPlatform().isLoggedIn()) {
                        this.wishlistNavigator.openProductDetails(
                            context,
                            event.productViewData
                        )
                    } else {
                        // For a logged-out user, the tile event's own sessionId is formatted into
                        // descUrl in place of a CTA session.
                        this.wishlistNavigator.openShopWithArgs(
                            context,
                            this.buzzNativeMacroReplacer.format(
                                event.productViewData.descUrl,
                                event.sessionId
                            ),
                            null
                        )
                    }
                }

                else -> {}
            }
        }
    }
}
