package com.melravo.playercore.utils

import android.net.Uri
import androidx.media3.database.StandaloneDatabaseProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SegmentDownloadStoreTest {

    @Test
    fun keepsSegmentListsPerKeyAndDropsOnlyTheStaleOnes() {
        val store = SegmentDownloadStore(StandaloneDatabaseProvider(RuntimeEnvironment.getApplication()))
        val now = System.currentTimeMillis()
        val segments = listOf(
            Uri.parse("https://cdn.example/v/seg1.ts?a=1;b=2"),
            Uri.parse("https://cdn.example/v/seg2.ts"),
        )
        store.putSegments("fresh", segments, now)
        store.putSegments("stale", listOf(Uri.parse("https://cdn.example/old.ts")), now - 60_000)

        assertEquals(segments, store.getSegments("fresh"))
        assertEquals(1, store.deleteSegmentsOlderThan(30_000))
        assertNull(store.getSegments("stale"))
        assertEquals(segments, store.getSegments("fresh"))
    }
}
