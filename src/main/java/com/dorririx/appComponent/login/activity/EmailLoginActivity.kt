/*
 * Hosts the email login screen. It reads the login options from the launching intent and paints
 * the container with the splash colour for the logout case. On first creation it adds a
 * LoginFragment built from those options. Back presses are ignored.
 */
package com.dorririx.appComponent.login.activity

import android.os.Bundle
import android.widget.FrameLayout
import com.dorririx.appComponent.R
import com.dorririx.appComponent.login.presentation.ui.fragment.LoginFragment
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.core.activities.BaseActivity
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class EmailLoginActivity : BaseActivity() {
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.getComponent().resourceProvider() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login)

        // Absent extras become false or null and are passed unchanged to
        // LoginFragment.newInstance.
        val isForLogout = intent.getBooleanExtra("isFromLogout", false)
        val subTitle = intent.getStringExtra("nudge_login_sub_text")
        val isOtpViewShow = intent.getBooleanExtra("isOtpViewShow", false)
        val emailId = intent.getStringExtra("emailId")
        val accountType = intent.getStringExtra("accountType")

        if(isForLogout) findViewById<FrameLayout>(R.id.frame_login_activity).setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.splash_bg_color))

        // Guarded so the fragment is added only on first creation, not again when saved state
        // restores the existing one.
        if (savedInstanceState == null) AppContextHolder.addFragment(this, R.id.frame_login_activity, LoginFragment.newInstance(subTitle, isForLogout, isOtpViewShow, emailId, accountType), false, -1)
    }

    /**
     * The body is empty and super is not called, so the back key does not close this screen.
     */
    override fun onBackPressed() {

    }

    override fun setScreenName() {

    }
}
