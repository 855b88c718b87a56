/*
 * Two constants naming onboarding steps still pending.
 */
package com.shop.common.ui.util

enum class OnboardingActionRequired {
    BusinessAgreementPending,
    ValidGSTPending
}
