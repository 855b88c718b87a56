package com.dorririx.core.models

/**
 * The category of a product story: its display name ("n") and id.
 */
class ProductCategory(@JvmField val name: String?, @JvmField val id: String?)
