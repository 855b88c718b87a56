package com.dorririx.launcher

import app.gcm.MainPreferences
import com.dorririx.core.di.CoreComponentHolder
import com.moengage.firebase.MoEFireBaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * app/gcm/GcmRegistrar from the program's start: the MoEngage initializer registers the
 * app's push-token listener; a new token from the push service goes through the core's registrar
 * to the server (register-app, as a guest), and the registrar keeps it once the server accepts it.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class PushTokenRegistrationStartTest {

    @Test
    fun aNewPushTokenIsSentToTheServerAndKept() {
        // The server's "accepted" code, under the key the registrar reads it from
        LoginServer { _, _ -> loginAnswer("""{"":"700"}""") }.use { server ->
            MoEFireBaseHelper.getInstance().passPushToken("fcm-token-1")

            val registrar = CoreComponentHolder.component.getSessionManager()
            idleUntil { registrar.registrationId == "fcm-token-1" }
            val request = server.requests.single()
            assertTrue(request, request.startsWith("/register-app "))
            assertTrue(request, request.contains("\"reg_id\":\"fcm-token-1\""))
            assertEquals("fcm-token-1", registrar.registrationId)
        }
    }

    // The registrar's store is the process's: a kept id would go with later tests' logins
    @After
    fun tearDown() = MainPreferences.clear()
}
