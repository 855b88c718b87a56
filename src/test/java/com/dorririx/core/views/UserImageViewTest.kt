package com.dorririx.core.views

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.BulkJsonStore
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.R
import com.dorririx.lib_common.di.resourcesFor
import org.json.JSONObject
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserImageViewTest {

    private inline fun <reified T> none(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aUserWithoutAPictureIsShownByTheInitialsOfTheFirstTwoNames() {
        val app = RuntimeEnvironment.getApplication()
        resourcesFor(app)
        // the app-wide dependencies DisplayUtils reads on first use; none is called here
        CommonComponentHolder.dependenciesProvider = { none<AppComponentDependencies>() }
        // the profile cache UserProfile holds; a user made from JSON does not touch it
        startKoin { modules(module { single<BulkJsonStore> { none() } }) }
        FragmentUtils.appContext = app
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = UserImageView(app, null)
        activity.setContentView(view)
        val user = UserProfile.fromJson(JSONObject().put("id", "u1").put("username", "ann lee marsh"))

        view.setUser(user, false, false, null)
        shadowOf(Looper.getMainLooper()).idle()

        val initials = view.requireViewById<TextView>(R.id.userInitials)
        assertEquals(View.VISIBLE, initials.visibility)
        assertEquals("AL", initials.text.toString())
        assertEquals(View.GONE, view.requireViewById<ImageView>(R.id.userImage).visibility)
        assertEquals(View.GONE, view.requireViewById<View>(R.id.progressBar).visibility)
    }
}
