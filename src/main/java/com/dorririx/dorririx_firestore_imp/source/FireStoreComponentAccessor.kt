/*
 * Exposes two getters that read the shared component API from FireStoreLiveComponentHolder on
 * every call, returning its actions and uiState members as data source types.
 */
package com.dorririx.dorririx_firestore_imp.source

import com.dorririx.dorririx_firestore_imp.di.FireStoreLiveComponentHolder
import datasource.AbstractClientDataSource
import datasource.AbstractRtmDataSource

class FireStoreComponentAccessor {


    fun getFireStoreReadHelper(): AbstractClientDataSource {
        return FireStoreLiveComponentHolder.componentApi.actions
    }

    fun getFireStoreWriteHelper(): AbstractRtmDataSource {
        return FireStoreLiveComponentHolder.componentApi.uiState
    }


}
