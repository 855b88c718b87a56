package com.dorririx.creation.fx.local

import android.os.Looper
import androidx.lifecycle.LiveData
import com.dorririx.creation.fx.model.FXCategory
import com.dorririx.creation.fx.model.FXSubCategory
import com.dorririx.creation.fx.remote.FXApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FXLocalDataSourceTest {

    private fun category(id: String) = FXCategory(
        name = "Category $id",
        id = id,
        fxType = "effects",
        label = null,
        customData = null,
        childCategories = FXApi.FXSubCategoriesData(
            listOf(FXSubCategory(name = "Sub $id", id = "$id-sub", label = null, customData = null, parentCategoryId = id)),
            null
        )
    )

    /** Room fills the live data on its own executor and delivers on the main looper. */
    private fun <T> LiveData<T>.await(): T {
        var result: T? = null
        val observer = androidx.lifecycle.Observer<T> { result = it }
        observeForever(observer)
        val deadline = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        removeObserver(observer)
        return result!!
    }

    @Test
    fun savingAStageReplacesItsCategoriesAndLeavesOtherStagesAlone() {
        val source = FXLocalDataSource(RuntimeEnvironment.getApplication())
        // Room refuses database writes on the main thread.
        thread {
            source.saveCategories(mutableListOf(category("a"), category("b")), "camera")
            source.saveCategories(mutableListOf(category("c")), "live")
            source.saveCategories(mutableListOf(category("d")), "camera")
        }.join()

        val camera = source.getCategories("camera").await()
        assertEquals(listOf("d"), camera.map { it.id })
        assertEquals(listOf("d-sub"), camera.single().childCategories.fxCatList.map { it.id })
        assertEquals(listOf("c"), source.getCategories("live").await().map { it.id })
    }
}
