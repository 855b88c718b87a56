/*
 * Holds an AppSerializer and implements PerfEventDataParser without adding members.
 */
package buzz.serialization

import com.dorririx.lib_serialization.AppSerializer

@Suppress("unused")
class AppSerializerHolder(private val appSerializer: AppSerializer) : PerfEventDataParser
