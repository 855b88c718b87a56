/*
 * Holds optional API settings; every field may be null, and pointToBff defaults to false.
 */
package com.dorririx.lib_vibe_common_api.data

data class ApiInitData(val urlEndPoint:String? = null,val pointToBff:Boolean? = false ,val header : Map<String,String>? = null, val queryParams:Map<String,String>? = null)
