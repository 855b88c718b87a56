package com.dorririx.dorririx_core_live.di

import dagger.Component

/**
 * The Dagger component of the core live feature; CoreLiveComponent is its generated builder.
 */
@Component(modules = [CoreLiveDataModule::class], dependencies = [CoreLiveFeatureDependencies::class])
abstract class CoreLiveFeatureComponent : CoreLiveComponentImpl()
