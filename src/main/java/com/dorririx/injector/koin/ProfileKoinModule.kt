/*
 * Wires the profile screen's dependencies with Koin. A factory hands out a new ProfileScope, and
 * every other binding lives inside that scope, so each profile scope gets its own shared set of
 * objects. Feed data flows from the remote data source (serializer, network client, IO dispatcher)
 * into the feed repository. It then goes into the view model, which the event handler, pagination
 * provider and paging holder all read. The database, network client, IO dispatcher, event record
 * and logged-in user are not bound here and must come from other loaded modules.
 */
package com.dorririx.injector.koin

import app.bff.BffSerializer
import app.bff.BffSerializerImpl
import app.buzz.db.BuzzDatabase
import app.feed2.FeedPagerProvider
import app.platform.TranslationsProvider
import profile.data.ProfileRepository as ProfileFeedRepository
import profile.ProfileRepository as ProfileViewModel
import profile.repository.ProfileRepository as ProfileFeedRemoteDataSource
import app.render.ItemRenderer
import app.render.ViewRenderer
import app.shop.navigation.ShopNavigator
import analytics.core.EventRecord
import com.selrofen.dorririx.bff_models.profile.ProfileModelSerializer
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.buzz_ui_impl.provider.BuzzViewProviderImpl
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.homeImpl.buzz.ProfileNavigatorImpl
import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.dorririx.lib_buzz_imp.WishlistContentManagerImpl
import com.dorririx.login_api.LoggedInUserData
import com.dorririx.profile_api.scope.ProfileScope
import com.dorririx.profile_impl.pagination.ProfilePaginationProviderImpl
import com.dorririx.profile_impl.presentation.ProfilePagingHolder
import com.dorririx.profile_impl.presentation.ProfileViewModelImpl
import com.dorririx.profile_impl.remote.ProfileFeedRemoteDataSourceImpl
import com.dorririx.profile_impl.repository.ProfileFeedRepositoryImpl
import com.dorririx.profile_impl.ui.ProfileUiProviderImpl
import com.dorririx.profile_impl.ui.renderer.ProfileViewRenderer
import com.dorririx.profile_impl.ui.renderer.ProfileWidgetRenderer
import event.EventHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import org.koin.core.qualifier.named
import org.koin.dsl.module
import profile.events.ProfileEventHandler
import ui.dialog.DialogContentRenderer

private val ProfileKoinModule = module {
    // Because this is a factory, each request yields a distinct ProfileScope, and so a separate
    // set of scoped instances.
    factory {
        ProfileScope()
    }
    // These definitions resolve only from a Koin scope opened for a ProfileScope; each is created
    // once per scope and reused inside it.
    scope<ProfileScope> {
        scoped<DialogContentRenderer> { ProfileUiProviderImpl() }
        // The named("IO") qualifier must match a dispatcher definition registered under that exact
        // name, or resolution fails.
        scoped<BuzzProductRepository> {
            WishlistContentManagerImpl(
                get<BuzzDatabase>(),
                get<CoroutineDispatcher>(named("IO"))
            )
        }
        // Scoped, so the event handler and pagination provider in the same scope receive this same
        // view model instance.
        scoped<ProfileViewModel> {
            ProfileViewModelImpl(
                get<ProfileFeedRepository>(),
                get<BuzzProductRepository>(),
                get<HeaderSource>(),
                get<EventRecord>(),
                get<LoggedInUserData>(),
            )
        }

        scoped<ProfileFeedRepository> {
            ProfileFeedRepositoryImpl(get<ProfileFeedRemoteDataSource>())
        }
        scoped<ProfileFeedRemoteDataSource> {
            ProfileFeedRemoteDataSourceImpl(
                get<BffSerializer>(),
                get<NetworkClientNew>(),
                get<CoroutineDispatcher>(named("IO"))
            )
        }
        scoped<ProfileModelSerializer> {
            ProfileModelSerializer()
        }
        // Built on the profile model serializer bound above.
        scoped<BffSerializer> {
            BffSerializerImpl(
                get<ProfileModelSerializer>()
            )
        }
        scoped<ItemRenderer> { ProfileWidgetRenderer() }
        scoped<ViewRenderer> { ProfileViewRenderer(get<BuzzViewProvider>()) }
        scoped<BuzzViewProvider> { BuzzViewProviderImpl() }
        scoped<EventHandler> { ProfileEventHandler(get<ShopNavigator>(), get<ProfileViewModel>()) }
        // Also feeds the paging holder below; that holder is scoped, so the coroutine scope and
        // profile id from the first request fix it for the rest of the scope.
        scoped<FeedPagerProvider> {
            ProfilePaginationProviderImpl(get<ProfileViewModel>(), get<HeaderSource>())
        }
        // Parameters: the caller's coroutine scope and the profile id
        scoped<ProfilePagingHolder> { (coroutineScope: CoroutineScope, profileId: String) ->
            ProfilePagingHolder(
                get<FeedPagerProvider>(),
                coroutineScope,
                profileId
            )
        }
        scoped<ShopNavigator> { ProfileNavigatorImpl() }
        // One HeaderSource per scope, shared by the view model and pagination provider.
        scoped<HeaderSource> { TranslationsProvider() }
    }
}
/**
 * Wraps the private module in a list for loading into Koin.
 */
fun profileKoinModules() = listOf(ProfileKoinModule)
