package analytics.core

interface EventRecord {
    val analyticsId:String
    val userAgent:String
    val timestamp:Long
    /**
     * countryIso, versionName, versionCode and carrierName may be null; the other fields are non-null.
     */
    val countryIso:String?
    val osVersion:Int
    val versionName:String?
    val mnc:Int
    val versionCode:Int?
    val mcc:Int
    val carrierName:String?
    fun name():String
}
