package com.shop.common.ui.ratingReview

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.text.font.FontFamily
import com.dorririx.launcher.AppLauncherStartTest.ManifestProvidersRunner.ComposeMainDispatch
import com.dorririx.launcher.composeRoot
import com.dorririx.launcher.texts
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
