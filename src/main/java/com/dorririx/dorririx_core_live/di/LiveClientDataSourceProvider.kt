/*
 * Abstraction for obtaining a LiveClientDataSource, which the component API hands out.
 */
package com.dorririx.dorririx_core_live.di

import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource

interface LiveClientDataSourceProvider {
    fun provide(): LiveClientDataSource
}
