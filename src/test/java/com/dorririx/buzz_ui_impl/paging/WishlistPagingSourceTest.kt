package com.dorririx.buzz_ui_impl.paging

import androidx.paging.PagingSource
import app.buzz.api.BuzzFeedApi
import app.buzz.widget.TitleHeaderWidgetData
import app.state2.Result2
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.buzz_ui_impl.viewModel.WishlistViewModel
import com.selrofen.dorririx.bff_models.buzz.TitleHeaderWidgetModel
import com.selrofen.dorririx.bff_models.buzz.WidgetModelHolder
import com.selrofen.dorririx.bff_models.buzz.WishlistApiResponse
import com.selrofen.dorririx.bff_models.buzz.WishlistData
import com.selrofen.dorririx.bff_models.buzz.WishlistExtras
import io.BaseInitData
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WishlistPagingSourceTest {

    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw AssertionError("not expected: ${method.name}")
        } as T

    private fun holder(id: String, title: String) =
        WidgetModelHolder(id, "iid-$id", null, null, TitleHeaderWidgetModel(null, title, null, null, null, null, null))

    @Test
    fun firstPageKeepsEachEntryTakesTheNextUrlAndTheHeadersRowSize() = runBlocking {
        val response = WishlistApiResponse(
            WishlistData(
                entries = arrayOf(holder("a", "first"), holder("b", "second")),
                header = holder("h", "Wishlist"),
                next = "https://shop.example/wishlist?page=2",
                extras = WishlistExtras(2)
            ),
            null
        )
        var refreshed = 0
        val api = object : BuzzFeedApi by unused<BuzzFeedApi>() {
            override suspend fun fetchBaseFeedRefresh(baseInitData: BaseInitData?): Flow<Result2<WishlistApiResponse>> {
                refreshed++
                return flowOf(Result2.Success(response))
            }
        }
        val headers = object : HeaderSource {
            override suspend fun fetchHeaders(): Map<String, String> = emptyMap()
        }
        val viewModel = WishlistViewModel(api, headers, unused(), unused(), unused(), unused())

        val page = WishlistPagingSource(viewModel, headers)
            .load(PagingSource.LoadParams.Refresh(null, 4, false)) as PagingSource.LoadResult.Page

        assertEquals(1, refreshed)
        assertEquals(listOf("a", "b"), page.data.map { it.sessionId })
        assertEquals(listOf("first", "second"), page.data.map { (it as TitleHeaderWidgetData).title })
        assertEquals("https://shop.example/wishlist?page=2", page.nextKey)
        assertNull(page.prevKey)
        assertEquals(2L, viewModel.columnCount.value)
        assertEquals("Wishlist", (viewModel.selectedItem.value as TitleHeaderWidgetData).title)
    }
}
