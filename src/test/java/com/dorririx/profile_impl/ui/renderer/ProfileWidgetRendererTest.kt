package com.dorririx.profile_impl.ui.renderer

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.analytics5.ExtrasProvider
import app.playback.FocusState
import app.playback.PlaybackEvent
import app.profile.ProfileEvent
import app.profile.widget.CtaData
import app.profile.widget.ProfileHeaderWidgetData
import app.profile.widget.UserProfileWidgetData
import app.render.ViewRenderer
import app.screensize.ScreenItem
import app.screensize.ScreenLayout
import com.dorririx.composable_respository.data.views.ViewData
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.launcher.composeRoot
import event.ClickPayload
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.KoinContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileWidgetRendererTest {

    // The widgets' images (none in these rows) go through the screen's view renderer.
    private object NoImages : ViewRenderer {
        @Composable
        override fun renderView(viewData: ViewData, modifier: Modifier, focusState: FocusState?, extrasProvider: ExtrasProvider?) {}

        @Composable
        override fun renderItem(screenItem: ScreenItem, screenLayout: ScreenLayout, modifier: Modifier, extrasProvider: ExtrasProvider?) {}
    }

    @Before
    fun koin() {
        startKoin { modules(module { single<ViewRenderer> { NoImages } }) }
    }

    @After
    fun stop() {
        stopKoin()
    }

    private fun SemanticsNode.clickables(): List<SemanticsNode> =
        (if (config.getOrNull(SemanticsActions.OnClick) != null) listOf(this) else emptyList()) +
            children.flatMap { it.clickables() }

    private fun SemanticsNode.text(): String =
        (config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: "") + children.joinToString("") { it.text() }

    private fun render(widget: app.playback.PlaybackSession, events: MutableList<ClickPayload>): SemanticsNode {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            KoinContext {
                CompositionLocalProvider(LocalEventListener provides { events += it.event }) {
                    ProfileWidgetRenderer().render(0, widget, Modifier)
                }
            }
        }
        ShadowLooper.idleMainLooper()
        return composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
    }

    /** The profile top bar's close button asks the screen to close the profile. */
    @Test
    fun headerCloseClosesTheProfile() {
        val events = mutableListOf<ClickPayload>()
        val root = render(
            ProfileHeaderWidgetData(null, null, "s", false, null, false, PlaybackEvent.UnknownEvent, 0f),
            events
        )

        root.clickables().single().config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf<ClickPayload>(ProfileEvent.UserAction.CloseProfile), events)
    }

    /** The user card's share button hands the screen the profile's share link; edit goes to its own link. */
    @Test
    fun userCardButtonsSendTheirLinks() {
        val events = mutableListOf<ClickPayload>()
        val root = render(
            UserProfileWidgetData(
                "1", "asha", "Asha", null, null, true, null,
                CtaData("Edit", "app://edit", null, null, null, null),
                CtaData("Share profile", "https://example.com/u/asha", null, null, null, null),
                null, false, "s", null, false, PlaybackEvent.UnknownEvent, 0f
            ),
            events
        )

        root.clickables().first { it.text() == "Share profile" }.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
        root.clickables().first { it.text() == "Edit" }.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()

        assertEquals(
            listOf<ClickPayload>(
                ProfileEvent.UserAction.ShareProfileClicked("https://example.com/u/asha"),
                ProfileEvent.UserAction.EditProfileClicked("app://edit")
            ),
            events
        )
    }
}
