package com.shop.common.ui.ratingReview

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.font.FontFamily
import com.dorririx.launcher.AppLauncherStartTest.ManifestProvidersRunner.ComposeMainDispatch
import com.shop.common.api.data.CustomerReviewItem
import com.shop.common.api.shared.AppStrings
import com.shop.common.api.shared.SharedResourceProvider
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
class CustomerReviewViewItemTest {

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    @Test
    fun aReviewShowsItsCommentOnceAndItsTimeBesideTheName() {
        // The shop texts draw in the host's font; the review reads nothing else from it.
        SharedResourceProvider.sharedResource = Proxy.newProxyInstance(
            AppStrings::class.java.classLoader, arrayOf(AppStrings::class.java)
        ) { _, method, _ -> if (method.name == "getFontFamily") FontFamily.Default else null } as AppStrings
        ComposeMainDispatch.redeliver()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CustomerReviewViewItem(
                CustomerReviewItem(null, "Verified", null, "Fits well", "Asha", "2 days ago"), true
            ) {}
        }
        ShadowLooper.idleMainLooper()

        val texts = composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode.texts()
        assertEquals(1, texts.count { it == "Fits well" })
        assertEquals(1, texts.count { it == "2 days ago" })
    }
}
