package com.dorririx.core.genericHeaderTab

/**
 * Type of the header in Meta; ty is the header kind that HeaderTabParser picks the subtype by.
 */
interface HeaderTabHeader {
    val ty: String?
}
