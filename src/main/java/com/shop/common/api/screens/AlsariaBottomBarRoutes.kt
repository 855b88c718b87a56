/*
 * Bottom-bar destinations, each paired with its navigation route string.
 */
package com.shop.common.api.screens

enum class AlsariaBottomBarRoutes(val routes: String) { HOME("home"), DISCOVER("discover"), ANALYTICS("analytics"), PAYMENTS("payments"), MORE("more") }
