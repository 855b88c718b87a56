/*
 * Dispatches feed UI events to view-model calls, deeplink navigation, shop navigation or a
 * clipboard copy. The one handle method switches on the event type, then on its nested subtype,
 * and for widget clicks on the widget data type. Most taps first record an exit reason on the view
 * model and then open a URL through the deeplink opener. Shop events instead build a
 * ShopBaseFragmentArgument from the view model's page state and headers. Back-press and refresh
 * requests are signalled by setting observable values on the view model to true, and the two
 * singleton events set those same values back to null.
 */
package com.dorririx.buzz_ui_impl.event

import android.content.Context
import android.net.Uri
import android.widget.Toast
import app.deeplink.DeeplinkOpener
import app.deeplink.SessionTextFormatter
import app.deeplink.ShopNavigator
import app.deeplink.ProductExclusionChecker
import app.feed.model.PageState
import buzz.feed.BuzzFeedViewModel
import buzz.feed.CartCountController
import buzz.feed.WidgetRegistry
import cache.keys.CacheKeys
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.models.ShopBaseFragmentArgument
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.lib_buzz_api.BuzzDataSource
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_api.data.model.ErrorType
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import app.buzz.widget.ArticleWidgetData
import app.buzz.widget.MediaWidgetData
import app.buzz.widget.StreamWidgetData
import app.buzz.widget.TrendWidgetData
import event.EventData
import event.EventHandler

/**
 * Keeps no state of its own; every branch works through the injected collaborators.
 */
class EventListenerImpl(
    private val buzzViewModel: BuzzFeedViewModel,
    private val buzzNavigator: DeeplinkOpener,
    private val buzzNativeMacroReplacer: SessionTextFormatter,
    private val widgetModelDataStore: WidgetRegistry,
    private val localWidgetHandler: BuzzDataSource,
    private val wishlistSharedViewModel: CartCountController,
    private val shopNavigator: ShopNavigator,
) : EventHandler {

    private fun String?.appendQueryParameter2(key: String, value: String): String? {
        return if (this == null) null else {
            val uri = Uri.parse(this.toString())
            val builder: Uri.Builder = uri.buildUpon()
            builder.appendQueryParameter(key, value).build().toString()
        }
    }

    /**
     * A LevelX page state maps to "lx_feed" and a Level1 state to "topic_feed". Any other state
     * falls through to "discover_feed".
     */
    private fun getFeedSource(buzzViewModel: BuzzFeedViewModel): String {
        return when (buzzViewModel.pageState) {
            is PageState.PageStateLevelX -> "lx_feed"
            is PageState.PageStateLevel1 -> "topic_feed"
            else -> "discover_feed"
        }
    }

    private fun buildShopArgument(
        data: ViewEvent,
        buzzViewModel: BuzzFeedViewModel,
    ): ShopBaseFragmentArgument {
        // Only a product tile click counts as opening the product page; any other event, such as a
        // shop cart CTA, is reported as a "cart_icon" click.
        val isPdpOpen = data is ViewEvent.ProductTileClick
        return ShopBaseFragmentArgument(
            feedType = getFeedSource(buzzViewModel),
            shopClickType = if (isPdpOpen) "product_tile" else "cart_icon",
            commonExtras = buzzViewModel.trackingHeaders?.toMutableMap()?.apply {
                if (isPdpOpen) {
                    buzzViewModel.authHeader?.let { putAll(it) }
                }
            },
        )
    }

    override suspend fun handle(eventData: EventData, context: Any?) {
        // Shadows the parameter: anything that is not a Context becomes null and is passed on to
        // the navigators as null, and the long-press branch then does nothing.
        val context = context as? Context
        when (val data = eventData.event) {
            is ViewEvent -> {
                when (data) {
                    is ViewEvent.ShareClick -> {
                        buzzViewModel.sendShare(data.shareViewData)
                    }

                    is ViewEvent.ReactionClick -> {
                        // Headers are fetched again on every reaction rather than cached in this
                        // class.
                        val headers = AuthTokenManager.getHeaders()
                        buzzViewModel.submitReaction(data.reactionViewData, headers)
                    }

                    is ViewEvent.CtaClick -> {
                        // For a shop cart CTA, the URL is formatted with the CTA's session id and
                        // the shop opens with no product id.
                        if (data.ctaViewData is CtaViewData.ShopCartCtaViewData) {
                            val sessionId = data.ctaViewData.sessionId
                            val url = buzzNativeMacroReplacer.format(
                                data.ctaViewData.url,
                                sessionId,
                            )
                            shopNavigator.openShopProduct(
                                context = context,
                                url = url,
                                productId = null,
                                source = getFeedSource(buzzViewModel),
                                shopBaseFragmentArgument = buildShopArgument(data = data, buzzViewModel),
                            )
                        } else {
                            // Any other CTA records the exit reason before navigating; a null CTA
                            // passes a null URL.
                            buzzViewModel.setExitReason("label_cta_clicked")
                            buzzNavigator.openDeeplink(
                                context = context,
                                url = data.ctaViewData?.url
                            )
                        }
                    }

                    is ViewEvent.ProductTileClick -> {
                        // The platform is created afresh on each click. With commerce enabled, the
                        // product view data is handed over directly and no URL is built.
                        if (BuzzPlatformFactory.createPlatform().isCommerceEnabled()) {
                            shopNavigator.openProductView(
                                context,
                                data.productViewData,
                                getFeedSource(buzzViewModel)
                            )
                        } else {
                            // In the fallback path, the product's CTA URL, which may be null, is
                            // formatted with the event's session id.
                            val sessionId = data.sessionId

                            val url = buzzNativeMacroReplacer.format(
                                data.productViewData.cta?.url,
                                sessionId
                            )

                            shopNavigator.openShopProduct(
                                context = context,
                                url = url,
                                productId = data.productViewData.id,
                                source = getFeedSource(buzzViewModel),
                                shopBaseFragmentArgument = buildShopArgument(data, buzzViewModel)
                            )
                        }
                    }

                    is ViewEvent.WishlistProduct -> {
                        val headers = AuthTokenManager.getHeaders()
                        buzzViewModel.addToWishlist(
                            parentProductId = data.parentProductId,
                            isWishListedInUi = data.isWishListed,
                            productImgUrl = data.productImgUrl,
                            widgetIndex = data.widgetIndex,
                            productIndex = data.productIndex,
                            authHeader = headers
                        )
                    }

                    is ViewEvent.WishlistIconToolbarClick -> {
                        // The cart count is cleared before the wishlist deeplink from CacheKeys is
                        // opened.
                        wishlistSharedViewModel.clearCart()
                        buzzNavigator.openDeeplink(context, CacheKeys.getWishlistKey())
                    }

                    is ViewEvent.WidgetClick -> {
                        when (val widgetData = data.widgetData) {
                            is ArticleWidgetData -> {
                                buzzViewModel.setExitReason("cta_clicked")
                                buzzNavigator.openDeeplink(context, widgetData.cta?.url)
                            }

                            is MediaWidgetData -> {
                                buzzViewModel.setExitReason("cta_clicked")
                                buzzNavigator.openDeeplink(
                                    context,
                                    widgetData.cta?.url,
                                    if (ProductExclusionChecker.isExcludedFor(widgetData.cta?.url, widgetData.sessionId)) {
                                        localWidgetHandler.uploadMedia(widgetData)
                                    } else null
                                )
                            }

                            is StreamWidgetData -> {
                                buzzViewModel.setExitReason("cta_clicked")
                                // A widget counts as live exactly when its stream has a non-null
                                // streamId. The exit reason above is already set even if the early
                                // return below skips navigation.
                                val isLiveWidget = widgetData.stream?.streamId != null
                                // Only queried for non-live widgets
                                if (isLiveWidget.not() && BuzzPlatformFactory
                                        .createPlatform()
                                        .isReactionsEnabled()
                                ) return

                                // The early return above means a non-live widget only gets here
                                // while reactions are disabled. "vibe" is "true" for a live
                                // widget, giving for example "...?vibe=true", and "false"
                                // otherwise.
                                val deeplink = widgetData.cta?.url
                                    .appendQueryParameter2(
                                        "vibe",
                                        (widgetData.stream?.streamId != null).toString()
                                    )
                                buzzNavigator.openDeeplink(context, deeplink)
                            }

                            is TrendWidgetData -> {
                                // Trend tiles use their own exit reason and the card's click URL
                                // rather than a CTA.
                                buzzViewModel.setExitReason("topic_page_tile_clicked")
                                buzzNavigator.openDeeplink(context, widgetData.trendCard?.clickUrl)
                            }
                        }
                    }

                    // Only the wishlist screen's listener removes wishlisted items.
                    is ViewEvent.UnWishlistProduct -> Unit

                    is ViewEvent.BackPress -> {
                        buzzViewModel.setExitReason("close_topic_button")
                        // Setting the value to true signals the back press to whatever observes
                        // it; PrimarySingletonEvent later sets it back to null.
                        buzzViewModel.observeBackPress().value = true
                    }

                    is ViewEvent.ProfileClick -> {
                        // Profile taps go through handleDeeplink, not the openDeeplink used by the
                        // other branches.
                        buzzNavigator.handleDeeplink(context, data.deeplink)
                    }

                    is ViewEvent.ErrorCtaClicked -> {
                        // NO_INTERNET and NO_CONTENT_AVAILABLE both request a refresh, while
                        // NO_DATA requests a back navigation instead.
                        when (data.errorType) {
                            ErrorType.NO_INTERNET -> {
                                buzzViewModel.observeRefreshRequest().value = true
                            }

                            ErrorType.NO_DATA -> {
                                buzzViewModel.observeBackPress().value = true
                            }

                            ErrorType.NO_CONTENT_AVAILABLE -> {
                                buzzViewModel.observeRefreshRequest().value = true
                            }
                        }
                    }
                }
            }

            is EntityEvent -> {
                when (data) {
                    is EntityEvent.EntityViewEvent -> {
                        // Entity view events are passed straight to the view model.
                        buzzViewModel.handleContent(data.entityViewModel)
                    }
                }
            }

            is LongPressEvent -> {
                // Any exception from the widget lookup or the key lookup gives null, so a failed
                // lookup silently skips the copy and the toast.
                val widgetKey = try {
                    val widget = widgetModelDataStore.getWidget(data.widgetId)
                    widgetModelDataStore.getWidgetKey(widget)
                } catch (e: Exception) {
                    null
                }
                // Both a key and a real Context are required; if either is missing, nothing is
                // shown.
                if (widgetKey != null && context != null) {
                    ClipboardUtils.copyToClipboard(context, widgetKey)
                    Toast.makeText(
                        context,
                        "Widget Response copied to clipboard",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Singleton events are matched by equality, not by type. This one sets the back-press
            // value, which the back-press and NO_DATA branches set to true, back to null.
            SingletonEvent.PrimarySingletonEvent -> {
                buzzViewModel.observeBackPress().value = null
            }

            SingletonEvent.SecondarySingletonEvent -> {
                // Sets back to null the refresh value that the NO_INTERNET and
                // NO_CONTENT_AVAILABLE branches set to true.
                buzzViewModel.observeRefreshRequest().value = null
            }
        }
    }
}
