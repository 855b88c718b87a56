// Stand-in for the Truecaller Android SDK's TrueProfile (com.truecaller.android.sdk), which the
// registry does not serve: the profile a Truecaller user shares, with the payload and signature the
// server verifies.
package com.truecaller.android.sdk

class TrueProfile(
    val phoneNumber: String?,
    val payload: String?,
    val signature: String?,
    val signatureAlgorithm: String?,
    val firstName: String?,
    val lastName: String?,
    val gender: String?
)
