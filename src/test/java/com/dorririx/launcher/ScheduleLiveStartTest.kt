package com.dorririx.launcher

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.creation.R
import com.dorririx.creation.fragments.ProfileStoriesThumbListFragment
import com.dorririx.creation.presentation.compose.pages.TrailerGridItem
import com.dorririx.creation.util.dialogs.HashTagSelectionFragment
import com.dorririx.creation.util.dialogs.ScheduleLiveDialog
import com.dorririx.creation.util.dialogs.TrendsSelectionBottomSheetDialog
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * From the program's start: a signed-in host's story link opens CreationActivity,
 * whose camera in live mode opens StreamCameraFragment and its pre-live screen. The screen lists
 * the host's scheduled streams from a local stream server; a row's menu cancels one (the server's
 * cancel call), and the add tile opens ScheduleLiveDialog, whose form (title, date, time, poster,
 * trend, tags) schedules a new live (the server's schedule call with its title and time), listed;
 * the actions are logged to the analytics store.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScheduleLiveStartTest {

    private val streams = mutableListOf(stream("s1", "Morning show", System.currentTimeMillis() + 600_000))

    private fun stream(id: String, title: String, time: Long) =
        """{"type":"UPCOMING","tag":"UPCOMING","status":"UPCOMING","title":"$title","time":$time,"streamId":"$id","channelId":"c-$id","goLiveEnabled":true}"""

    private val server: ProfileServer = ProfileServer { path ->
        val body = server.requests.last().body.clone().readUtf8()
        when {
            path.startsWith("/v1/creation/getCreation") ->
                """{"data":{"features":{"trends":[{"id":"t1","dname":"Music"}],"liveStream":{"enableStream":true,"allowSchedule":true,"maxScheduleAllow":3}}}}"""
            path == "/live/creation/v3/schedule" -> """{"gsc":"700","data":{"streamData":[${streams.joinToString(",")}]}}"""
            path == "/live/creation/v2/schedule" -> JSONObject(body).let {
                stream("s2", it.getString("title"), it.getLong("time")).also { streams += it }
            }.let { """{"gsc":"700","data":$it}""" }
            path == "/live/creation/v1/schedule/cancel" ->
                if (streams.removeIf { "\"${JSONObject(body).getString("streamId")}\"" in it }) """{"gsc":"700"}""" else """{"gsc":"404"}"""
            path.startsWith("/v4/profile/stories/") -> """{"data":{"list":[{"id":"v1","thUrl":"https://img.example/v1.jpg"}]}}"""
            else -> null
        }
    }
    private val screens = HostScreens(server)

    @After
    fun tearDown() {
        screens.close()
    }

    @Test
    fun thePreLiveScreenListsTheHostsSchedulesCancelsOneAndSchedulesANewLive() {
        val preLive = screens.openPreLive()
        screens.frames { "Morning show" in texts(preLive) }
        assertEquals(true, "Morning show" in texts(preLive))

        // The row's menu (the second button after the back arrow and the add tile): cancel, confirmed.
        click(preLive, 2)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        screens.frames { "Morning show" !in texts(preLive) }
        val cancel = server.requests.first { it.path == "/live/creation/v1/schedule/cancel" }
        assertEquals("PUT s1", "${cancel.method} ${JSONObject(cancel.body.clone().readUtf8()).getString("streamId")}")

        // The add tile opens the schedule dialog on the stream camera.
        click(preLive, 1)
        var dialog: ScheduleLiveDialog? = null
        screens.frames { dialog = findScreen(screens.creation!!.get().supportFragmentManager); dialog?.view != null }
        val form = dialog!!.requireView()
        form.findViewById<EditText>(R.id.schedule_enter_title)!!.setText("Evening talk")
        val at = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 18); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        form.findViewById<View>(R.id.edit_date)!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(at[Calendar.YEAR], at[Calendar.MONTH], at[Calendar.DAY_OF_MONTH]) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        form.findViewById<View>(R.id.edit_time)!!.performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(18, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The poster from the host's own stories, a trend, and three tags.
        form.findViewById<View>(R.id.addPosterImageItemView)!!.findViewById<View>(R.id.initialAction)!!.performClick()
        var poster: ProfileStoriesThumbListFragment? = null
        screens.frames { poster = findScreen(screens.creation!!.get().supportFragmentManager); poster?.view != null }
        poster!!.onGridItemClicked(TrailerGridItem("v1", "https://img.example/v1.jpg"))
        poster!!.onHeaderAddClicked()
        form.findViewById<View>(R.id.trends)!!.performClick()
        var trends: TrendsSelectionBottomSheetDialog? = null
        screens.frames { trends = findScreen(screens.creation!!.get().supportFragmentManager); trends?.view != null }
        click(trends!!) { "Music" in it.texts() }
        click(trends!!) { "Done" in it.texts() }
        click(dialog!!) { true } // the tags field (the form's one Compose view)
        var tags: HashTagSelectionFragment? = null
        screens.frames { tags = findScreen(screens.creation!!.get().supportFragmentManager); tags?.view != null }
        for (tag in listOf("music", "talk", "evening")) {
            val field = node(tags!!) { SemanticsActions.SetText in it.config }!!
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(tag))
            frame(screens.creation!!.get())
            node(tags!!) { SemanticsActions.OnImeAction in it.config }!!.config[SemanticsActions.OnImeAction].action!!.invoke()
            frame(screens.creation!!.get())
        }
        click(tags!!) { "Done" in it.texts() }
        form.findViewById<View>(R.id.schedule)!!.performClick()

        screens.frames { "Evening talk" in texts(preLive) }
        val sent = JSONObject(server.requests.first { it.path == "/live/creation/v2/schedule" }.body.clone().readUtf8())
        assertEquals(listOf("Evening talk", at.timeInMillis), listOf(sent.getString("title"), sent.getLong("time")))
        assertEquals(true, "Evening talk" in texts(preLive))
        // The host's schedule actions reach the analytics store: the menu's cancel, the deletion, the new live.
        val logged = { act: String -> runBlocking { AnalyticsComponentHolder.analyticsComponent.analyticsManager.queryEvents("\"act\":\"$act\"").first() }.isNotEmpty() }
        idleUntil { listOf("Cancel", "delete", "schedule").all(logged) }
        assertEquals(listOf(true, true, true), listOf("Cancel", "delete", "schedule").map(logged))
    }

    private fun texts(screen: Fragment) = composeRoot(screen.requireView())?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun node(screen: Fragment, match: (SemanticsNode) -> Boolean): SemanticsNode? {
        var found: SemanticsNode? = null
        screens.frames {
            found = composeRoot(screen.requireView())?.semanticsOwner?.rootSemanticsNode?.let { root -> nodes(root).firstOrNull(match) }
            found != null
        }
        return found
    }

    /** Clicks the first clickable node of the screen that matches (innermost first). */
    private fun click(screen: Fragment, match: (SemanticsNode) -> Boolean) {
        val root = node(screen) { true }
        val node = nodes(root!!).reversed().firstOrNull { SemanticsActions.OnClick in it.config && match(it) }
        checkNotNull(node) { "nothing to click; the server was asked ${server.paths}" }.config[SemanticsActions.OnClick].action!!.invoke()
        frame(screens.creation!!.get())
    }

    /** Clicks the screen's clickable node at [index], in the order they are laid out. */
    private fun click(screen: Fragment, index: Int) {
        val node = node(screen) { nodes(it).count { n -> SemanticsActions.OnClick in n.config } > index }
        nodes(node!!).filter { SemanticsActions.OnClick in it.config }[index].config[SemanticsActions.OnClick].action!!.invoke()
        frame(screens.creation!!.get())
    }
}
