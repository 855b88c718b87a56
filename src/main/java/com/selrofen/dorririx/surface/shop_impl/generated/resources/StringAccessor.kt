package com.selrofen.dorririx.surface.shop_impl.generated.resources

// Receiver for the string resource accessors.
public object StringAccessor
