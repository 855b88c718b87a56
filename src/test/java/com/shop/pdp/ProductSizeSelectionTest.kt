package com.shop.pdp

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.font.FontFamily
import com.dorririx.launcher.composeRoot
import com.shop.common.api.data.ProductSize
import com.shop.common.api.data.SizeDetail
import com.shop.common.api.shared.AppStrings
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.pdp.ProductSizeItemsView
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProductSizeSelectionTest {

    private fun size(label: String, variantId: Long, quantity: Int, inCart: Int) =
        SizeDetail(label, variantId, null, null, null, false, null, inCart, quantity)

    private fun SemanticsNode.find(text: String): SemanticsNode? =
        if (config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
            config.getOrNull(SemanticsActions.OnClick) != null
        ) this else children.firstNotNullOfOrNull { it.find(text) }

    /** Tapping a size chip selects it and reports its size, variant and count in the cart; tapping the selected chip again reports nothing. */
    @Test
    fun tappingASizeSelectsItOnce() {
        // The shop texts draw in the host's font; the product page reads nothing else from it here.
        SharedResourceProvider.sharedResource = Proxy.newProxyInstance(
            AppStrings::class.java.classLoader, arrayOf(AppStrings::class.java)
        ) { _, method, _ -> if (method.name == "getFontFamily") FontFamily.Default else null } as AppStrings
        val clicks = mutableListOf<Triple<String, Long, Int>>()
        val selected = mutableStateOf<Long?>(null)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            ProductSizeItemsView(
                productSize = ProductSize("Size", listOf(size("S", 11, 3, 0), size("M", 12, 5, 1))),
                onSizeClick = { label, variantId, cartCount -> clicks += Triple(label, variantId, cartCount) },
                isFromBottomSheet = false,
                selectedVariantId = null,
                selectedItem = selected,
            )
        }
        ShadowLooper.idleMainLooper()
        val root = composeRoot(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode

        repeat(2) {
            root.find("M")!!.config[SemanticsActions.OnClick].action!!.invoke()
            ShadowLooper.idleMainLooper()
        }

        assertEquals(listOf(Triple("M", 12L, 1)), clicks)
        assertEquals(12L, selected.value)
    }
}
