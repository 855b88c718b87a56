/*
 * Reports an image load's URL, and its success or error data.
 */
package com.dorririx.composableRepository

interface ImageCallback {
    fun onUrl(url: String?)
    fun onSuccess(imageCallbackData: ImageCallbackData)
    fun onError(imageCallbackData: ImageCallbackData)
}
