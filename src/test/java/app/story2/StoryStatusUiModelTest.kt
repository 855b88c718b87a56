package app.story2

import android.app.Application
import android.graphics.Color
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.models.StoryModerationStateModel
import com.dorririx.lib_common.di.resourcesFor
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoryStatusUiModelTest {

    private inline fun <reified T> none(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    @Test
    fun statusBadgeTakesTheModelsTextAndColourAndFallsBackToOrange() {
        val app = RuntimeEnvironment.getApplication()
        resourcesFor(app)
        // the app-wide dependencies DisplayUtils reads on first use; none is called here
        CommonComponentHolder.dependenciesProvider = { none<AppComponentDependencies>() }
        FragmentUtils.appContext = app

        val rejected = StoryStatusUiModel.fromModerationState(StoryModerationStateModel("Rejected", "#ff0000"))
        assertEquals("Rejected", rejected.text)
        assertEquals(Color.RED, rejected.background.color!!.defaultColor)

        val unknown = StoryStatusUiModel.fromModerationState(null)
        assertNull(unknown.text)
        assertEquals(Color.parseColor("#dc6c00"), unknown.background.color!!.defaultColor)
    }
}
