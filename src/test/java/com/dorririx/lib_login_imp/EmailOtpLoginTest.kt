package com.dorririx.lib_login_imp

import android.app.Application
import android.os.Looper
import app.network.NetworkClientProvider
import auth.otp.OtpDtoParserImpl
import auth.otp.SignUpParserImpl
import auth.otp.VerifyResponseParserImpl
import auth.remote.LoginRepositoryImpl
import auth.remote.OnBoardUserRepositoryImpl
import auth.remote.SignUpRepositoryImpl
import com.dorririx.core_networking.Encryptor
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.lib_login_imp.domain.usecases.LoginUseCase
import com.dorririx.lib_login_imp.domain.usecases.OnBoardUserUseCase
import com.dorririx.lib_login_imp.domain.usecases.SignUpUseCase
import com.dorririx.lib_login_imp.remote.api.LoginApiImpl
import com.dorririx.lib_login_imp.remote.api.OnBoardUserApiImpl
import com.dorririx.lib_login_imp.remote.api.SignUpApiImpl
import com.dorririx.lib_login_imp.view.LoginCommonViewImp
import com.dorririx.lib_login_imp.view.SignupCommonViewImp
import com.dorririx.login_api.analytics.SignUpEventLogger
import com.dorririx.login_api.config.SignUpConfig
import com.dorririx.login_api.presentation.views.SignupView
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.login_api.analytics.LoginEventLogger
import com.dorririx.login_api.config.LoginEmailConfig
import com.dorririx.login_api.config.LoginOtpConfig
import com.dorririx.login_api.domain.model.LoginUserDetails
import com.dorririx.login_api.presentation.views.LoginInputView
import com.dorririx.login_api.presentation.views.LoginOtpView
import com.dorririx.login_api.presentation.views.LoginView
import com.dorririx.login_api.presentation.views.ViewWrapper
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import login.viewmodel.LoginViewModelImpl
import login.viewmodel.SharedLoginViewModelImpl
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress

/**
 * Email OTP login through LoginCommonViewImp, its view models, use cases and LoginApiImpl, against
 * a local HTTPS server on 127.0.0.1 that accepts only the OTP 4821.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmailOtpLoginTest {

    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build()
    private val server = MockWebServer()
    private val paths = mutableListOf<String>()

    @Before
    fun setUp() {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty()
                val body = request.body.readUtf8()
                paths.add(path)
                return when {
                    path.endsWith("/user-signup") && body.replace("\\\"", "\"").contains("\"gen\":\"female\"") ->
                        MockResponse().setBody("""{"gsc":"700","data":{"message":"ok","userDetails":{"id":"u-18","username":"ravi"}}}""")
                    path.endsWith("/send-otp") -> MockResponse().setBody("""{"gsc":"700","data":{"message":"OTP sent","userDetails":null}}""")
                    path.endsWith("/verify-otp") && body.contains("\"token\":\"4821\"") ->
                        MockResponse().setBody("""{"gsc":"700","data":{"message":"ok","userDetails":{"id":"u-17","username":"mira"}}}""")
                    else -> MockResponse().setBody("""{"gsc":"702","data":{"message":"Wrong OTP","userDetails":null}}""")
                }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private lateinit var shared: SharedLoginViewModelImpl

    private fun loginLogic(): LoginCommonViewImp {
        val trusted = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
        val clientProvider = object : HttpClientProvider {
            override fun createClient(config: (HttpClientConfig<*>) -> Unit): HttpClient =
                HttpClient(OkHttp) {
                    engine {
                        preconfigured = OkHttpClient.Builder()
                            .sslSocketFactory(trusted.sslSocketFactory(), trusted.trustManager)
                            .build()
                    }
                    config(this)
                }
            override val isCompressionEnabled = false
            override val isCronetActive = false
        }
        val configProvider = object : NetworkClientProvider {
            override val networkClient = NetworkConfig("127.0.0.1", "127.0.0.1", server.port, emptyMap())
        }
        val networkClient = NetworkClientNew(clientProvider, configProvider, null, false)
        val serializer = AppSerializer(null)
        // The server can't hold the app's private key, so the body goes out as plain JSON here.
        val plainEncryptor = object : Encryptor {
            override fun encrypt(plainText: String, base64key: String): String = plainText
        }
        val loginUseCase = LoginUseCase(LoginRepositoryImpl(LoginApiImpl(networkClient, OtpDtoParserImpl(serializer), plainEncryptor)))
        shared = SharedLoginViewModelImpl(
            SignUpUseCase(SignUpRepositoryImpl(SignUpApiImpl(networkClient, SignUpParserImpl(serializer), plainEncryptor))),
            OnBoardUserUseCase(OnBoardUserRepositoryImpl(OnBoardUserApiImpl(networkClient, VerifyResponseParserImpl(serializer))))
        )
        val logger = object : LoginEventLogger {
            override fun logImpressionEvent(eventName: String) {}
            override fun logEngagementEvent(action: String, eventName: String, ext: Map<String, String>?) {}
        }
        return LoginCommonViewImp(LoginViewModelImpl(loginUseCase), shared, logger)
    }

    private class ScreenRecorder : LoginView {
        val toasts = mutableListOf<String?>()
        var otpShown = false
        var finishedWith: LoginUserDetails? = null
        override fun openWebDeeplink(url: String?) {}
        override var loginInputView: LoginInputView = object : LoginInputView {
            override fun setVerifyBtnState(validEmail: Boolean?) {}
            override fun fill(loginEmailConfig: LoginEmailConfig) {}
            override fun clearEmail() {}
            override fun hide() {}
            override fun show() {}
        }
        override var loginOtpView: LoginOtpView = object : LoginOtpView {
            override fun fill(loginOtpConfig: LoginOtpConfig) {}
            override fun setEmailId(emailId: String?) {}
            override fun clearOtp() {}
            override fun hideResendOtpTimer() {}
            override fun showResendOtpTimer(text: String) {}
            override fun hide() { otpShown = false }
            override fun show() { otpShown = true }
        }
        override fun setResultAndFinish(loginUserDetails: LoginUserDetails, loginHeaders: Map<String, String>?) {
            finishedWith = loginUserDetails
        }
        override fun showShortToast(message: String?) { toasts.add(message) }
        override fun closeKeyboard(loginInputView: ViewWrapper?) {}
        override fun isValidEmail(inputString: String) = inputString.contains("@")
        override fun closeLogin() {}
        override fun showLoader() {}
        override fun hideLoader() {}
        override fun showLoginSignUpFragment() {}
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun wrongOtpShowsServerMessageAndRightOtpFinishesLogin() {
        val logic = loginLogic()
        val screen = ScreenRecorder()
        logic.start(screen)

        logic.loginEmailCallback.onEmailTextChange("mira@example.org")
        logic.loginEmailCallback.onVerifyEmailClick()
        waitFor { screen.otpShown }
        assertEquals("OTP sent", screen.toasts.last())

        logic.loginOtpCallback.onVerifyOtp("1111")
        waitFor { screen.toasts.size == 2 }
        assertEquals("Wrong OTP", screen.toasts.last())
        assertNull(screen.finishedWith)

        logic.loginOtpCallback.onVerifyOtp("4821")
        waitFor { screen.finishedWith != null }
        assertEquals("u-17", screen.finishedWith?.id)
        assertEquals("mira@example.org", screen.finishedWith?.emailId)
        assertTrue(paths.all { it.startsWith("/auth/email/v1/") })
        logic.stop()
    }

    @Test
    fun signUpAsksForMissingAgeRangeThenSignsUp() {
        loginLogic()
        val finished = mutableListOf<LoginUserDetails>()
        val toasts = mutableListOf<String?>()
        val signUp = SignupCommonViewImp(shared, object : SignUpEventLogger {
            override fun logEngagementEvent(ageBucket: String?, gender: String?, userName: String?) {}
        })
        signUp.start(object : SignupView {
            override fun setResultAndFinish(loginUserDetails: LoginUserDetails, loginHeaders: Map<String, String>?) {
                finished.add(loginUserDetails)
            }
            override fun showShortToast(message: String?) { toasts.add(message) }
            override fun showLoader() {}
            override fun hideLoader() {}
            override fun fill(signUpConfig: SignUpConfig) {}
        })
        shared.emailId = "ravi@example.org"
        shared.otp = "4821"

        signUp.loginSignUpCallback.onNameTextChange("Ravi")
        signUp.loginSignUpCallback.onSignUpClick()
        assertEquals(listOf<String?>("Please select Age Range"), toasts)
        assertTrue(paths.isEmpty())

        signUp.loginSignUpCallback.onAgeRangeSelected("17-24")
        signUp.loginSignUpCallback.onGenderSelected("Female")
        signUp.loginSignUpCallback.onSignUpClick()
        waitFor { finished.isNotEmpty() }
        assertEquals("u-18", finished.single().id)
        assertEquals("ravi@example.org", finished.single().emailId)
        assertEquals(listOf("/auth/email/v1/user-signup"), paths)
        signUp.stop()
    }
}
