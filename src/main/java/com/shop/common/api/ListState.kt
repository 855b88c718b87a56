/*
 * Phases of a paged list, ending with an exhausted-pages state.
 */
package com.shop.common.api

enum class ListState { IDLE, LOADING, PAGINATING, ERROR, PAGINATION_EXHAUST }
