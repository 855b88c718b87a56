package com.dorririx.core.models.follow

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CreatorsModelParcelTest {

    private fun creator(unFollowed: Boolean) =
        CreatorsModel("Asha", "sq.jpg", "c.jpg", "u7", "1.2k", "app://profile/u7", null, unFollowed)

    @Test
    fun parcelRoundTripKeepsEveryFieldInOrder() {
        val original = creator(unFollowed = true)
        val parcel = Parcel.obtain()
        original.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = CreatorsModel.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(original, copy)
        assertEquals("c.jpg", copy.circularImageUrl)
        assertEquals("app://profile/u7", copy.profileUrl)
        assertNotEquals(creator(unFollowed = false), copy)
    }
}
