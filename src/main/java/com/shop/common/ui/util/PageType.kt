/*
 * Four constants naming page kinds, from ONBOARDING to WRONG_SIGNIN.
 */
package com.shop.common.ui.util

enum class PageType {
    ONBOARDING, SIGNIN, B2B_ACTION_REQUIRED, WRONG_SIGNIN
}
