package com.selrofen.dorririx.surface.shop_impl.generated.resources

import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The mini PDP's button labels are read by offset and length from values/strings.commonMain.cvr. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StringAccessorTest {

    @Test
    fun miniPdpLabelsReadTheirOwnRecords() = runBlocking {
        assertEquals("Buy Now", getString(StringAccessor.buy_now))
        assertEquals("Unlock & Buy", getString(StringAccessor.unlock_and_buy))
    }
}
