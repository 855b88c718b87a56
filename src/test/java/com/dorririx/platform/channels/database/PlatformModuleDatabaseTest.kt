package com.dorririx.platform.channels.database

import android.app.Application
import com.dorririx.platform.channels.data.tables.ChannelListData
import com.dorririx.platform.channels.data.tables.ChannelResponseData
import com.dorririx.platform.channels.data.tables.ChannelRootData
import com.dorririx.platform.channels.data.tables.Meta
import com.dorririx.platform.channels.data.tables.Upfront_item
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlatformModuleDatabaseTest {

    /** Room refuses queries on the main thread, as the view model's coroutines do. */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun theCachedChannelsResponseIsStoredReplacedAndCleared() {
        val dao = PlatformModuleDatabase.getDatabase(RuntimeEnvironment.getApplication()).getChannelDao()
        val first = ChannelRootData(
            200,
            ChannelResponseData(ChannelListData(arrayListOf(), Meta(3, Upfront_item("Watch", "https://x/live")))),
            false
        )
        val second = ChannelRootData(201, ChannelResponseData(ChannelListData(null, null)), true)

        val stored = offMain {
            dao.deleteAll()
            dao.insert(first)
            dao.getChannelRootData()
        }
        assertEquals(first.gsc, stored?.gsc)
        assertEquals(first.channelResponse?.channel_list_data, stored?.channelResponse?.channel_list_data)

        val replaced = offMain {
            dao.deleteAll()
            dao.insert(second)
            dao.getChannelRootData()
        }
        // A response with no list and no meta has every embedded column empty, so none is read back.
        assertEquals(ChannelRootData(201, null, true), replaced)

        assertNull(offMain { dao.deleteAll(); dao.getChannelRootData() })
    }
}
