package resource

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceProviderImplTest {

    private val provider = ResourceProviderImpl(RuntimeEnvironment.getApplication())

    @Test
    fun missingResourcesFallBack() {
        val missing = 0x7f7f0000
        assertEquals("", provider.getString(missing))
        assertEquals(Color.WHITE, provider.getColor(missing))
        assertTrue(provider.getDrawable(missing) is GradientDrawable)
    }
}
