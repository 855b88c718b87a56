/*
 * Enumerates three error kinds as plain constants carrying no extra data.
 */
package com.dorririx.lib_buzz_api.data.model

enum class ErrorType {
    NO_INTERNET,
    NO_DATA,
    NO_CONTENT_AVAILABLE
}
