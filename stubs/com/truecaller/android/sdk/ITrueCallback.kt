// Stand-in for the Truecaller Android SDK's ITrueCallback (com.truecaller.android.sdk), which the
// registry does not serve: how the SDK hands back a shared profile or an error.
package com.truecaller.android.sdk

interface ITrueCallback {
    fun onSuccessProfileShared(trueProfile: TrueProfile)
    fun onFailureProfileShared(trueError: TrueError)
    fun onVerificationRequired(trueError: TrueError?)
}
