/*
 * Defines the Koin scope component that is created with root set to true.
 */
package com.dorririx.common.di

class RootKoinScope : CustomKoinScope(root = true)
