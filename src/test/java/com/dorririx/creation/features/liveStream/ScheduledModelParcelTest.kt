package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScheduledModelParcelTest {

    @Test
    fun eachScheduleKindCrossesAParcelWithItsStatusTagsTrailerAndDuration() {
        val time = 1_700_000_000_000L
        check(ScheduleEndedModel("Ended", "Morning show", null, time, "s1", "c-s1", type = "ENDED"), ScheduleEndedModel.CREATOR)
        check(ScheduleCancelledModel("Off", "Morning show", null, time, "s1", "c-s1", type = "CANCELLED"), ScheduleCancelledModel.CREATOR)
        check(ScheduleExpiredModel("Late", "Morning show", null, time, "s1", "c-s1", type = "EXPIRED"), ScheduleExpiredModel.CREATOR)
        check(ScheduleOngoingModel(null, "Morning show", null, time, "s1", "c-s1", type = "ONGOING"), ScheduleOngoingModel.CREATOR)
        check(ScheduleUpcomingModel(null, "Morning show", null, time, "s1", "c-s1"), ScheduleUpcomingModel.CREATOR)
    }

    private fun <T : ScheduledModel> check(schedule: T, creator: Parcelable.Creator<T>) {
        schedule.apply {
            trendIds = listOf("t1")
            durationMin = 30
            tags = listOf("music")
            status = "ENDED"
            streamPreviewImage = "https://img.example/p.png"
            trailer = TrailerInfo("tr1", "https://img.example/t.png")
            contentRelevanceFor = "FEMALE"
        }
        val parcel = Parcel.obtain()
        schedule.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = creator.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(schedule, restored)
        assertEquals(
            listOf(schedule.trendIds, schedule.durationMin, schedule.tags, schedule.status, schedule.streamPreviewImage, schedule.trailer, schedule.contentRelevanceFor),
            listOf(restored.trendIds, restored.durationMin, restored.tags, restored.status, restored.streamPreviewImage, restored.trailer, restored.contentRelevanceFor)
        )
    }
}
