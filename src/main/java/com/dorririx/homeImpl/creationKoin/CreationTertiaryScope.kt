/*
 * Empty CustomKoinScope subtype; its factory links the requesting root scope on creation.
 */
package com.dorririx.homeImpl.creationKoin

import com.dorririx.common.di.CustomKoinScope

class CreationTertiaryScope : CustomKoinScope()
