package com.dorririx.core.loader

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import androidx.paging.LoadState
import com.dorririx.core.R
import com.dorririx.lib_common.di.resourcesFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PagingLoadStateAdapterTest {

    @Test
    fun anErrorRowOffersRetryAndALoadingRowOnlySpins() {
        val app = RuntimeEnvironment.getApplication()
        resourcesFor(app)
        var retries = 0
        val adapter = PagingLoadStateAdapter { retries++ }
        val error = LoadState.Error(RuntimeException("offline"))
        val holder = adapter.onCreateViewHolder(FrameLayout(app), error)
        val row = holder.itemView

        adapter.onBindViewHolder(holder, error)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.retry_button)!!.visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.error_msg)!!.visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.progress_bar)!!.visibility)
        row.performClick()
        assertEquals(1, retries)

        adapter.onBindViewHolder(holder, LoadState.Loading)
        assertEquals(View.GONE, row.findViewById<View>(R.id.retry_button)!!.visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.progress_bar)!!.visibility)
        row.performClick()
        assertEquals(1, retries)
    }
}
