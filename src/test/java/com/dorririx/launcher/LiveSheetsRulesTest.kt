package com.dorririx.launcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import base.BaseWebFragment
import androidx.lifecycle.ViewModelProvider
import com.dorririx.common.live.data.AmaPageDataModel
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.attendees.presentation.fragments.AskMeAnythingFragment
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.gifting.LiveGiftConfigModel
import com.dorririx.platform.gifting.LiveGiftCoinManager
import com.dorririx.platform.gifting.presentation.LiveGiftsFragment
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowAlertDialog
import com.dorririx.platform.gifting.presentation.viewmodel.LiveGiftsViewModel
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import com.dorririx.platform.live.paywall.PaywallBottomSheetFragment
import com.dorririx.platform.live.paywall.PaywallBottomSheetFragmentViewModel
import com.dorririx.platform.live.paywall.data.PaywallConfigModel
import com.dorririx.platform.live.pitara.presentation.fragments.PitaraCompletionBottomFragment
import com.dorririx.platform.live.pitara.presentation.fragments.PitaraFragmentListener
import com.dorririx.platform.live.pitara.presentation.fragments.PrePitaraFragment
import com.dorririx.platform.live.pitara.presentation.model.CoinPitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.PitaraBottomSheetModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraInfoModel
import com.dorririx.platform.live.pitara.presentation.model.PrePitaraModel
import android.widget.TextView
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
 * The rules under the live page's gift and paywall sheets (the sheets themselves
 * are shown only by the live page, which is not built yet), on the app as it starts, against a
 * local live server that answers unpaid unless a test sets [paid].
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LiveSheetsRulesTest {

    private var paid = false
    private var balance: Long? = null
    private var activeGifts =
        """{"gsc":"700","data":{"next":"/live/gratification/v1/gift/active?page=2","det":{"g1":{"name":"Rose","coins":10}},"blocks":[{"id":"g1"},null]}}"""

    private val server = ProfileServer { path ->
        when {
            path == "/live/gratification/v1/gift/active" -> activeGifts
            path.startsWith("/live/gratification/v1/gift/active?page=2") -> """{"gsc":"600","msg":"No more gifts today"}"""
            path == "/live/gratification/v1/balance" -> balance?.let { """{"balance":{"amount":$it}}""" }
            path == "/live/ama/v1/ask" -> """{"data":{"transactionId":"t1","coinBalance":0}}"""
            path.startsWith("/live/gratification/v1/gift/send") -> """{"gsc":"700","data":{"tc":15,"eid":"e1"}}"""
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
    fun aGiftPageWithABlockLackingItsIdShowsTheErrorInsteadOfCrashing() {
        server.start()
        goOnline()
        activeGifts = """{"gsc":"700","data":{"det":{"g1":{"name":"Rose","coins":10}},"blocks":[{"name":"Rose"}]}}"""
        val gifts = LiveGiftsViewModel()
        gifts.loadActiveGifts()
        idleUntil { gifts.liveGifts.value?.state == 2 }
        assertEquals(2, gifts.liveGifts.value!!.state)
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

    @Test
    fun thePaywallSheetClosesAndHandsThePitaraItsCoinsOnlyOnceTheServerLetsTheViewerIn() {
        server.start().withBaseRemoteDataSource()
        balance = 30
        val (controller, feed) = startOnFeedTab()
        val page = screenOf(controller.get(), feed)!!
        LivePageNavigator(page).openPaywall(PaywallConfigModel("stream9", "channel1", null, null, null, 50, 30, true, false))
        idleUntil { findScreen<PaywallBottomSheetFragment>(page.childFragmentManager)?.view?.findViewById<android.widget.TextView>(com.dorririx.R.id.coin_balance_text)?.text == "30" }
        val sheet = findScreen<PaywallBottomSheetFragment>(page.childFragmentManager)!!
        val collect = sheet.requireView().findViewById<View>(com.dorririx.R.id.layout_collect_free_coin)!!
        val pitara = ViewModelProvider(page)[LiveSharedViewModel::class.java].paywallPitaraConfigFlow

        // Unpaid: the sheet stays, offering to retry.
        collect.performClick()
        val retry = sheet.requireView().findViewById<View>(com.dorririx.R.id.retry_view_group)!!
        idleUntil { retry.visibility == View.VISIBLE }
        assertTrue(sheet.isAdded && collect.isEnabled)
        assertNull(pitara.value)

        paid = true
        Thread.sleep(1100)
        collect.performClick()
        idleUntil { !sheet.isAdded }
        assertFalse(sheet.isAdded)
        assertEquals("150", pitara.value!!.coins)
        closeScreen(controller)
    }

    @Test
    fun aGiftIsSentOnlyWhenTheBalanceCoversItAndThePageShowsItWithTheBalanceTheServerLeft() {
        server.start().withBaseRemoteDataSource()
        WalletComponentHolder.walletStore.updateBalance(5)
        val (controller, _) = startOnFeedTab()
        val page = SheetHost()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val navigator = LivePageNavigator(page)
        val gift = LiveGiftConfigModel("stream9", "channel1", "host1")
        fun tapFirstGift(): LiveGiftsFragment {
            navigator.openGiftSheet(gift)
            idleUntil {
                val shown = findScreen<LiveGiftsFragment>(page.childFragmentManager)?.view
                shown?.findViewById<android.widget.TextView>(com.dorririx.R.id.coin_text)?.text?.isNotEmpty() == true &&
                    shown.findViewById<RecyclerView>(com.dorririx.R.id.giftsRecyclerView)?.findViewHolderForAdapterPosition(0)?.itemView is android.widget.TextView
            }
            val sheet = findScreen<LiveGiftsFragment>(page.childFragmentManager)!!
            sheet.requireView().findViewById<RecyclerView>(com.dorririx.R.id.giftsRecyclerView)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            idle()
            return sheet
        }

        // 5 coins do not cover the 10-coin rose: a message, and nothing is sent.
        val poor = tapFirstGift()
        assertEquals(5L, LiveGiftCoinManager.coinBalance)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        assertTrue(server.paths.none { it.startsWith("/live/gratification/v1/gift/send") })
        // The page's back press takes the sheet off its stack.
        page.childFragmentManager.popBackStackImmediate()
        assertFalse(poor.isAdded)

        WalletComponentHolder.walletStore.updateBalance(25)
        tapFirstGift()
        val tip = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val shared = ViewModelProvider(page)[LiveSharedViewModel::class.java]
        idleUntil { LiveGiftCoinManager.coinBalance == 15L }
        val sent = JSONObject(server.requests.last { it.path.orEmpty().startsWith("/live/gratification/v1/gift/send") }.body.clone().readUtf8())
        assertEquals(10L, sent.getLong("amt"))
        assertEquals("Rose" to 10L, shared.getPendingGifts().value!!.let { it.name to it.coins })
        assertEquals(15L, LiveGiftCoinManager.coinBalance)
        closeScreen(controller)
    }

    @Test
    fun theComingPitaraShowsOverThePageCountingDown() {
        val (controller, _) = startOnFeedTab()
        val page = SheetHost()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        LivePageNavigator(page).showPrePitara(PrePitaraModel("A pitara is coming", "Up to 50 coins", 125_000L))
        idleUntil { findScreen<PrePitaraFragment>(page.childFragmentManager)?.view?.findViewById<TextView>(com.dorririx.R.id.timer_text)?.text?.isNotEmpty() == true }
        val card = findScreen<PrePitaraFragment>(page.childFragmentManager)!!.requireView()
        assertEquals("A pitara is coming", card.findViewById<TextView>(com.dorririx.R.id.title_text)!!.text)
        assertEquals("Up to 50 coins", card.findViewById<TextView>(com.dorririx.R.id.discount_text)!!.text)
        assertTrue(card.findViewById<TextView>(com.dorririx.R.id.timer_text)!!.text.toString() in setOf("02:05", "02:04"))
        assertTrue(page.childFragmentManager.backStackEntryCount == 1)
        closeScreen(controller)
    }

    @Test
    fun aWonPitarasSheetShowsTheCoinsAddedAndHandsThePageTheChosenNextStep() {
        val (controller, _) = startOnFeedTab()
        val page = PitaraHost()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val won = CoinPitaraRedeemData(150, 20, "coin")
        LivePageNavigator(page).showPitaraBottomSheet(PitaraBottomSheetModel(true, null, LiveGiftConfigModel("stream9", "channel1", "host1"), won))
        fun list() = findScreen<PitaraCompletionBottomFragment>(page.childFragmentManager)?.view?.findViewById<RecyclerView>(com.dorririx.R.id.completion_list)
        idleUntil { list()?.findViewHolderForAdapterPosition(1) != null }
        val sheet = findScreen<PitaraCompletionBottomFragment>(page.childFragmentManager)!!
        assertEquals("20 coins added to your wallet", sheet.requireView().findViewById<TextView>(com.dorririx.R.id.title_text)!!.text.toString())
        assertEquals("150", sheet.requireView().findViewById<TextView>(com.dorririx.R.id.balance)!!.text.toString())

        // With AMA on, asking the host comes first, then the gift; the tapped step closes the sheet.
        val rows = (0..1).map { list()!!.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("Ask me anything", "Send gifts to the host"), rows.map { it.findViewById<TextView>(com.dorririx.R.id.title)!!.text.toString() })
        rows[1].performClick()
        idleUntil { !sheet.isAdded }
        assertFalse(sheet.isAdded)
        assertEquals(listOf(102 to "channel1"), page.steps.map { it.pitaraItemType to it.channelId })
        closeScreen(controller)
    }

    @Test
    fun theAmaPageSendsAQuestionOnlyWhenTheBalanceCoversItsPrice() {
        server.start().withBaseRemoteDataSource()
        goOnline()
        balance = 49
        val (controller, _) = startOnFeedTab()
        val page = SheetHost()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val navigator = LivePageNavigator(page)
        navigator.updateAmaPage(AmaPageDataModel(50, "channel1", "stream9"))
        fun ama() = findScreen<AskMeAnythingFragment>(page.childFragmentManager)
        idleUntil { ama()?.view?.findViewById<TextView>(com.dorririx.R.id.coin_count)?.text == "49" }
        val submit = ama()!!.requireView().findViewById<View>(com.dorririx.R.id.submit_button)!!
        assertFalse(submit.isEnabled)
        assertEquals(View.VISIBLE, ama()!!.requireView().findViewById<View>(com.dorririx.R.id.in_sufficient_coin_text)!!.visibility)

        // The price is met: the question is posted with the stream's ids and handed to the page.
        balance = 50
        navigator.updateAmaPage(AmaPageDataModel(50, "channel1", "stream9"))
        idleUntil { ama()?.view?.findViewById<View>(com.dorririx.R.id.submit_button)?.isEnabled == true }
        assertEquals(1, page.childFragmentManager.backStackEntryCount)
        val shown = ama()!!.requireView()
        shown.findViewById<android.widget.EditText>(com.dorririx.R.id.ama_input_box)!!.setText("When is the next show?")
        shown.findViewById<View>(com.dorririx.R.id.submit_button)!!.performClick()
        val shared = ViewModelProvider(page)[LiveSharedViewModel::class.java]
        idleUntil { shared.getAmaQuestions().value != null }
        val sent = JSONObject(server.requests.last { it.path == "/live/ama/v1/ask" }.body.clone().readUtf8())
        assertEquals(listOf("When is the next show?", "channel1", "stream9"), listOf(sent.getString("question"), sent.getString("channelId"), sent.getString("streamId")))
        assertEquals("t1", shared.getAmaQuestions().value!!.transactionId)
        assertEquals(0L, WalletComponentHolder.walletStore.balance)
        closeScreen(controller)
    }

    /** Stands where the live page takes the pitara sheet's chosen step. */
    class PitaraHost : androidx.fragment.app.Fragment(), PitaraFragmentListener {
        val steps = mutableListOf<PitaraInfoModel>()

        override fun showPitaraInfo(pitaraInfoModel: PitaraInfoModel?) {
            pitaraInfoModel?.let { steps += it }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = FrameLayout(requireContext())
    }

    /** Stands where the live page (not built yet) hosts the screens it opens: a page with its child container. */
    class SheetHost : BaseWebFragment() {
        override val childFragmentContainer by lazy { FrameLayout(requireContext()).apply { id = View.generateViewId() } }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = childFragmentContainer
    }
}
