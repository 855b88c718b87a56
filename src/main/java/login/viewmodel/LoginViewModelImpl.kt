/*
 * Implements LoginViewModel by passing each OTP step (send, resend, verify) straight to
 * LoginUseCase and returning its Flow of Resource unchanged. Each step has a plain form and a V2
 * form. The V2 form also passes true plus contactDetail and actionType, so plain and V2 calls
 * reach the same use-case method. Beyond the coroutine scope field, which no method here reads,
 * the class holds no state.
 */
package login.viewmodel

import com.dorririx.core_networking.Resource
import com.dorririx.lib_login_imp.domain.usecases.LoginUseCase
import com.dorririx.login_api.domain.model.ResendOtp
import com.dorririx.login_api.domain.model.SendOtp
import com.dorririx.login_api.domain.model.VerifyOtp
import com.dorririx.login_api.presentation.viewmodel.LoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class LoginViewModelImpl(private val loginUseCase : LoginUseCase): LoginViewModel {
    /**
     * Starts null and is not used by any method in this class.
     */
    override var viewModelCoroutineScope: CoroutineScope? = null

    /**
     * The terms values are nullable and are passed on as given; nothing is checked here.
     */
    override suspend fun sendOtp(emailId: String,termsAcceptTimeMs:Long?,termsVersion:String?): Flow<Resource<SendOtp?>> {
        return loginUseCase.sendOtp(emailId,termsAcceptTimeMs,termsVersion)
    }

    override suspend fun sendOtpV2Api(emailId: String,termsAcceptTimeMs: Long?,termsVersion: String?,contactDetail:String?,actionType:String?): Flow<Resource<SendOtp?>> {
        // Calls the same sendOtp as the plain form, with true and the two V2 values as extra
        // positional arguments after the terms values.
        return loginUseCase.sendOtp(emailId,termsAcceptTimeMs,termsVersion,true,contactDetail,actionType)
    }

    override suspend fun startReSendOtpApi(emailId: String,termsAcceptTimeMs:Long?,termsVersion:String?): Flow<Resource<ResendOtp?>> {
        return loginUseCase.resendOtp(emailId,termsAcceptTimeMs,termsVersion)
    }

    override suspend fun startReSendOtpApiV2(emailId: String,termsAcceptTimeMs:Long?,termsVersion:String?,contactDetail:String?,actionType:String?): Flow<Resource<ResendOtp?>> {
        return loginUseCase.resendOtp(emailId,termsAcceptTimeMs,termsVersion,true,contactDetail,actionType)
    }

    override suspend fun startVerifyOtp(
        emailId: String,
        token: String,termsAcceptTimeMs:Long?,termsVersion:String?
    ): Flow<Resource<VerifyOtp?>> {
        return loginUseCase.verifyOtp(emailId,token,termsAcceptTimeMs,termsVersion)
    }

    override suspend fun startVerifyOtpV2Api(
        emailId: String,
        token: String,
        termsAcceptTimeMs:Long?,
        termsVersion:String?,
        contactDetail:String?,
        actionType: String?
    ): Flow<Resource<VerifyOtp?>> {
        // Named arguments pass actionType before contactDetail, the reverse of this method's
        // parameter order, without changing which value goes where.
        return loginUseCase.verifyOtp(emailId,token,termsAcceptTimeMs,termsVersion,isV2Api = true,actionType=actionType, contactDetail=contactDetail)
    }
}
