/*
 * Data holder with one mutable Boolean flag, isEnabled.
 */
package com.dorririx.banner_ads_impl

data class AdUtils(var isEnabled: Boolean)
