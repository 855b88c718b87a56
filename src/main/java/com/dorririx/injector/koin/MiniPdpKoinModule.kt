/*
 * Registers the objects behind one product sheet screen as a Koin module. A factory creates
 * MiniPdpScope objects, and every other binding lives inside the scope keyed to that type. Each
 * get() is resolved by Koin from the constructor parameter type it fills, so the order of bindings
 * does not matter; each needed type only has to be bound somewhere Koin can reach.
 */
package com.dorririx.injector.koin

import app.buzz.CommerceParser
import app.buzz.ProductActionProvider
import app.buzz.ProductSheetRenderer
import app.buzz.ProductViewStore
import app.buzz.ProfileRepository
import app.buzz.ReactionRepository
import com.selrofen.dorririx.bff_models.buzz.BuzzModelSerializer
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.buzz_ui_impl.provider.BuzzViewProviderImpl
import com.dorririx.homeImpl.buzz.ProductShopNavigatorImpl
import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.dorririx.lib_buzz_api.scope.MiniPdpScope
import com.dorririx.lib_buzz_imp.WishlistContentManagerImpl
import com.dorririx.shop.impl.miniPdp.BuzzResponseParser
import com.dorririx.shop.impl.miniPdp.MiniPdpFragmentProvider
import com.dorririx.shop.impl.miniPdp.MiniPdpRemoteDataSource
import com.dorririx.shop.impl.miniPdp.MiniPdpRepositoryImpl
import com.dorririx.shop.impl.miniPdp.MiniPdpViewModelImp
import com.dorririx.shop.impl.miniPdp.MiniPdpViewProviderImpl
import app.deeplink.ShopNavigator
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.platform.TranslationsProvider

fun miniPdpModules(): List<Module> {
    val miniPdpModule = module {
        // A factory rather than a single, so every request creates a new MiniPdpScope instance.
        factory { MiniPdpScope() }
        // Scoped definitions are created once per open scope of this type and reused until that
        // scope closes.
        scope<MiniPdpScope> {
            scoped<ProductActionProvider> { MiniPdpFragmentProvider() }
            scoped<ShopNavigator> { ProductShopNavigatorImpl(get()) }
            scoped<HeaderSource> { TranslationsProvider() }
            scoped { BuzzModelSerializer() }
            scoped<CommerceParser> { BuzzResponseParser(get()) }
            scoped<ReactionRepository> {
                MiniPdpRemoteDataSource(
                    get(),
                    get(),
                    get(named("IO"))
                )
            }
            scoped<BuzzViewProvider> { BuzzViewProviderImpl() }
            scoped<ProfileRepository> {
                MiniPdpRepositoryImpl(get())
            }
            scoped<ProductSheetRenderer> { MiniPdpViewProviderImpl() }
            scoped<BuzzProductRepository> {
                WishlistContentManagerImpl(
                    get(),
                    get(named("IO"))
                )
            }
            scoped<ProductViewStore> {
                // The four arguments are resolved by parameter type. Adding a constructor
                // parameter needs another get() here and a binding for its type.
                MiniPdpViewModelImp(
                    get(),
                    get(),
                    get(),
                    get()
                )
            }
        }
    }
    // The list holds only the one module.
    return listOf(miniPdpModule)
}
