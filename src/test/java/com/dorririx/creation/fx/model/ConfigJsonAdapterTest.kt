package com.dorririx.creation.fx.model

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigJsonAdapterTest {

    private val adapter = ConfigJsonAdapter(Moshi.Builder().build())

    @Test
    fun storyUploadLimitIsReadFromTheServerConfigAndDefaultsTo100Mb() {
        val sent = adapter.fromJson("""{"subcrm": 2, "bm": true, "bmd": true, "storyUploadMaxSizeMb": 40}""")!!
        assertEquals(40, sent.storyUploadMaxSizeMb)
        assertEquals(2, sent.subCreationMode)
        assertTrue(sent.isBeautyModeActive)

        val absent = adapter.fromJson("""{"processing_retries": 3}""")!!
        assertEquals(100, absent.storyUploadMaxSizeMb)
        assertEquals(3, absent.processingRetries)
    }
}
