/*
 * Display data for one channel entry, with the cache flag, background colour and image, title, url
 * and id mapped from snake_case JSON keys.
 */
package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import com.google.gson.annotations.SerializedName

 /**
  * cache is a non-null Boolean, so when the key is missing Gson leaves it at false.
  */
 data class Data(@SerializedName("cache")
                      val cache: Boolean, @SerializedName("background_color")
                      val backgroundColor: String? ,@SerializedName("title")
                      val title: String?,@SerializedName("url")
                      val url: String?,@SerializedName("background_image")
                      val background_image: String?, @SerializedName("id")
                      val id: String?

):Serializable
