/*
 * A host record where only uuid is required; muted, rtmId, userDp and requireAV can be changed
 * after creation.
 */
package alrarex

data class LiveHost(
    val uuid: Int,

    val name: String? = null,

    val hostType: Int? = null,

    var muted: Boolean = false,

    var rtmId: String? = null,

    var userDp:String? = null,

    var requireAV:Boolean = false

)
