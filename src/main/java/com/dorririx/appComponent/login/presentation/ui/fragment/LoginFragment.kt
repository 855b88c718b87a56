/*
 * Hosts the email login screen as a child fragment and passes its launch options through to it.
 * newInstance packs two flags and any non-empty strings into the arguments bundle. onCreate reads
 * them back into fields, and onViewCreated forwards them to EmailLoginFragment in
 * frame_login_fragment. The fields are filled only in onCreate, so onViewCreated relies on
 * onCreate having run first, as the fragment lifecycle guarantees.
 */
package com.dorririx.appComponent.login.presentation.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorririx.appComponent.R
import com.dorririx.common.utils.FragmentTransactions
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class LoginFragment : Fragment() {

    private var isFromLogout = false
    private var subTitleText: String? = null
    private var accountType: String? = null
    private var emailId: String? = null
    private var isOtpViewShow = false

    /**
     * Resolved lazily, so the component holder is first reached in onViewCreated rather than at
     * construction.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.instance.getResourceProvider()
    }

    companion object {

        fun newInstance(
            subTitleText: String?,
            isFromLogout: Boolean,
            isOtpViewShow: Boolean,
            emailId: String?,
            accountType: String?
        ): LoginFragment =
                LoginFragment().apply {
                    val argument = Bundle().apply {
                        putBoolean("isFromLogout", isFromLogout)
                        putBoolean("isOtpViewShow", isOtpViewShow)
                        // Empty strings are not stored, so getString later returns null for them
                        // and the child sees an empty value the same way as a missing one.
                        if (!subTitleText.isNullOrEmpty()) {
                            putString("subTitleText", subTitleText)
                        }
                        if (!emailId.isNullOrEmpty()) {
                            putString("emailId", emailId)
                        }
                        if (!accountType.isNullOrEmpty()) {
                            putString("accountType", accountType)
                        }

                    }
                    arguments = argument
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getBoolean returns false for a missing key, matching the field defaults when
            // arguments lack a flag.
            isFromLogout = it.getBoolean("isFromLogout")
            subTitleText = it.getString("subTitleText")
            emailId = it.getString("emailId")
            accountType = it.getString("accountType")
            isOtpViewShow = it.getBoolean("isOtpViewShow")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A subtitle containing the your_dorririx_exp string is cleared, so the child fragment
        // receives a null subtitle in that case.
        if (subTitleText?.contains(resourceProvider.getString(R.string.your_dorririx_exp)) == true) {
            subTitleText = null
        }
        // After recreation the child fragment manager has already restored the child into this
        // frame, so adding again would stack a second EmailLoginFragment; returning keeps exactly
        // one.
        if (childFragmentManager.findFragmentById(R.id.frame_login_fragment) != null) return
        val transaction = childFragmentManager.beginTransaction()
        // Only the OTP case forwards emailId and accountType; otherwise the two-argument factory
        // receives just the subtitle and logout flag.
        if (isOtpViewShow) {
            transaction.add(
                R.id.frame_login_fragment,
                EmailLoginFragment.newInstance(subTitleText, isFromLogout, isOtpViewShow, emailId, accountType),
                "LoginInputFragment"
            )
        } else {
            transaction.add(
                R.id.frame_login_fragment,
                EmailLoginFragment.newInstance(subTitleText, isFromLogout),
                "LoginInputFragment"
            )
        }
        FragmentTransactions.commit(transaction)
    }
}
