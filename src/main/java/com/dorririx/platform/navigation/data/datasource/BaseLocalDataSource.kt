package com.dorririx.platform.navigation.data.datasource

import com.dorririx.platform.base.data.models.Request

/**
 * A source of one page's server response for a request: the live page's local store and its
 * server fetch answer through it.
 */
abstract class BaseLocalDataSource<T> {

    abstract suspend fun getResponse(request: Request?): T
}
