package com.dorririx.platform.onboarding

import android.os.Parcel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OnbDataTest {

    @Test
    fun introFlowNeedsScreensAndSurvivesTheBroadcastParcel() {
        assertNull(OnbData.fromJson(JSONObject("""{"showIntroFlow":true,"screens":[]}""")))
        assertNull(OnbData.fromJson(JSONObject("""{"showIntroFlow":false,"screens":[2]}""")))

        val data = OnbData.fromJson(JSONObject("""{"showIntroFlow":true,"screens":[2,5]}"""))!!
        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = OnbData.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(listOf(2, 5), copy.screens)
        assertEquals(data, copy)
    }
}
