// Stand-in for the Truecaller Android SDK's TrueError (com.truecaller.android.sdk), which the
// registry does not serve: the SDK's error, identified by its type code.
package com.truecaller.android.sdk

class TrueError(val errorType: Int)
