package app.di

import android.util.Pair
import app.player.state.PlaybackStatus
import com.dorririx.common.gson.GsonSubtypeRegistry
import com.dorririx.homeImpl.notification.NotificationHandler
import com.dorririx.homeImpl.util.ApplicationDataProviderImpl
import com.dorririx.homeImpl.util.CreationBridgeImpl
import com.dorririx.homeImpl.util.HomeMediaBridge
import com.dorririx.homeImpl.util.ShareBridge
import com.google.gson.TypeAdapterFactory
import dagger.Module
import dagger.Provides
import messaging.MessageHandler
import typeadapters.TypeAdapterRegistry
import app.rtm.adapters.TypeAdapterRegistry as RtmTypeAdapterRegistry
import ui.DialogUtils
import java.lang.reflect.Type

/**
 * The home shell's own implementations of what its component hands out.
 */
@Module
class AppModule {

    @Provides
    fun providePairs(): List<Pair<Type, Any>> =
        TypeAdapterRegistry.getTypeAdapters().apply { addAll(RtmTypeAdapterRegistry.typeAdapters()) }

    @Provides
    fun provideSessionConfig(): MessageHandler = NotificationHandler()

    @Provides
    fun provideUiState(): DialogUtils.UiState = ShareBridge()

    @Provides
    fun provideUtil(): HomeMediaBridge = CreationBridgeImpl()

    @Provides
    fun provideGsonTypes(): List<TypeAdapterFactory> = GsonSubtypeRegistry.getSubtypeAdapters()

    @Provides
    fun provideCache(): PlaybackStatus = ApplicationDataProviderImpl()
}
