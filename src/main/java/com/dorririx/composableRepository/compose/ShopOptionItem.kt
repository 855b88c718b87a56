/*
 * Holds the nullable text, icon and redirect values for one shop option row.
 */
package com.dorririx.composableRepository.compose

data class ShopOptionItem(val text: String?, val icon: String?, val redirectUrl: String?)
