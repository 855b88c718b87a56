/*
 * Inflates a fixed layout with no arguments or state, through newInstance. Its tvSignup view opens
 * the login screen through LogoutHelper with the "login" source, but only while a host activity
 * exists and is not finishing.
 */
package com.dorririx.profileImpl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorririx.core.util.LogoutHelper
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.profileImpl.R

/**
 * A simple [Fragment] subclass.
 */
class DeleteAccountSuccessFragment : BaseFragment() {

    companion object {
        fun newInstance(): DeleteAccountSuccessFragment {
            return DeleteAccountSuccessFragment()
        }
    }

    private fun onSignUpClicked(view: View?) {
        openLoginScreen()
    }

    private fun openLoginScreen() {
        // "activity?.isFinishing != false" is true both when the activity is null and when it is
        // finishing, so the launch runs only for a live activity.
        if (activity == null || activity?.isFinishing != false)
            return
        LogoutHelper.launchLoginScreen(activity, null, null, "login")
    }

    override fun onBackPressed(): Boolean {
        // This fragment always answers false here.
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentName = "DeleteAccountSuccess"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_delete_account_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the inflated layout lacks tvSignup.
        view.findViewById<View>(R.id.tvSignup)!!.setOnClickListener { onSignUpClicked(it) }
    }
}
