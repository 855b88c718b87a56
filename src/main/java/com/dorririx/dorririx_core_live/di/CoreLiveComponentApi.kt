/*
 * Component contract for core live: it hands out the LiveClientDataSourceProvider.
 */
package com.dorririx.dorririx_core_live.di

import di.CacheOwner

interface CoreLiveComponentApi : CacheOwner {
    fun getDataSourceProvider(): LiveClientDataSourceProvider;
}
