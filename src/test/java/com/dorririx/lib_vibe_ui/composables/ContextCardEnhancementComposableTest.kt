package com.dorririx.lib_vibe_ui.composables

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.state2.Result2
import com.dorririx.launcher.AppLauncherStartTest.ManifestProvidersRunner.ComposeMainDispatch
import com.dorririx.launcher.composeRoot
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionData
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContextCardEnhancementComposableTest {

    private fun SemanticsNode.find(text: String): SemanticsNode? =
        if (config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
            config.getOrNull(SemanticsActions.OnClick) != null
        ) this else children.firstNotNullOfOrNull { it.find(text) }

    /** Taps the first shown control reading [text], waiting up to ten seconds for it to appear. */
    private fun tap(activity: ComponentActivity, text: String) {
        var node: SemanticsNode? = null
        for (i in 0 until 200) {
            // State written off the main thread reaches the composition once applied; each round
            // also lets a frame's worth of the main looper's clock pass.
            Snapshot.sendApplyNotifications()
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            node = composeRoot(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode.find(text)
            if (node != null) break
            Thread.sleep(50)
        }
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun enhancingTheFirstOfTwoCardsReplacesThatCardWithThePickedSuggestion() {
        val cards = mutableStateOf(listOf("a", "b"))
        // An earlier test in this JVM can leave Compose's main dispatcher waiting for a lost dispatch.
        ComposeMainDispatch.redeliver()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            ContextCardEnhancementComposable(cards) { query ->
                flowOf(Result2.Success(ContextWidgetSuggestionResponse(ContextWidgetSuggestionData(listOf("x-$query")), null)))
            }
        }

        tap(activity, "Cards")
        tap(activity, "Enhance")
        tap(activity, "x-a")

        assertEquals(listOf("x-a", "b"), cards.value)
    }
}
