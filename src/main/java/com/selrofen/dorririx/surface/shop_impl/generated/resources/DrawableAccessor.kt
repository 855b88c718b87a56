package com.selrofen.dorririx.surface.shop_impl.generated.resources

// Receiver for the drawable resource accessors.
public object DrawableAccessor
