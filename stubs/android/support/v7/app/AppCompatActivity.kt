// Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7, left out
// of the build since it clashes with AndroidX). uCrop 2.2.0, the version Maven Central serves,
// builds on it: its crop screen, UCropActivity, extends this name, so UCrop's intent for that
// screen needs the class to load. AndroidX's AppCompatActivity under the old name, as Jetifier
// would rewrite it.
package android.support.v7.app

open class AppCompatActivity : androidx.appcompat.app.AppCompatActivity()
