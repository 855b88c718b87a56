/*
 * Empty CustomKoinScope subtype; a new one comes from each root-scope resolution.
 */
package com.dorririx.homeImpl.creationKoin

import com.dorririx.common.di.CustomKoinScope

class CreationPrimaryScope : CustomKoinScope()
