package com.dorririx.libBaseUi

import android.app.Application
import com.dorririx.homeImpl.util.ApplicationDataProviderImpl
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BasePageFragmentTest {

    class TabPage : BasePageFragment() {
        val focusChanges = mutableListOf<Boolean>()
        override fun onFocusChanged(focus: Boolean) {
            focusChanges += focus
        }
    }

    @Before
    fun startDi() {
        // BaseFragment takes its logger and playback status from Koin when it is constructed.
        startBaseFragmentKoin { ApplicationDataProviderImpl() }
    }

    @After
    fun stopDi() {
        stopKoin()
    }

    @Test
    fun aPageHasFocusOnlyWhileItsTabIsSelectedAndItIsResumed() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = TabPage()
        controller.get().supportFragmentManager.beginTransaction().add(page, "f0").commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        page.setTabSelected(true)
        controller.pause()
        controller.resume()
        page.setTabSelected(false)

        assertEquals(listOf(true, false, true, false), page.focusChanges)
    }
}
