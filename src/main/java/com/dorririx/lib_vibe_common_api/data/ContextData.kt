/*
 * Immutable context record; id defaults to empty and timeStamp to null.
 */
package com.dorririx.lib_vibe_common_api.data

data class ContextData(val text:String,val tiles:Int,val visible:Boolean,val id:String = "",val timeStamp:Long? = null)
