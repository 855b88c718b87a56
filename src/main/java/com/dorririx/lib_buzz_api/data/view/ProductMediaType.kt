/*
 * Enumerates two product media kinds, IMAGE and GIF.
 */
package com.dorririx.lib_buzz_api.data.view

enum class ProductMediaType {
    IMAGE, GIF
}
