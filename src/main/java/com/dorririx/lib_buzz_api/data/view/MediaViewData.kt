/*
 * Sealed ViewData parent of media types; each concrete subclass supplies a nullable url.
 */
package com.dorririx.lib_buzz_api.data.view

import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

sealed class MediaViewData : ViewData, Parcelable{

    abstract val url : String?
}
