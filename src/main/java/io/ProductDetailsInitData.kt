/*
 * Wraps a non-null ProductDetailsRequest together with a nullable header map.
 */
package io

data class ProductDetailsInitData(val request: ProductDetailsRequest, val headers: Map<String, String>?)
