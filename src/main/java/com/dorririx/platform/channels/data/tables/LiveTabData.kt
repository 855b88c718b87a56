/*
 * Gson model for the live tab; enable, title and url stay null when their JSON keys are missing.
 */
package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class LiveTabData(

	@SerializedName ("enable") val enable : Boolean?,
	@SerializedName ("title") val title : String?,
	@SerializedName ("url") val url : String?
) : Serializable
