package com.dorririx.injector.koin

import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.libWebApi.WebPageScope
import org.koin.dsl.module

fun rootActivityModules() = listOf(
    module {
        // Only resolvable from a scope tied to RootActivity.
        scope<RootActivity> {
            // Each WebPageScope is linked to the Koin scope that creates it
            factory {
                // A new WebPageScope per request, each linked separately.
                WebPageScope().apply {
                    scopeHolder().linkParent(this@factory)
                }
            }
        }
    }
)
