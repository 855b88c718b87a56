// Stand-in for the type names of AppsFlyer's optional licence-verification add-on
// (com.appsflyer.lvl), which is not bundled. The AppsFlyer SDK (af-android-sdk) implements
// resultListener and calls the add-on inside a catch-all that treats a failure as "no licence
// check"; on the JVM (unlike on a device) its classes only link when the listener type exists.
// The add-on itself stays absent: nothing here checks a licence.
package com.appsflyer.lvl

object AppsFlyerLVL {

    interface resultListener {
        fun onLvlResult(signedData: String?, signature: String?)

        fun onLvlFailure(e: Exception?)
    }
}
