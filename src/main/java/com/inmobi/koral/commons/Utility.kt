package com.inmobi.koral.commons

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import java.security.MessageDigest

object Utility {

    /**
     * Authorization value for the poll service, or null while no token is stored.
     */
    fun getBearerToken(): String? = ConfigHelper.getToken()?.let { "Bearer $it" }

    fun getLiveBearerToken(): String = "Bearer ${ConfigHelper.getToken().orEmpty()}"

    /**
     * SHA-1 of the app's first signing certificate, as upper-case hex; empty when the app has none.
     */
    @Suppress("DEPRECATION")
    fun getApplicationPackageSignature(context: Context, packageName: String): String {
        val signatures = context.packageManager
            .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        val signature = signatures?.firstOrNull() ?: return ""
        return MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())
            .joinToString("") { String.format("%02X", it) }
    }

    fun getCarrier(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName.orEmpty()

    fun getDeviceManufacturer(): String = Build.MANUFACTURER

    fun getDeviceModel(): String = Build.MODEL
}
