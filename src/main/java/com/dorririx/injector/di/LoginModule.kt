/*
 * Builds the login, signup and onboarding object graphs. Each graph follows the same chain:
 * AppSerializer feeds a parser; the parser, NetworkClientNew and (for login and signup) an
 * Encryptor feed an API; the API feeds a repository, then a use case, then a view model, then a
 * view. The shared view model combines the signup and onboarding use cases and is a parameter of
 * both views. Every call constructs new objects, so two views share one view model only if the
 * caller passes the same instance to both.
 */
package com.dorririx.injector.di

import analytics.core.EventDao
import app.auth.analytics.EmailLoginEventLogger
import app.auth.analytics.SignUpEventLoggerImpl
import auth.api.AuthApi
import auth.api.ProfileSignUpApi
import auth.api.OnBoardApi as UserSignUpApi
import auth.otp.OtpDtoParser
import auth.otp.OtpDtoParserImpl
import auth.otp.SignUpParser
import auth.otp.SignUpParserImpl
import auth.otp.VerifyResponseParser
import auth.otp.VerifyResponseParserImpl
import auth.remote.LoginRepositoryImpl
import auth.remote.OnBoardUserRepositoryImpl
import auth.remote.SignUpRepositoryImpl
import com.dorririx.core_networking.Encryptor
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.RsaEncryptor
import com.dorririx.lib_login_imp.domain.usecases.LoginUseCase
import com.dorririx.lib_login_imp.domain.usecases.OnBoardUserUseCase
import com.dorririx.lib_login_imp.domain.usecases.SignUpUseCase
import com.dorririx.lib_login_imp.remote.api.LoginApiImpl
import com.dorririx.lib_login_imp.remote.api.OnBoardApi
import com.dorririx.lib_login_imp.remote.api.OnBoardUserApiImpl
import com.dorririx.lib_login_imp.remote.api.OtpApi
import com.dorririx.lib_login_imp.remote.api.SignUpApiImpl
import com.dorririx.lib_login_imp.remote.api.SignupApi
import com.dorririx.lib_login_imp.view.LoginCommonViewImp
import com.dorririx.lib_login_imp.view.SignupCommonViewImp
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.login_api.analytics.LoginEventLogger
import com.dorririx.login_api.analytics.SignUpEventLogger
import com.dorririx.login_api.presentation.viewmodel.LoginSharedViewModel
import com.dorririx.login_api.presentation.viewmodel.LoginViewModel
import com.dorririx.login_api.presentation.views.LoginCommonView
import com.dorririx.login_api.presentation.views.SignupCommonView
import login.viewmodel.LoginViewModelImpl
import login.viewmodel.SharedLoginViewModelImpl

class LoginModule {

    fun provideLoginEventLogger(analyticsManager: EventDao): LoginEventLogger {
        return EmailLoginEventLogger(analyticsManager)
    }

    fun provideSignUpEventLogger(analyticsManager: EventDao): SignUpEventLogger {
        return SignUpEventLoggerImpl(analyticsManager)
    }

    /**
     * Each call returns a new RsaEncryptor. provideLoginApi and provideSignUpApi each take an
     * Encryptor, while the onboarding API does not.
     */
    fun provideEncryptor(): Encryptor {
        return RsaEncryptor()
    }

    /**
     * First network step of the login chain: the OtpDtoParser typically comes from
     * provideLoginParser, and the OtpApi returned here is the input to provideLoginRepository.
     */
    fun provideLoginApi(
        networkClientNew: NetworkClientNew,
        loginParser: OtpDtoParser,
        encryptor: Encryptor
    ): OtpApi {
        return LoginApiImpl(networkClientNew, loginParser, encryptor)
    }

    /**
     * The only view that takes both view models. Pass it the same LoginSharedViewModel given to
     * provideSignupView if login and signup should see one shared state.
     */
    fun provideLoginView(
        loginViewModel: LoginViewModel,
        loginSharedViewModel: LoginSharedViewModel,
        loginEventLogger: LoginEventLogger
    ): LoginCommonView {
        return LoginCommonViewImp(loginViewModel, loginSharedViewModel, loginEventLogger)
    }

    fun provideLoginParser(serializer: AppSerializer): OtpDtoParser {
        return OtpDtoParserImpl(serializer)
    }

    fun provideLoginRepository(loginApi: OtpApi): AuthApi {
        return LoginRepositoryImpl(loginApi)
    }

    /**
     * Combines the signup and onboarding use cases, so it can only be built after
     * provideSignUpUseCase and provideOnBoardUserUseCase have produced theirs.
     */
    fun provideLoginSharedViewModel(
        signUpUseCase: SignUpUseCase,
        onBoardUserUseCase: OnBoardUserUseCase
    ): LoginSharedViewModel {
        return SharedLoginViewModelImpl(signUpUseCase, onBoardUserUseCase)
    }

    fun provideLoginUseCase(loginRepository: AuthApi): LoginUseCase {
        return LoginUseCase(loginRepository)
    }

    fun provideLoginViewModel(loginUseCase: LoginUseCase): LoginViewModel {
        return LoginViewModelImpl(loginUseCase)
    }

    /**
     * The onboarding parser is built from the same AppSerializer as the login and signup parsers.
     */
    fun provideOnBoardUserParser(serializer: AppSerializer): VerifyResponseParser {
        return VerifyResponseParserImpl(serializer)
    }

    /**
     * UserSignUpApi is the import alias for auth.api.OnBoardApi, which is a different type from
     * the lib_login_imp OnBoardApi parameter that this method wraps.
     */
    fun provideOnBoardUserRepository(onBoardUserApi: OnBoardApi): UserSignUpApi {
        return OnBoardUserRepositoryImpl(onBoardUserApi)
    }

    fun provideOnBoardUserApi(
        networkClientNew: NetworkClientNew,
        onBoardUserParser: VerifyResponseParser
    ): OnBoardApi {
        // Unlike the login and signup APIs, this one is built without an Encryptor.
        return OnBoardUserApiImpl(networkClientNew, onBoardUserParser)
    }

    /**
     * The return type is the aliased auth.api.OnBoardApi produced by provideOnBoardUserRepository,
     * not the remote OnBoardApi.
     */
    fun provideOnBoardUserUseCase(onBoardRepository: UserSignUpApi): OnBoardUserUseCase {
        return OnBoardUserUseCase(onBoardRepository)
    }

    /**
     * Mirrors provideLoginApi, using a SignUpParser and SignupApi in place of the OTP parser and
     * API.
     */
    fun provideSignUpApi(
        networkClientNew: NetworkClientNew,
        signUpParser: SignUpParser,
        encryptor: Encryptor
    ): SignupApi {
        return SignUpApiImpl(networkClientNew, signUpParser, encryptor)
    }

    fun provideSignUpParser(serializer: AppSerializer): SignUpParser {
        return SignUpParserImpl(serializer)
    }

    /**
     * The repository is the single input to provideSignUpUseCase, which in turn feeds the shared
     * view model.
     */
    fun provideSignUpRepository(signUpApi: SignupApi): ProfileSignUpApi {
        return SignUpRepositoryImpl(signUpApi)
    }

    fun provideSignUpUseCase(signUpRepository: ProfileSignUpApi): SignUpUseCase {
        return SignUpUseCase(signUpRepository)
    }

    /**
     * Takes no LoginViewModel, only the shared view model and a signup-specific event logger that
     * wraps EventDao.
     */
    fun provideSignupView(
        loginSharedViewModel: LoginSharedViewModel,
        signUpEventLogger: SignUpEventLogger
    ): SignupCommonView {
        return SignupCommonViewImp(loginSharedViewModel, signUpEventLogger)
    }
}
