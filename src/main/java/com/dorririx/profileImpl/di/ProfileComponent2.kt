/*
 * Profile component contract: a CacheOwner that hands out a DeepLinkParser through getRepository.
 */
package com.dorririx.profileImpl.di

import app.navigation.DeepLinkParser
import di.CacheOwner

interface ProfileComponent2 : CacheOwner {
    fun getRepository(): DeepLinkParser
}
