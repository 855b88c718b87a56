/*
 * Holds a comment's text and URL plus a local inappropriate flag that Gson skips because it is
 * transient.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommentData (
    @SerializedName("text") val text: String?,
    @SerializedName("url") val url: String?,
    @Transient private val inappropriate: Boolean=false): Parcelable, BaseModel(){

    fun isInappropriate()=inappropriate
}
