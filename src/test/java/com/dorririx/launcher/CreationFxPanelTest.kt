package com.dorririx.launcher

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dorririx.creation.fx.CreationFxTabFragment
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.util.cameraFragmentHelpers.FxCategoryMask
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The effects panel as the camera opens it (the camera is not built yet; the
 * test's host stands where it would): the panel lists the stage's categories from the app's
 * server (a local one here), keeping those the camera mode and the story's kind allow.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class CreationFxPanelTest {

    private fun category(name: String, id: String, allowMask: Int) = """{"name":"$name","identifier":"$id",
        "featType":"filters","allowMask":$allowMask,"lb":null,"custom":null,"childCat":{"next":null,"subCategories":[
        {"name":"All","identifier":"$id-s","lb":null,"custom":null,"parentId":null}]}}"""

    class PanelHost : Fragment(), FxActionListener {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = 0x7f0a7101 }

        override fun onFxSelected(baseDescription: BaseFxDescription) = Unit
    }

    @Test
    fun thePanelShowsTheCategoriesTheCameraModeAndStoryAllow() {
        goOnline()
        val categories = listOf(category("Filters", "PRE_FILTERS", 2), category("Effects", "PRE_EFFECTS", 2),
            category("Night", "PRE_FILTERS_NIGHT", 1), category("Backgrounds", "PRE_BACKGROUNDS", 3))
        LoginServer { path, _ ->
            if (path.startsWith("/v1/creation/getCategories") && "stage=pre" in path) {
                loginAnswer("""{"gsc":200,"data":{"next":null,"categories":[${categories.joinToString(",")}]}}""")
            } else MockResponse().setResponseCode(404)
        }.use {
            val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            val host = PanelHost()
            controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
            // camera mode bit 2; the story takes filters and backgrounds
            val panel = CreationFxTabFragment.newInstance("pre", null, 2,
                FxCategoryMask.CAT_FILTER.mask or FxCategoryMask.CAT_BACKGROUND.mask)
            host.childFragmentManager.beginTransaction().add(0x7f0a7101, panel).commitNow()

            val tabs = panel.requireView().findViewById<TabLayout>(com.dorririx.creation.R.id.category_tabs)!!
            idleUntil { tabs.tabCount > 0 }
            repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
            assertEquals(listOf("Filters", "Backgrounds"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
            assertEquals(View.VISIBLE, tabs.visibility)
        }
    }
}
