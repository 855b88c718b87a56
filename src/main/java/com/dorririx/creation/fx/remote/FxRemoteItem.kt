package com.dorririx.creation.fx.remote

/** An item that the FX server returns inside a response or a page of results. */
interface FxRemoteItem
