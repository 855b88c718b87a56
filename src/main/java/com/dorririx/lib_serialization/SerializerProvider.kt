/*
 * Gives access to the AppSerializer and also takes on the CacheOwner contract.
 */
package com.dorririx.lib_serialization

import di.CacheOwner

interface SerializerProvider : CacheOwner{
    val appSerializer : AppSerializer
}
