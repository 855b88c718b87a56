package com.inmobi.koral.commons

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.inmobi.koral.SurfaceKoralEndpoint
import com.inmobi.koral.di.KoralComponentHolder
import com.inmobi.koral.model.KoralTemplate
import delegates.PropertyDelegates

/**
 * ConfigHelper is responsible for managing configuration settings and tokens
 * for the application, including handling environment-specific URLs and templates.
 */
object ConfigHelper {
    private lateinit var sharedPreferences: SharedPreferences
    private var isDebug by PropertyDelegates.readWrite<Boolean>()
    /**
     * Resolved once, on first use. If there is no dependency provider, or it supplies no endpoint,
     * the null is cached and never looked up again.
     */
    private val surfaceKoralEndpoint: SurfaceKoralEndpoint? by lazy {
        KoralComponentHolder.dependencyProvider?.invoke()?.surfaceKoralEndpoint
    }

    /**
     * Initializes the shared preferences and debug mode.
     *
     * @param context The application context used to access shared preferences.
     */
    fun initialize(context: Context) {
        sharedPreferences = context.getSharedPreferences("koral_sdk", MODE_PRIVATE)
        // Uses the host app's debuggable flag, not this library's build type. A debuggable app
        // therefore sends every URL getter and the template list to the uat hosts.
        isDebug = context.applicationInfo.flags and FLAG_DEBUGGABLE != 0
    }

    /**
     * Retrieves the token from shared preferences.
     *
     * @return The stored token, or null if not found.
     */
    fun getToken(): String? = sharedPreferences.getString("token", null)

    /**
     * Stores the authentication token in shared preferences.
     *
     * @param token The token to be stored.
     * @return true if the token was successfully saved, false otherwise.
     */
    fun setToken(token: String): Boolean = sharedPreferences.edit().putString("token", token).commit()

    /**
     * Removes a specific key from shared preferences.
     *
     * @param key The key to be erased from shared preferences.
     */
    private fun eraseKey(key: String) {
        // getToken and setToken throw before initialize because sharedPreferences is lateinit.
        // This check lets forgetToken run earlier and do nothing.
        if (::sharedPreferences.isInitialized) {
            // apply writes in the background and reports nothing, unlike setToken, which uses
            // commit so it can return whether the write succeeded.
            sharedPreferences.edit().remove(key).apply()
        }
    }

    /**
     * Removes the token from shared preferences.
     */
    fun forgetToken() {
        eraseKey("token")
    }

    /**
     * Returns the base URL based on the current environment (debug or release).
     *
     * @return The base URL for the API.
     */
    fun getBaseUrl() = when {
        isDebug -> "https://uat.pollservice.example/api/"
        else -> "https://pollservice.example/api/"
    }

    /**
     * Returns the creative base URL based on the current environment (debug or release).
     *
     * @return The creative base URL for the API.
     */
    fun getCreativeBaseUrl() = when {
        isDebug -> "https://polls.uat.pollservice.example/pollman/"
        else -> "https://polls.pollservice.example/polls/"
    }

    /**
     * Returns the live base URL.
     *
     * If [isDebug] is true, it returns a URL for debugging purposes.
     * Otherwise, it retrieves the endpoint from [surfaceKoralEndpoint].
     *
     * @return The live base URL or null if not available.
     */
    fun getLiveBaseUrl() = when {
        // In release this is null when no endpoint was supplied, so callers must handle a missing
        // live URL.
        isDebug -> "https://live-polls.uat.pollservice.example/api/"
        else -> surfaceKoralEndpoint?.endpoint
    }

    /**
     * Returns the URL to the creative widget based on the current environment (debug or release).
     *
     * @return The URL to the widget.
     */
    fun getCreativeWidgetUrl() = when {
        isDebug -> "https://polls.uat.pollservice.example/pollman/app-poll/index.html"
        else -> "https://polls.pollservice.example/polls/widget/index.html"
    }

    /**
     * Returns a list of Koral templates, which vary depending on whether the app is in debug mode.
     *
     * @return A list of [KoralTemplate] instances.
     */
    fun getKoralTemplates(): List<KoralTemplate> {
        // The yes/no and text choice guids are the same in both lists, but the star and emoji
        // guids differ by environment. Add or change a template in both lists.
        val templates = when {
            isDebug -> """[
                {
                    "guid": "4ba5943294ed4268854101072ac39be6",
                    "imageUrl": "https://polls.uat.pollservice.example/pollman/templates/poll_yes_no.png",
                    "type": 203,
                    "name": "Yes/ No Template"
                },
                {
                    "guid": "b82fcdebb8aa43498cf3cd3bbd34d0f8",
                    "imageUrl": "https://polls.uat.pollservice.example/pollman/templates/poll_text_choice.png",
                    "type": 202,
                    "name": "Text choice template"
                },
                {
                    "guid": "bf4795be72e54775b4a93c5058489a6f",
                    "imageUrl": "https://polls.uat.pollservice.example/pollman/templates/poll_star_rating.png",
                    "type": 4,
                    "name": "Star Rating Template Choice"
                },
                {
                    "guid": "e4f7faf7521243c5b98cff0f592a2ed6",
                    "imageUrl": "https://polls.uat.pollservice.example/pollman/templates/poll_emoji_rating.png",
                    "type": 205,
                    "name": "Emoji Rating Template Choice"
                }
            ]""".trimIndent()

            else -> """[
                {
                    "guid": "4ba5943294ed4268854101072ac39be6",
                    "imageUrl": "https://polls.pollservice.example/polls/templates/poll_yes_no.png",
                    "type": 203,
                    "name": "Yes/ No Template"
                },
                {
                    "guid": "b82fcdebb8aa43498cf3cd3bbd34d0f8",
                    "imageUrl": "https://polls.pollservice.example/polls/templates/poll_text_choice.png",
                    "type": 202,
                    "name": "Text choice template"
                },
                {
                    "guid": "98b5a99bb3194a2795714ee46d9b1083",
                    "imageUrl": "https://polls.pollservice.example/polls/templates/poll_star_rating.png",
                    "type": 4,
                    "name": "Star Rating Template Choice"
                },
                {
                    "guid": "769e610fac5f42a4810a0db0ca10bdf1",
                    "imageUrl": "https://polls.pollservice.example/polls/templates/poll_emoji_rating.png",
                    "type": 205,
                    "name": "Emoji Rating Template Choice"
                }
            ]""".trimIndent()
        }

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // KoralTemplate objects rather than untyped maps.
        val listType = object : TypeToken<ArrayList<KoralTemplate?>?>() {}.type
        // The embedded JSON is parsed again on every call, so each caller gets its own new list.
        return Gson().fromJson(templates, listType)
    }
}
