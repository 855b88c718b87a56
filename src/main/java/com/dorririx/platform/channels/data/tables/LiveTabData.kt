package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import json.JsonFieldName

/**
 * All three fields may be null, including enable; callers pick the default.
 */
data class LiveTabData(

	@JsonFieldName ("enable") val enable : Boolean?,
	@JsonFieldName ("title") val title : String?,
	@JsonFieldName ("url") val url : String?
) : Serializable
