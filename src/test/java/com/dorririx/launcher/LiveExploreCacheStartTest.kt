package com.dorririx.launcher

import com.dorririx.lib_explore_live_imp.ExploreDatabaseManager
import com.dorririx.lib_explore_live_imp.db.BellaVoDaoHelper
import com.dorririx.lib_explore_live_imp.db.SqlDriverFactory
import com.dorririx.lib_serialization.SerializerComponentHolder
import com.dorririx.platform.live.page.data.LiveExploreDataAdapter
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.data.dataclass.LiveStoryDet
import com.dorririx.platform.live.page.data.datasource.LiveLocalDataStore
import com.selrofen.dorririx.bff_models.consumption.vibes.EntryVibeConsumption
import com.selrofen.dorririx.bff_models.consumption.vibes.LiveDestination
import com.selrofen.dorririx.bff_models.consumption.vibes.NonVibe
import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionCreator
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionStreamData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/**
 * Issue 9, job 1 (data side), on the started app's Koin: a live stream that explore keeps on the
 * device (ExploreDatabaseManager, as the explore section saves it) opens as a live page from the
 * live page's local store (LiveLocalDataStore), its creator found under the story's cb_user.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LiveExploreCacheStartTest {

    @Test
    fun aStreamKeptByExploreOpensAsALivePage() = runBlocking {
        val drivers = GlobalContext.get().get<SqlDriverFactory>()
        val creator = VibeConsumptionCreator("u1", "Asha", null, true, "A", null, null, null, "big.png", 7)
        val stream = VibeConsumptionStreamData(
            "s1", "c1", 12, null, "Evening show", null, true, false, "https://play/s1.m3u8",
            null, null, null, null, StreamStatus.live, null, null, null
        )
        ExploreDatabaseManager(null, drivers, SerializerComponentHolder.getSerializerProvider().appSerializer)
            .saveVibeEntry("s1", "sec1", LiveDestination("card1", null, NonVibe, EntryVibeConsumption(null, creator, null, stream, null)))

        val store = LiveLocalDataStore(BellaVoDaoHelper(drivers), LiveExploreDataAdapter())
        val page = store.getResponseFromSectionIdAndIndex("sec1", 0)!!

        assertEquals("700", page.gsc)
        val det = page.livePageServerData.storyStoryDet
        val story = det["card1"] as LiveStoryDet
        assertEquals(listOf("s1", "c1", "u1", "https://play/s1.m3u8"), listOf(story.streamId, story.channelId, story.cbUser, story.livePlayUrl))
        assertEquals(true, story.featureFlags?.isOBSStream)
        val user = det["u1"] as CbUserDet
        assertEquals(listOf("u1", "Asha", "A"), listOf(user.id, user.userName, user.userInitials))
        assertEquals(true, user.following)
        assertNull(store.getResponseFromSectionIdAndIndex("sec1", 1))
    }
}
