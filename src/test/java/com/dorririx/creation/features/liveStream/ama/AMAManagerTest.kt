package com.dorririx.creation.features.liveStream.ama

import com.dorririx.common.utils.AppContextHolder
import com.dorririx.core.rtmmodel.AmaRequestRtm
import com.dorririx.core.rtmmodel.AmaRequestRtmData
import com.dorririx.core.rtmmodel.CommentData
import com.dorririx.core.rtmmodel.UserMeta
import com.dorririx.creation.features.liveStream.qna.CreationLiveDataBase
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.launcher.AppLauncherStartTest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** On the started app (its Application sets the app context and the creation settings). */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class AMAManagerTest {

    @Test
    fun aQuestionAskedWhileLiveWaitsAsPendingAtTheStreamsAmaCost() = runBlocking {
        val data = AmaRequestRtmData(UserMeta("dp", "Ann", "p1", false), null, CommentData("Why live?", null), "t1", "g1")

        AMAManager().addRequest(AmaRequestRtm("viewer", 2, data, id = "c1"))

        val stored = withContext(Dispatchers.IO) {
            CreationLiveDataBase.getDatabase(AppContextHolder.context).getAmaDao().selectByTransactionId("t1")!!
        }
        assertEquals(listOf("Pending", "Why live?", "Ann", "p1", "c1", "viewer"),
            listOf(stored.state, stored.question, stored.name, stored.userId, stored.commentID, stored.peerId))
        assertEquals(CreationConfig.featureConfig.liveStreamConfig.amaCoinValue, stored.coinValue)
    }
}
