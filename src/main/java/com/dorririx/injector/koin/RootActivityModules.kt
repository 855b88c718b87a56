package com.dorririx.injector.koin

import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.libWebApi.WebPageScope
import com.dorririx.libWebApi.fragment.LiveWebViewModel
import org.koin.dsl.module

fun rootActivityModules() = listOf(
    module {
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
        }
    }
)
