/*
 * Holds one labelled device identifier, its value, which may be null, and a copy label that
 * defaults to "Copy Now".
 */
package com.dorririx.profileImpl.viewmodel

data class DeviceIdentifiers(
    val identifiersName: String,
    val value: String?,
    val copy: String = "Copy Now"
)
