package com.dorririx.core.genericHeaderTab

/**
 * Marker type for the header in Meta; it declares no members.
 */
interface HeaderTabHeader
