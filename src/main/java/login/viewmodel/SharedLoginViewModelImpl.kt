/*
 * Collects the sign-up form values that callers set field by field, then turns them into a sign-up
 * request. startSignUpApi reads the fields when it is called, so they must be filled in first.
 * startOnBoardApi ignores them and forwards only its config.
 */
package login.viewmodel

import com.dorririx.core_networking.Resource
import com.dorririx.lib_login_imp.domain.usecases.OnBoardUserUseCase
import com.dorririx.lib_login_imp.domain.usecases.SignUpUseCase
import com.dorririx.login_api.config.OnBoardUserConfig
import com.dorririx.login_api.domain.model.SignUp
import com.dorririx.login_api.presentation.viewmodel.LoginSharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class SharedLoginViewModelImpl(private val signUpUseCase: SignUpUseCase,
                               private val onBoardUserUseCase: OnBoardUserUseCase): LoginSharedViewModel {
    override var viewModelCoroutineScope: CoroutineScope? = null

    override var emailId: String? = null
    override var otp: String? = null
    override var userName: String? = null
    override var userGender: String? = null
    override var ageRange: String? = null

    /**
     * Starts at 0, unlike the other fields, so a sign-up that never sets it sends 0 rather than
     * null.
     */
    override var termsAcceptTimeMs: Long? = 0
    override var termsVersion: String?=null

    override suspend fun startSignUpApi(gpid: String?): Flow<Resource<SignUp?>> {
        // Calling toString() on a null String? gives the text "null", so an unset field is sent as
        // that word, not as null or empty.
        return signUpUseCase.signUp(userName.toString(), emailId.toString(),otp.toString(),
            userGender.toString(),ageRange.toString(),gpid,termsAcceptTimeMs,termsVersion)
    }

    override suspend fun startOnBoardApi(onboardUserConfig: OnBoardUserConfig): Flow<Resource<SignUp?>> {
        return onBoardUserUseCase.onBoardUser(onboardUserConfig)
    }
}
