package com.dorririx.homeImpl.creationKoin

import com.dorririx.common.di.CustomKoinScope

/**
 * The creation screen's Koin scope (CreationActivity's): a fresh one per get, from the root scope.
 */
class CreationDependencies : CustomKoinScope()
