package com.dorririx.platform.di

/**
 * The dependencies the app hands to the platform component (PlatformComponentHolder.setDependencies).
 */
interface PlatformComponent
