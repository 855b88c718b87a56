package com.dorririx.lib_commerce_impl.di

/**
 * Must be set on CommerceTileTilesModule before its factories run, since they all read it.
 */
interface CommerceTileComponent
