/*
 * Assembles a LoginConfig step by step. Each setter replaces one part and returns the builder, so
 * calls can be chained, and build() packages the four current parts.
 */
package com.dorririx.login_api.config

class LoginConfigBuilder {
    /**
     * Every part starts with a default, so build() works even if no setter is called.
     */
    var loginVersionConfig = LoginVersionConfig(0L, "")
    var loginEmailConfig = LoginEmailConfig()
    var loginOptionConfig = LoginOptionConfig()
    var loginOtpConfig = LoginOtpConfig()

    fun loginVersionConfig(loginVersionConfig: LoginVersionConfig): LoginConfigBuilder {
        this.loginVersionConfig = loginVersionConfig
        return this
    }

    fun loginEmailConfig(loginEmailConfig: LoginEmailConfig): LoginConfigBuilder {
        this.loginEmailConfig = loginEmailConfig
        return this
    }

    fun loginOptionConfig(loginOptionConfig: LoginOptionConfig): LoginConfigBuilder {
        this.loginOptionConfig = loginOptionConfig
        return this
    }

    fun loginOtpConfig(loginOtpConfig: LoginOtpConfig): LoginConfigBuilder {
        this.loginOtpConfig = loginOtpConfig
        return this
    }

    /**
     * Can be called more than once; each call makes a new LoginConfig that refers to the builder's
     * current part objects.
     */
    fun build(): LoginConfig {
        return LoginConfig(loginVersionConfig, loginEmailConfig, loginOptionConfig, loginOtpConfig)
    }
}
