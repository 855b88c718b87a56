package com.dorririx.launcher

import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import com.google.android.material.tabs.TabLayout
import event.EventData
import event.EventHandler
import kotlinx.coroutines.launch
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.libcoponaapi.ui.fragment.ShopNativeFragment
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.util.DeeplinkRouter
import com.shop.sdk.koin.IsolatedKoinContext
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import usecase.ConfigProviderRepository
import webview.blob.BlobDownloader
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.util.Collections

/**
 * From the program's start: with the native shop on (as the app-init config's shop-tab
 * block sets it), shop links opened in the app (DeeplinkRouter -> DeeplinkHandler -> NavigationHelper)
 * open ShopNativeFragment, which starts the shop SDK (KoinBootstrap) and shows CoponaImpl's
 * navigation graph at the link's route. The shop API is a local HTTPS MockWebServer that the
 * shop's own Koin network client points at. (The home shell's shop tab lists itself only while
 * the shopTab flag is off, and opens the native shop only while it is on, so the tab can't reach
 * it.)
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShopTabStartTest {

    companion object {
        private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        private val server = MockWebServer().apply {
            useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        }
        private val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())
        private val cart = linkedMapOf(11L to 1, 12L to 2)
        private const val declined = "Cash on delivery is not available right now"

        /**
         * The shop graph's singles are built once per JVM, so every test of this class talks to
         * one server; the graph keeps its last client after the class.
         */
        @AfterClass
        @JvmStatic
        fun stopServer() = server.shutdown()

        /** The shop's config: the app's shop domain is one the shop opens natively. */
        private val config = """{"showOnboarding":false,"cartUrl":null,"analyticsConfig":null,
            "whitelistedUrls":"shopping.shortvideo.example, www.shortvideo.example"}"""

        private val product = """{"id":42,"name":"Linen Shirt","currencySymbol":"INR","originalPrice":1999,
            "sellPrice":1499,"discount":"25% off","avgRating":4,"outOfStock":false,
            "imageUrls":["https://img.example/a.png"],
            "productVariants":[{"id":501,"size":"M","quantity":3},{"id":502,"size":"L","quantity":0,"outOfStock":true}]}"""

        private fun cartJson(): String {
            val items = cart.entries.joinToString(",") { (id, qty) ->
                """{"productId":${id * 10},"storeId":1,"productVariantId":${id * 100},"productVariantQuantity":5,
                   "productName":"Shirt $id","discountedPrice":${400 * qty},"originalPrice":${500 * qty},
                   "outOfStock":false,"currencySymbol":"INR","thumbnailUrl":"https://img.example/$id.png",
                   "productVariant":{"productVariantId":${id * 100},"productVariantDescription":"M",
                   "cartVariantQuantity":$qty,"cartItemId":$id}}"""
            }
            val total = cart.entries.sumOf { (_, qty) -> 500L * qty }
            return """{"cartUid":7,"totalItems":${cart.size},"cartItems":[$items],
                "paymentDetails":{"currencySymbol":"INR","totalSum":$total,"payableSum":$total}}"""
        }

        init {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val path = request.path.orEmpty()
                    requests += "${request.method} $path ${request.body.readUtf8()}".trim()
                    val json = MockResponse().setHeader("Content-Type", "application/json")
                    return when {
                        path.startsWith("/shoptab/config") -> json.setBody(config)
                        path.startsWith("/shop/products/42/similar") -> MockResponse().setResponseCode(404)
                        path.startsWith("/shop/products/42") -> json.setBody(product)
                        // A product added from its page (the bag itself stays as it is)
                        path.startsWith("/shop/carts/cartItems") && request.method == "POST" -> json.setBody(cartJson())
                        path.startsWith("/shop/carts/cartItems/") -> {
                            val id = path.substringAfterLast('/').substringBefore('?').toLong()
                            when (request.method) {
                                "PUT" -> cart[id] = path.substringAfter("cartQuantity=").substringBefore('&').toInt()
                                "DELETE" -> cart.remove(id)
                            }
                            json.setBody(cartJson())
                        }
                        path == "/shop/carts/" || path == "/shop/carts" -> json.setBody(cartJson())
                        // Checkout: the bag with the saved address; cash on delivery, so the order
                        // goes to the shop server alone.
                        path.startsWith("/shop/checkout") -> json.setBody("""{"cartDetails":${cartJson().dropLast(1)},
                            "defaultAddress":{"userLocationId":3,"userName":"Asha Rao","userAddress":"12 Lake Road",
                            "userAddressLine2":"Indiranagar","userPincode":"560038","userMobileNumber":"9876543210"}},
                            "paymentOptions":{"description":"Cash on delivery"},"isReviewRequired":false}""")
                        path.startsWith("/shop/pincode/560038") -> json.setBody("""{"pincode":"560038","city":"Bengaluru","state":"Karnataka"}""")
                        // The first order of a test is declined with the server's reason
                        path.startsWith("/shop/orders") && request.method == "POST" -> json.setBody(
                            if (requests.toList().count { it.startsWith("POST /shop/orders") } == 1) """{"status":"$declined"}"""
                            else """{"orderId":9001,"orderSuccessMessage":{"title":"Order placed","subtitle":"Pay on delivery"}}""")
                        else -> MockResponse().setResponseCode(404)
                    }
                }
            }
            server.start()
        }

        private val localShopClient: NetworkClientNew by lazy {
            localClient(certificate, server.port)
        }
    }

    private val shopFeatures get() = FeatureRegistriesComponentHolder.component.shopTabFeatures

    @After
    fun reset() {
        closeScreen(controller)
        ShadowChoreographer.setPaused(false)
        (shopFeatures.shopNativeTab as MutableFeature).booleanValue = false
        buzzFeedFlag().booleanValue = false
        miniPdpFlag.booleanValue = false
        HomeTabs.clearTabNames()
    }

    private val miniPdpFlag get() = FeatureRegistriesComponentHolder.component.mainFeatureConfig.isMiniPdpEnabled as MutableFeature

    /**
     * A shop link opens ShopNativeFragment, which starts the shop SDK and reads its config
     * (the hosts it opens natively) from the shop server; a product link then shows the
     * product page with the product from the server; its cart icon opens the bag, with the
     * server's items and total. A size picked there is added to the cart.
     */
    @Test
    fun shopLinksOpenTheNativeShopItsProductPageAndTheCart() {
        val root = startRoot()
        val shop = openLink(root, UrlConfig.baseUrl + "shop/s-5")
        // The shop's hosts come with the config: a product link parses against them, so the next
        // link waits until the config has been applied, not for a number of frames.
        stepUntil { shopHosts().contains("shopping.shortvideo.example") }
        assertTrue(shop is ShopNativeFragment)
        assertTrue(requests.toString(), requests.toList().any { it.startsWith("GET /shoptab/config") })

        openLink(root, UrlConfig.baseUrl + "product/42")
        // The page's toolbar (back, logo, cart) stands once the product has loaded.
        stepUntil { descriptions(root).contains("cartIcon") }
        assertTrue(requests.toString(), requests.toList().any { it.startsWith("GET /shop/products/42") })
        assertTrue(descriptions(root).toString(), descriptions(root).containsAll(listOf("back", "cartIcon")))

        // A size with stock that is not in the cart is added from the page, which then
        // offers the cart instead.
        clickText({ shopRoot(root) }, "M")
        clickText({ shopRoot(root) }, "Add To Cart")
        waitForTexts(root) { "Go To Cart" in it }
        val add = requests.toList().single { it.startsWith("POST /shop/carts/cartItems") }
        assertTrue(add, !add.contains("buynow") && "\"cartVariantId\":\"501\"" in add)

        click(root, "cartIcon")
        val texts = waitForTexts(root) { "Checkout" in it }
        assertTrue(requests.toString(), requests.toList().any { it.startsWith("GET /shop/carts") })
        // The bag's total is the server's: 1 x 500 + 2 x 500.
        assertTrue(texts.toString(), "Shopping Bag" in texts && "INR 1500" in texts)
    }

    /**
     * The product page shows the server's product (name, both prices, its sizes); a size
     * picked and Buy With COD send the variant to a buy-now cart once the host has answered the
     * login check, and checkout opens.
     */
    @Test
    fun aProductsSizeBoughtWithCodGoesToABuyNowCartAndCheckout() {
        val root = startRoot()
        openLink(root, UrlConfig.baseUrl + "shop/s-5")
        stepUntil { shopHosts().contains("shopping.shortvideo.example") }
        openLink(root, UrlConfig.baseUrl + "product/42")
        val page = waitForTexts(root) { "Linen Shirt" in it }
        assertTrue(page.toString(), page.containsAll(listOf("INR 1499", "INR 1999", "M", "L")))

        clickText({ shopRoot(root) }, "M")
        clickText({ shopRoot(root) }, "Buy With COD")
        waitForTexts(root) { "Place Order" in it }
        val add = requests.toList().last { it.startsWith("POST /shop/carts/cartItems") }
        assertTrue(add, add.startsWith("POST /shop/carts/cartItems?cartType=buynow") && "\"cartVariantId\":\"501\"" in add)
    }

    /**
     * In the bag a quantity raised and an item removed go to the server, whose new total
     * shows; checkout opens the order page on the saved address (its pincode looked up for town
     * and state), Place Order sends the order and the confirmation page shows its id; an order the
     * server declines shows its reason and leaves the button for another try.
     */
    @Test
    fun theBagChangesItemsAndCheckoutPlacesTheOrder() {
        val root = startRoot()
        openLink(root, UrlConfig.baseUrl + "shop/s-5")
        stepUntil { shopHosts().contains("shopping.shortvideo.example") }
        openLink(root, UrlConfig.baseUrl + "product/42")
        click(root, "cartIcon")
        waitForTexts(root) { "INR 1500" in it }

        clickText({ shopRoot(root) }, "+")
        waitForTexts(root) { "INR 2000" in it }
        assertTrue(requests.toString(), requests.toList().any { it.startsWith("PUT /shop/carts/cartItems/11?cartQuantity=2") })
        click(root, "cross")
        clickText({ ShadowDialog.getLatestDialog()?.window?.decorView?.let { composeRoot(it) } }, "Yes")
        waitForTexts(root) { "INR 1000" in it }
        assertTrue(requests.toString(), requests.toList().any { it.startsWith("DELETE /shop/carts/cartItems/11") })

        clickText({ shopRoot(root) }, "Checkout")
        waitForTexts(root) { "Place Order" in it && "Bengaluru" in it }
        clickText({ shopRoot(root) }, "Place Order")
        val dialog = { ShadowDialog.getLatestDialog()?.window?.decorView?.let { composeRoot(it) } }
        stepUntil { dialog()?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty().contains(declined) }
        clickText(dialog, "Okay, Got it!")
        clickText({ shopRoot(root) }, "Place Order")
        val texts = waitForTexts(root) { "Order ID:# 9001" in it }
        assertTrue(texts.toString(), "Order placed" in texts)
        val order = requests.toList().last { it.startsWith("POST /shop/orders") }
        assertTrue(order, "\"userPincode\":\"560038\"" in order && "\"paymentMode\":\"cod\"" in order)
    }

    /**
     * With the mini product sheet on (the app config's miniPdpEnabled), a feed post's
     * product tile opens it on the product the tile carries; its buy button opens the native
     * shop's product page at the product's link.
     */
    @Test
    fun aFeedProductTileOpensTheMiniSheetWhoseBuyButtonOpensTheProductPage() {
        val root = startRoot()
        openLink(root, UrlConfig.baseUrl + "shop/s-5")
        stepUntil { shopHosts().contains("shopping.shortvideo.example") }
        miniPdpFlag.booleanValue = true
        val feed = HomeTabs.getTabPosition("feed")
        root.findViewById<TabLayout>(com.dorririx.homeImpl.R.id.tab_layout)!!.getTabAt(feed)!!.select()
        step()
        val buzz = screenOf(root, feed) as BuzzFragment
        val product = ProductViewData("42", "p42", "Linen Shirt", "INR 1999", "INR 1499", "25% off", null, "4.0",
            "https://shopping.shortvideo.example/native/products/42", null, null, false, null, null)
        // What the tile's tap sends through the feed's event listener
        buzz.lifecycleScope.launch {
            buzz.scope.get<EventHandler>().handle(EventData(ViewEvent.ProductTileClick(product, null)), buzz.context)
        }
        // The sheet opens in the shown tab's screen stack
        val sheet = { byTag(root.supportFragmentManager, "MiniPdpFragment")?.view?.let { composeRoot(it) } }
        stepUntil { sheet()?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty().containsAll(listOf("Linen Shirt", "INR 1499")) }

        val shops = opened.size
        sheet()!!.semanticsOwner.rootSemanticsNode.find { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }
            .first().config[SemanticsActions.OnClick].action!!.invoke()
        stepUntil { opened.size > shops && descriptions(root).contains("cartIcon") }
        assertTrue(requests.toString(), requests.toList().any { it.startsWith("GET /shop/products/42") })
    }

    /**
     * Once the config names the app's host as the shop's, a shop link that is no native
     * screen opens the shop's web page (route webView/{url}) with the link itself, and a file the
     * page downloads reaches Downloads through the page's BlobDownload bridge.
     */
    @Test
    fun aShopLinkWithNoNativeScreenOpensTheShopWebPageAtTheLink() {
        val root = startRoot()
        openLink(root, UrlConfig.baseUrl + "shop/s-5")
        stepUntil { shopHosts().contains("www.shortvideo.example") }

        openLink(root, UrlConfig.baseUrl + "shop/s-6?utm=feed")
        var page: WebView? = null
        stepUntil {
            page = shopScreen(root)?.view?.let { webView(it) }
            page?.let { shadowOf(it).lastLoadedUrl } != null
        }
        val web = shadowOf(page!!)
        val loaded = web.lastLoadedUrl
        // the page's nFeed param is added once, to the link's own query
        assertEquals(UrlConfig.baseUrl + "shop/s-6?utm=feed&nFeed=1", loaded)

        // The page's blob download: the page is handed the script that reads the blob, and its
        // answer through the BlobDownload bridge is saved in Downloads under the video's name.
        val blob = "blob:" + UrlConfig.baseUrl + "clip-1"
        web.downloadListener.onDownloadStart(blob, "", "", "video/mp4", 4)
        assertTrue(web.lastEvaluatedJavascript.contains(blob))
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        (web.getJavascriptInterface("BlobDownload") as BlobDownloader)
            .getBase64FromBlobData("data:video/mp4;base64," + Base64.encodeToString("clip".toByteArray(), Base64.NO_WRAP))
        val saved = downloads.listFiles().orEmpty().filter { it.name.startsWith("product_video_shop_") }
        assertTrue(saved.map { it.name }.toString(), saved.size == 1 && saved[0].name.endsWith("_.mp4"))
        assertTrue(saved[0].readText() == "clip")
        // A blob of another type (none reads as octet-stream) is not saved, and the bridge call returns.
        (web.getJavascriptInterface("BlobDownload") as BlobDownloader)
            .getBase64FromBlobData("data:application/octet-stream;base64," + Base64.encodeToString("clip".toByteArray(), Base64.NO_WRAP))
        assertEquals(listOf("clip"), downloads.listFiles().orEmpty().filter { it.name.startsWith("product_video_shop_") }.map { it.readText() })
    }

    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    private fun byTag(manager: FragmentManager, tag: String): Fragment? =
        manager.findFragmentByTag(tag) ?: manager.fragments.firstNotNullOfOrNull { byTag(it.childFragmentManager, tag) }

    /** Clicks the first node showing [text] that takes a click. */
    private fun clickText(screen: () -> ViewRootForTest?, text: String) {
        var node: SemanticsNode? = null
        stepUntil {
            node = screen()?.semanticsOwner?.rootSemanticsNode?.find {
                text in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } && SemanticsActions.OnClick in it.config
            }?.firstOrNull()
            node != null
        }
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        step()
    }

    private fun descriptions(root: RootActivity): List<String> =
        shopRoot(root)?.semanticsOwner?.unmergedRootSemanticsNode?.find { it.description() != null }?.mapNotNull { it.description() }.orEmpty()

    private fun click(root: RootActivity, description: String) {
        stepUntil { shopRoot(root)!!.semanticsOwner.rootSemanticsNode.find { it.description() == description }.isNotEmpty() }
        val node = shopRoot(root)!!.semanticsOwner.rootSemanticsNode.find { it.description() == description }.first()
        node.config[SemanticsActions.OnClick].action!!.invoke()
        step()
    }

    /** Home with the feed tab beside the shop tab and the native shop on, as the app-init config sets it. */
    private fun startRoot(): RootActivity {
        requests.clear()
        cart.clear()
        cart.putAll(listOf(11L to 1, 12L to 2))
        // The shop's loaders spin for as long as they show; frames come with the clock, as on a
        // device, instead of at once whenever the looper idles.
        ShadowChoreographer.setPaused(true)
        goOnline()
        buzzFeedFlag().booleanValue = true
        (shopFeatures.shopNativeTab as MutableFeature).booleanValue = true
        HomeTabs.clearTabNames()
        val controller = Robolectric.buildActivity(RootActivity::class.java).also { controller = it }
        // Once the shop fragment has started the SDK, the SDK's network client is pointed at the
        // local shop server (before the page composes and asks for anything).
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f is ShopNativeFragment) {
                    opened += f
                    IsolatedKoinContext.koin.loadModules(listOf(module { single<NetworkClientNew> { localShopClient } }))
                }
            }
        }, true)
        val root = controller.setup().get()
        shown = root
        step()
        return root
    }

    /** A link opened inside the app, through the app's deep-link router. */
    private fun openLink(root: RootActivity, link: String): Fragment? {
        val before = shopScreens(root).size
        DeeplinkRouter.getInstance().handleDeepLink(root, link, null)
        stepUntil { shopScreens(root).size > before }
        return shopScreen(root)
    }

    private fun shopHosts() = IsolatedKoinContext.koin.get<ConfigProviderRepository>().getWhitelistedUrls().orEmpty()

    private fun waitForTexts(root: RootActivity, done: (List<String>) -> Boolean): List<String> {
        var texts = emptyList<String>()
        stepUntil {
            texts = shopRoot(root)?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
            done(texts)
        }
        return texts
    }

    private var shown: RootActivity? = null
    private var controller: ActivityController<RootActivity>? = null

    /** A frame of the screen shown. */
    private fun step() = frame(shown!!)

    /**
     * Frames until [done]; between frames the server and the shop's IO threads get a moment to
     * answer. The wall clock only ends a test that would otherwise hang.
     */
    private fun stepUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; requests: $requests; network: " +
                IsolatedKoinContext.koin.get<com.shop.common.api.network.NetworkStatusObserver>().networkStatus.value +
                " texts: " + opened.map { f -> f.view?.let { composeRoot(it) }?.semanticsOwner?.rootSemanticsNode?.texts() } }
            step()
            Thread.sleep(5)
        }
    }

    /** The shop screens opened so far, in order. */
    private val opened = mutableListOf<ShopNativeFragment>()

    private fun shopScreens(@Suppress("UNUSED_PARAMETER") root: RootActivity): List<ShopNativeFragment> = opened

    private fun shopScreen(root: RootActivity) = shopScreens(root).lastOrNull()

    private fun shopRoot(root: RootActivity) = shopScreen(root)?.view?.let { composeRoot(it) }

    private fun SemanticsNode.description() = config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull()

    private fun SemanticsNode.find(match: (SemanticsNode) -> Boolean): List<SemanticsNode> =
        (if (match(this)) listOf(this) else emptyList()) + children.flatMap { it.find(match) }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) + children.flatMap { it.texts() }
}
