/*
 * Acts as a container that shows an `EmailLoginFragment` in its `frame_login_fragment` slot and
 * passes along its own arguments. It uses the same bundle keys as `EmailLoginFragment`, so
 * `onCreate` restores the same fields, and `onViewCreated` forwards them to the child. One
 * exception is that a subtitle holding a particular resource text is dropped first.
 */
package com.dorririx.loginImpl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorririx.common.utils.FragmentCommitUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.loginImpl.R
import resource.ResourceProvider

class LoginFragment : Fragment() {

    companion object Factory {
        /**
         * Unlike `EmailLoginFragment.create`, every parameter here is required. Empty strings are
         * still left out of the bundle and read back as null.
         */
        fun create(
            subTitleText: String?,
            isFromLogout: Boolean,
            isOtpViewShow: Boolean,
            emailId: String?,
            accountType: String?
        ): LoginFragment {
            val fragment = LoginFragment()
            val bundle = Bundle()
            bundle.putBoolean("isFromLogout", isFromLogout)
            bundle.putBoolean("isOtpViewShow", isOtpViewShow)
            if (!subTitleText.isNullOrEmpty()) bundle.putString("subTitleText", subTitleText)
            if (!emailId.isNullOrEmpty()) bundle.putString("emailId", emailId)
            if (!accountType.isNullOrEmpty()) bundle.putString("accountType", accountType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.instance.component.resourceProvider()
    }
    private var subTitleText: String? = null
    private var isFromLogout: Boolean = false

    private var isOtpViewShow: Boolean = false
    private var emailId: String? = null
    private var accountType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isFromLogout = it.getBoolean("isFromLogout")
            subTitleText = it.getString("subTitleText")
            emailId = it.getString("emailId")
            accountType = it.getString("accountType")
            isOtpViewShow = it.getBoolean("isOtpViewShow")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val exp = subTitleText
        // When the subtitle contains that resource text, it is cleared so the child falls back to
        // its default create-account title.
        if (exp != null && exp.contains(resourceProvider.getString(R.string.your_dorririx_exp))) {
            subTitleText =null
        }
        // Each new view replaces the child under the same tag, so a recreated view gets a fresh
        // `EmailLoginFragment` built from the stored arguments.
        childFragmentManager.beginTransaction().apply {
            // OTP mode forwards the e-mail and account type. Otherwise the child's defaults leave
            // them null and the OTP view off.
            if (isOtpViewShow) replace(
                R.id.frame_login_fragment,
                EmailLoginFragment.create(
                    subTitleText,
                    isFromLogout,
                    isOtpViewShow,
                    emailId,
                    accountType
                ),
                "LoginInputFragment"
            )
            else {
                replace(
                    R.id.frame_login_fragment,
                    EmailLoginFragment.create(
                        subTitleText,
                        isFromLogout
                    ),
                    "LoginInputFragment"
                )
            }
            // The transaction is committed through the shared helper rather than by calling
            // `commit` directly.
            FragmentCommitUtils.safeCommit(this)
        }
    }
}
