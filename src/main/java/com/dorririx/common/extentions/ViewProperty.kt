package com.dorririx.common.extentions

/** A fragment's view looked up by id, as the camera screen names its view delegates. */
typealias ViewProperty<V> = FragmentViewDelegate<V>

typealias ViewDelegate<V> = FragmentViewDelegate<V>
