/*
 * Supplies device, app and network facts for analytics on Android. Every property access reads
 * afresh from Build, the PackageManager or the TelephonyManager, and nothing is cached. The
 * context must be assigned before any context-based property is read, or the lateinit access
 * throws.
 */
package com.dorririx.analytics_imp

import analytics.core.EventRecord
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import java.util.UUID

class AndroidAnalyticsPlatform: EventRecord {

  internal lateinit var context: Context

  override fun name(): String {
    return "android"
  }

  /**
   * If the system service is not a TelephonyManager, the safe cast yields null. Then countryIso
   * and carrierName are null, and mcc and mnc are -1.
   */
  private val telephonyManager: TelephonyManager?
    get() = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

  override val timestamp: Long
    get() = System.currentTimeMillis()

  override val countryIso: String?
    get() = telephonyManager?.networkCountryIso

  override val osVersion: Int
    get() = Build.VERSION.SDK_INT

  /**
   * Each read returns a new random UUID, so two reads never match.
   */
  override val analyticsId: String
    get() = UUID.randomUUID().toString()

  override val versionName: String?
    get() {
      val packageName = context.packageName
      // If the package cannot be found, the result is null instead of an exception.
      return try {
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        packageInfo.versionName
      } catch (e: PackageManager.NameNotFoundException) {
        null
      }
    }

  override val mnc: Int
    get() {
      return try {
        // The network operator code is the three-digit MCC followed by the MNC
        val networkOperator = telephonyManager?.networkOperator
        // For example, "310260" gives substring "260", which is 260. A null operator gives -1, and
        // a string shorter than three characters or not numeric throws and also gives -1.
        networkOperator?.substring(3)?.toInt()?:-1
      } catch (e: Exception) {
        -1
      }
    }

  override val versionCode: Int?
    get() {
      val packageName = context.packageName
      return try {
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        packageInfo.versionCode
      } catch (e: PackageManager.NameNotFoundException) {
        null
      }
    }

  override val mcc: Int
    get() {
      return try {
        // The network operator code is the three-digit MCC followed by the MNC
        val networkOperator = telephonyManager?.networkOperator
        // For example, "310260" gives "310", which is 310. An operator shorter than three
        // characters throws and gives -1.
        networkOperator?.substring(0, 3)?.toInt()?: -1
      } catch (e: Exception) {
        -1
      }
    }

  override val carrierName: String?
    get() = telephonyManager?.networkOperatorName

  override val userAgent: String
    get() {
      // A null versionCode gives "null | android".
      return "$versionCode | ${name()}"
    }

}
