package com.dorririx.buzz_ui_impl.ui.view

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.dorririx.launcher.closeScreen
import com.dorririx.launcher.composeRoot
import com.dorririx.launcher.frame
import com.dorririx.launcher.idleUntil
import com.dorririx.launcher.texts
import com.dorririx.lib_buzz_api.data.view.ReactionType
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReactionViewTest {

    @Test
    fun aPillGivenAnotherPostShowsThatPostsCount() {
        val type = ReactionType.StreamReaction(null, null, null, null)
        var shown by mutableStateOf(ReactionViewData(10L, false, type, "w1"))
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent { ReactionView(shown, Modifier, null) }
        val texts = { composeRoot(activity.window.decorView)?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty() }
        idleUntil { frame(activity); "10" in texts() }

        // The same slot now holds another post (a list's row reused after a refresh)
        shown = ReactionViewData(25L, false, type, "w2")
        idleUntil { frame(activity); "25" in texts() }
        val after = texts()
        closeScreen(controller)
        assertEquals(listOf("25"), after)
    }
}
