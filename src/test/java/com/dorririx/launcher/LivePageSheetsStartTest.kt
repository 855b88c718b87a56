package com.dorririx.launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.DialogFragment
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.lib_gating_api.stringFlavor
import com.dorririx.platform.live.languageSelection.LanguageSelectionFragment
import com.dorririx.core.source.FollowDataSource
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import com.dorririx.platform.live.page.presentation.fragment.TrailerPreviewFragment
import com.dorririx.platform.live.page.presentation.liveviews.HostDetailsBottomSheetFragment
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import com.dorririx.profileImpl.fragment.ProfileFragmentV3
import com.dorririx.R
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.platform.live.page.presentation.viewlistener.LiveStreamViewListener
import android.view.View
import android.os.SystemClock
import android.view.MotionEvent
import androidx.core.view.allViews
import com.dorririx.platform.live.page.presentation.liveviews.UpcomingLiveStreamWidgetView
import org.robolectric.android.controller.ActivityController
import org.robolectric.Robolectric
import com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource.AmsRtcClientDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.robolectric.RuntimeEnvironment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.platform.live.pitara.presentation.fragments.CoinPitaraFragment
import com.dorririx.platform.live.pitara.presentation.model.CoinPitara
import com.dorririx.platform.live.pitara.presentation.fragments.CouponPitaraFragment
import com.dorririx.platform.live.pitara.presentation.model.CouponPitara
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import wq.WalletComponentHolder
import com.dorririx.platform.gifting.LiveGiftCoinManager
import com.dorririx.platform.gifting.presentation.LiveGiftsFragment
import com.dorririx.platform.live.page.presentation.fragment.LivePagerFragment
import com.dorririx.platform.explore.ui.fragment.BellaVoSectionFragment
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowAlertDialog
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.LiveDeeplinkUtil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import java.time.Duration

/**
 * The sheets the live page opened from the program's start (a stream's live link)
 * opens: its language picker, when the language feature is on, and its host details sheet through
 * its navigator (the host and the co-hosts, the co-hosts' follow state as the live server reports
 * it, following a host from it, and a tapped picture opening that user's profile), and a
 * coin pitara's card (it counts down, then opens
 * for the coins the live server gives) and a coupon pitara's (it opens for the server's coupon), and
 * an upcoming stream's trailer preview, opened from its card in the upcoming streams block the page
 * lists (its countdown, its stored reminder, its creator's profile, its close),
 * and the gift sheet (a sent gift closes the sheet alone; reopened, it checks gifts against
 * the balance the server left).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LivePageSheetsStartTest {

    private val liveServer = ProfileServer { path ->
        when (path) {
            "/live/consumption/v2/stream/s1", "/watchlive/c1" -> livePage
            "/live/explore/v1/feed" -> """{"page":{"items":[{"id":"sec1","title":"Live now","data":{"section":{"items":[
                {"itemId":"t1","streamId":"s1","channelId":"c1","showType":"lst","isLive":true,"title":"Evening show","userName":"Asha"}]}}}]}}"""
            "/live/relations/v1/following-status" -> """{"data":{"statuses":{"u5":true}}}"""
            "/live/pitara" -> """{"data":{"gtfy":$pitaraWon,"history":"h1"}}"""
            "/live/gratification/v1/balance" -> """{"balance":{"amount":12}}"""
            "/live/gratification/v1/gift/active" ->
                """{"gsc":"700","data":{"det":{"g1":{"name":"Rose","coins":5},"g2":{"name":"Lily","coins":10}},"blocks":[{"id":"g1"},{"id":"g2"}]}}"""
            "/live/gratification/v1/gift/send" -> """{"gsc":"700","data":{"tc":7,"eid":"e1"}}"""
            else -> null
        }
    }

    /** The stream's page the live server gives. */
    private var livePage = streamPage()

    /** What the live server gives for an opened pitara. */
    private var pitaraWon = """{"ty":"coin","ec":40,"tc":140}"""

    private val liveGates get() = FeatureRegistriesComponentHolder.component.liveFeatureGates

    private val languages get() = FeatureRegistriesComponentHolder.component.languageSelectionFeatReg()

    @After
    fun tearDown() {
        (languages.featureEnabled() as MutableFeature).booleanValue = false
        (languages.languageListConfig() as MutableFeature).updateFlavor(null.stringFlavor())
        FollowDataSource.reset()
        (liveGates.trailerPreviewFeature() as MutableFeature).booleanValue = false
        (liveGates.gifts() as MutableFeature).booleanValue = false
        host?.let { var left = false; scope.launch { it.close(); left = true }; idleUntil { left } }
        scope.cancel()
        closeLive(liveServer)
    }

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    @Test
    fun theLanguagePickerShowsOverTheOpenedPageAndSkippingKeepsEnglishForThePage() {
        liveServer.start().withBaseRemoteDataSource()
        (languages.featureEnabled() as MutableFeature).booleanValue = true
        (languages.languageListConfig() as MutableFeature).updateFlavor(
            """[{"id":"hi","dispName":"Hindi","locDispName":"Hindi (hi)"},{"id":"en","dispName":"English","locDispName":"English (en)"}]""".stringFlavor()
        )
        signIn()
        val controller = openLiveLink()
        val root: RootActivity = controller.get()
        idleUntil { findScreen<LivePageFragment>(root.supportFragmentManager)?.let { findScreen<LanguageSelectionFragment>(it.childFragmentManager) }?.dialog?.isShowing == true }
        val page = findScreen<LivePageFragment>(root.supportFragmentManager)!!
        val picker = findScreen<LanguageSelectionFragment>(page.childFragmentManager)!!

        val texts = sheetTexts(picker) { "Skip" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Content languages", "Hindi (hi)", "English (en)")))
        clickable(rootNode(picker)!!) { it.texts() == listOf("Skip") }!!.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { !picker.isAdded }
        assertEquals(listOf("en"), page.navigationViewModel.navigationDataRepository.selectedLanguages.map { it.id })
        closeScreen(controller)
    }

    @Test
    fun theHostDetailsSheetListsTheHostsWithTheServersFollowStateAndOpensATappedProfile() {
        // The follow states the app keeps outlive a test: the page's own come from its stream.
        FollowDataSource.reset()
        val (controller, page) = openPage()
        val root: RootActivity = controller.get()

        LivePageNavigator(page).openHostDetails("u9", listOf(StreamHost(1, "Asha", 1500, null, "u9"), StreamHost(2, "Mira", 12, null, "u5")))
        idleUntil { findScreen<HostDetailsBottomSheetFragment>(page.childFragmentManager)?.dialog?.isShowing == true }
        val sheet = findScreen<HostDetailsBottomSheetFragment>(page.childFragmentManager)!!
        val texts = sheetTexts(sheet) { "Following" in it }

        // The host's state is the page's own (its stream's creator, not followed); only the
        // co-host's was asked of the server.
        assertEquals(listOf("In this live show", "Host", "Asha", "1,500 followers", "Follow", "Co-host", "Mira", "Following"), texts)
        val asked = JSONObject(liveServer.requests.single { it.path == "/live/relations/v1/following-status" }.body.clone().readUtf8())
        assertEquals("[\"u5\"]", asked.getJSONArray("uids").toString())

        // Following the host: a toast says so and the host's button turns to following.
        clickable(rootNode(sheet)!!) { it.texts() == listOf("Follow") }!!.config[SemanticsActions.OnClick].action!!.invoke()
        val followed = sheetTexts(sheet) { it.count { text -> text == "Following" } == 2 }
        assertEquals(listOf("Asha", "1,500 followers", "Following"), followed.subList(2, 5))
        assertEquals("Following Asha", (ShadowToast.getLatestToast().view as TextView).text.toString())

        // The co-host's picture: the page opens their profile.
        clickable(rootNode(sheet)!!) { "Mira" in it.texts() }!!.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { findScreen<ProfileFragmentV3>(root.supportFragmentManager) != null }
        assertEquals("/profile/u5", findScreen<ProfileFragmentV3>(root.supportFragmentManager)?.arguments?.getString("deeplink_url"))
        closeScreen(controller)
    }

    @Test
    fun aSignedInCoHostTappingTheirOwnFollowButtonInTheHostDetailsSheetChangesNothing() {
        FollowDataSource.reset()
        liveServer.start().withBaseRemoteDataSource()
        signIn("u5", "mira")
        val controller = openLiveLink()
        idleUntil { FollowDataSource.getFollowData("u9") != null }
        val page = findScreen<LivePageFragment>(controller.get().supportFragmentManager)!!

        LivePageNavigator(page).openHostDetails("u9", listOf(StreamHost(1, "Asha", 1500, null, "u9"), StreamHost(2, "Mira", 12, null, "u5")))
        idleUntil { findScreen<HostDetailsBottomSheetFragment>(page.childFragmentManager)?.dialog?.isShowing == true }
        val sheet = findScreen<HostDetailsBottomSheetFragment>(page.childFragmentManager)!!
        sheetTexts(sheet) { "Following" in it }
        val toasts = ShadowToast.shownToastCount()

        clickable(rootNode(sheet)!!) { it.texts() == listOf("Following") }!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        assertEquals(toasts, ShadowToast.shownToastCount())
        closeScreen(controller)
    }

    /** From the start, a signed-in viewer's live page that a stream's link opens, once it lists its stream and keeps its creator's follow state. */
    private fun openPage(): Pair<ActivityController<RootActivity>, LivePageFragment> {
        liveServer.start().withBaseRemoteDataSource()
        signIn()
        val controller = openLiveLink()
        idleUntil { FollowDataSource.getFollowData("u9") != null }
        return controller to findScreen<LivePageFragment>(controller.get().supportFragmentManager)!!
    }

    private fun listener(page: LivePageFragment) =
        page.navigationViewListener.liveStoryViewListener.getLiveStreamViewListener() as LiveStreamViewListener

    @Test
    fun aCoinPitaraCountsDownOverThePageThenOpensForTheCoinsTheServerGives() {
        val (controller, page) = openPage()
        val pitaraListener = listener(page).pitaraListener()

        pitaraListener.onPitaraRequest(PitaraRequestModel("s1", "c1", 30_000L, "p1", 60_000L, 2_000L, null, "u9", CoinPitara("coin", "p1", 30_000L, 60_000L, 50L)))
        idleUntil { findScreen<CoinPitaraFragment>(page.childFragmentManager)?.view != null }
        val card = findScreen<CoinPitaraFragment>(page.childFragmentManager)!!.requireView()
        fun text(id: Int) = card.requireViewById<TextView>(id).text.toString()
        assertEquals(listOf("Prizes up to", "50 coins", "00:02"), listOf(text(R.id.pitara_title), text(R.id.pitara_max_value), text(R.id.pitara_timer)))

        // A tap while it counts down opens nothing.
        card.requireViewById<View>(R.id.pitara_main_anim_view).performClick()
        idle()
        assertTrue(liveServer.paths.none { it == "/live/pitara" })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, card.requireViewById<View>(R.id.group_tap_to_unlock).visibility)
        card.requireViewById<View>(R.id.pitara_main_anim_view).performClick()
        idleUntil { text(R.id.pitara_title) == "You won" }
        assertEquals("40 coins", text(R.id.pitara_max_value))
        assertEquals(140L, WalletComponentHolder.walletStore.balance)
        val asked = JSONObject(liveServer.requests.single { it.path == "/live/pitara" }.body.clone().readUtf8())
        assertEquals(listOf("s1", "c1", "p1", "coin"), listOf(asked.getString("streamId"), asked.getString("channelId"), asked.getString("pid"), asked.getString("type")))
        closeScreen(controller)
    }

    @Test
    fun aCouponPitaraOpensForTheServersCouponWithItsTermsAndCopiesItsCode() {
        pitaraWon = """{"ty":"coupon","value":"20% off","code":"LIVE20"}"""
        val (controller, page) = openPage()
        val root: RootActivity = controller.get()
        val pitaraListener = listener(page).pitaraListener()

        pitaraListener.onPitaraRequest(PitaraRequestModel("s1", "c1", 30_000L, "p2", 60_000L, 2_000L, null, "u9",
            CouponPitara("coupon", "p2", 30_000L, 60_000L, "Up to 20% off", listOf("One use a viewer", "Ends tonight"), "A coupon")))
        idleUntil { findScreen<CouponPitaraFragment>(page.childFragmentManager)?.view != null }
        val card = findScreen<CouponPitaraFragment>(page.childFragmentManager)!!.requireView()
        fun text(id: Int) = card.requireViewById<TextView>(id).text.toString()
        assertEquals(listOf("Up to 20% off", "00:02"), listOf(text(R.id.pitara_max_discount), text(R.id.pitara_timer)))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, card.requireViewById<View>(R.id.pitara_tap_to_unlock).visibility)

        card.requireViewById<View>(R.id.pitara_main_anim_view).performClick()
        idleUntil { text(R.id.coupon_code) == "LIVE20" }
        assertEquals("20% off", text(R.id.coupon_value))
        assertEquals(2, card.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.options_list).adapter!!.itemCount)
        val asked = JSONObject(liveServer.requests.single { it.path == "/live/pitara" }.body.clone().readUtf8())
        assertEquals(listOf("p2", "coupon"), listOf(asked.getString("pid"), asked.getString("type")))

        card.requireViewById<View>(R.id.copy_button).performClick()
        val clipboard = root.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("LIVE20", clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(View.VISIBLE, card.requireViewById<View>(R.id.copied_to_clipboard).visibility)
        closeScreen(controller)
    }

    @Test
    fun anUpcomingStreamsCardOpensItsTrailerPreviewWhichCountsDownStoresTheReminderAndOpensItsCreator() {
        // The page lists, after its stream, an upcoming streams block: Asha's s2 starts in 30 minutes (and a few seconds).
        val startsAt = System.currentTimeMillis() + 30 * 60_000L + 5_000L
        livePage = streamPage().replace("""[{"id":"b1","ty":"lst","time":5}]""", """[{"id":"b1","ty":"lst","time":5},{"id":"b2","ty":"ulsc"}]""")
            .replace(""""det":{""", """"det":{"b2":{"ty":"ulsc","id":"b2","title":"Coming up","streamsList":[{"name":"Asha","userId":"u9",
            "channelId":"c2","streamId":"s2","startTime":$startsAt,"title":"Late night music"}]},""")
        (liveGates.trailerPreviewFeature() as MutableFeature).booleanValue = true
        val (controller, page) = openPage()
        val root: RootActivity = controller.get()

        // Swiping up on to the block: its card shows the stream, and a tap on it opens the preview.
        val down = SystemClock.uptimeMillis()
        listOf(400f, 380f, 300f, 200f, 100f, 100f).forEachIndexed { i, y ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i < 5) MotionEvent.ACTION_MOVE else MotionEvent.ACTION_UP
            page.recycleView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, 160f, y, 0))
        }
        var card: View? = null
        idleUntil { card = page.requireView().allViews.filterIsInstance<UpcomingLiveStreamWidgetView>().firstOrNull()?.findViewById(R.id.card_container); card?.isShown == true }
        assertTrue(card!!.allViews.filterIsInstance<TextView>().map { it.text.toString() }.toList().containsAll(listOf("Asha", "Late night music")))
        card!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idleUntil { findScreen<TrailerPreviewFragment>(page.childFragmentManager)?.view != null }
        val preview = findScreen<TrailerPreviewFragment>(page.childFragmentManager)!!.requireView()
        fun text(id: Int) = preview.requireViewById<TextView>(id).text.toString()
        idleUntil { text(R.id.tv_live_in_text).startsWith("Live in") }
        assertEquals(listOf("Late night music", "Asha"), listOf(text(R.id.title_text), text(R.id.user_name)))
        // The countdown: the half hour, less the seconds the page took to get here.
        assertTrue(text(R.id.tv_live_in_text), Regex("Live in (29|30):\\d\\d").matches(text(R.id.tv_live_in_text)))

        // Remind me: the reminder is stored for the stream's start and the button says so.
        preview.requireViewById<View>(R.id.tv_remind_me_frame).performClick()
        val reminders = WalletComponentHolder.walletStore.remindMeDao(AppContextHolder.context)
        idleUntil { reminders.exists("s2", startsAt) && text(R.id.tv_remind_me) == "Reminder set" }
        assertTrue(reminders.exists("s2", startsAt))
        assertEquals("Reminder set", text(R.id.tv_remind_me))

        // The creator's name: the page opens their profile.
        preview.requireViewById<View>(R.id.user_name).performClick()
        idleUntil { findScreen<ProfileFragmentV3>(root.supportFragmentManager) != null }
        assertEquals("/profile/u9", findScreen<ProfileFragmentV3>(root.supportFragmentManager)?.arguments?.getString("deeplink_url"))

        // Its close control takes the preview off the page, which stays.
        preview.requireViewById<View>(R.id.iv_close).performClick()
        idleUntil { findScreen<TrailerPreviewFragment>(page.childFragmentManager) == null }
        assertTrue(page.isAdded)
        closeScreen(controller)
    }

    @Test
    fun aSentGiftClosesOnlyItsSheetAndTheReopenedSheetChecksGiftsAgainstTheServersBalance() {
        // The app starts with no known balance (the coin manager outlives a test in this process).
        LiveGiftCoinManager.invalidateBalance()
        val (controller, page) = openPage()

        // The 5-coin rose, sent from the server's 12: the sheet closes and the page stays.
        sendRose(controller.get(), page)

        // Reopened, it shows the 7 the server left, and the 10-coin lily is more than that.
        val reopened = openGiftSheet(page, "7")
        tapGift(reopened, 1)
        idle()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals(1, liveServer.paths.count { it == "/live/gratification/v1/gift/send" })
        closeScreen(controller)
    }


    /**
     * The stream's live link tapped outside the app starts it (DeepLinkActivity hands it
     * home): the page it opens keeps a sent gift's close to the sheet, as one opened at home does,
     * and back closes it to home's tab, selected, from which a further back leaves home.
     */
    @Test
    fun aPageTheStartingLinkOpensClosesOnlyTheSheetThenBackReturnsToTheSelectedTab() {
        LiveGiftCoinManager.invalidateBalance()
        liveServer.start().withBaseRemoteDataSource()
        signIn()
        goOnline()
        buzzFeedFlag().booleanValue = true
        HomeTabs.clearTabNames()
        deliver(LiveDeeplinkUtil.buildStreamDeeplink("s1"))
        val controller = Robolectric.buildActivity(RootActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        val root = controller.get()
        // The page starts loading a beat after it is shown, on the device's clock: frames move it.
        idleUntil { frame(root); FollowDataSource.getFollowData("u9") != null && findScreen<LivePageFragment>(root.supportFragmentManager) != null }

        sendRose(root, findScreen<LivePageFragment>(root.supportFragmentManager)!!)
        root.onBackPressed()
        idleUntil { findScreen<LivePageFragment>(root.supportFragmentManager) == null }
        val tab = root.baseUi!!
        assertTrue(tab.isTabSelected && tab.isFocused())
        root.onBackPressed()
        assertTrue(root.isFinishing)
        closeScreen(controller)
    }

    /** The stream's host, once it has gone on the stream. */
    private var host: AmsRtcClientDataSource? = null

    /**
     * The page's gift sheet, opened from its gift button (with gifts on, shown once the host goes on the
     * stream: it publishes into the stream's room) once it shows [coins] and its gifts.
     */
    private fun openGiftSheet(page: LivePageFragment, coins: String): View {
        (liveGates.gifts() as MutableFeature).booleanValue = true
        if (host == null) host = hostGoesLive(page.requireActivity(), scope).first
        idleUntil { page.view?.findViewById<View>(R.id.gift_button)?.isShown == true }
        // The button takes one tap a second of the wall clock.
        Thread.sleep(1000)
        page.requireView().requireViewById<View>(R.id.gift_button).performClick()
        idleUntil {
            val shown = findScreen<LiveGiftsFragment>(page.childFragmentManager)?.view
            shown?.requireViewById<TextView>(R.id.coin_text)?.text?.toString() == coins &&
                shown.requireViewById<RecyclerView>(R.id.giftsRecyclerView).findViewHolderForAdapterPosition(1) != null
        }
        return findScreen<LiveGiftsFragment>(page.childFragmentManager)!!.requireView()
    }

    private fun tapGift(sheet: View, position: Int) =
        sheet.requireViewById<RecyclerView>(R.id.giftsRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /** The 5-coin rose sent from the server's 12 (through the tip the app's first gift shows): the sheet closes alone and the page stays. */
    private fun sendRose(root: RootActivity, page: LivePageFragment) {
        // A new user's first gift: the tip shows before it (the flag outlives a test in this process).
        DorririxPrefs.saveBoolean("cts", false)
        tapGift(openGiftSheet(page, "12"), 0)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !page.isAdded || findScreen<LiveGiftsFragment>(page.childFragmentManager) == null }
        assertEquals(1, liveServer.paths.count { it == "/live/gratification/v1/gift/send" })
        assertTrue(page.isAdded && !page.isRemoving)
        assertEquals(page, findScreen<LivePageFragment>(root.supportFragmentManager))
    }

    /**
     * The live pager, as a user reaches it: with neither feed on, the feed's trends link opens the
     * web feed page over home, and its link to the live streams (naming none) opens the pager on
     * its explore tab (LiveDestinationFragment), whose stream card opens the stream's page in it.
     * Back with the gift sheet open closes the sheet alone; the page and the pager stay.
     */
    @Test
    fun aBackPressWithTheGiftSheetOpenInTheLivePagerClosesOnlyTheSheet() {
        liveServer.start().withBaseRemoteDataSource().withNetworkComponent()
        signIn()
        val controller = openLivePager()
        val root = controller.get()
        // Explore lists the live server's streams: a tap on the stream's card opens its page.
        var card: SemanticsNode? = null
        idleUntil {
            frame(root)
            card = findScreen<BellaVoSectionFragment>(root.supportFragmentManager)?.view?.let(::composeRoot)?.semanticsOwner?.rootSemanticsNode
                ?.let { node -> clickable(node) { "Evening show" in it.texts() } }
            card != null
        }
        val pager = findScreen<LivePagerFragment>(root.supportFragmentManager)!!
        card!!.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { frame(root); FollowDataSource.getFollowData("u9") != null && findScreen<LivePageFragment>(pager.childFragmentManager) != null }
        val page = findScreen<LivePageFragment>(pager.childFragmentManager)!!
        openGiftSheet(page, "12")

        root.onBackPressed()
        idleUntil { findScreen<LiveGiftsFragment>(page.childFragmentManager) == null }
        assertTrue(findScreen<LiveGiftsFragment>(page.childFragmentManager) == null && page.isAdded && pager.isAdded)
        assertEquals(page, findScreen<LivePageFragment>(pager.childFragmentManager))
        closeScreen(controller)
    }

    private fun rootNode(sheet: DialogFragment) =
        composeRoot(sheet.requireView())?.semanticsOwner?.rootSemanticsNode

    /** Draws the sheet's window, as a device's frames do, until its texts satisfy [done]. */
    private fun sheetTexts(sheet: DialogFragment, done: (List<String>) -> Boolean): List<String> {
        var texts = emptyList<String>()
        val end = System.currentTimeMillis() + 20_000
        while (!done(texts) && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            val decor = sheet.dialog!!.window!!.decorView
            decor.draw(Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
            texts = rootNode(sheet)?.texts().orEmpty()
        }
        return texts
    }

    private fun clickable(node: SemanticsNode, match: (SemanticsNode) -> Boolean): SemanticsNode? =
        node.children.firstNotNullOfOrNull { clickable(it, match) }
            ?: node.takeIf { SemanticsActions.OnClick in it.config && match(it) }
}
