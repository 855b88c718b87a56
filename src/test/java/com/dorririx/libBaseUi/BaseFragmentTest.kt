package com.dorririx.libBaseUi

import analytics.SilentLogger
import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseFragmentTest {

    class PageFragment : BaseFragment()

    private val logged = mutableListOf<String>()

    @Before
    fun startDi() {
        startBaseFragmentKoin(SilentLogger { logged += it })
    }

    @After
    fun stopDi() {
        stopKoin()
    }

    @Test
    fun closeFragmentPopsTheActivityBackStackWhenThePlayerIsReady() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        val page = PageFragment()
        fm.beginTransaction().add(page, "page").addToBackStack("page").commit()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, fm.backStackEntryCount)

        page.closeFragment()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, fm.backStackEntryCount)
        assertNull(fm.findFragmentByTag("page"))
        assertEquals(true, logged.any { it.endsWith("onCreate") })
    }
}
