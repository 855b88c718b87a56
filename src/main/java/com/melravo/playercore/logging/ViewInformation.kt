/*
 * Mutable holder for a view identifier, null until one is assigned.
 */
package com.melravo.playercore.logging

data class ViewInformation(
    var viewId: String? = null
)
