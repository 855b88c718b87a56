/*
 * Declares a cache-owning per-session holder that exposes two data sources, uiState and actions.
 */
package session.state

import datasource.AbstractClientDataSource
import datasource.AbstractRtmDataSource
import di.CacheOwner

/**
 * Per-session state holder.
 */
interface SessionState : CacheOwner {

    val uiState: AbstractRtmDataSource

    val actions: AbstractClientDataSource
}
