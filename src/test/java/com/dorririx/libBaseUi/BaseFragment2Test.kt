package com.dorririx.libBaseUi

import android.app.Application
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
class BaseFragment2Test {

    class TabPage : BaseFragment2() {
        val focusChanges = mutableListOf<Boolean>()
        override fun onFocusChanged(focus: Boolean) {
            focusChanges += focus
        }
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
