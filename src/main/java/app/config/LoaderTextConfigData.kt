/*
 * Feature payload whose JSON key "text" lands in loaderText, a nullable array.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class LoaderTextConfigData(
        @SerializedName("text")
        val loaderText: Array<String>?
)
