/*
 * Declares a class with no members or state of its own.
 */
package com.dorririx.lib_vibe_common_api.data

class ReservedDataHolder {
}
