/*
 * Hosts LoginFragment inside R.id.frame_login_activity and forwards the launching intent's extras
 * to it. On a logout launch the container takes the splash background color. The system back
 * callback is overridden to do nothing.
 */
package com.dorririx.loginImpl.activity

import android.os.Bundle
import android.widget.FrameLayout
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.activities.BaseActivity
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.fragment.LoginFragment
import resource.ResourceProvider

class EmailLoginActivity : BaseActivity() {

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.resourceProvider()
    }

    override fun onSetup() {}

    /**
     * Because super is not called, this callback never finishes the activity.
     */
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login)
        // Missing extras arrive as null for strings and false for booleans, and are passed on to
        // LoginFragment.create unchanged.
        val nudgeSubheading = intent.getStringExtra("nudge_login_sub_text")
        val isFromLogout = intent.getBooleanExtra("isFromLogout", false)
        val isOtpViewShow = intent.getBooleanExtra("isOtpViewShow", false)
        val emailIdToShowOtpView = intent.getStringExtra("emailId")
        val accountType = intent.getStringExtra("accountType")
        if (isFromLogout)
            // The `!!` throws if the layout lacks this container.
            findViewById<FrameLayout>(R.id.frame_login_activity)!!
                .setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.splash_bg_color))
        // On recreation the restored fragment is reused, so a second LoginFragment is not added on
        // top of it.
        if (savedInstanceState == null)
            FragmentUtils.addFragment(
                this,
                R.id.frame_login_activity,
                LoginFragment.create(nudgeSubheading, isFromLogout, isOtpViewShow, emailIdToShowOtpView, accountType),
                false,
                -1
            )
    }
}
