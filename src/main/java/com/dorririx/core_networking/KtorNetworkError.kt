/*
 * Wraps a send or decode failure for Resource.Error, keeping it as cause.
 */
package com.dorririx.core_networking

class KtorNetworkError(val e: Exception) : Exception(e) {

}
