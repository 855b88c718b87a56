/*
 * Names three ad request kinds: native, banner and interstitial.
 */
package com.dorririx.ads

enum class AdRequestType {
    NATIVE, BANNER, INTERSTITIAL
}
