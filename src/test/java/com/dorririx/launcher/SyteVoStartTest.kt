package com.dorririx.launcher

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import app.quabetec.CtaModel
import app.quabetec.QuabetecRepository
import app.quabetec.QuabetecState
import com.dorririx.ai_creation_api.di.GenerationScope
import com.dorririx.ai_creation_api.di.SyteVoScope
import com.dorririx.ai_creation_impl.SyteVoFragment
import com.dorririx.ai_creation_impl.viewModel.GenerationViewModelImp
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftData
import generation.GenerationViewModel
import focus.LoadState
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/**
 * Issue 10 job 8, from the program's start (KoinInjector loads getSyteVoModules): the AI creation
 * screen's Quabetec view model, in a SyteVo scope, takes its editable elements and each image's
 * alternatives from the SyteVo server's pre-edit answer (a local stand-in); SyteVoFragment shows
 * the Quabetec screen on that answer.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SyteVoStartTest {

    private fun quabetec() = GlobalContext.get().get<SyteVoScope>().scope.get<QuabetecRepository>()

    @Test
    fun theViewModelShowsTheServersEditables() {
        LoginServer { path, _ ->
            if (path == "/creation/ai/v1/asset-customisation") loginAnswer(PRE_EDIT) else MockResponse().setResponseCode(404)
        }.use { server ->
            val quabetec = quabetec()
            runBlocking { quabetec.commit() }

            assertEquals(QuabetecState.Preview, quabetec.state.value)
            assertEquals(listOf("img1" to "https://cdn.test/a.jpg", "txt1" to "Hello"), quabetec.elements.value.map { it.id to it.asset })
            val alternatives = runBlocking { quabetec.fetchImages("img1").toList() }.single()
            assertEquals(listOf("https://cdn.test/b.jpg", "https://cdn.test/c.jpg"), (alternatives as LoadState.Loaded).data)
            assertEquals(listOf("/creation/ai/v1/asset-customisation "), server.requests)
        }
    }

    @Test
    fun anAnswerWithoutDataIsAnErrorAndKeepsNoElements() {
        LoginServer { _, _ -> loginAnswer("""{"data":null,"gsc":"E1"}""") }.use {
            val quabetec = quabetec()
            runBlocking { quabetec.commit() }

            assertEquals(QuabetecState.ErrorState("Video url is wrong."), quabetec.state.value)
            assertEquals(emptyList<Any>(), quabetec.elements.value)
        }
    }

    @Test
    fun theGenerationViewModelIsReadyOnTheCraftPostsAnswer() {
        LoginServer { path, body ->
            when {
                path != "/creation/ai/v1/context-customisation" -> MockResponse().setResponseCode(404)
                body.isEmpty() -> loginAnswer(PRE_CRAFT)
                else -> loginAnswer("""{"data":{"creationId":"c1","message":"Crafting"},"gsc":null}""")
            }
        }.use { server ->
            // As the Generation route resolves it: in the Generation section's scope, linked to the screen's.
            val scope = GlobalContext.get().get<SyteVoScope>().scope.get<GenerationScope>().scope
            val generation = scope.get<GenerationViewModel>() as GenerationViewModelImp
            try {
                idleUntil { generation.state.value is CtaModel.Ready }
                assertEquals(CtaModel.Ready(PostCraftData("c1", "Crafting")), generation.state.value)
                assertEquals(listOf("/creation/ai/v1/context-customisation ", "/creation/ai/v1/context-customisation $CRAFT"), server.requests)
            } finally {
                generation.clear()
            }
        }
    }

    @Test
    fun withoutAPreCraftAnswerNoCraftIsPostedAndTheNextPollAsksAgain() {
        LoginServer { _, _ -> loginAnswer("""{"data":null,"gsc":"E1"}""") }.use { server ->
            val scope = GlobalContext.get().get<SyteVoScope>().scope.get<GenerationScope>().scope
            val generation = scope.get<GenerationViewModel>() as GenerationViewModelImp
            try {
                idleUntil { server.requests.size >= 2 }
                assertEquals(listOf("/creation/ai/v1/context-customisation ", "/creation/ai/v1/context-customisation "), server.requests.take(2))
                assertEquals(CtaModel.Idle, generation.state.value)
            } finally {
                generation.clear()
            }
        }
    }

    @Test
    fun theFragmentShowsTheQuabetecScreen() {
        LoginServer { path, _ ->
            if (path == "/creation/ai/v1/asset-customisation") loginAnswer(PRE_EDIT) else MockResponse().setResponseCode(404)
        }.use { server ->
            val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            try {
                val activity = controller.get()
                activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SyteVoFragment()).commitNow()
                var texts = emptyList<String>()
                val end = System.currentTimeMillis() + 10_000
                while ("Craft story" !in texts && System.currentTimeMillis() < end) {
                    Thread.sleep(50)
                    frame(activity)
                    texts = composeRoot(activity.window.decorView)?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
                }

                assertTrue(texts.toString(), texts.containsAll(listOf("Enhance video", "Craft story")))
                idleUntil { server.requests.isNotEmpty() }
                assertEquals(listOf("/creation/ai/v1/asset-customisation "), server.requests)

                // The header's edit icon opens the sheet: the first of the image's alternatives
                // takes the image's place, and a line typed in the text tab reaches the view model.
                val quabetec = (activity.supportFragmentManager.fragments.single() as SyteVoFragment).scope.get<QuabetecRepository>()
                click(activity) { n -> n.texts().isEmpty() && n.boundsInRoot.top < 200f }
                click(activity) { n -> n.texts().isEmpty() && n.size.height > 130 }
                idleUntil { quabetec.elements.value.first().asset == "https://cdn.test/b.jpg" }
                assertEquals("https://cdn.test/b.jpg", quabetec.elements.value.first().asset)
                click(activity) { n -> n.texts() == listOf("TEXT") }
                nodes(activity).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Hi"))
                idleUntil { quabetec.imageMap["txt1"] != null }
                assertEquals(mapOf("img1" to (0 to "https://cdn.test/b.jpg"), "txt1" to (0 to "Hi")), quabetec.imageMap)
            } finally {
                closeScreen(controller)
            }
        }
    }

    private fun nodes(activity: FragmentActivity): List<SemanticsNode> =
        composeRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    /** Draws frames until a clickable node matches, then clicks it. */
    private fun click(activity: FragmentActivity, match: (SemanticsNode) -> Boolean) {
        var node: SemanticsNode? = null
        idleUntil { frame(activity); node = nodes(activity).firstOrNull { SemanticsActions.OnClick in it.config && match(it) }; node != null }
        checkNotNull(node) { nodes(activity).filter { SemanticsActions.OnClick in it.config }.map { it.texts() to it.boundsInRoot }.toString() }.config[SemanticsActions.OnClick].action!!.invoke()
        frame(activity)
    }

    private companion object {
        const val PRE_EDIT = """{"data":{"templateId":"t1","editables":[
            {"type":"images","title":"Photos","entries":[{"id":"img1","url":"https://cdn.test/a.jpg","repo":["https://cdn.test/b.jpg","https://cdn.test/c.jpg"]}]},
            {"type":"text","title":"Lines","entries":[{"id":"txt1","value":"Hello"}]}]},"gsc":null}"""
        const val CRAFT = """{"templateId":"t2","edits":[{"type":"theme","title":"Mood","entries":[{"id":"th1","value":"Calm"}]}]}"""
        const val PRE_CRAFT = """{"data":{"templateId":"t2","editables":[{"type":"theme","title":"Mood","entries":[{"id":"th1","value":"Calm"}]}]},"gsc":null}"""
    }
}
