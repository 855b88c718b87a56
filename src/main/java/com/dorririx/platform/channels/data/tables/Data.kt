package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import json.JsonFieldName

 /**
  * Only cache is non-nullable; background_image keeps the JSON key's spelling as its name.
  */
 data class Data(@JsonFieldName("cache")
                      val cache: Boolean, @JsonFieldName("background_color")
                      val backgroundColor: String? ,@JsonFieldName("title")
                      val title: String?,@JsonFieldName("url")
                      val url: String?,@JsonFieldName("background_image")
                      val background_image: String?, @JsonFieldName("id")
                      val id: String?

):Serializable
