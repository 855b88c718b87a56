/*
 * Routes widget events to their handlers: UI events go to the Buzz view model and navigator,
 * player events to the HLS controller, modal and topic events to view-model state, and copy
 * requests to the clipboard. onEvent is the only entry point: it switches on the event kind, then
 * reads the kind again and switches on its subtype. The player controller is taken lazily from its
 * view model on the first player event. Product CTA clicks build a shop argument from the feed
 * type, the clicked item's kind and the view model's extra params before the shop is opened.
 */
package com.dorririx.lib_buzz_api.event.listener

import android.content.Context
import android.net.Uri
import android.widget.Toast

import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.lib_buzz_api.BuzzApiProvider
import com.dorririx.lib_buzz_api.LocalWidgetHandler
import com.dorririx.lib_buzz_api.data.model.ErrorType
import com.dorririx.libshopapi.model.ShopBaseFragmentArgument

import feed.FeedType
import hls.HlsControllerViewModel
import hls.HlsPlayerController
import hls.HlsPlaylistCustomTags

import actions.ProductItem

import widgets.CtaWidgetData
import widgets.MediaWidgetData
import widgets.ProductWidgetData
import widgets.StreamWidgetData
import widgets.TopicWidgetData

import events.ModalEvent
import events.PlayerEvent
import events.TopicEvent
import events.WidgetEvent
import events.WidgetEventKind

import viewmodel.BuzzUiViewModel
import viewmodel.WidgetModelDataStore

import navigation.BuzzNativeMacroReplacer
import navigation.BuzzNavigator
import navigation.BuzzUrlHelper

class EventListenerImpl(private val hlsControllerViewModel: HlsControllerViewModel,
                        private val buzzViewModel:BuzzUiViewModel,
                        private val buzzNavigator: BuzzNavigator,
                        private val buzzNativeMacroReplacer: BuzzNativeMacroReplacer,
                        private val widgetModelDataStore: WidgetModelDataStore,
                        private val localWidgetHandler:LocalWidgetHandler) : EventListener {

    private fun buildUrlWithParam(url: String?, key: String, value: String): String? {
        if (url == null) return null
        val uri =Uri.parse(url)
        return uri.buildUpon().appendQueryParameter(key, value).build().toString()
    }

    /**
     * Resolved on the first player event, so an instance that only sees UI events never asks the
     * view model for a controller.
     */
    private val hlsPlayerController: HlsPlayerController by lazy {
        hlsControllerViewModel.playerController()
    }
    /**
     * The extra params are a toMutableMap copy, so tile params are added without touching the view
     * model's own map; if extraParams() is null, the apply block does nothing and null is passed
     * on.
     */
    private fun buildShopArgument(clickedProductWidget: ProductItem, buzzViewModel: BuzzUiViewModel): ShopBaseFragmentArgument {
        // Any feed type other than LxFeed and TopicFeed falls back to discover_feed.
        val ingressType = when (buzzViewModel.feedType()) {
            is FeedType.LxFeed -> "lx_feed"
            is FeedType.TopicFeed -> "topic_feed"
            else -> "discover_feed"
        }

        // 2. Ingress Intent
        val ingressIntent = when (clickedProductWidget) {
            is ProductItem.Cart -> "cart_icon"
            else -> "product_tile"
        }

        // 3. Extra Params
        val extraParams = buzzViewModel.extraParams()?.toMutableMap().apply {
            // Only product tiles get the additional params
            if (clickedProductWidget is ProductItem.Tile) buzzViewModel.productTileParams()?.let { this?.putAll(it) }
        }

        // The intent goes to entrySource and the feed type to entryPoint, e.g. a Cart click on a
        // topic feed gives cart_icon and topic_feed, with no tile params.
        return ShopBaseFragmentArgument(
            entrySource = ingressIntent,
            entryPoint = ingressType,
            extraParams = extraParams
        )
    }
    /**
     * context may be null; it is passed unchecked to the navigator, and only the clipboard branch
     * tests it. Kinds or subtypes that match no branch fall into empty else blocks and are
     * ignored.
     */
    override suspend fun onEvent(eventData: WidgetEvent, context: Context?) {

        when (val event = eventData.kind()) {
            is WidgetEventKind.Ui -> {
                when (val uiEvent = eventData.kind()) {
                    is WidgetEventKind.Ui.VibeUpdate -> {
                        buzzViewModel.updateVibe(uiEvent.vibe())
                    }
                    is WidgetEventKind.Ui.AuthRequired -> {
                        // The current auth headers from AuthTokenManager are sent along with the
                        // request.
                        buzzViewModel.authenticate(uiEvent.request(), AuthTokenManager.getAuthHeaders())
                    }

                    is WidgetEventKind.Ui.CtaClicked -> {
                        // Only Cart and Tile items go to the shop; any other CTA, or a null one,
                        // is tracked as label_cta_clicked and its url, null when the CTA is null,
                        // is given to openUrl.
                        val clickedProductWidget = uiEvent.cta()
                        // Handle both ProductItem.Tile and ProductItem.Cart
                        if (clickedProductWidget != null &&
                            (clickedProductWidget is ProductItem.Cart || clickedProductWidget is ProductItem.Tile)) {

                            // The guard above admits only Tile and Cart, so the else branch exists
                            // only because this when is an expression.
                            val productId = when (clickedProductWidget) {
                                is ProductItem.Tile -> clickedProductWidget.productId()
                                is ProductItem.Cart -> clickedProductWidget.productId()
                                else -> null
                            }
                            // The product id is substituted into the CTA url's macros, and the
                            // result is the deeplink passed to openShop.
                            val deeplink = buzzNativeMacroReplacer.replaceMacros(clickedProductWidget.url(), productId)
                            val shopArg: ShopBaseFragmentArgument = buildShopArgument(clickedProductWidget, buzzViewModel)
                            buzzNavigator.openShop(context, deeplink, shopArg)
                        } else {
                            buzzViewModel.trackClick("label_cta_clicked")
                            buzzNavigator.openUrl(context, clickedProductWidget?.url())
                        }
                    }

                    is WidgetEventKind.Ui.WidgetClicked -> {
                        when (val widgetClickedEvent = uiEvent.widget()) {
                            is CtaWidgetData -> {
                                buzzViewModel.trackClick("cta_clicked")
                                buzzNavigator.openUrl(context, widgetClickedEvent.cta()?.url())
                            }
                            is MediaWidgetData ->{
                                buzzViewModel.trackClick("cta_clicked")
                                // A deeplink is resolved locally only when BuzzUrlHelper
                                // recognises the CTA url as a local widget url for this widget id;
                                // otherwise openMedia gets the url with a null deeplink.
                                val deeplink =
                                    if (BuzzUrlHelper.isLocalWidgetUrl(widgetClickedEvent.cta()?.url(), widgetClickedEvent.widgetId())) {
                                        localWidgetHandler.resolveDeeplink(widgetClickedEvent)
                                    } else {
                                        null
                                    }
                                buzzNavigator.openMedia(context, widgetClickedEvent.cta()?.url(), deeplink)
                            }
                            is StreamWidgetData -> {
                                buzzViewModel.trackClick("cta_clicked")
                                // Navigation is skipped only when the stream has no vibe info and
                                // the provider requires one, although the click is still tracked.
                                // Otherwise the url is opened with vibe=true when vibe info
                                // exists, or vibe=false when it is absent and not required.
                                val shouldNavigateDirectly = widgetClickedEvent.stream()?.vibeInfo() == null && BuzzApiProvider.get().isVibeRequired()
                                if (!shouldNavigateDirectly) {
                                    val url = buildUrlWithParam(
                                        url = widgetClickedEvent.cta()?.url(),
                                        key = "vibe",
                                        value = (widgetClickedEvent.stream()?.vibeInfo() != null).toString()
                                    )
                                    buzzNavigator.openUrl(context, url)
                                }
                            }
                            is TopicWidgetData -> {
                                buzzViewModel.trackClick("topic_page_tile_clicked")
                                buzzNavigator.openUrl(context, widgetClickedEvent.topic()?.url())
                            }
                            is ProductWidgetData -> {
                                buzzViewModel.trackClick("cta_clicked")
                                buzzNavigator.openUrl(context, widgetClickedEvent.cta()?.url())
                            }
                            else -> {}
                        }
                    }
                    is WidgetEventKind.Ui.CloseTopic -> {
                        buzzViewModel.trackClick("close_topic_button")
                        // true here is the same signal the NO_DATA error sends; ModalEvent.Clear
                        // later resets it to null.
                        buzzViewModel.closeTopicState().value = true
                    }
                    is WidgetEventKind.Ui.Back -> {
                        buzzNavigator.goBack(context)
                    }
                    is WidgetEventKind.Ui.Error -> {
                        // NO_INTERNET and NO_CONTENT_AVAILABLE raise the error state, NO_DATA
                        // closes the topic instead, and other error types are ignored.
                        when (uiEvent.errorType()) {
                            ErrorType.NO_INTERNET ->  buzzViewModel.errorState().value = true
                            ErrorType.NO_DATA -> buzzViewModel.closeTopicState().value = true
                            ErrorType.NO_CONTENT_AVAILABLE -> buzzViewModel.errorState().value = true
                            else -> {
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
            is PlayerEvent -> {
                when (val playerEvent = eventData.kind()) {
                    is PlayerEvent.Play -> {
                        // seekPosition is multiplied by 1,000,000 before it reaches the
                        // controller, e.g. 3 becomes 3,000,000; a null position stays null.
                        val position = playerEvent.seekPosition()?.times(1000000)
                        hlsPlayerController.play(
                            widgetRef = playerEvent.widgetRef(), hlsMode =  HlsPlaylistCustomTags(
                                seekToPos = position,
                                isPlaying = true
                            ), playbackId = playerEvent.playbackId())

                    }
                    is PlayerEvent.Load -> {
                        // The event's mode is set on the controller before load is called for the
                        // same event.
                        hlsPlayerController.setMode(mode = playerEvent.mode())
                        hlsPlayerController.load(
                            widgetRef = playerEvent.widgetRef(), playbackId = playerEvent.playbackId(),
                            uuid = playerEvent.uuid(), videoPlayEnd = playerEvent.videoPlayEnd())
                    }
                    is PlayerEvent.Stop -> {
                        hlsPlayerController.stop()
                    }
                    is PlayerEvent.Seek -> hlsPlayerController.seekTo(
                        seekToSecond = playerEvent.seconds())
                    is PlayerEvent.Quality -> hlsPlayerController.setQuality(
                        quality = playerEvent.quality())
                    is PlayerEvent.Reset -> {
                        // The previous state is restored for the widget first, and reset is called
                        // only after that.
                        hlsPlayerController.restoreState(widgetRef = playerEvent.widgetRef(),
                            getPreviousStateObject = playerEvent.previousState())
                        hlsPlayerController.reset()
                    }
                    else -> {

                    }
                }
            }
            is ModalEvent -> {
                // Matches on the outer event value itself; Clear sets closeTopicState to null and
                // ClearAll sets errorState to null, values distinct from the true the UI branches
                // set.
                when (event) {
                    ModalEvent.Clear -> {
                        buzzViewModel.closeTopicState().setValue(null)
                    }
                    ModalEvent.ClearAll -> buzzViewModel.errorState().setValue(null)

                    else -> {

                    }
                }
            }
            is TopicEvent -> {
                when (val topicEvent = eventData.kind()) {
                    is TopicEvent.Fetch -> {
                        // The requested topic is handed to the view model to fetch.
                        buzzViewModel.fetchTopic(topicEvent.topic())
                    }
                    else -> {

                    }
                }
            }
            is WidgetEventKind.CopyResponse ->{
                val widgetId = event.widgetId()
                // Any exception while looking up or serializing the cached widget yields null, so
                // nothing is copied and no toast is shown.
                val copiedText: String? = try {
                    // Look up the locally cached widget and serialize it
                    val widget = widgetModelDataStore.getWidget(widgetId)
                    widgetModelDataStore.serialize(widget)
                } catch (e: Exception) {
                    null
                }

                // Add to clipboard if successful
                if (copiedText != null && context != null) {
                    // A null context also skips the copy, because both the clipboard write and the
                    // toast need it.
                    ClipboardUtils.copyToClipboard(context,copiedText)
                    Toast.makeText(context, "Widget Response copied to clipboard", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {

            }
        }
    }


}
