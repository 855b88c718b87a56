/*
 * Wires the wishlist feature for Koin dependency injection. Apart from the WishlistScope factory,
 * every definition is scoped, so one instance of each lives per WishlistScope instance and is
 * shared by the others resolved from that scope. Remote and local data sources feed the
 * repositories, the repositories feed the view models, and the renderers, event handler and
 * navigators hang off the same scope.
 */
package com.dorririx.injector.koin

import app.buzzfeed.BuzzFeedApiAdapter
import buzz.api.BuzzFeedApi
import buzz.BuzzRepository
import com.selrofen.dorririx.bff_models.buzz.BuzzModelSerializer
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.buzz_ui_impl.event.WishlistEventListenerImpl
import com.dorririx.buzz_ui_impl.paging.FeedPagerProvider
import com.dorririx.buzz_ui_impl.paging.WishlistPaginationProviderImpl
import com.dorririx.buzz_ui_impl.provider.WishlistUiProviderImpl
import com.dorririx.buzz_ui_impl.ui.renderer.WishlistViewRendererImpl
import com.dorririx.buzz_ui_impl.ui.renderer.WishlistWidgetRendererImpl
import com.dorririx.buzz_ui_impl.viewModel.PaginationViewModel
import com.dorririx.buzz_ui_impl.viewModel.WishlistViewModel
import com.dorririx.homeImpl.buzz.MacroTextResolver
import com.dorririx.homeImpl.buzz.WishlistNavigatorImpl
import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.dorririx.lib_buzz_api.scope.WishlistScope
import com.dorririx.lib_buzz_imp.WishlistContentManagerImpl
import com.dorririx.lib_buzz_imp.domain.repository.BuzzFeedRepositoryImpl
import com.dorririx.lib_buzz_imp.domain.repository.BuzzFirstResponseRepository
import com.dorririx.lib_buzz_imp.local.BuzzFirstResponseLocal
import com.dorririx.lib_buzz_imp.remote.BuzzFeedRemoteDataSourceImpl
import com.dorririx.lib_buzz_imp.remote.BuzzFirstResponseRemote
import com.dorririx.shop.impl.miniPdp.MiniPdpFragmentProvider
import app.deeplink.SessionTextFormatter
import app.deeplink.UntypedShopNavigator
import event.EventHandler
import hostdetails.WishlistUi
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.platform.TranslationsProvider
import app.buzz.ProductActionProvider
import app.render.ItemRenderer
import app.render.ViewRenderer
import buzz.serialization.BuzzApiSerializer
import buzz.serialization.BuzzApiSerializerImpl

private val WishlistKoinModule: Module = module {
    // A factory, so each lookup builds a fresh WishlistScope; each one becomes the source of its
    // own separate set of scoped objects below.
    factory { WishlistScope() }
    // These definitions can only be resolved through a Koin scope tied to WishlistScope; outside
    // such a scope they are not found.
    scope<WishlistScope> {
        scoped { BuzzFirstResponseRepository(get(), get(), get()) }
        scoped { BuzzFirstResponseRemote(get(), get()) }
        scoped { BuzzFirstResponseLocal(get(), get(), get()) }
        // Bound only under the BuzzRepository interface, so a lookup for the concrete
        // BuzzFeedRepositoryImpl type would not match.
        scoped<BuzzRepository> { BuzzFeedRepositoryImpl(get(), get()) }
        scoped<BuzzApiSerializer> { BuzzApiSerializerImpl(get()) }
        scoped { BuzzModelSerializer() }
        scoped<BuzzFeedApi> {
            // The third argument is looked up by the IO qualifier, not by type alone.
            BuzzFeedRemoteDataSourceImpl(get(), get(), get(named("IO")), get())
        }
        // The fully qualified type keeps this a separate binding from the imported BuzzFeedApi
        // above.
        scoped<app.buzz.api.BuzzFeedApi> { BuzzFeedApiAdapter(get()) }

        // Also takes the IO-qualified dependency as its second argument.
        scoped<BuzzProductRepository> { WishlistContentManagerImpl(get(), get(named("IO"))) }
        scoped { WishlistViewModel(get(), get(), get(), get(), get(), get()) }
        scoped<WishlistUi> { WishlistUiProviderImpl() }
        scoped<ItemRenderer> { WishlistWidgetRendererImpl() }
        scoped<ViewRenderer> { WishlistViewRendererImpl() }
        // PaginationViewModel below asks for this binding by its explicit type; since that view
        // model is scoped, the parameter from the first lookup in a scope is kept for later
        // lookups.
        scoped<FeedPagerProvider> { WishlistPaginationProviderImpl(get(), get()) }
        // The second argument must be passed in as a definition parameter
        scoped { params -> PaginationViewModel(get<FeedPagerProvider>(), params.get()) }
        scoped<SessionTextFormatter> { MacroTextResolver(get()) }
        scoped<HeaderSource> { TranslationsProvider() }
        scoped<EventHandler> { WishlistEventListenerImpl(get(), get(), get()) }
        scoped<ProductActionProvider> { MiniPdpFragmentProvider() }
        scoped<UntypedShopNavigator> { WishlistNavigatorImpl(get()) }
    }
}

/**
 * The module itself is private, so this list is how callers load it.
 */
fun wishlistModules(): List<Module> = listOf(WishlistKoinModule)
