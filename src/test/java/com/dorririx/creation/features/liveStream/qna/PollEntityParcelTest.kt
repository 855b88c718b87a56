package com.dorririx.creation.features.liveStream.qna

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PollEntityParcelTest {

    @Test
    fun pollCrossesAParcelIntact() {
        val poll = PollEntity(
            "p1", "Best song?", listOf("A", "B", "C"), 1_700_000_000_000L, "https://x.example/c.png",
            "10,20,70", isLive = true, isDeclared = false, responseCount = 42, hostUserId = "h9", isWeighted = true
        )
        val parcel = Parcel.obtain()
        poll.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        assertEquals(poll, PollEntity.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
