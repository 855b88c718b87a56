package com.dorririx.injector.koin

import ads.AdManager
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.libWebApi.WebPageScope
import com.dorririx.libWebApi.fragment.LiveWebFragment
import com.dorririx.libWebApi.fragment.LiveWebViewModel
import com.dorririx.libWebApi.fragment.WebFragmentNavigator
import com.dorririx.platform.rsdk.fragment.WebFragmentNavigatorImpl
import org.koin.dsl.module
import player.PlayerController

fun rootActivityModules() = listOf(
    module {
        // The ads SDK's manager (a stand-in while the SDK can't be had) that builds a page's ad bridge
        single { AdManager() }
        // Only resolvable from a scope tied to RootActivity.
        scope<RootActivity> {
            // Each WebPageScope is linked to the Koin scope that creates it
            factory {
                // A new WebPageScope per request, each linked separately.
                WebPageScope().apply {
                    scope.linkTo(this@factory)
                }
            }
        }
        // What a live web page resolves from its own WebPageScope: one page state per page.
        scope<WebPageScope> {
            scoped { LiveWebViewModel() }
            // The page hands itself in; the navigator opens what the page's script asks for over it.
            // The page's video player, on playercore as the feed's widgets use it.
            factory<PlayerController>(definition = PlayerControllerDefinition)
            scoped<WebFragmentNavigator> { (page: LiveWebFragment) -> WebFragmentNavigatorImpl(page, get()) }
        }
    }
)
