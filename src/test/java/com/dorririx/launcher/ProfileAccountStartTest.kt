package com.dorririx.launcher

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.story2.UserSession
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.user.UrlConfig
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.dialog.DeleteAccountDialog
import com.dorririx.profileImpl.fragment.DeleteAccountSuccessFragment
import com.dorririx.profileImpl.fragment.DrawerOptionsFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: a signed-in user opens their own profile (from the
 * local profile server, ProfileServer), its settings drawer (NewDrawerItemUnitView rows), Account
 * settings (DrawerOptionsFragment with AccountSettingVH rows) and Delete my account, which asks to
 * confirm in DeleteAccountDialog; Continue sends the OTP, and the code entered in
 * DeleteAccountOtpFragment deactivates the account, which ends in DeleteAccountSuccessFragment.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ProfileAccountStartTest {

    private val server = ProfileServer { path ->
        when {
            path.startsWith("/v5/profilewithsections/") -> """
                {"gsc":"700","data":{
                  "det":{"u-77":{"id":"u-77","username":"meera","h":"Meera Rao"}},
                  "blocks":[{"ty":"ubh","id":"u-77"}]}}
            """.trimIndent()
            path == "/v3/auth/deactivate/sendotp" || path == "/v1/deactivate" -> """{"gsc":"700"}"""
            else -> null
        }
    }

    // The flag, the tab list, the session and the app's client outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        server.close()
        deleteUserFlag().booleanValue = false
        HomeTabs.clearTabNames()
        if (UserSession.getInstance().getCurrentUser() != null) {
            UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        }
    }

    @Test
    fun aSignedInUserReachesAccountDeletionFromTheSettingsDrawer() {
        server.start()
        deleteUserFlag().booleanValue = true
        val (root, position, screen) = openProfileFromHome("u-77") {
            signIn("u-77", "meera")
        }
        val profile = screen.requireView()
        // Their own profile offers the settings drawer.
        val settings = profile.findViewById<View>(R.id.setting)!!
        idleUntil { settings.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, settings.visibility)
        settings.performClick()
        idle()

        withText(profile, "Account settings")!!.performClick()
        idle()
        assertTrue(screenOf(root, position) is DrawerOptionsFragment)
        withText(root.window.decorView, "Delete my account")!!.performClick()
        idle()

        val dialog = root.supportFragmentManager.findFragmentByTag("DeleteAccountDialog") as DeleteAccountDialog
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.lblContinue)!!.visibility)
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.layoutProgress)!!.visibility)

        // Continue asks for an OTP; the code entered in its sheet deactivates the account.
        dialog.requireView().findViewById<View>(R.id.lblContinue)!!.performClick()
        idleUntil { root.supportFragmentManager.findFragmentByTag("DeleteAccountOtpFragment")?.view != null }
        val otp = root.supportFragmentManager.findFragmentByTag("DeleteAccountOtpFragment")!!.requireView()
        listOf(R.id.etOtpDigit1, R.id.etOtpDigit2, R.id.etOtpDigit3, R.id.etOtpDigit4)
            .forEachIndexed { i, id -> otp.findViewById<EditText>(id)!!.setText("${i + 1}") }
        otp.findViewById<View>(R.id.lblDeleteAccount)!!.performClick()
        idleUntil { root.supportFragmentManager.findFragmentByTag("DeleteAccountSuccessFragment") != null }
        assertEquals("1234", JSONObject(server.requests.single { it.path == "/v1/deactivate" }.body.readUtf8()).getString("key"))
        assertTrue(root.supportFragmentManager.findFragmentByTag("DeleteAccountSuccessFragment") is DeleteAccountSuccessFragment)
    }

    private fun deleteUserFlag() =
        FeatureRegistriesComponentHolder.component.deleteUserFeatureConfig.deleteUser as MutableFeature

    /** The row (or its clickable parent) of the first visible text [text] under [view]. */
    private fun withText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.visibility == View.VISIBLE -> clickable(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }

    private fun clickable(view: View): View =
        if (view.hasOnClickListeners()) view else (view.parent as? View)?.let { clickable(it) } ?: view

    /** A signed-in user's profile, from home, with its settings drawer opened: the home screen and the profile's view. */
    private fun openDrawer(): Pair<RootActivity, View> {
        server.start()
        val (root, _, screen) = openProfileFromHome("u-77") { signIn("u-77", "meera") }
        val profile = screen.requireView()
        val settings = profile.findViewById<View>(R.id.setting)!!
        idleUntil { settings.visibility == View.VISIBLE }
        settings.performClick()
        idle()
        return root to profile
    }

    @Test
    fun theDrawersHelpRowMailsFeedbackWithSpacesInTheSubject() {
        val (root, profile) = openDrawer()

        withText(profile, "Help us improve")!!.performClick()
        val chooser = generateSequence { shadowOf(root).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString()
        assertTrue(mail, mail.startsWith("mailto:feedback@support.example?subject=Feedback%20%7C%20Android%20%7C%20v"))
    }

    @Test
    fun theDrawersPrivacyPolicyLinkOpensThePrivacyPolicy() {
        val (root, profile) = openDrawer()

        withText(profile, "Privacy Policy")!!.performClick()
        idle()
        val opened = generateSequence { shadowOf(root).nextStartedActivity }.map { it.dataString }.toList()
        assertEquals(listOf(UrlConfig.baseUrl + "privacy"), opened)
    }
}
