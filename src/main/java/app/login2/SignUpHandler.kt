package app.login2

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dorririx.common.guestlogin.view.GuestLoginView
import com.dorririx.common.guestlogin.view.LoginResponseCallback
import com.dorririx.libBaseUi.BaseFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Handler for the sign up UI component.
 */
interface SignUpHandler {
    /**
     * Try handling the sign up UI component with the given request.
     *
     * @param fragment current fragment loading the sign up UI component.
     * @param trueLoginCallback callback for the login result.
     * @param loginResponseCallback callback for the login response.
     * @param coroutineScope coroutine scope.
     * @param request arguments passed with login request.
     */
    fun handleLogin(
        fragment: BaseFragment?,
        trueLoginCallback: LoginResponseCallback,
        loginResponseCallback: GuestLoginView,
        coroutineScope: CoroutineScope,
        request: Bundle?
    ): Boolean

    fun launchSignUp(activity: FragmentActivity?)

    companion object {
        // Every caller gets the same fixed tag, so changing SIGN_UP_TAG changes what each of them
        // receives.
        fun getSignUpTag(): String {
            return SIGN_UP_TAG
        }

        // Private, so getSignUpTag() is the only way to read the tag from outside.
        private val SIGN_UP_TAG = "tc_sign_up_tag"
    }
}
