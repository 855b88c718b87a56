/*
 * Declares OnboardingHelper, a class with no members.
 */
package com.dorririx.common.onboarding

class OnboardingHelper {
}
