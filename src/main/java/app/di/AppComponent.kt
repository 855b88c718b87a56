package app.di

import android.util.Pair
import app.player.state.PlaybackStatus
import com.dorririx.homeImpl.util.HomeMediaBridge
import com.google.gson.TypeAdapterFactory
import di.CacheOwner
import messaging.MessageHandler
import story.StoryAvailability
import ui.DialogUtils
import java.lang.reflect.Type

/**
 * The home shell's component (AppComponentFactory builds it from the HomeComponent the app
 * supplies); HomeComponentHolder.component hands it out.
 */
abstract class AppComponent : CacheOwner {

    abstract fun getPairs(): List<Pair<Type, Any>>

    abstract fun getSessionConfig(): MessageHandler

    abstract fun getUiState(): DialogUtils.UiState

    abstract fun getUtil(): HomeMediaBridge

    abstract fun getGsonTypes(): List<TypeAdapterFactory>

    abstract fun getCache(): PlaybackStatus

    abstract fun getRepository(): StoryAvailability

    companion object {
        fun create(dependencies: HomeComponent): AppComponent =
            AppComponentFactory.builder().setServiceModule(dependencies).build()
    }
}
