package com.dorririx.launcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.dorririx.common.utils.PathParser
import com.dorririx.creation.features.liveStream.PreLiveFragment
import com.dorririx.creation.features.liveStream.PreLiveVM
import com.dorririx.creation.features.liveStream.ScheduleVM
import com.dorririx.creation.features.liveStream.ScheduledModel
import com.dorririx.creation.features.liveStream.StreamInitModel
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.lib_vibe_common_api.scopes.WidgetScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import shapes.ShapesRepositoryImpl

/**
 * The pre-live screen (its host, StreamCameraFragment, is not built yet: the test's
 * host gives it what the stream camera sets on the shared view models and takes its go-live): the
 * host's scheduled streams from a local stream server, "Go Live" on one, a shape picked from the
 * server's shapes, and going live with that stream and that shape.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreLiveRulesTest {

    class StreamHostFragment : Fragment(), LiveStreamListener {
        val render = RenderFragment()
        var wentLive: ScheduledModel? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply {
                addView(FrameLayout(inflater.context).apply { id = 0x7f0a7001 })
                addView(FrameLayout(inflater.context).apply { id = 0x7f0a7002 })
            }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            childFragmentManager.beginTransaction().add(0x7f0a7001, render).commitNow()
            // What the stream camera hands its pre-live screen before showing it.
            ViewModelProvider(this)[PreLiveVM::class.java].apply {
                setParentFragment(render)
                pathParser = PathParser()
                widgetScope = WidgetScope()
            }
            ViewModelProvider(this)[ScheduleVM::class.java].shapesRepository = ShapesRepositoryImpl()
            childFragmentManager.beginTransaction().add(0x7f0a7002, PreLiveFragment.newInstance()).commitNow()
        }

        override fun getLiveStreamSession(): StreamInitModel = throw UnsupportedOperationException()

        override fun goLive(scheduledModel: ScheduledModel) {
            wentLive = scheduledModel
        }
    }

    private val server: ProfileServer = ProfileServer { path ->
        when {
            path == "/live/creation/v3/schedule" ->
                """{"gsc":"700","data":{"streamData":[{"type":"UPCOMING","tag":"UPCOMING","title":"Morning show","time":${System.currentTimeMillis() + 600_000},"streamId":"s1","channelId":"c-s1","goLiveEnabled":true,"status":"UPCOMING"}]}}"""
            path.startsWith("/live/consumption/v1/shapes") ->
                """{"data":{"list":[{"id":"sh1","title":"Square","thumb":"https://img.example/1.png","url":"M0,0 L336,0 L336,336 L0,336 Z"},{"id":"sh2","title":"Heart","thumb":"https://img.example/2.png","url":"M168,60 L336,200 L168,336 L0,200 Z"}]}}"""
            else -> null
        }
    }

    @After
    fun tearDown() {
        server.close()
    }

    @Test
    fun theShapePickedForAScheduledStreamIsTheOneItGoesLiveWith() {
        server.start()
        goOnline()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = StreamHostFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val screen = host.childFragmentManager.fragments.filterIsInstance<PreLiveFragment>().single()

        click(controller.get(), screen) { "Go Live" in it.texts() }
        click(controller.get(), screen) { it.texts() == listOf("Heart") }
        click(controller.get(), screen) { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("icon") }

        assertEquals("s1", host.wentLive?.streamId)
        assertEquals("sh2", host.wentLive?.shapeID)
        closeScreen(controller)
    }

    @Test
    fun closingTheShapePickerShowsTheSchedulesAgainAndTheirShapes() {
        server.start()
        goOnline()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = StreamHostFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val screen = host.childFragmentManager.fragments.filterIsInstance<PreLiveFragment>().single()

        click(controller.get(), screen) { "Go Live" in it.texts() }
        click(controller.get(), screen) { it.texts() == listOf("Square") }
        // the header's back arrow, the one control with neither text nor description
        click(controller.get(), screen) { it.texts().isEmpty() && SemanticsProperties.ContentDescription !in it.config }
        click(controller.get(), screen) { "Go Live" in it.texts() }
        click(controller.get(), screen) { it.texts() == listOf("Heart") }
        click(controller.get(), screen) { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("icon") }

        assertEquals("sh2", host.wentLive?.shapeID)
        closeScreen(controller)
    }

    /** Draws frames until a clickable node of the screen matches, then clicks it. */
    private fun click(activity: FragmentActivity, screen: Fragment, match: (SemanticsNode) -> Boolean) {
        var node: SemanticsNode? = null
        idleUntil {
            frame(activity)
            node = composeRoot(screen.requireView())?.semanticsOwner?.rootSemanticsNode?.let { clickable(it, match) }
            node != null
        }
        val shown = composeRoot(screen.requireView())?.semanticsOwner?.rootSemanticsNode?.texts()
        checkNotNull(node) { "nothing to click among $shown; the server was asked ${server.paths}" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        frame(activity)
    }

    private fun clickable(node: SemanticsNode, match: (SemanticsNode) -> Boolean): SemanticsNode? =
        node.children.firstNotNullOfOrNull { clickable(it, match) }
            ?: node.takeIf { SemanticsActions.OnClick in it.config && match(it) }
}
