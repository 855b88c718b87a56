package com.dorririx.launcher

import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.gifting.presentation.viewmodel.LiveGiftsViewModel
import com.dorririx.platform.live.paywall.PaywallBottomSheetFragmentViewModel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import wq.WalletComponentHolder

/**
 * Issue 9, job 2: the rules under the live page's gift and paywall sheets (the sheets themselves
 * are shown only by the live page, which is not built yet), on the app as it starts, against a
 * local live server that answers unpaid unless a test sets [paid].
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LiveSheetsRulesTest {

    private var paid = false
    private var balance: Long? = null

    private val server = ProfileServer { path ->
        when {
            path == "/live/gratification/v1/gift/active" ->
                """{"gsc":"700","data":{"next":"/live/gratification/v1/gift/active?page=2","det":{"g1":{"name":"Rose","coins":10}},"blocks":[{"id":"g1"},null]}}"""
            path.startsWith("/live/gratification/v1/gift/active?page=2") -> """{"gsc":"600","msg":"No more gifts today"}"""
            path == "/live/gratification/v1/balance" -> balance?.let { """{"balance":{"amount":$it}}""" }
            path == "/live/consumption/v2/user-joined" && paid ->
                """{"data":{"streamPaidResponse":{"message":"joined","error":false,"credit":0,"debit":50,"totalBalance":150}}}"""
            else -> null
        }
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun giftsLoadPageByPageAndARequestedPageIsNotAskedAgain() {
        server.start()
        goOnline()
        val gifts = LiveGiftsViewModel()
        val states = mutableListOf<Int>()
        gifts.liveGifts.observeForever { states += it.state }

        gifts.loadActiveGifts()
        idleUntil { gifts.liveGifts.value?.state == 0 }
        val page = gifts.liveGifts.value!!.gifts!!
        assertEquals(1, page.size)
        assertEquals("Rose", page[0].getJSONObject("data").getString("name"))
        assertEquals("g1", page[0].getJSONObject("data").getString("id"))

        gifts.loadActiveGifts()
        idleUntil { gifts.liveGifts.value?.state == 2 }
        assertEquals("No more gifts today", gifts.liveGifts.value!!.message)
        gifts.loadActiveGifts()
        idle()
        assertEquals(listOf(1, 0, 1, 2), states)
        assertEquals(2, server.paths.count { it.startsWith("/live/gratification/v1/gift/active") })
    }

    @Test
    fun aPaidStreamIsMarkedPurchasedOnlyWhenTheServerLetsTheViewerIn() {
        server.start().withBaseRemoteDataSource()
        goOnline()
        val paywall = PaywallBottomSheetFragmentViewModel()
        val purchases = PlatformComponentHolder.getPlatform().getPaywallUseCase()

        // Unpaid: the sheet gets the error and the stream stays closed.
        paywall.doPaywallTransaction("stream1", "channel1")
        idleUntil { paywall.getTransactionError().value != null }
        assertNull(paywall.getTransactionData().value)
        assertFalse(runBlocking { purchases.isPurchased("stream1") })

        paid = true
        paywall.doPaywallTransaction("stream2", "channel1")
        idleUntil { paywall.getTransactionData().value != null }
        assertEquals(150L, paywall.getTransactionData().value!!.totalCoins)
        assertTrue(runBlocking { purchases.isPurchased("stream2") })
        val sent = JSONObject(server.requests.last().body.clone().readUtf8())
        assertEquals("stream2" to "channel1", sent.getString("streamId") to sent.getString("channelId"))

        // Without a channel nothing is sent.
        paywall.doPaywallTransaction("stream3", null)
        idle()
        assertEquals(2, server.paths.count { it == "/live/consumption/v2/user-joined" })
    }

    @Test
    fun theCoinBalanceComesFromTheServerAndStaysWhenItCannotBeFetched() {
        server.start().withBaseRemoteDataSource()
        goOnline()
        balance = 420
        val paywall = PaywallBottomSheetFragmentViewModel()
        paywall.fetchCoinBalance()
        idleUntil { paywall.getCoinBalance().value != null }
        assertEquals(420L, paywall.getCoinBalance().value)
        assertEquals(420L, WalletComponentHolder.walletStore.balance)

        balance = null
        val again = PaywallBottomSheetFragmentViewModel()
        again.fetchCoinBalance()
        idleUntil { again.getCoinBalance().value != null }
        assertEquals(420L, again.getCoinBalance().value)
    }
}
