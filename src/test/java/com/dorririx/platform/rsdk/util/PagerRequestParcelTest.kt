package com.dorririx.platform.rsdk.util

import android.os.Bundle
import com.dorririx.platform.rsdk.data.LivePageArgument
import com.dorririx.platform.rsdk.data.LivePageUIConfig
import com.dorririx.platform.rsdk.data.TabType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PagerRequestParcelTest {

    @Test
    fun pagerTabsAndPageTabTypeSurviveFragmentArguments() {
        val request = PagerRequest(
            listOf(
                PagerRequest.LiveTab("Live", "https://live.example/feed", true),
                PagerRequest.LiveTab("Replays", null, null)
            )
        )
        val args = Bundle().apply {
            putParcelable("request", request)
            putParcelable("page", LivePageArgument(null, LivePageUIConfig(true, TabType.ExploreTab)))
        }
        val copy = Bundle().apply {
            val parcel = android.os.Parcel.obtain()
            args.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            readFromParcel(parcel)
            parcel.recycle()
        }
        copy.classLoader = PagerRequest::class.java.classLoader

        val tabs = (copy.getParcelable<PagerRequest>("request"))!!.tabs!!
        val live = tabs[0] as PagerRequest.LiveTab
        assertEquals("https://live.example/feed", live.url)
        assertEquals(true, live.isSelected)
        assertNull((tabs[1] as PagerRequest.LiveTab).isSelected)

        val page = copy.getParcelable<LivePageArgument>("page")!!
        assertNull(page.request)
        assertEquals(TabType.ExploreTab, page.uiConfig!!.tabType)
    }
}
