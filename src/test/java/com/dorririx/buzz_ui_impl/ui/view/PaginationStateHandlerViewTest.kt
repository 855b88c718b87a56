package com.dorririx.buzz_ui_impl.ui.view

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.compose.collectAsLazyPagingItems
import com.dorririx.launcher.closeScreen
import com.dorririx.launcher.composeRoot
import com.dorririx.launcher.frame
import com.dorririx.launcher.idleUntil
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaginationStateHandlerViewTest {

    @Test
    fun aTapOnTheDefaultErrorFooterLoadsTheFailedPageAgain() {
        // The first page names a second one, whose load fails
        val secondPageLoads = AtomicInteger()
        val pager = Pager(PagingConfig(pageSize = 1, prefetchDistance = 1, initialLoadSize = 1)) {
            object : PagingSource<Int, String>() {
                override fun getRefreshKey(state: PagingState<Int, String>): Int? = null
                override suspend fun load(params: LoadParams<Int>): LoadResult<Int, String> =
                    if (params.key == null) LoadResult.Page(listOf("First post"), null, 2)
                    else LoadResult.Error<Int, String>(IOException("offline")).also { secondPageLoads.incrementAndGet() }
            }
        }
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent {
            val items = pager.flow.collectAsLazyPagingItems()
            LazyColumn {
                items(items.itemCount) { Text(items[it].orEmpty()) }
                paginationStateHandlerView(items)
            }
        }
        val footer = { composeRoot(activity.window.decorView)?.semanticsOwner?.unmergedRootSemanticsNode?.withText("Failed to load") }
        idleUntil { frame(activity); footer() != null }

        generateSequence(footer()) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { frame(activity); secondPageLoads.get() > 1 }
        closeScreen(controller)
        assertEquals(2, secondPageLoads.get())
    }

    private fun SemanticsNode.withText(text: String): SemanticsNode? =
        if (config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) this
        else children.firstNotNullOfOrNull { it.withText(text) }
}
