/*
 * Reports a GIF load's URL, and its success or error data.
 */
package com.dorririx.composableRepository

interface GifCallback {
    fun onUrl(url: String?)
    fun onSuccess(gifCallbackData: GifCallbackData)
    fun onError(gifCallbackData: GifCallbackData)
}
