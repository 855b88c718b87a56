package com.dorririx.launcher

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dorririx.creation.features.BillBoard.BillboardUploadVM
import com.dorririx.creation.features.BillBoard.BillboardUploadVM.UploadState
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.io.File

/**
 * Issue 10, job 6 (the billboard post; its screens' opener, the camera CreationActivity shows, is
 * not built, so the test drives the preview's upload as BillboardPreviewFragment's Next does, on
 * the started app): the billboard image goes to the storage bucket under "billboard", its stored
 * path is saved on the live server as the stream's billboard entry, and the preview learns it; an
 * entry the live server refuses ends the upload as failed.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class BillboardUploadRulesTest {

    private var entryAnswer: String? = """{"gsc":"700"}"""
    private val server = ProfileServer { path -> if (path == "/live/billboard/upload") entryAnswer else null }
    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    @After
    fun tearDown() {
        closeScreen(screen)
        server.close()
    }

    private fun upload(path: String): UploadState {
        server.start()
        goOnline()
        val viewModel = BillboardUploadVM()
        screen.get().lifecycleScope.launch { viewModel.uploadBillBoard(path, "s-7", "c-7", screen.get()) }
        idleUntil { viewModel.uiState.value is UploadState.Success || viewModel.uiState.value is UploadState.Failure }
        return viewModel.uiState.value
    }

    @Test
    fun aBillboardIsStoredAndSavedAsTheStreamsEntry() {
        val image = File(screen.get().cacheDir, "BillboardText_1.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        val state = upload(image.path)

        val stored = (state as UploadState.Success).url
        assertTrue(stored, stored.endsWith("billboard/BillboardText_1.png"))
        assertEquals(listOf("/live/billboard/upload"), server.paths)
        val entry = JSONObject(server.requests.single().body.readUtf8())
        assertEquals(listOf(stored, "s-7", "c-7"), listOf(entry.getString("imgUrl"), entry.getString("streamId"), entry.getString("channelId")))
    }

    @Test
    fun aBillboardWhoseEntryTheServerRefusesFails() {
        entryAnswer = null
        val image = File(screen.get().cacheDir, "BillboardText_2.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        val state = upload(image.path)

        assertEquals(UploadState.Failure, state)
        assertEquals(listOf("/live/billboard/upload"), server.paths)
    }
}
