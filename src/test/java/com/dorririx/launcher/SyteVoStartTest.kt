package com.dorririx.launcher

import app.quabetec.QuabetecRepository
import app.quabetec.QuabetecState
import com.dorririx.ai_creation_api.di.SyteVoScope
import focus.LoadState
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/**
 * Issue 10 job 8, from the program's start (KoinInjector loads getSyteVoModules): the AI creation
 * screen's Quabetec view model, in a SyteVo scope, takes its editable elements and each image's
 * alternatives from the SyteVo server's pre-edit answer (a local stand-in).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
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

    private companion object {
        const val PRE_EDIT = """{"data":{"templateId":"t1","editables":[
            {"type":"images","title":"Photos","entries":[{"id":"img1","url":"https://cdn.test/a.jpg","repo":["https://cdn.test/b.jpg","https://cdn.test/c.jpg"]}]},
            {"type":"text","title":"Lines","entries":[{"id":"txt1","value":"Hello"}]}]},"gsc":null}"""
    }
}
