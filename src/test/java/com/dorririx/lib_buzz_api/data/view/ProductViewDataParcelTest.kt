package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProductViewDataParcelTest {

    @Test
    fun productWithMediaAndCtaSurvivesAParcel() {
        val image = ImageViewData("i1", "https://img.example/1.jpg", MediaProperties(720, 1280, 0.5625))
        val product = ProductViewData(
            id = "p1", parentProductId = "pp1", name = "Shoe", originalPrice = "999",
            discountedPrice = "799", discount = "20%", displayMedia = image, rating = "4.5",
            descUrl = "https://shop.example/p1", cta = CtaViewData.GenericCtaViewData("Buy", "https://shop.example/buy"),
            logo = null, outOfStock = false,
            mediaViews = listOf(image, ImageViewData("i2", "https://img.example/2.jpg", null)),
            isWishListed = null,
        )

        val parcel = Parcel.obtain()
        parcel.writeParcelable(product, 0)
        parcel.setDataPosition(0)
        val read = parcel.readParcelable<ProductViewData>(ProductViewData::class.java.classLoader)
        parcel.recycle()

        assertEquals(product, read)
    }
}
