package age.slab.ui

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.lib_common.di.resourcesFor
import com.dorririx.loginImpl.model.AgeSlab
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AgeSlabAdapterTest {

    @Test
    fun tappingASlabSelectsItAndTappingItAgainClearsWithoutReporting() {
        val app = RuntimeEnvironment.getApplication()
        resourcesFor(app)
        val picked = mutableListOf<Int>()
        val list = RecyclerView(app)
        list.layoutManager = LinearLayoutManager(app)
        list.adapter = AgeSlabAdapter(listOf(AgeSlab("1", "13-16"), AgeSlab("2", "17-24"), AgeSlab("3", "25-34"))) { picked.add(it) }
        fun lay() {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 1000)
        }
        fun tap(position: Int) {
            lay()
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }

        tap(1)
        tap(1)
        tap(2)
        assertEquals(listOf(1, 2), picked)
    }
}
