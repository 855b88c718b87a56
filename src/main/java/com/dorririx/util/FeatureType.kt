/*
 * Ties each feature to its model class; guest login is the only one.
 */
package com.dorririx.util

import com.dorririx.core.models.BaseModel2
import com.dorririx.core.models.GuestLoginModel

enum class FeatureType(val clazz: Class<out BaseModel2>)  {
    GUEST_LOGIN(GuestLoginModel::class.java)
}
