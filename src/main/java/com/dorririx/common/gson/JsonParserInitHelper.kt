/*
 * Supplies Gson's type adapters and adapter factories, each fetched once, lazily, from
 * CommonComponentHolder's dependencies; reading either before dependenciesProvider is set throws
 * at the !!.
 */
package com.dorririx.common.gson

import android.util.Pair
import com.google.gson.TypeAdapterFactory
import com.dorririx.common.di.CommonComponentHolder
import java.lang.reflect.Type

object JsonParserInitHelper {

    val typeAdapters: List<Pair<Type, Any>> by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().typeInstances
    }

    val typeAdapterFactories: List<TypeAdapterFactory> by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().serializerAdapters
    }

}
