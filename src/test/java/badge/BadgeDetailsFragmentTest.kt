package badge

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dorririx.profileImpl.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BadgeDetailsFragmentTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun showsTheBadgeAndHidesAMissingSubtitle() {
        val badge = JSONObject("""{"title":"Top fan","desc":"Watched ten lives","pre_url":"https://img.example/b","image_ext":".png","ni":{"170x170":true}}""")
        val sheet = BadgeDetailsFragment.newInstance(badge)
        sheet.show(activity.supportFragmentManager, "badge")
        shadowOf(Looper.getMainLooper()).idle()

        val view = sheet.requireView()
        assertEquals("Top fan", view.findViewById<TextView>(R.id.badge_name)!!.text.toString())
        assertEquals("Watched ten lives", view.findViewById<TextView>(R.id.badge_description)!!.text.toString())
        assertEquals(View.GONE, view.findViewById<TextView>(R.id.badge_subtitle)!!.visibility)

        view.findViewById<View>(R.id.close_icon)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("badge"))
    }

    @Test
    fun aBadgeThatIsNotJsonClosesTheSheet() {
        val sheet = BadgeDetailsFragment().apply { arguments = Bundle().apply { putString("badgeInfo", "not json") } }
        sheet.show(activity.supportFragmentManager, "badge")
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(activity.supportFragmentManager.findFragmentByTag("badge"))
    }
}
