package com.dorririx.injector.koin

import aicreationrepository.SyteVoRepository
import app.ai.serial.SyteVoSerializerAdapter
import android.content.Context
import app.quabetec.MediaEventSource
import app.quabetec.QuabetecRepository
import app.quabetec.SyteVoBaseViewModel
import app.quabetec.VideoPlayer
import app.media2.PlayerCommand
import app.sytevo.api.SyteVoApi
import com.dorririx.ai_creation_api.di.EnhanceScope
import com.dorririx.ai_creation_api.di.GenerationScope
import com.dorririx.ai_creation_api.di.QuabetecScope
import com.dorririx.ai_creation_api.di.SyteVoScope
import com.dorririx.ai_creation_impl.ConcatInputStreamOpener
import com.dorririx.ai_creation_impl.MPVideoPlayerImpl
import com.dorririx.ai_creation_impl.VideoShareViewModelImpl
import com.dorririx.ai_creation_impl.repository.SyteVoRepositoryImpl
import com.dorririx.ai_creation_impl.viewModel.GenerationStateHolder
import com.dorririx.ai_creation_impl.viewModel.GenerationViewModelImp
import com.dorririx.ai_creation_impl.viewModel.QuabetecViewModelImpl
import com.selrofen.dorririx.bff_models.ai_creation.SyteVoSerializer
import generation.GenerationViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import org.koin.core.module.Module
import org.koin.dsl.module
import player.PlayerController
import streams.StreamMerger

/**
 * The SyteVo (AI creation) screen's graph. SyteVoFragment takes a new SyteVoScope from the root
 * container and hands its scope to the composables, which resolve the scopes of the screen's
 * sections (Quabetec, Enhance, Generation) and the SyteVo request/response serializer from it.
 */
fun getSyteVoModules(): List<Module> {
    val syteVoModule = module {
        // A factory, so each SyteVoFragment gets its own SyteVoScope.
        factory { SyteVoScope() }
        // The played video's share (the feed's share icon asks for a MediaEventSource): its cached
        // parts joined into one file under the cache dir, shared through the app's FileProvider.
        single<StreamMerger> { ConcatInputStreamOpener() }
        single<MediaEventSource> { VideoShareViewModelImpl("com.dorririx.android.provider", get<Context>()) }
        // Built on first get inside a SyteVoScope's scope and shared until that scope closes.
        scope<SyteVoScope> {
            // Each section's scope is linked to the screen's, so its composables reach what is bound here.
            scoped { QuabetecScope().also { it.scope.linkTo(this) } }
            scoped { EnhanceScope().also { it.scope.linkTo(this) } }
            scoped { GenerationScope().also { it.scope.linkTo(this) } }
            scoped { SyteVoSerializer() }
            scoped<SyteVoApi> { SyteVoSerializerAdapter(get()) }
            // The SyteVo server's calls, on the app's network client (the root graph's)
            scoped<SyteVoRepository> { SyteVoRepositoryImpl(Dispatchers.IO, get(), get()) }
            scoped<SyteVoBaseViewModel> { GenerationStateHolder() }
            scoped<QuabetecRepository> { QuabetecViewModelImpl(get(), get()) }
            // The sections' video player, on playercore as the feed's widgets use it.
            factory<PlayerController>(definition = PlayerControllerDefinition)
            factory<MutableSharedFlow<PlayerCommand>>(definition = PlayerCommandFlowDefinition)
            scoped<VideoPlayer> { MPVideoPlayerImpl(get()) }
        }
        // The Generation screen's view model, in its section's scope (the repository through its link).
        scope<GenerationScope> {
            scoped<GenerationViewModel> { GenerationViewModelImp(get()) }
        }
    }
    return listOf(syteVoModule)
}
