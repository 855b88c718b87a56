package com.dorririx.creation.viewHolders

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.EventCallbacks
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.lib_common.di.resourcesFor
import fxadapter.FxListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import vh.CategoryItem

/**
 * The fx panel's list (its panel waits on the camera): picking an fx reports it to
 * the list's "clk" listener and selects it; in a single-tap list, picking the selected fx again
 * reports nothing, while a multiple-tap list reports every pick.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreationFxItemVHTest {

    private fun picks(multipleTap: Boolean, positions: List<Int>): Pair<List<Any?>, Any?> {
        val app = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = app
        resourcesFor(app)
        val adapter = FxListAdapter<EffectModel>(multipleTap)
        listOf("e1", "e2").forEach {
            adapter.items.add(CategoryItem(136, EffectModel(id = it, name = it, thumbnailUrl = ""), it))
        }
        val reported = mutableListOf<Any?>()
        adapter.addListener("clk", object : EventCallbacks {
            override fun notifyFirst(vararg args: Any?) {
                reported.add(args[0])
            }

            override fun notifySecond(vararg args: Any?) = Unit
        })
        val list = RecyclerView(app)
        list.layoutManager = LinearLayoutManager(app)
        list.adapter = adapter
        positions.forEach {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 1000)
            adapter.selectPosition(it)
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 1000)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return reported to adapter.get("selected_index")
    }

    @Test
    fun aSingleTapListReportsThePickedFxOnceAndAMultipleTapListEachTime() {
        assertEquals(listOf<Any?>("e1", "e2") to "e2", picks(false, listOf(0, 0, 1)))
        assertEquals(listOf<Any?>("e1", "e1") to "e1", picks(true, listOf(0, 0)))
    }
}
