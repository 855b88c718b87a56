package com.dorririx.launcher

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.WorkManager
import app.comment.TextCommentWidgetData
import app.story2.UserSession
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.user.UrlConfig
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.util.LoginUtils
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.creation.features.liveStream.PreLiveFragment
import com.dorririx.creation.features.liveStream.StreamCameraFragment
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.homeImpl.fragment.NavigatorFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.libWebApi.LiveWebView
import com.dorririx.libWebApi.fragment.LiveWebFragment
import app.jsbridge2.LinkAndShareJsBridge
import androidx.core.view.allViews
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.profileImpl.fragment.ProfileFragment
import com.google.android.material.tabs.TabLayout
import com.inmobi.koral.IKoralSDK
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource.AmsRtcClientDataSource
import com.dorririx.dorririx_core_live.datalayer.CreatorLiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import rtc.events.flow.AmsRtcEventFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// What the start tests share: the device's network, the feed flag, the feed tab and its server's
// pages, the home tabs' screens, the main looper, the signed-in user, the live and story links and
// the creation screens they open.

internal fun buzzFeedFlag() =
    FeatureRegistriesComponentHolder.component.mainFeatureConfig.isBuzzFeedNative as MutableFeature

/** A wifi network with internet, as the system reports it to the app's connection monitor. */
internal fun goOnline() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val wifi = ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
    )
    // Robolectric's NetworkInfo has no type name of its own; a device's names its type
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
    shadowOf(manager).setActiveNetworkInfo(wifi)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    shadowOf(manager).networkCallbacks.forEach { it.onAvailable(manager.activeNetwork!!) }
}

/**
 * What a device has and Robolectric's JVM lacks: the system's HTTP agent (the app's User-Agent
 * header) and an ANDROID_ID (its deviceId header).
 */
internal fun deviceFacts() {
    if (System.getProperty("http.agent") == null) System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
    val resolver = RuntimeEnvironment.getApplication().contentResolver
    if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5f1c2a9d7e3b4c60")
    }
}

/** Home started with the native feed on and its feed tab selected: home's controller and the tab's position. */
internal fun startOnFeedTab(): Pair<ActivityController<RootActivity>, Int> {
    goOnline()
    buzzFeedFlag().booleanValue = true
    HomeTabs.clearTabNames()
    val controller = Robolectric.buildActivity(RootActivity::class.java).setup()
    idle()
    val feed = HomeTabs.getTabPosition("feed")
    controller.get().findViewById<TabLayout>(com.dorririx.homeImpl.R.id.tab_layout)!!.getTabAt(feed)!!.select()
    idle()
    return controller to feed
}

/** The signed-in user the live and creation tests act as, as a phone login leaves it. */
internal fun signIn(id: String = "u-7", username: String = "ravi") =
    UserSession.getInstance().loginWithJson(JSONObject("""{"id":"$id","username":"$username"}"""), LoginUtils.LoginMode.phonelogin)

/** The live server's page of stream s1 (channel c1, "Evening show") by u9 (Asha); [fields], the stream's further JSON members. */
internal fun streamPage(fields: String = "") = """{"gsc":"700","data":{"blocks":[{"id":"b1","ty":"lst","time":5}],
    "det":{"b1":{"ty":"lst","id":"s1","streamId":"s1","channelId":"c1","cb_user":"u9","title":"Evening show"$fields},
    "u9":{"ty":"cb_user","id":"u9","username":"Asha","userCommId":7}}}}"""

/** What a live test leaves to close: its [server], the poll SDK a live page starts, and the signed-in session. */
internal fun closeLive(server: ProfileServer) {
    server.close()
    IKoralSDK.destroy()
    UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
}

/** Home from the start on its feed tab, then the live link of [stream] received while it is open: home's controller. */
internal fun openLiveLink(stream: String = "s1"): ActivityController<RootActivity> {
    val (controller, _) = startOnFeedTab()
    receiveLiveLink(stream)
    return controller
}

/**
 * Stream s1's host (u9, its RTC uid 7) going on the stream from [activity]: it publishes into the
 * stream's room (c1). The host's client, and the job that brings it on.
 */
internal fun hostGoesLive(activity: Activity, scope: CoroutineScope): Pair<AmsRtcClientDataSource, Job> {
    val host = AmsRtcClientDataSource(AmsRtcEventFlow()).apply { initialize(activity, activity, "") }
    return host to scope.launch {
        host.open()
        host.goLive(CreatorLiveSpec("u9", null, "rtc-t", "c1", "s1", ClientRole.BROADCASTER, 7, 30, "720x1280", 50, 0, "c1", null))
    }
}

/**
 * The live pager, as a user reaches it: with neither feed on, the feed's trends link opens the web
 * feed page over home, and its script hands its live bridge the link to the live streams (naming
 * none), which opens the pager on its explore tab.
 */
internal fun openLivePager(): ActivityController<RootActivity> {
    goOnline()
    buzzFeedFlag().booleanValue = false
    HomeTabs.clearTabNames()
    val controller = Robolectric.buildActivity(RootActivity::class.java).setup()
    val root = controller.get()
    idle()
    DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "discover/trends"))
    idleUntil { findScreen<LiveWebFragment>(root.supportFragmentManager)?.view != null }
    val web = findScreen<LiveWebFragment>(root.supportFragmentManager)!!.requireView().allViews.filterIsInstance<LiveWebView>().first()
    (shadowOf(web).getJavascriptInterface("liveInterface") as LinkAndShareJsBridge).onLinkClick(LiveDeeplinkUtil.buildChannelDeeplink(null), null)
    return controller
}

/** A link tapped outside the app, as the system delivers it: to the activity the manifest's filters resolve it to. */
internal fun deliver(link: String) {
    val app = RuntimeEnvironment.getApplication()
    val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
    val target = app.packageManager.resolveActivity(view, 0)!!.activityInfo
    assertEquals(app.packageName, target.packageName)
    @Suppress("UNCHECKED_CAST")
    Robolectric.buildActivity(Class.forName(target.name) as Class<Activity>, view.setClassName(target.packageName, target.name)).setup()
    idle()
}

/** The live link of [stream], received while home is open. */
internal fun receiveLiveLink(stream: String) =
    DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(LiveDeeplinkUtil.buildStreamDeeplink(stream)))

/** A device camera (Robolectric's), and the creation module delivered: Play lists it among the package's splits. */
internal fun allowCamera() {
    val app = RuntimeEnvironment.getApplication()
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).splitNames = arrayOf("creation")
}

/** The camera's, the microphone's and the media's permissions, granted. */
internal fun grantCameraPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
    Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)

/** The story link, received at home once the screens the home started before it are passed over. */
internal fun receiveStoryLink() {
    while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
    DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "storyPosting/new"))
}

/** The creation screen the app started, set up. */
internal fun setUpStartedCreation(): ActivityController<CreationActivity> {
    var opened: Intent? = null
    idleUntil {
        opened = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .firstOrNull { it.component?.className == CreationActivity::class.java.name }
        opened != null
    }
    return Robolectric.buildActivity(CreationActivity::class.java, opened).setup()
}

/** The story link from home (once [atHome] is done there) opens CreationActivity and its CameraFragment. */
internal fun cameraFromStoryLink(atHome: () -> Unit = {}): Triple<ActivityController<RootActivity>, ActivityController<CreationActivity>, CameraFragment> {
    allowCamera()
    val (feed, _) = startOnFeedTab()
    atHome()
    receiveStoryLink()
    val controller = setUpStartedCreation()
    var camera: CameraFragment? = null
    idleUntil {
        camera = controller.get().supportFragmentManager.fragments.filterIsInstance<CameraFragment>().firstOrNull()
        camera?.view != null
    }
    return Triple(feed, controller, camera!!)
}

/**
 * The app's servers' answers to a host going live: the creation settings' stream switch and
 * schedules on (with [settings], further members of the stream's settings), the host's one
 * scheduled stream [stream] (channel c-[stream]), its shape, its start, its viewers, its end and
 * its stats.
 */
internal fun goLiveAnswer(path: String, stream: String, settings: String): String? = when {
    path.startsWith("/v1/creation/getCreation") ->
        """{"data":{"params":{"vres":"720x1280"},"features":{"liveStream":{"enableStream":true,"allowSchedule":true,$settings}}}}"""
    path == "/live/creation/v3/schedule" ->
        """{"gsc":"700","data":{"streamData":[{"type":"UPCOMING","tag":"UPCOMING","title":"Morning show","time":${System.currentTimeMillis() + 600_000},"streamId":"$stream","channelId":"c-$stream","goLiveEnabled":true,"status":"UPCOMING"}]}}"""
    path.startsWith("/live/consumption/v1/shapes") ->
        """{"data":{"list":[{"id":"sh2","title":"Heart","thumb":"https://img.example/2.png","url":"M168,60 L336,200 L168,336 L0,200 Z"}]}}"""
    path.endsWith("/live/creation/v3/start") ->
        """{"gsc":"700","data":{"channelId":"c-$stream","streamId":"$stream","shapeId":"sh2","rtc":{"token":"rtc-t","userCommId":42},"rtm":{"token":"rtm-t","userHashId":"h42"}}}"""
    path.startsWith("/live/attendees/v1/get") ->
        """{"gsc":700,"data":{"title":"1 watching","items":[{"id":"u9","name":"Asha","ff":false,"showCrown":false}],"next":""}}"""
    path == "/live/creation/v1/end" -> """{"gsc":"700","data":{"isPreStop":false}}"""
    path.startsWith("/live/stream/v1/insights") ->
        """{"gsc":"700","data":{"shareCard":{"title":"Morning show was live","shareCardInsights":[]},"gratificationInsights":[{"count":"1","text":"viewers"}]}}"""
    else -> null
}

/**
 * A signed-in host's screens from the program's start, the app's servers answered by [server]:
 * home, and the creation screen that the story link opens (the live tests' camera). [close] closes
 * them, the server and the session.
 */
internal class HostScreens(private val server: ProfileServer) {
    var home: ActivityController<*>? = null
    var creation: ActivityController<CreationActivity>? = null

    /** Up to the creation screen the story link opens, once the signed-in home has the creation settings [ready] waits for. */
    fun openCreation(ready: () -> Boolean): CreationActivity {
        server.start().withBaseRemoteDataSource()
        allowCamera()
        grantCameraPermissions()
        signIn()
        home = startOnFeedTab().first
        // The signed-in home fetches the creation settings: the stream switch and schedules on
        idleUntil(ready)
        receiveStoryLink()
        creation = setUpStartedCreation()
        return creation!!.get()
    }

    /** Up to the stream camera's pre-live screen (live picked from the camera's mode bar). */
    fun openPreLive(): PreLiveFragment {
        val activity = openCreation { CreationConfig.featureConfig.liveStreamConfig.scheduleAllowed }
        var camera: CameraFragment? = null
        frames {
            camera = findScreen(activity.supportFragmentManager)
            camera?.view != null
        }
        // The mode bar's third item, after photo and video, is live (the settings' stream switch).
        camera!!.onModeSelected(2)
        var preLive: PreLiveFragment? = null
        frames {
            preLive = findScreen(activity.supportFragmentManager)
            preLive?.view != null
        }
        return preLive!!
    }

    /** From the start to the live stream camera, "Go Live" on the scheduled stream with its shape. */
    fun goLive(): StreamCameraFragment {
        val preLive = openPreLive()
        val stream = preLive.requireParentFragment() as StreamCameraFragment
        click(preLive) { "Go Live" in it.texts() }
        click(preLive) { it.texts() == listOf("Heart") }
        click(preLive) { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("icon") }
        frames { stream.view?.findViewById<View>(com.dorririx.creation.R.id.live_stream_active_group)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, stream.requireView().findViewById<View>(com.dorririx.creation.R.id.live_stream_active_group)!!.visibility)
        return stream
    }

    /** The comments the stream camera lists. */
    fun comments(stream: StreamCameraFragment): List<String?> =
        stream.getCommentView().baseCommentAdapter.displayItems.filterIsInstance<TextCommentWidgetData>().map { it.textCommentData?.commentText }

    /** Draws frames, the main looper's clock moving with them (the RTM login waits a second on it), until [done]. */
    fun frames(done: () -> Boolean) = idleUntil { frame(creation!!.get()); done() }

    /** Draws frames until a clickable node of the screen matches (innermost first), then clicks it. */
    fun click(screen: Fragment, match: (SemanticsNode) -> Boolean) {
        var node: SemanticsNode? = null
        frames {
            node = composeRoot(screen.requireView())?.semanticsOwner?.rootSemanticsNode?.let { clickable(it, match) }
            node != null
        }
        checkNotNull(node) { "nothing to click; the server was asked ${server.paths}" }.config[SemanticsActions.OnClick].action!!.invoke()
        frame(creation!!.get())
    }

    private fun clickable(node: SemanticsNode, match: (SemanticsNode) -> Boolean): SemanticsNode? =
        node.children.firstNotNullOfOrNull { clickable(it, match) }
            ?: node.takeIf { SemanticsActions.OnClick in it.config && match(it) }

    fun close() {
        closeScreen(creation)
        closeScreen(home)
        server.close()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }
}

/** A media post of the feed server's, whose footer shows its title. */
internal fun feedPost(id: String, title: String) = """
    {"id":"$id","iid":"i-$id","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
      "title":"$title","suggLabel":null,"vc":"1K","profile":null,"share":null,"rxn":null,
      "cta":null,"labelCta":{"text":"$title","url":null,"subText":null,"ctaText":null,"countText":null,"bgColor":null},"ad":null,"analytics":null,"media":null,
      "commerce":null,"aspRatio":1.0,"commWorthy":false}}
""".trimIndent()

/** A page of the feed server's: [posts], the page's [header] and the [next] page's link. */
internal fun feedPage(next: String?, vararg posts: String, header: String? = null) =
    """{"data":{"entries":[${posts.joinToString(",")}],"header":$header,"extras":null,"next":${next?.let { "\"$it\"" }}},"gsc":"ok"}"""

/** The feed tab from the start, its posts from [server] (which it starts): home's controller and the tab's screen. */
internal fun openFeedTab(server: ProfileServer): Pair<ActivityController<RootActivity>, BuzzFragment> {
    server.start()
    val (home, feed) = startOnFeedTab()
    return home to screenOf(home.get(), feed) as BuzzFragment
}

/** The screen's texts once [done] holds (or after 20 s), doing [step] on each turn. */
internal fun awaitTexts(fragment: Fragment, step: (SemanticsNode) -> Unit = {}, done: (List<String>) -> Boolean): List<String> {
    var texts = emptyList<String>()
    val deadline = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < deadline && !done(texts)) {
        composeRoot(fragment.requireView())?.semanticsOwner?.rootSemanticsNode?.let(step)
        Thread.sleep(50)
        idle()
        texts = composeRoot(fragment.requireView())?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
    }
    return texts
}

/**
 * Home from the start, online, then (once [atHome] is done there) the profile of [user] opened
 * over its current tab as the app's links to a user open it: home, the tab's position and the
 * profile's screen.
 */
internal fun openProfileFromHome(user: String, atHome: () -> Unit = {}): Triple<RootActivity, Int, ProfileFragment> {
    goOnline()
    HomeTabs.clearTabNames()
    val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
    idle()
    atHome()
    val position = root.findViewById<TabLayout>(com.dorririx.homeImpl.R.id.tab_layout)!!.selectedTabPosition
    NavigationHelper.openProfile(root, user, "", "")
    idle()
    // The profile opens over the current tab's screen.
    return Triple(root, position, screenOf(root, position) as ProfileFragment)
}

/** Serves [millis] of silence (16-bit mono PCM WAV at 8 kHz), a video post's clip, for every request, from now on. */
internal fun MockWebServer.serveSilence(millis: Int) {
    val data = ByteArray(millis * 16)
    fun le(v: Int, n: Int) = ByteArray(n) { (v shr (8 * it)).toByte() }
    val clip = "RIFF".toByteArray() + le(36 + data.size, 4) + "WAVEfmt ".toByteArray() + le(16, 4) + le(1, 2) +
        le(1, 2) + le(8000, 4) + le(16000, 4) + le(2, 2) + le(16, 2) + "data".toByteArray() + le(data.size, 4) + data
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(clip))
    }
    start()
}

/** What [data] pages, taken as a list on screen takes it, collected in the view model's scope. */
internal fun <T : Any> ViewModel.shown(data: Flow<PagingData<T>>): AsyncPagingDataDiffer<T> {
    val differ = AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem === newItem
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }, object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {}
        override fun onRemoved(position: Int, count: Int) {}
        override fun onMoved(fromPosition: Int, toPosition: Int) {}
        override fun onChanged(position: Int, count: Int, payload: Any?) {}
    }, Dispatchers.Main, Dispatchers.Main)
    viewModelScope.launch { data.collectLatest(differ::submitData) }
    return differ
}

/** The screen a tab's NavigatorFragment shows on top of its stack. */
internal fun screenOf(root: RootActivity, position: Int) =
    (root.supportFragmentManager.findFragmentByTag("f$position") as NavigatorFragment)
        .childFragmentManager.findFragmentById(com.dorririx.core.R.id.content)

/** Every fragment under [manager], with the fragments each one shows in turn. */
internal fun shown(manager: FragmentManager): List<Fragment> =
    manager.fragments.flatMap { listOf(it) + shown(it.childFragmentManager) }

/** The first Compose root under [view]. */
internal fun composeRoot(view: View): ViewRootForTest? = when (view) {
    is ViewRootForTest -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
    else -> null
}

/** The texts of this node and of the nodes under it. */
internal fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A tap on a view the camera listens to by touch (its mode labels, its shutter). */
internal fun touch(view: View) {
    val now = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
    idle()
}

/** Work emitted on a background dispatcher and collected on the main looper. */
internal fun idleUntil(done: () -> Boolean) {
    // Wall-clock time: a machine busy with other builds answers the local servers slowly.
    val end = System.currentTimeMillis() + 30000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        idle()
    }
}

/**
 * One frame as a device shows it: the main looper's clock moves 16 ms (the Choreographer's
 * callbacks) and the activity's window is drawn. Robolectric lays windows out but never draws
 * them, and Compose measures and places what changed (lazy lists' items, a scene's content) when
 * its view is drawn. Tests that use it run in GraphicsMode NATIVE, where windows are visible.
 */
internal fun frame(activity: Activity) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    val decor = activity.window.decorView
    decor.draw(Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
}

/**
 * Closes a screen before the sandbox's next test: Compose's main dispatcher is one per thread, and
 * a frame it still waits for when the looper is reset never comes, so the next test's screens
 * would never recompose.
 */
internal fun closeScreen(controller: ActivityController<*>?) {
    controller?.pause()?.stop()?.destroy()
    repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
}

/**
 * The screens a test leaves open, closed when it ends (ManifestProvidersRunner tracks each test's
 * application and closes them in the test's sandbox): a home left open keeps collecting the
 * process-wide deeplink flow, and would open a page of its own for a later test's link. The work
 * they leave queued is cancelled with them, and the native feed's flag is set back.
 */
internal object OpenScreens {
    private val screens = LinkedHashMap<Activity, Lifecycle.State>()

    @JvmStatic
    fun track(application: Application) {
        screens.clear()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { screens[activity] = Lifecycle.State.CREATED }
            override fun onActivityStarted(activity: Activity) { screens[activity] = Lifecycle.State.STARTED }
            override fun onActivityResumed(activity: Activity) { screens[activity] = Lifecycle.State.RESUMED }
            override fun onActivityPaused(activity: Activity) { screens[activity] = Lifecycle.State.STARTED }
            override fun onActivityStopped(activity: Activity) { screens[activity] = Lifecycle.State.CREATED }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) { screens.remove(activity) }
        })
    }

    @JvmStatic
    fun close() {
        // As ActivityController moves an activity, which a controller made for it anew would attach again
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        screens.entries.reversed().forEach { (activity, state) ->
            if (state == Lifecycle.State.RESUMED) instrumentation.callActivityOnPause(activity)
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                ReflectionHelpers.callInstanceMethod<Any>(activity, "performStop",
                    ClassParameter.from(Boolean::class.javaPrimitiveType, true), ClassParameter.from(String::class.java, "stop()"))
            }
            instrumentation.callActivityOnDestroy(activity)
        }
        screens.clear()
        closeScreen(null)
        // WorkManager is one a process: what the closed screens queued (a live page's replay-like
        // flush, retried with backoff) would be kept in place of a later test's own run.
        if (WorkManager.isInitialized()) WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork().result.get()
        // The native feed's flag is one a process too: startOnFeedTab's turns it on, and with it on a
        // profile link opens another profile. Back to the app's default for the next test.
        buzzFeedFlag().booleanValue = false
        // Preferences are written on one writer thread: a logout's removal of the signed-in user
        // lands before the next test's start asks who is signed in.
        val mark = System.nanoTime().toString()
        DorririxPrefs.saveString("start_test_writes", mark)
        while (DorririxPrefs.getString("start_test_writes", "") != mark) Thread.sleep(5)
    }
}
