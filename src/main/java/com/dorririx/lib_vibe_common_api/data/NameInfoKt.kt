/*
 * Returns the first whitespace-separated word of name plus a space, e.g. "Ann Lee" gives "Ann ",
 * and a null name gives null.
 */
package com.dorririx.lib_vibe_common_api.data

fun NameInfo.displayName(): String? {
    return name?.split("\\s".toRegex())?.get(0)?.plus(" ")
}
