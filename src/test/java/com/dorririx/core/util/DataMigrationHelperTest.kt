package com.dorririx.core.util

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataMigrationHelperTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aDraftIsCopiedIntoItsFolderUnderTheNewDraftDirectory() {
        File(tmp.newFolder("sd", "Dorririx", "drafts"), "clip.mp4").writeText("frames")
        val newDrafts = tmp.newFolder("new")

        val migrated = runBlocking {
            DataMigrationHelper.initiateDataMigration(File(tmp.root, "sd/Dorririx").path, newDrafts.path, "drafts")
        }

        assertTrue(migrated)
        assertEquals("frames", File(newDrafts, "drafts/clip.mp4").readText())
    }
}
